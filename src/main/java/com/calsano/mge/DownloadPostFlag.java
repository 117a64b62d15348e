/*
 * Integer codes carried in Message.what to tell the download handler how a download ended.
 */
package com.calsano.mge;

final class DownloadPostFlag {
    public static final int FLAG_DOWNLOAD_SUCCESS = 1;
    public static final int FLAG_DOWNLOAD_FAILED = 2;
    public static final int FLAG_MD5CHECK_FAILED = 3;
    public static final int FLAG_NOTIFY_ERROR = 4;
}
