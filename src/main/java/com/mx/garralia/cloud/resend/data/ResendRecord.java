package com.mx.garralia.cloud.resend.data;

/** One received item's state: "downloading", "downloaded", "failed", "transferred"; localPath once downloaded. */
public final class ResendRecord {

    public final ResendParams params;
    public String status = "downloading";
    public String localPath;

    public ResendRecord(ResendParams params) {
        this.params = params;
    }
}
