/*
 * Builds the weather database schema off the caller's thread and then reads the stored history.
 * Each line of the raw schema resource is passed to execSQL as its own statement, so every
 * statement must fit on one line. queryHistory runs whether or not the schema step succeeded.
 */
package com.mx.garralia.weather;

import com.mx.garralia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

final class SchemaInitThread extends Thread {
	final WeatherDatabaseHelper helper;
	
	SchemaInitThread(WeatherDatabaseHelper weatherdatabasehelper){
		super();
		helper = weatherdatabasehelper;
	}
	
	@Override
	public final void run(){
		InputStream inputStream = helper.context.getResources().openRawResource(R.raw.init_database_schema);
		
		try{
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(reader);
			String schema = null;
			
			try{
				// A read error skips the remaining lines, but the stream is still closed.
				for(schema = bufferedReader.readLine(); schema != null; schema = bufferedReader.readLine()){
					helper.database.execSQL(schema);
				}
			}
			catch(IOException ie){
				ie.printStackTrace();
			}
		}
		catch(UnsupportedEncodingException ue){
			ue.printStackTrace();
		}
		finally{
			try{
				inputStream.close();
			}
			catch(IOException ce){
				ce.printStackTrace();
			}
		}
		
		helper.queryHistory(); 
	}
}
