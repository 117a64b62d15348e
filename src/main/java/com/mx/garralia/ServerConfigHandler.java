/*
 * Consumes the server configuration XML as a pull-parser stream, acting only when the handler's
 * language equals the app's current one. Each recognised start tag has its subtree parsed into a
 * DOM document. Resource entries download files and broadcast RES_DOWNLOAD, and configuration
 * entries write settings. The version entry stores the newest release and broadcasts
 * VERSION_UPDATE, either at once or through a delayed UpdateHandler. Notification entries fetch
 * and post text. Versions are read and saved through ResourceManager's per-language keys.
 */
package com.mx.garralia;

import android.content.Intent;
import android.text.TextUtils;

import com.mx.garralia.net.HttpDownloader;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.xml.XmlStreamHandler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.UrlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;

final class ServerConfigHandler extends XmlStreamHandler {

	@Override
	public void onXmlEvent(XmlPullParser p, int e) {
		String s;
		switch (e) {
		// Event 2 is XmlPullParser.START_TAG. With a different language every tag is skipped, so
		// nothing from the document is applied.
		case 2:
			if(!language.equalsIgnoreCase(AppConfig.getLanguage())){
				break;
			}
			s = p.getName();
			String msg = "serverConfigHandler tag = "+s; 
			DebugLog.info();
			if (s.equals("resource")) {
				handleResource(p);
				break;
			}
			if (s.equals("configuration")) {
				handleConfiguration(p);
				break;
			}
			if (s.equals("version")) {
				handleVersion(p);
				break;
			}
			if (s.equals("notification")) {
				handleNotification(p);
				break;
			}
			break;
		}
	}

	private void handleVersion(XmlPullParser p) {
		NodeList nodelist = parseDocument(p).getDocumentElement()
				.getChildNodes();
		String secondupdate = null;
		String url = null;
		String msgurl = null;
		String newVerURL = null;
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			String msgtype = "node="+node.getNodeType();
			DebugLog.verbose();
			if (node.getNodeType() != 1)
				continue;
			Element element = (Element) node;
			String type = element.getAttribute("name");
			
			if (type.equals("browser")) {
				String pkg = "com.mx.garralia";
				if(element.hasAttribute("package")){
					pkg = element.getAttribute("package");
				}
				// Type 1 is Node.ELEMENT_NODE. A browser element for another package is skipped,
				// and among matching ones the last wins.
				if(!pkg.equals(this.manager.context.getPackageName())){
					continue;
				}
				newVerURL = element.getAttribute("url").trim();
				url = element.getAttribute("version");
				secondupdate = element.getAttribute("autoupdate");
			}
			if (type.equals("message")) {
				msgurl = element.getAttribute("url");
			}
			
		}

