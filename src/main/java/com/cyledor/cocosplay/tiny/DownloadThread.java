package com.cyledor.cocosplay.tiny;

class DownloadThread extends Thread {

    final SdkDownloader owner;
    private final int requestType;

    DownloadThread(final SdkDownloader owner, final int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        this.owner.requestSdkInfo(this.requestType);
    }
}
