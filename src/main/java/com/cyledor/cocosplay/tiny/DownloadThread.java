/*
 * Background thread that runs one SDK info request and any resulting download; a negative
 * installedVersion forces a download.
 */
package com.cyledor.cocosplay.tiny;

class DownloadThread extends Thread {

    final SdkDownloader owner;
    private final int installedVersion;

    DownloadThread(final SdkDownloader owner, final int installedVersion) {
        this.owner = owner;
        this.installedVersion = installedVersion;
    }

    @Override
    public void run() {
        this.owner.requestSdkInfo(this.installedVersion);
    }
}
