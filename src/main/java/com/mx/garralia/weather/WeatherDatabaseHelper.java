/*
 * Holds a context and an open database. initialize hands schema setup to a SchemaInitThread and
 * returns at once, so its callers cannot assume the tables exist yet.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

public final class WeatherDatabaseHelper {
	SQLiteDatabase database;
	Context context;
	
	public WeatherDatabaseHelper(Context ctx, SQLiteDatabase db){
		context = ctx;
		database = db;
	}
	
	public final void initialize(){
		SchemaInitThread initThread = new SchemaInitThread(WeatherDatabaseHelper.this);
		initThread.start();
	}

	final String queryHistory() {
		Cursor cursor = database.query("weather_table", null, null, null, null, null, null);
		String historyData = null;
		// With no rows, or no cursor, the result stays null.
		if(cursor != null){
			try{
				// This walks every row and keeps the history_data of the last row the cursor
				// visits; for example, with three rows, the third row's value is returned.
				for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()){
					historyData = cursor.getString(cursor.getColumnIndexOrThrow("history_data"));
					String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
				}
			}
			catch(SQLiteDiskIOException sdie){			
				sdie.printStackTrace();
			}
			finally{
				cursor.close();
			}
		}
		
		return historyData;
	}
}
