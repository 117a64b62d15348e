package com.mx.garralia.util;

import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.StreamUtils;
import com.mx.garralia.utils.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Downloads to files and strings. Failures give false or null; a file is written under a temporary
 * name and takes its own name only when complete.
 */
public class HttpDownloader {

    private static final int RETRIES = 2;

    private static final String[] MOBILE_PREFIXES = {"m.", "wap.", "3g.", "mobile."};

    /** Saves the answer of url at path; tag names the download in the log. */
    public static boolean download(String url, String path, String tag) {
        if (url == null || path == null) {
            return false;
        }
        File target = new File(path);
        File temp = new File(path + ".tmp");
        OutputStream out = null;
        try {
            byte[] body = new HttpClientHelper().fetchBytes(url, RETRIES);
            if (body == null) {
                return false;
            }
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            out = new FileOutputStream(temp);
            out.write(body);
            out.close();
            out = null;
            FileUtils.delete(target);
            return temp.renameTo(target);
        } catch (IOException e) {
            String msg = "download " + tag + " failed: " + url;
            DebugLog.error();
            return false;
        } finally {
            StreamUtils.close(out);
            temp.delete();
        }
    }

    /** The text at url, or null. */
    public static String downloadString(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            return new HttpClientHelper().fetch(url, RETRIES);
        } catch (IOException e) {
            DebugLog.error();
            return null;
        }
    }

    /** Posts the parameters form-encoded; the body of a 200 answer, else null. */
    public static String post(String url, List<? extends NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new HttpClientHelper().getHttpClient().execute(post);
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            return response.getStatusLine().getStatusCode() == 200 ? body : null;
        } catch (IOException e) {
            DebugLog.error();
            return null;
        }
    }

    /** Whether the host is a site's mobile edition (m., wap., 3g. or mobile. in front). */
    public static boolean isMobileHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        for (String prefix : MOBILE_PREFIXES) {
            if (h.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
