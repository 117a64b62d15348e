package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An extension point of an add-on: how the browser starts it. The plain launcher opens the
 * add-on's launch activity. getInfo gives the id, title and url that a quick-dial entry keeps
 * (the url is the add-on id).
 */
public class AddonLauncher {
    final Addon addon;

    AddonLauncher(Addon addon) {
        this.addon = addon;
    }

    public Addon getAddon() {
        return addon;
    }

    public String getPointName() {
        return "launcher";
    }

    public AddonLauncher getInfo() {
        return this;
    }

    public String getId() {
        return addon.getId();
    }

    public String getTitle() {
        return addon.getName();
    }

    public String getUrl() {
        return addon.getId();
    }

    /** Returns false when the add-on has no launch activity. */
    public boolean launch(Context context, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(addon.getPackageName());
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
