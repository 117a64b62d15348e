/*
 * Decides whether a plugin's files must be fetched, and fetches them. The constructor reads the
 * saved version list and synchronously queries the configured info URL for id, size, zip URL and
 * version. update compares versions and checks every configured file. It then calls onFinish when
 * nothing is needed, or onReady after a free-space check when a download is due. The caller then
 * runs commitUpdate, which streams the zip into the cache directory, unpacks it and records the
 * new version in version.txt.
 */
package com.plugin.update;

import android.content.Context;
import android.util.Log;

import com.plugin.util.PluginConfig;
import com.plugin.util.PluginConfigEntry;
import com.plugin.util.PluginFiles;

import com.mx.calnovan.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 版本更新类
 */
public final class PluginUpdater {
	private Context context = null;  //上下文
	private String gameId;
	private String gameVersion;
	private String installedVersion = "";
	/**
	 * Holds all ids from version.txt, so rewriting the file keeps other plugins' entries.
	 */
	Map <String , String> installedVersions = new HashMap <String , String>();
	/**
	 * Byte size from the info response; it stays 0 if the request fails.
	 */
	private int size = 0;

	private String zipUrl;
	private boolean ready = true;
	
	public PluginUpdater(Context context, String gameId) {
		this.context = context;
		this.gameId = gameId;	
		// Needs gameId set first, because the cache directory derives from it; it runs before the
		// query, so saved versions load even if the query fails.
		loadVersions();

        //get game information
        HttpClient client = new DefaultHttpClient();

        PluginConfigEntry c_entry = PluginConfig.getInstance().getConfigObj(gameId);
        String url = c_entry.infoUrl;
        HttpGet request =  new HttpGet(url);
        String strResult = "";
        try {
            HttpResponse response = client.execute(request);
            int statusNum = response.getStatusLine().getStatusCode();

            // Any status other than 200 leaves size, zipUrl and gameVersion unset.
            if (statusNum == HttpStatus.SC_OK) {
            	System.out.println("get information 200");
                strResult = EntityUtils.toString(response.getEntity());

                JSONTokener jsonTokener = new JSONTokener(strResult);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

                String id = jsonObject.getString("id");
                size = jsonObject.getInt("size");
                zipUrl = jsonObject.getString("zipurl");

                // A mismatched id still keeps size and zipUrl from this response, but gameVersion
                // stays null and update skips the version comparison.
                if(!id.equalsIgnoreCase(gameId)){
                	return;
                }

                gameVersion = jsonObject.getString("version");
                
            }
            else{
            	String s_err = "statusNum: " + statusNum;
            }
        }
        catch (Exception e) {
        	System.out.println(e);
        	return ;
        }
        finally{
        	client.getConnectionManager().shutdown();
        }
         
    }