		if (newVerURL != null) {
			// The version attribute held in url must be an integer, or parseInt throws
			// NumberFormatException.
			int version = Integer.parseInt(url);
			BrowserSettings.getInstance().putInt("new_version", version);
			BrowserSettings.getInstance().putString2(
					"new_version_url", newVerURL);
			String changelog = HttpDownloader.downloadString(msgurl);
			BrowserSettings.getInstance().putString2(
					"new_version_changelog", changelog);
			Intent upgdateIntent = new Intent("com.mx.action.VERSION_UPDATE");
			upgdateIntent.putExtra("new_version_url", newVerURL);
			upgdateIntent.putExtra("version", version);
			// With versionCode 120, server 125 and manualCheck false, the intent goes out at once
			// with upd_chk_man true. With manualCheck true, the check setting on and autoupdate
			// not "false", it goes out 5 seconds later with upd_chk_man false. With the setting
			// off, nothing is sent.
			if (version > AppConfig.versionCode) {
				upgdateIntent.putExtra("has_new_version", true);
				if (this.manager.manualCheck
						&& (BrowserSettings.getInstance().getBoolean2(
								"browser_update_check", BrowserSettings.getInstance().updateCheck)
								&& (secondupdate == null || !secondupdate
										.equals("false")))) {
					upgdateIntent.putExtra("changelog",
							changelog);
					upgdateIntent.putExtra("upd_chk_man",false);
					DebugLog.info();
					UpdateHandler updatehandler = new UpdateHandler(this,
							this.manager.context.getMainLooper(),
							upgdateIntent);
					updatehandler.sendMessageDelayed(
							updatehandler.obtainMessage(100), 5000L);
					return;
				}
				if (!this.manager.manualCheck) {
					upgdateIntent.putExtra("changelog", changelog);
					upgdateIntent.putExtra(
							"upd_chk_man", true);
					LocalBroadcaster.getInstance().sendAction(upgdateIntent);
				}
			} else {
				// An up-to-date result is reported only when manualCheck is false.
				if (!this.manager.manualCheck) {
					upgdateIntent.putExtra("has_new_version", false);
					upgdateIntent.putExtra("upd_chk_man", true);
					LocalBroadcaster.getInstance().sendAction(upgdateIntent);
				}
			}
		}
	}

	private void handleNotification(XmlPullParser p) {
		NodeList nodelist = parseDocument(p).getDocumentElement().getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			String contentUrl = null;
			Node node = nodelist.item(i);
			if (node.getNodeType() != 1)
				continue;
			Element element = (Element) node;
			String ver = element.getAttribute("version");
			String url = element.getAttribute("url");
			int version = Integer.parseInt(ver);
			// getLocalVersion gives -1 when the saved notification language differs; the fallback
			// then reads the language-free key.
			int oldver = ResourceManager.getLocalVersion("notification",language);
			if (oldver < 0) {
				oldver = BrowserSettings.getInstance().getInt2("res.notification.ver", 0);
			}
			String msg = "ver: " + version + "  oldver: " + oldver;
			DebugLog.info();
			if (version > oldver && !TextUtils.isEmpty(url)) {
				contentUrl = url;
			}
			if (contentUrl != null) {
				String msgtext = HttpDownloader.downloadString(contentUrl);
				Intent intent = new Intent("com.mx.garralia.SHOW_NOTIFYCATION");
				intent.putExtra("notification", msgtext);
				LocalBroadcaster.getInstance().postAction(intent);
			}
			
			// Saved for every element, whether or not it was newer or downloaded.
			ResourceManager.saveVersion("notification", version,language);
		}

	}

	/**
	 * isFirstUse is read once, so all write-on-first entries see the same value and the flag
	 * clears after the loop. "write-if-no-set" writes only when the key reads back as the
	 * sentinel, compared trimmed and ignoring case. A missing option, returned by getAttribute as
	 * empty, overwrites.
	 */
	private static void handleConfiguration(XmlPullParser p) {
		boolean isFirstUse = BrowserSettings.getInstance().getBoolean2("is_first_use", true);
		NodeList nodelist = parseDocument(p).getDocumentElement().getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node.getNodeType() != 1)
				continue;
			Element element = (Element) node;
			String key = element.getAttribute("key");
			String value = element.getAttribute("value");
			String option = element.getAttribute("option");
			String msg = "configration:key=" + key + ",value=" + value;
			DebugLog.info();
			if (option.trim().equalsIgnoreCase("write-if-no-set")) {
				String tmp = BrowserSettings.getInstance().getString2(key, "NOVALUE");
				if (tmp.trim().equalsIgnoreCase("NOVALUE")) {
					BrowserSettings.getInstance().putString2(key, value);
				}
				continue;
			}
			if (option.trim().equalsIgnoreCase("write-on-first")) {
				if(isFirstUse){
					BrowserSettings.getInstance().putString2(key, value);
				}
				continue;
			}
			BrowserSettings.getInstance().putString2(key, value);
		}

		if(isFirstUse){
			BrowserSettings.getInstance().putBoolean2("is_first_use", false);
		}
		BrowserSettings.getInstance().putBoolean2(
				"pref_server_config_has_loaded", true);
	}

	private void handleResource(XmlPullParser p) {
		NodeList nodelist = XmlStreamHandler.parseDocument(p).getDocumentElement()
				.getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			String resourceKey = null;
			Node node = nodelist.item(i);
			if (node.getNodeType() != 1)
				continue;
			Element element = (Element) node;
			String key = element.getAttribute("name");
			String ver = element.getAttribute("version");
			String url = element.getAttribute("url");
			String msg = "resourceKey: " + key + "  version: " + ver;
			DebugLog.info();
			int version = Integer.parseInt(ver);
			ResourceManager resourceManager = this.manager;
			String urlfilename = UrlUtils.getFileName(url);
			// Key "skin" with file name "a.zip" gives resourceDir + "/skina.zip". A key such as
			// "../x" escapes the directory and is rejected before anything is stored.
			resourceKey = AppConfig.resourceDir + "/" + key + urlfilename;
			if (!isInsideDir(String.valueOf(AppConfig.resourceDir), resourceKey)) {
				continue;
			}
			// Path and URL are recorded before the version check, so they change even when the
			// download is skipped or fails.
			BrowserSettings.getInstance().putString2("res." + key, resourceKey);
			BrowserSettings.getInstance().putString2("res." + key + ".url", url);
			int oldver = ResourceManager.getLocalVersion(key, language);
			if (oldver < 0) {
				oldver = BrowserSettings.getInstance().getInt2("res." + key + ".ver", 0);
			}
			msg = "ver: " + version + "  oldver: " + oldver;
			DebugLog.info();
			boolean newresource = version > oldver;
			// Downloads when the server version is newer or the file is missing. Version and
			// broadcast follow only a successful download.
			if (!(newresource || !FileUtils.exists(resourceKey))) {
				continue;
			}
			ResourceManager resourceManager1 = this.manager;
			Intent intent = new Intent("com.mx.garralia.RES_DOWNLOAD");
			intent.putExtra("resource", key);
			boolean success = HttpDownloader.downloadFile(
					url,resourceKey,null);

			if (success) {
				msg = key + "  :" + url + "  :" + resourceKey + " success";
				DebugLog.info();
				
				ResourceManager.saveVersion(key, version,language);
				LocalBroadcaster.getInstance().sendAction(intent);
			}
		}

	}

	/**
	 * Canonical paths resolve ".." and symlinks. The appended separator stops "/res2/a" from
	 * passing for base "/res". An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private String language;
	
	final ResourceManager manager;

	public ServerConfigHandler(ResourceManager resourcemanager, String language) {
		super();
		manager = resourcemanager;
		// Every version key and the start-tag filter depend on the language, so null or "" is
		// refused.
		if(language == null || "".equals(language)){
			throw new IllegalStateException("language code can't be empty");
		}
		this.language = language;
	}
}
