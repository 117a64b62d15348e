/*
 * Background task that feeds a resource to a ResourceParser bound to the given listener. The bytes
 * come from an http or https URL, a local file path, or a raw resource id when no URL is set.
 * Results reach the listener only through the parser. Any exception is logged and swallowed, and
 * the stream is closed in finally.
 */
package com.mx.garralia.tasks;

import android.content.Context;

import com.mx.garralia.utils.HttpClientHelper;
import com.mx.braretro.BackgroundTask;
import com.mx.braretro.resource.ResourceListener;
import com.mx.braretro.resource.ResourceParser;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

public final class StreamLoadTask extends BackgroundTask {
	
	private String resourceUrl = null;
	Context context = null;
	/**
	 * Read only when resourceUrl is null. It stays 0 unless set from the same package, and 0 means
	 * nothing is loaded.
	 */
	int rawResourceId = 0;
	ResourceListener listener = null;
	
	
	public StreamLoadTask(Context context, String url, ResourceListener l) {
		super(8388618);
		resourceUrl = url;
		this.notifyOnFinish = false;
		this.context = context;
		this.listener = l;
	}

	@Override
	protected final void execute() {
		InputStream stream = null;
		
		ResourceParser parser = new ResourceParser(listener);
		try {
			if (resourceUrl == null) {
				if (0 != rawResourceId) {
					stream = context.getResources().openRawResource(rawResourceId);
					parser.parse(stream);
				}
			} else {
				String lowerUrl = resourceUrl.toLowerCase(Locale.getDefault());
				if(lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
					HttpClientHelper helper = new HttpClientHelper();
					byte[] bytes = helper.fetchBytes(resourceUrl, 3);
					// When fetchBytes returns null, nothing is parsed and the listener hears
					// nothing from this task.
					if(bytes != null) {
						stream = new ByteArrayInputStream(bytes);
						parser.parse(stream);
					}
				} else {
					stream = new FileInputStream(resourceUrl);
					parser.parse(stream);
					stream.close();
				}
			}
		} catch (Exception e) {
			String desc = "error.url=" + resourceUrl;
			DebugLog.error();
			e.printStackTrace();
		} finally {
			StreamUtils.close(stream);
		}
	}

	@Override
	protected final void onComplete() {
	}
	
	@Override
	public final boolean cancel() {
		return super.cancel();
	}

}
