/*
 * Runs one background refresh of quick-dial data in a fixed order. It moves anonymous rows into
 * the account, syncs the quick-dial list and queues downloads for missing icons. It then sends the
 * stored carousel ids and versions to the server and replaces the carousel rows it gets back. It
 * ends by queuing carousel image downloads and notifying the manager's listeners, whatever the
 * server step did.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.net.HttpDownloader;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CarouselSyncTask implements Runnable {
    final QuickDialManager manager;
    final Context context;

    CarouselSyncTask(final QuickDialManager quickDialHelper, Context c) {
        this.manager = quickDialHelper;
        this.context = c;
    }

    @Override
    public final void run() {
        DebugLog.debug();
        QuickDialManager.moveAnonymousData(context);
        // 同步快拨数据
        manager.syncQuickDials(context);
        // 主动去拉取未更新icon的quickdialItem
        manager.fetchMissingIcons();

        // 更新轮播数据
        DebugLog.verbose();
        AppConfig.getInstance();
        // The key picks which stored carousel map is read; an empty map skips the whole server
        // exchange.
        String url = AppConfig.getCarouselKey(context);
        HashMap<Integer, QuickDialItemData> carouels = QuickDialDb
                .getCarouselMap(url);
        if (carouels.size() > 0) {
            JSONArray ids = new JSONArray();

            Iterator<Integer> it = carouels.keySet().iterator();

            while (it.hasNext()) {
                QuickDialItemData item = carouels.get(it.next());
                JSONObject json = new JSONObject();
                try {
                    json.put("id", item.quickdialId);
                    json.put("version", item.version);
                } catch (JSONException e) {
                    // A failed put still adds the empty or partial object to the list.
                    e.getMessage();
                    DebugLog.error();
                }

                ids.put(json);
            }
            
            BasicNameValuePair data = new BasicNameValuePair("idlist", ids.toString());
            DebugLog.debug();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(data);
            String returnVal = HttpDownloader.post(AppConfig.CAROUSEL_URL, params);
            DebugLog.debug();
            // A null or empty reply leaves every stored carousel row as it was.
            if(!TextUtils.isEmpty(returnVal)) {
                try {
                    // A JSONException stops the loop, so entries handled before the bad element
                    // stay written.
                    JSONArray scArray = new JSONArray(returnVal);
                    for(int i=0; i<scArray.length(); i++) {
                        String scJson = scArray.getString(i);
                        QuickDialItemData item = new QuickDialItemData(scJson);
                        
                        // 删除该快拨的轮播数据，将最新数据重新写入
                        QuickDialDb.deleteCarouselByQdId(item.quickdialId);
                        // Deleting first leaves only the server's latest carousel rows for that
                        // quick-dial id.
                        QuickDialDb.insertCarousels(item.carousel);
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    DebugLog.error();
                }
            }
        }

        // 更新轮播图片
        manager.fetchCarouselIcons();

        manager.notifyListeners();
    }
}
