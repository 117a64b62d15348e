package com.mx.garralia.utils;

/** The downloader under the name the page scripts use. */
public class HttpDownloader extends com.mx.garralia.util.HttpDownloader {
}