	/**
	 * Deletes only the files listed in configuration, relative to the cache directory; other files
	 * there stay.
	 */
	private void cleanOldFiles() {
		PluginConfigEntry c_entry = PluginConfig.getInstance().getConfigObj(gameId);
		String[] s_files = c_entry.files;
		String s_path = getCacheDir();

		for ( int i = 0; i < s_files.length; ++i) {
			File file = new File(s_path + s_files[i]);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	private String getCacheDir() {
		return PluginFiles.getCacheDir(context, gameId);
	}

	public final int getSize() {
		return size;
	}


	private boolean downloadPlugin(DownloadListener downloadfile) {

		boolean ret = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		ZipFile zip = null;
		try {

			//download file
			URL myURL = new URL(zipUrl);
			
			conn = (HttpURLConnection) myURL.openConnection();
			
			// The zip sits beside the unpacked files in the plugin cache directory and is deleted
			// after extraction.
			String path = getCacheDir() + gameId + ".zip";
			is = conn.getInputStream();
			
			File filecheck = new File(path);
			if (filecheck.isFile() && filecheck.exists()) {
				filecheck.delete();
				filecheck = new File(path);
			}
			
			String makedir = getCacheDir() + gameId + File.separator;
			File file = new File(makedir);
	        if  (!file.exists()) {
	            file.mkdirs();
	        }
	        filecheck.createNewFile();
	        
			//read data
			byte[] data = new byte[1024*4];
			int readNum = 0;
			os = new FileOutputStream(filecheck);
			// Each 4 KB read reports its byte count before writing, and PluginLoader sums these
			// counts into a percentage.
			while ((readNum = is.read(data)) != -1) {
				downloadfile.onProgress(readNum);
				os.write(data, 0, readNum);
			}
			
			os.flush();
			os.close();

			//unzip
			zip = new ZipFile(path);
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry element = entries.nextElement();
				if (!element.isDirectory()) {
					InputStream tmpInputStream = zip.getInputStream(element);
					String strFileName = element.getName();
					// Directory parts are stripped, so lib/a/game.dex becomes game.dex; entries
					// sharing a base name overwrite each other.
					strFileName = strFileName.substring(strFileName.lastIndexOf("/") + 1);
					//unzip
					OutputStream f = new FileOutputStream(getCacheDir() + strFileName);
					byte[] cache1 = new byte[1024 * 1024];
					int nReadSize = 0;

					while ((nReadSize = tmpInputStream.read(cache1)) != -1) {
						f.write(cache1, 0, nReadSize);
					}
					f.close();
					tmpInputStream.close();
				}
			}
			
			zip.close();
			//delete zip file
			File fi = new File(path);
			fi.delete();
			ret = true;
			// onFinish runs inside the try, so an exception it throws makes this method return
			// false, and commitUpdate then calls onFinish again.
			downloadfile.onFinish();

		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			StreamUtils.close(os);
			StreamUtils.close(is);
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;

	}


	public final void update(DownloadListener downloadfile) {
		boolean isNew =  false;
		// Downloads when no version is recorded, or when the recorded one differs from the
		// server's version, ignoring case.
		if(isNew || installedVersion == "" || (gameVersion != null && !installedVersion.equalsIgnoreCase(gameVersion.toLowerCase()))){
			cleanOldFiles();
			isNew = true;
		}else{
			PluginConfigEntry c_entry = PluginConfig.getInstance().getConfigObj(gameId);
			String[] s_files = c_entry.files;
			String s_path = getCacheDir();
			// Even when versions match, one missing configured file triggers a full clean and
			// download.
			for (int i = 0; i < s_files.length; ++i) {
				File file = new File(s_path + s_files[i]);
				if(!file.exists()){
					cleanOldFiles();
					isNew = true;
					break;
				}
			}
		}
		
		if(isNew){
			Context ctx = context.getApplicationContext();
			
			File InternalStorage = ctx.getFilesDir();
			File f = null;
			String folder = "plugins";
			if ((InternalStorage != null) && (0 != folder.length())) {
				f = new File(InternalStorage + File.separator + folder + File.separator);
				if (!f.exists()) {
					f.mkdirs();
				}
			}
			
			//check space is available
			String path = f.getAbsolutePath();
			long available_space = PluginFiles.getAvailableSpace(path);

			// With too little space, the method returns without calling the listener, so the
			// loader keeps its loading flag set and ignores later loadPlugin calls.
			if (available_space <= size) {
				Log.d("DownloadProxy", "\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3\uff01");
				return;
			}
			
			downloadfile.onReady();
			return;
			
		}
		else{
			downloadfile.onFinish();
		}
		
	}

	public final void commitUpdate(DownloadListener downloadfile) {
		
		//download file
		if (!downloadPlugin(downloadfile)) {
			downloadfile.onFinish();
			return;
		}

		//save new version info
		installedVersions.remove(gameId);
		installedVersions.put(gameId, gameVersion);

        // Every known id is written as an id:version; pair, the format loadVersions parses.
        File file = new File(getCacheDir() + "version.txt");

		StringBuilder sTxt = new StringBuilder();
		Iterator it = installedVersions.keySet().iterator();
		while(it.hasNext()){
			String gkey = (String)it.next();
			String gvalue = installedVersions.get(gkey);
			sTxt.append(gkey + ":"+ gvalue + ";");
		}
	
		try {
			FileOutputStream fout = new FileOutputStream(file);
			byte[] bytes = sTxt.toString().getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set only after the file write is attempted; a write failure is printed, and the
		// in-memory version still updates.
		installedVersion = gameVersion;

	}

	private void loadVersions() {
		File file = new File(getCacheDir() + "version.txt");
		if(file.exists()){
			try {
				
				FileInputStream fin = new FileInputStream(file);
				int length = fin.available();
				byte [] buffer = new byte[length];
				fin.read(buffer);  
				//UTF-8
				String res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
				
				if(res != null && res != ""){
					// For example, game1:1.0.2;game2:0.9 yields two entries; an entry whose
					// version contains a colon splits into three parts and is skipped.
					String[] tmpArr = res.split(";");
					if(tmpArr != null && tmpArr.length > 0){
						for(int i = 0; i < tmpArr.length; i++){
							String keyV = tmpArr[i];
							String[] tmpKV = keyV.split(":");
							if(tmpKV.length == 2){
								installedVersions.put(tmpKV[0], tmpKV[1]);
								if(tmpKV[0].equalsIgnoreCase(gameId)){
									installedVersion = tmpKV[1];
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}
}
