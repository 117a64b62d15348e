package com.mx.garralia.cloud.filesync;

/** The file-sync engine's constants. */
public final class FileSync {

    /** How putData writes a file: OVERWRITE replaces what the server holds. */
    public enum PUT_MODE {
        OVERWRITE
    }

    private FileSync() {
    }
}
