package com.mx.garralia.cloud.filesync;

/** One file of a batch change the file-sync engine reports (on_patch_change_notify). */
public final class FileEntry {
    public String path;
}
