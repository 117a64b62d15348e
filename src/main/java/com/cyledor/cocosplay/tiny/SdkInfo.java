/*
 * Result of parseSdkInfo: the server's SDK version and jar download URL.
 */
package com.cyledor.cocosplay.tiny;

public class SdkInfo {

    public String downloadUrl;
    public int sdkVersion;
}
