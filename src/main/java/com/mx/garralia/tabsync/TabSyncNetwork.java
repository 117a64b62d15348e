/*
 * Static HTTP and file helpers for tab sync: GET text from the sync server, POST a JSON body and
 * read the reply, download a URL into the sync download directory, and inflate a compressed file
 * there into a new file. Each method prints and swallows its exceptions. The text and file methods
 * return null on failure, and downloadFile simply returns, so callers must null-check and cannot
 * tell why a call failed. downloadFile and decompressFile resolve names against the same
 * AppConfig.syncDownloadDir, so a file saved by one can be passed by name to the other.
 */
package com.mx.garralia.tabsync;

import com.mx.garralia.AppConfig;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.utils.HttpClientHelper;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.StreamUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.InflaterInputStream;

public final class TabSyncNetwork {
	public static String dataPrefix = "data=";
	public static String keyString = "KEY_PLACEHOLDER";
	
	/**
	 * The same directory that decompressFile and downloadFile resolve their file names against.
	 */
	public static final String dataDir = AppConfig.syncDownloadDir;

	/**
	 * Both names are relative to the sync download directory. InflaterInputStream reads
	 * zlib-wrapped deflate data, not gzip. On success the compressed source is deleted and the
	 * inflated file is returned. On an IOException null comes back, and the source file stays in
	 * place.
	 */
	public static File decompressFile(String fCompressed, String fUncompressed) {
		FileInputStream fis = null;
		InflaterInputStream iis = null;
		FileOutputStream fos = null;
		try {
			File file = new File(AppConfig.syncDownloadDir, fCompressed);
			fis = new FileInputStream(file);
			iis = new InflaterInputStream(fis);

			File uncompressedFile = new File(AppConfig.syncDownloadDir, fUncompressed);
			// If the file already exists, createNewFile leaves it alone, and the FileOutputStream
			// opened next truncates it.
			uncompressedFile.createNewFile();
			fos = new FileOutputStream(uncompressedFile);

			byte[] buffer = new byte[1024];
			int count = 0;
			while (-1 != (count = iis.read(buffer))) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			// The source is deleted only after the whole inflated stream has been written and
			// flushed.
			file.delete();

			fos.close();
			iis.close();

			return uncompressedFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// On the success path these streams were already closed above. Here they are closed
			// mainly for the exception path.
			StreamUtils.close(fos);
			StreamUtils.close(iis);
			StreamUtils.close(fis);
		}

		return null;
	}

	/**
	 * Sends jsonData as the raw POST body with a 20-second connect timeout and reads the whole
	 * reply as UTF-8. The text is returned only when the status is exactly 200. readLine drops
	 * line breaks, so a reply of lines "a" and "b" comes back as "ab". Only the connect phase is
	 * bounded; reading uses the connection's default read timeout.
	 */
	public static String postJson(URL url, byte[] jsonData) {
		HttpURLConnection httpConn = null;
		DataOutputStream ds = null;
		InputStream is = null;

		try {
			new HttpClientHelper();
			httpConn = HttpClientHelper.openConnection(url);
			httpConn.setConnectTimeout(20 * 1000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			// post请求
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Charset", "UTF-8");

			// The body must be written and closed before getInputStream, which completes the
			// request and reads the status.
			ds = new DataOutputStream(
					httpConn.getOutputStream());
			ds.write(jsonData);
			ds.flush();
			ds.close();

			String response = "";
			is = httpConn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				response += line;
			}
			is.close();
			
			if(true) {
				DebugLog.info();
			}
			
			// The status is checked only after the body has been read. A 2xx reply other than 200,
			// such as 204, is read and then discarded as null. Error statuses make getInputStream
			// throw, so they end up in the catch blocks.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return response;
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(ds);
			StreamUtils.close(is);
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return null;
	}

	/**
	 * The URL is plain concatenation with no separator and no encoding, so subUrl must carry any
	 * slash itself. A malformed result is printed, and the method returns null.
	 */
	public static String getFromServer(String subUrl) {
		String response = null;

		try {
			URL url = new URL(SyncServerConfig.baseUrl + subUrl);
			response = fetchText(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * GET counterpart of postJson, with the same rules: a 20-second connect timeout, a UTF-8 body
	 * joined without line breaks, and null unless the status is 200 or if any exception occurs.
	 */
	private static String fetchText(URL url) {
		HttpURLConnection httpConn = null;

		try {
			new HttpClientHelper();
			httpConn = HttpClientHelper.openConnection(url);
			httpConn.setConnectTimeout(20 * 1000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(false);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("GET");

			String response = "";
			InputStream is = httpConn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				response += line;
			}
			is.close();

			if(true) {
				DebugLog.info();
			}
			
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return response;
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return null;
	}

	/**
	 * Saves the response body to fileName inside the sync download directory and overwrites any
	 * existing file. When AppUtils.useWapProxy() is true, the request goes through a fixed HTTP
	 * proxy. The output file is created only after getInputStream succeeds, so an error status
	 * (which makes it throw) creates no file. A failure during the copy leaves a truncated file,
	 * and the caller gets no signal either way.
	 */
	public static void downloadFile(URL url, String fileName) {
		HttpURLConnection con = null;
		InputStream bis = null;
		FileOutputStream out = null;
		try {
			if (AppUtils.useWapProxy()) {
				// 设置代理的ip和port
				con = (HttpURLConnection) url.openConnection(new Proxy(
						Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
			} else {
				con = (HttpURLConnection) url.openConnection();
			}

			con.connect();
			con.getHeaderFields().toString();
			if(true) {
				DebugLog.info();
			}
			bis = con.getInputStream();
			File syncFile = new File(AppConfig.syncDownloadDir, fileName);
			out = new FileOutputStream(syncFile);
			int i = 0;
			byte[] bytes = new byte[1024];
			while ((i = bis.read(bytes)) != -1) {
				out.write(bytes, 0, i);
			}
			bis.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(out);
			StreamUtils.close(bis);
			if (con != null) {
				con.disconnect();
			}
		}
	}

}
