package com.mx.garralia.cloud.disk;

import com.mx.account.AccountManager;

/** The cloud transfers' gate: they work for a signed-in user, never for the guest. */
public final class CloudDiskTransfer {

    private static final CloudDiskTransfer instance = new CloudDiskTransfer();

    public static CloudDiskTransfer getInstance() {
        return instance;
    }

    public boolean isReady() {
        return !AccountManager.isGuestUser();
    }
}
