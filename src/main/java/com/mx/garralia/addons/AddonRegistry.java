package com.mx.garralia.addons;

/**
 * Finds the launcher of an installed add-on by its id (its package name); null when none.
 * The four names are the ones the callers use.
 */
public final class AddonRegistry {

    public static AddonLauncher lookup(String id) {
        return AddonManager.getInstance().findLauncher(id);
    }

    public static AddonLauncher getLauncher(String id) {
        return lookup(id);
    }

    public static AddonLauncher findByPackage(String packageName) {
        return lookup(packageName);
    }

    public static AddonLauncher getAddon(String id) {
        return lookup(id);
    }
}
