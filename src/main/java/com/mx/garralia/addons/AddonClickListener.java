/*
 * Handles a tap on an add-on's icon. When the client view reports that the addon needs a download,
 * it finds the addon's entry in serverAddons by case-insensitive package name. It builds a
 * download path and a "title version" file name from that entry and broadcasts a message-bar
 * intent carrying a download action. It then looks up a launcher for the addon id in AddonRegistry
 * and, if one is registered, launches it in the client view's activity, whether or not a download
 * was requested.
 */
package com.mx.garralia.addons;

import android.content.Intent;
import android.view.View;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;

final class AddonClickListener implements View.OnClickListener {
	final AddonAdapter adapter;
	final Addon addon;

	AddonClickListener(AddonAdapter adapter, Addon addon)
    {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public final void onClick(View view)
    {
        String fileName;
        if (adapter.clientView.needsDownload(addon))
        {
            String downloadPath = null;
            String addonId = addon.getId();
            int serverCount = adapter.clientView.serverAddons.size();
            int i = 0;
            do
            {
                // Reset on each pass, so fileName is null unless the matching entry sets it. When
                // no entry matches, both downloadPath and fileName stay null.
                fileName = null;
                if (i >= serverCount)
                {
                    break;
                }
                if (addonId.equalsIgnoreCase(adapter.clientView.serverAddons.get(i).packageName))
                {
                    downloadPath = AppConfig.getInstance().getDownloadPath(adapter.clientView.serverAddons.get(i).downloadUrl);
                    String version = adapter.clientView.serverAddons.get(i).version;
                    fileName = adapter.clientView.serverAddons.get(i).title + " " + version;
                    break;
                }
                i++;
            } while (true);
            // The broadcast carries the command text and a message built from the file name plus a
            // string resource suffix.
            Intent intent = new Intent("com.mx.garralia.MX_MESSAGE_BAR");
            intent.putExtra("pending_action", "com.mx.garralia.DOWNLOAD");
            intent.putExtra("type", "broadcast");
            intent.putExtra("url", downloadPath);
            intent.putExtra("filename", fileName);
            intent.putExtra("cmdtext", adapter.clientView.getResources().getString(R.string.addon_message_cmdtext));
            intent.putExtra("message", fileName + adapter.clientView.getResources().getString(R.string.addon_message_suffix));
            adapter.clientView.getContext().sendBroadcast(intent);
        }
        AddonLauncher launcher = AddonRegistry.lookup(addon.getId());
        if (launcher != null)
        {
            launcher.launch(adapter.clientView.getActivity(), null);
        }
    }

    
}
