/*
 * Deletes the given files on a background thread; a null array does nothing, and failed deletes
 * are ignored.
 */
package com.mx.braretro;

import android.os.AsyncTask;

import java.io.File;

final class FileDeleteTask extends AsyncTask<File, Void, Void> {
	@Override
	protected Void doInBackground(File... params) {
		if (params != null) {
			for(File file : params) {
				file.delete();
			}
		}		
		return null;
	}
}
