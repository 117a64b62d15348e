package com.elredor.core.util;

import android.util.Log;

/**
 * Class used for performing logging.
 */
public final class Logger
{

	/**
	 * The minimum log level enabled.
	 */
	private static LogLevel minLevel = LogLevel.IDTK_LOG_ERROR;
	
	/**
	 * Performs a log with the log level and log message received as parameters.
	 * 
	 * @param e The level of the logged message.
	 * @param s The message to be logged.
	 */
	public static void log(LogLevel e, String s)
	{
		// Null messages are dropped silently.
		if(s == null)
		{
			return;
		}
		
		final int nLvl = e.ordinal();
		final int nMinLvl = Logger.minLevel.ordinal();
		
		// Levels compare by their declaration order in LogLevel; with the default minimum, only
		// IDTK_LOG_ERROR messages are written.
		if (nLvl >= nMinLvl)
		{
			switch(e)
			{
				case IDTK_LOG_DEBUG:
				{
					Log.d("IDTKLog", s);
					break;
				}
				
				case IDTK_LOG_ERROR:
				{
					Log.e("IDTKLog", s);
					break;
				}
				
				case IDTK_LOG_INFO:
				{
					Log.i("IDTKLog", s);
					break;
				}
				
				case IDTK_LOG_WARNING:
				{
					Log.w("IDTKLog", s);
					break;
				}
			}
		}
	}	
}
