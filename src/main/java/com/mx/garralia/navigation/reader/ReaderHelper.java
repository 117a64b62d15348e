package com.mx.garralia.navigation.reader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.cloud.CloudDeviceInfo;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReaderHelper {

    public static String buildArticleListUrl(String url,String sectionId, int length,int position,String summary,String order) {
        // Values go through replaceAll's replacement syntax, so a '$' or '\' in them is treated as
        // a group reference or escape.
        String articleListUrl = url
            .replaceAll("%device_id%", CloudDeviceInfo.getDeviceId())
            .replaceAll("%section_id%", sectionId)
            .replaceAll("%domain%", ReaderContext.getDomain())
            .replaceAll("%length%", length + "")
            .replaceAll("%id%", position + "")
            .replaceAll("%version%", AppConfig.versionName)
            .replaceAll("%order%", order)
            .replaceAll("%summary%", summary);
        return AppConfig.getInstance().buildRequestUrl(articleListUrl);
    }

    public static String buildSectionPageUrl(String sectionId, int pos,String from) {
    	// The first substitution is literal. The rest use regex replacement rules.
    	String sectionPageUrl = ReaderContext.sectionPageUrl.replace("%domain%", ReaderContext.getDomain())
    	.replaceAll("%id%", pos+"")
    	.replaceAll("%section_id%", sectionId)
    	.replaceAll("%device_id%", CloudDeviceInfo.getDeviceId())
    	.replaceAll("%from%", from);
    	return AppConfig.getInstance().buildRequestUrl(sectionPageUrl);
	}
    
    public static String appendImageSize(String url,String imgSize) {
        // Appends only when the URL already has a '?' after position 0, e.g. "a.jpg?x=1" becomes
        // "a.jpg?x=1&imgsize=200". A null URL is returned as null.
        if(url!=null && url.indexOf("?")>0)
        	return url+"&imgsize="+imgSize;
		return url;
	}
    
	/**
	 * True for the fixed section ids and "reader_bookmark". name must not be null.
	 */
	public static boolean isReaderTable(String name){
		boolean bContain = false;
		for (int i = 0; i < ReaderContext.fixedSectionIds.length; i++) {
			if (ReaderContext.fixedSectionIds[i].equals(name)) {
				bContain = true;
				break;
			}
		}
		if (name.equals("reader_bookmark")) {
			bContain = true;
		}
		return bContain;
	}
	
	public static String getTableName(String name){
		// "news_3" gives "news". A name starting with '_' or without one is returned whole.
		if(name.indexOf("_")>0)
			return name.split("_")[0];
		else
			return name;
	}
	
	/**
	 * Parses only the second "_" segment, e.g. "news_3" gives 3. "news_x" or "a_b_3" give 0.
	 */
	public static int parseSuffixNumber(String name){
		int i=0;
		if(name.indexOf("_")>0)
			try{
				i = Integer.parseInt(name.split("_")[1]);
			}catch(Exception e){
				e.printStackTrace();
			}
		return i;
	}

	public static void scheduleOfflineDownload(Context context) {
        Intent intent = new Intent("com.mx.garralia.action.rss.offlinedownload");
        intent.putExtra("reader_auto_update_strategy", ReaderContext.getAutoUpdateStrategy());
        // Same action and request code 0 with FLAG_UPDATE_CURRENT, so the extra is refreshed and
        // cancel() finds the same alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if(isAutoOfflineDownloadEnabled(context)){
            long period = ReaderContext.getUpdateInterval();
            // First run comes half an interval from now, e.g. a 3,600,000 ms period fires first
            // after 1,800,000 ms.
            long delay = period/2;
            long millisToTriggered = delay + System.currentTimeMillis();
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millisToTriggered, period, pendingIntent);
        }else{
            alarmManager.cancel(pendingIntent);
            DebugLog.trace();
        }
    }
	
	
	public static boolean isAutoOfflineDownloadEnabled(Context context){
        // Sets a context only if none is set, so the preference can be read early. It defaults to
        // enabled.
        if(BrowserSettings.getInstance().getAppContext() == null)
        	BrowserSettings.getInstance().setAppContext(context);
		boolean b = BrowserSettings.getInstance().getBoolean2("pref_rss_auto_offline_download", true);
		return b;
	}
	
	public static ArrayList<String[]> extractImages(String html){
		ArrayList<String[]> imgSrcList = new ArrayList<String[]>();
		// Only self-closing tags ending in "/>" are matched.
		Pattern p = Pattern.compile("<img\\s[^>]*?/>", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    	Matcher m = p.matcher(html);
    	// The lookbehind lets both plain src= and data-src= values be captured.
    	Pattern p2 = Pattern.compile("(?<=[\\s|data-])src=['|\"](.*?)['|\"]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);    	
    	// Counts img tags from 1. A URL seen again keeps the index of its first tag.
    	int counter =0;
    	while (m.find()) {				
			counter++;
			String group = m.group();
			String message = "image tag found :"+group;
			DebugLog.debug();
			Matcher m2 = p2.matcher(group);
			//提取src属性
			while (m2.find()){
				String srcValue = m2.group(1);
				if(!TextUtils.isEmpty(srcValue) && !srcValue.startsWith("images") && !srcValue.startsWith("content://")){
					boolean known = false;
					for (String[] entry : imgSrcList) {
						if (entry[0].equals(srcValue)) {
							known = true;
							break;
						}
					}
					if(!known)
						imgSrcList.add(new String[]{srcValue, ""+counter});
				}
			}
		}
    	return imgSrcList;
	}

    public static String replaceImageSources(String html, String lang){
    	
    	//默认图片
    	String defaultImg = getDefaultImagePath(lang);
    	
    	//正文中的图片转换为src=default_img,原始地址为data-src的形式
    	ArrayList<String[]> srcList = extractImages(html);
    	for(String[] img : srcList){
    		String src = "src=\""+defaultImg+"\"";
    		// Backslashes are doubled so replaceAll copies them literally.
    		String dataSrc = " data-src=\"" + img[0].replace("\\", "\\\\") + "\" ";
    		String test = " index=\"" + img[1] + "\" ";
    		String replacement = src + dataSrc + test;
    		String patter = "\\bsrc=['\"]"+UrlUtils.escapeRegex(img[0])+"['\"]";
            try {
				html = html.replaceAll(patter, replacement);
			} catch (ArrayIndexOutOfBoundsException  e) {
				e.printStackTrace();
			}
    	}
    	return html;
    }
    
    public static String getDefaultImagePath(String lang){
    	return "cn".equalsIgnoreCase(lang)?"images/default_zh.png":"images/default_en.png";
    }
    
	public static String getImageDirectory(String itemId, int index){
    	String imgFileName = AppConfig.readerImageDir;
    	imgFileName += itemId+"-"+index;
    	return imgFileName;
    }
    
    public static String getImageFilePath(String itemId, int index, String imageSrc, String prefix){

    	String fileName = UrlUtils.normalizeUrl(imageSrc);
    	String fileExt = UrlUtils.getFileExtension(fileName);
    	int queryPosition = fileExt.indexOf('?');
    	if (queryPosition >= 0) {
    		fileExt = fileExt.substring(0, queryPosition);
    	}     	
    	String prefixedName =  prefix + "_" + fileName; 
    	try {
    		// Name is prefix, "_", digest of the URL and extension. The extension is cut at '?',
    		// e.g. ".jpg?x=1" becomes ".jpg".
    		fileName = prefix + "_" + UrlUtils.digestHex(imageSrc.getBytes("utf-8")) + fileExt;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return getImageDirectory(itemId, index) + "/" + fileName;
	}
    
    /***
     * 图片缓存路径，文件不存在时返回默认图片
     */
    public static String getImagePathOrDefault(String itemId, int index, String imageSrc, String prefix){
    	
    	// Picks the default image from the domain, so the zh image is used only when the domain is
    	// "cn".
    	String defaultImg = getDefaultImagePath(ReaderContext.getDomain());
    	
    	String imagePath = getImageFilePath(itemId, index, imageSrc, prefix);
    	if(!FileUtils.exists(imagePath))
    		return defaultImg;
    	else
    		return imagePath;
    }

    /***
     * 更新Section未读数
     */
    public static void updateUnreadCount(String sectionId, int count){
        ContentValues values = new ContentValues();
        values.put("unread_count", count);
        ReaderSectionStore.updateRows("reader", values, (new StringBuilder(" ")).append("section_id").append("= ").append(DatabaseUtils.sqlEscapeString(String.valueOf(sectionId))).toString());
    }
    
    /**
     * 计算有未读信息的频道数
     */
    public static int countUnreadSections() {
        // Counts active sections that have unread items.
        Cursor sections = ReaderSectionStore.queryRows("reader", DatabaseColumns.SECTION_COLUMNS, "unread_count" + " > 0 AND " + "status" + " = 1", null);
        int res = (sections == null) ? 0 : sections.getCount();
        if (sections != null)
        	sections.close();
        return res;
    }
}
