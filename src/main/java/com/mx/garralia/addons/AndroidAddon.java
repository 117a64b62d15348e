package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.mx.calnovan.DebugLog;

/**
 * An add-on installed as an Android package (com.mx.app.*). It may offer a view class for a
 * browser tab, created in the add-on's own context.
 */
public class AndroidAddon extends Addon {
    final Context context;
    final PackageInfo info;

    AndroidAddon(Context context, PackageInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public String getId() {
        return info.packageName;
    }

    public String getAddonId() {
        return info.packageName;
    }

    @Override
    public String getPackageName() {
        return info.packageName;
    }

    @Override
    public String getName() {
        PackageManager pm = context.getPackageManager();
        return info.applicationInfo != null ? String.valueOf(info.applicationInfo.loadLabel(pm)) : info.packageName;
    }

    @Override
    public Drawable getIcon() {
        return info.applicationInfo != null ? info.applicationInfo.loadIcon(context.getPackageManager()) : null;
    }

    @Override
    public String getVersion() {
        return info.versionName;
    }

    @Override
    public int getVersionCode() {
        return info.versionCode;
    }

    @Override
    public boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(info.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to remove the package; AddonManager hears the removal. */
    @Override
    public void uninstall() {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the add-on's view class apiName (a View with a (Context) constructor) from the
     * add-on's package; null when it cannot be loaded.
     */
    public View createView(String apiName) {
        try {
            Context addonContext = context.createPackageContext(info.packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> clazz = addonContext.getClassLoader().loadClass(apiName);
            return (View) clazz.getConstructor(Context.class).newInstance(addonContext);
        } catch (Exception e) {
            DebugLog.error();
            return null;
        }
    }
}
