package com.mx.garralia.net;

/** The downloader under the name the server config and quick dial use. */
public class HttpDownloader extends com.mx.garralia.util.HttpDownloader {

    public static boolean downloadFile(String url, String path, String tag) {
        return download(url, path, tag);
    }
}
