/*
 * Keeps the quick-dial items parsed from the resource XML in memory and reconciles them with
 * database rows for each account and language. syncQuickDials does the core work: it compares the
 * resource version with the one stored in preferences and parses the XML again. It then merges the
 * items by quick-dial id, or by URL host when host-keyed old rows exist, queues icon downloads and
 * records the version. moveAnonymousData copies anonymous rows into the signed-in account once,
 * then remaps folder parents. Listeners are held weakly, and each registration starts a
 * CarouselSyncTask.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;
import com.mx.garralia.ResourceManager;
import com.mx.garralia.net.HttpClientHelper;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskScheduler;
import com.mx.braretro.xml.ResourceParser;
import com.mx.calnovan.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快拨合资源管理类 1、加载快拨资源 2、管理快拨资源数据表 3、快拨资源图片下载、管理
 */
public final class QuickDialManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static QuickDialManager instance;
    /**
     * Last parsed resource items; replaced as a whole by replaceQuickDials and cleared when the
     * resource language differs from the app language.
     */
    private ArrayList<QuickDialItemData> quickDials = new ArrayList<QuickDialItemData>();
    /**
     * Serves only as the value stored for each listener key.
     */
    private final Object lock = new Object();

    /**
     * Weak keys let a listener that is referenced nowhere else be collected without being removed
     * here.
     */
    private WeakHashMap<QuickDialListener, Object> listeners = new WeakHashMap<QuickDialListener, Object>();

    private QuickDialManager() {

    }

    public static QuickDialManager getInstance() {
        if (instance == null) {
            instance = new QuickDialManager();
        }
        return instance;
    }

    /**
     * Copies rows whose source is above 1 and that are not deleted, in position order, into the
     * current account, at most once per account id. Top-level rows are appended after the current
     * maximum position. Rows with a positive parent id are held back until every folder has its
     * new row id.
     */
    public static void moveAnonymousData(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        AccountManager.getInstance();
        // The account id is read before the readiness checks because it builds the per-account
        // flag key.
        String accountId = AccountManager.getCurrentAccount().id;
        DbManager.getInstance();
        if (!DbManager.isUserDataReady()) {
            return;
        }
        AccountManager.getInstance();
        if (AccountManager.isAnonymous()) {
            return;
        }

        String tag = "HomeDataHasMoved" + accountId;
        // A flag already set for this account means the copy has been done.
        if (sp.getBoolean(tag, false)) {
            return;
        } // 已经处理过
        String logo = "moveAnonymousData to " + accountId;
        DebugLog.verbose();
        Map<Long, Long> folderIdMap = new HashMap<Long, Long>();
        List<QuickDialItemData> childs = new ArrayList<QuickDialItemData>();
        Cursor c = DbManager.getInstance().getDatabase().query("mxquickdial",
                DatabaseColumns.QUICKDIAL_COLUMNS,
                "source > 1 and deleted = 0 ", null,
                null, null, "position ASC");

        // A null or empty cursor skips the loop, but the flag below is still set, so the copy is
        // not tried again for this account.
        if (c != null && c.moveToFirst()) {
            do {
                int id = c.getInt(c
                        .getColumnIndex("quickdial_id"));
                String title = c.getString(c
                        .getColumnIndex("title"));
                String url = c.getString(c
                        .getColumnIndex("url"));
                // A URL that already exists is skipped; a skipped folder never enters folderIdMap,
                // so its children keep their old parent id.
                if (QuickDialDb.existsUrl(url)) {
                    continue;
                } // 已有该url则跳过，防止重复加入

                int source = c.getInt(c
                        .getColumnIndex("source"));
                String iconUrl = c.getString(c
                        .getColumnIndex("icon_url"));
                byte[] icon = c.getBlob(c
                        .getColumnIndex("icon"));
                int deletable = c.getInt(c
                        .getColumnIndex("deletable"));
                boolean isDelete = false;
                if (deletable > 0) {
                    isDelete = true;
                }

                String screen = c
                        .getString(c
                                .getColumnIndex("screen"));
                String language = c
                        .getString(c
                                .getColumnIndex("language"));
                int flag = c.getInt(c
                        .getColumnIndex("flag"));

                int isFolder = c.getInt(c
                        .getColumnIndex("is_folder"));
                String parentId = c.getString(c
                        .getColumnIndex("parent_id"));
                boolean isFold = false;
                if (isFolder > 0) {
                    isFold = true;
                }

                // parentId must be numeric here, since Integer.valueOf throws
                // NumberFormatException on any other text.
                if (parentId != null && parentId.length() > 0
                        && Integer.valueOf(parentId) > 0) {
                    // parentId为旧的行id，先暂存，待文件夹插入后再处理
                    int position = c.getInt(c
                            .getColumnIndex("position"));
                    // Children keep their original position and are saved later by remapParentIds
                    // instead of being inserted now.
                    QuickDialItemData itemData = new QuickDialItemData();
                    itemData.source = source;
                    itemData.iconUrl = iconUrl;
                    itemData.url = url;
                    itemData.title = title;
                    itemData.quickdialId = id;
                    itemData.icon = icon;
                    itemData.deletable = isDelete;
                    itemData.screen = screen;
                    itemData.language = language;
                    itemData.flag = flag;
                    itemData.isFolder = isFold;
                    itemData.parentId = parentId;
                    itemData.position = position;
                    childs.add(itemData);
                } else {
                    // The maximum is read again for each row, so rows keep their relative order;
                    // with a maximum of 7, three top-level rows get 8, 9 and 10.
                    int maxPos = QuickDialDb.getMaxPosition() + 1;
                    String dlog = "QuickDialHelper moveAnonymousData:title:"
                            + title + " position:" + maxPos;
                    DebugLog.debug();
                    long rowid = c.getInt(c
                            .getColumnIndex("_id"));
                    long fid = QuickDialDb.insertQuickDial(id, title, url,
                            iconUrl, icon, source, maxPos, isDelete, false,
                            screen, language, flag, false, isFold, parentId);
                    // Only folders are recorded, mapping the old _id to the row id insertQuickDial
                    // returned.
                    if (isFold) {
                        folderIdMap.put(rowid, fid);
                    }
                }
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        // The flag is committed when the loop finishes, before parent ids are remapped.
        sp.edit().putBoolean(tag, true).commit();
        // Runs only after the loop, because every folder must already have its new id.
        remapParentIds(folderIdMap, childs);
    }

    /**
     * 这里的idmap为old row id 到 new row id的对应關係組成的map
     */
    private static void remapParentIds(final Map<Long, Long> idmap,
            List<QuickDialItemData> childs) {
        if (idmap == null) {
            return;
        }

        if (childs != null) {
            for (QuickDialItemData item : childs) {
                // 如果parentId大于0,就更新id关系
                String parentId = item.parentId;
                // The Long built from parentId matches the Long keys recorded for folders.
                if (parentId != null && parentId.length() > 0
                        && Integer.valueOf(parentId) > 0) {
                    // 找到新的ID
                    long oldid = Long.valueOf(parentId);
                    // A folder skipped as a duplicate has no new id; its children stay behind.
                    if (idmap.get(oldid) == null) {
                        continue;
                    }
                    item.parentId = String.valueOf(idmap.get(oldid).longValue());
                    // Each child is written once with its parent id rewritten to the folder's new
                    // row id.
                    QuickDialDb.saveQuickDial(item);
                }
            }
            // Clears the caller's list after the children are saved.
            childs.clear();
        }

        // Every mapped folder is collapsed, including folders that got no children.
        Set<Long> set = idmap.keySet();
        for (Long key : set) {
            QuickDialDb.collapseFolder(idmap.get(key));
        }
    }

    /**
     * Each call posts a new CarouselSyncTask, so every registration, even a repeated one, sets off
     * a full background sync.
     */
    public final void addListener(Context context, QuickDialListener listener) {
        listeners.put(listener, lock);

        BackgroundExecutor.getInstance();
        BackgroundExecutor.post(new CarouselSyncTask(this, context));
    }

    // 快拨数据更新时调用此方法通知所有监听此变化的listener
    public final void notifyListeners() {
        Set<QuickDialListener> quickDialListeners = listeners.keySet();
        for (QuickDialListener listener : quickDialListeners) {
            listener.updateQuickDial();
        }
    }

    public final void refreshQuickDialsAsync() {
        BackgroundExecutor.getInstance();
        BackgroundExecutor.execute(new QuickDialRefreshTask(this));
    }

    /**
     * Synchronized on the manager, so syncs started by several CarouselSyncTasks run one at a
     * time. It returns without merging when the resource language is empty or differs from the app
     * language. In that second case it first clears the in-memory list and deletes all carousels.
     * The version is recorded only after a non-empty parse has been merged.
     */
    public final synchronized void syncQuickDials(Context context) {
        String language = AppConfig.getLanguage();
        boolean isLanguageChanged = false;
        ResourceManager.getInstance();
        // This is the resource's language, compared with the app language below.
        String quickdialPath = ResourceManager.getResourceLanguage("quickdial");
        if (!TextUtils.isEmpty(quickdialPath)) {
            if (!quickdialPath.equals(language)) {
                DebugLog.debug();
                isLanguageChanged = true;
                quickDials.clear();
                QuickDialDb.deleteAllCarousels();
            }
        }
        if (TextUtils.isEmpty(quickdialPath) || isLanguageChanged) {
            return;
        }

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        AccountManager.getInstance();
        String accountId = AccountManager.getCurrentAccount().id;

        // 1、判断版本是否需要更新
        ResourceManager.getInstance();
        int resVersion = ResourceManager.getResourceVersion("quickdial",
                language);
        // A missing entry reads as -1, so any resource version of 0 or more counts as newer.
        int localVersion = sp.getInt(QuickDial_InitLoad + accountId + language
                + "ver", -1);
        // 取出已有打开数据
        HashMap<Integer, QuickDialItemData> quickDialMap = QuickDialDb
                .loadQuickDialMap(quickdialPath);

        String dlog = "resVersion=" + resVersion + ",localVersion="
                + localVersion;
        DebugLog.verbose();
        // When this returns false nothing is parsed and no row changes.
        if (!isResourceUpdateNeeded(resVersion, localVersion, quickDialMap)) {
            DebugLog.verbose();
            return;
        }

        // 2、解析资源，无资源则退出
        loadQuickDialXml();
        String logString = "QuickDialHelper"
                + "parseQuickDialXMl is working : mQuickDialList.size(): "
                + quickDials.size();
        DebugLog.verbose();

        // An empty parse leaves the version unrecorded, so the next sync checks again.
        if (quickDials.size() <= 0) {
            return;
        }

        // icon需要更新的列表
        ArrayList<IconRequest> updatedIconDatas = new ArrayList<IconRequest>();
        // 3、获取后台数据
        HashMap<String, QuickDialItemData> quickDialOld = QuickDialDb
                .getHostMap();
        String logsss = "QuickDialHelper quickdialold size:"
                + quickDialOld.size();
        DebugLog.debug();

        // 4、新老版本数据的整合
        if (quickDialOld.isEmpty()) {

            // 后台无老数据，服务器或本地初装更新
            // 判断是否已经安装过
            boolean isfirstInstall = sp.getBoolean(QuickDial_InitLoad
                    + accountId + language, false);

            logString = "local quickdial size=" + quickDialMap.size();
            DebugLog.debug();

            // 服务器资源安装已经存在于本地
            removeDeletedLocalItems(quickDialMap);

            QuickDialItemData item;
            // On a first install with no local rows, shiftPositions gets the item count, for
            // example 10 for ten items, and each item is then saved at its parsed position.
            if (!isfirstInstall && quickDialMap.isEmpty()) {
                QuickDialDb.shiftPositions(quickDials.size());
            }
            // 添加网络item到本地
            int moveTopCount = 0;
            for (int i = 0; i < quickDials.size(); i++) {
                item = quickDials.get(i);
                if (!isfirstInstall && quickDialMap.isEmpty()) {
                    QuickDialDb.saveQuickDial(item);
                    logString = "insertQuickDialFromXMl FirstTimeInsert quickdial:"
                            + item.title
                            + ",id="
                            + item.quickdialId
                            + ",top = "
                            + item.align
                            + ",pos="
                            + item.position;
                    DebugLog.verbose();
                } else {
                    // 本地不存在
                    if (!quickDialMap.containsKey(item.quickdialId)) {
                        // For a new id: once the user has modified the list, top-aligned items
                        // take positions 0, 1, 2 in parse order and the others go after the
                        // current maximum. Without such changes the item keeps its index in the
                        // parsed list.
                        if (isModified()) {
                            if ("top".equals(item.align)) {
                                item.position = moveTopCount;
                                moveTopCount++;
                            } else {
                                item.position = QuickDialDb.getMaxPosition() + 1;
                            }
                        } else {
                            item.position = i;
                        }
                        item.flag = 1;
                        // 新加的选项插入
                        QuickDialDb.saveQuickDialWithPosition(item, true);
                        logString = "add new quickdial:" + item.title + ",id="
                                + item.quickdialId + ",top = " + item.align
                                + ",sort=" + item.sort + ",pos=" + item.position;
                        DebugLog.verbose();
                    } else { // 已存在的数据
                        QuickDialItemData itemOld = quickDialMap
                                .get(item.quickdialId);
                        // Rows the user modified keep all their values.
                        if (itemOld.userModified == false) {
                            // 1 恢复已删除的选项
                            if (itemOld.deleted
                                    && !itemOld.title
                                            .equalsIgnoreCase(item.title)) {
                                // A deleted row comes back only when the server title differs from
                                // the stored one, and it is placed after the current last
                                // position.
                                item.deleted = false;
                                item.position = QuickDialDb.getMaxPosition() + 1;
                            }
                            // 2 更新属性
                            if (!TextUtils.isEmpty(item.url)
                                    && !TextUtils.isEmpty(item.title)) {
                                // The last argument is true only while the user has not modified
                                // the list.
                                QuickDialDb.updateQuickDial(item, itemOld.rowId, !isModified());
                            }
                            // 3 更新图标
                            if (!TextUtils.isEmpty(item.iconUrl)
                                    && !item.iconUrl.equals(itemOld.iconUrl)) {
                                // When the icon URL changes, the stored icon is nulled and a
                                // download is queued under the old row id.
                                ContentValues values = new ContentValues();
                                values.putNull("icon");
                                QuickDialDb.updateById(values, itemOld.rowId);
                                updatedIconDatas.add(new IconRequest(
                                        itemOld.rowId, item.iconUrl));
                            }

                            logString = "update quickdial:" + item.title
                                    + ",id=" + item.quickdialId + ",top = "
                                    + item.align + ",sort=" + item.sort + ", position=" + item.position;
                            DebugLog.verbose();
                        }
                    }
                }

            }
        } // end if-else
        else {
            DebugLog.debug();
            // 替换老节点
            boolean isFind = false;
            ArrayList<String> needMerge = new ArrayList<String>();
            Set<Map.Entry<String, QuickDialItemData>> entryOld = quickDialOld
                    .entrySet();
            // Each old host is checked against every parsed item. The first match in the same
            // language updates the old row in place, keeping its deleted flag, parent and
            // position, and ends the scan. A match in another language only records that item's
            // URL for insertion below.
            for (Map.Entry<String, QuickDialItemData> entry : entryOld) {
                String hostOld = entry.getKey();
                QuickDialItemData itemOld = entry.getValue();
                isFind = false;
                int j = 0;
                for (j = 0; j < quickDials.size(); j++) {
                    QuickDialItemData tempItem = quickDials.get(j);
                    Uri uri = Uri.parse(tempItem.url);
                    String host = uri.getHost();
                    if (host != null && host.equals(hostOld)) {
                        logString = "QuickDialHelper" + "intemOld:"
                                + itemOld.toString();
                        DebugLog.debug();
                        // 支持的语言版本相同，可直接更新
                        if (tempItem.language.equals(itemOld.language)) {
                            tempItem.deleted = itemOld.deleted;
                            tempItem.parentId = itemOld.parentId;
                            tempItem.position = itemOld.position;
                            QuickDialDb.updateQuickDial(tempItem,
                                    itemOld.rowId, false);
                            updatedIconDatas.add(new IconRequest(itemOld.rowId,
                                    tempItem.iconUrl));
                            isFind = true;
                            logString = "update old quickdial resource "
                                    + itemOld.title + ",new id="
                                    + tempItem.quickdialId + ",item.deleted="
                                    + tempItem.deleted;
                            DebugLog.verbose();
                            break;
                        } else { // 支持的语言版本不同，数据需要合并
                            needMerge.add(tempItem.url);
                        }
                    }
                }

                if (!isFind) {
                    logString = "old quickdial resource " + itemOld.title
                            + " has no update,change to user add item";
                    DebugLog.verbose();
                    // Old rows with no same-language match get source 2 and are kept.
                    itemOld.source = 2;
                    QuickDialDb.updateQuickDial(itemOld, itemOld.rowId, false);
                }
            }

            // 加入其他的item
            for (int i = 0; i < quickDials.size(); i++) {
                QuickDialItemData item2 = quickDials.get(i);
                Uri uri = Uri.parse(item2.url);
                String h = uri.getHost();
                // 老数据中已有该host且无需合并时跳过插入
                if (!quickDialOld.containsKey(h) || needMerge.contains(item2.url)) {
                    QuickDialDb.saveQuickDial(item2);
                    logString = "old quickdial resources don't contain new item:"
                            + item2.title + ",id=" + item2.quickdialId;
                    DebugLog.verbose();
                } else {
                    logString = "old quickdial resources don't contain new item,insert as deleted:"
                            + item2.title + ",id=" + item2.quickdialId;
                    DebugLog.verbose();
                }
            }
            // Runs after the inserts and removes local rows whose host is gone from the parsed
            // items.
            removeDeletedLocalItems(quickDialMap);
        }

        if (updatedIconDatas.size() > 0) {
            TaskScheduler.getInstance().schedule(new IconLoadTask(updatedIconDatas));
        }
        // Marks this account and language as loaded and stores the version, so later syncs skip
        // unless the version rises or a row is incomplete.
        BrowserSettings.getInstance().putBoolean(QuickDial_InitLoad + accountId + language, true);
        sp.edit().putInt(QuickDial_InitLoad + accountId + language + "ver",
                resVersion).commit();
    }

    /**
     * Deletes local rows whose URL host appears in no parsed item, unless the user modified them.
     * Items are keyed by host, so items that share a host count once, and a null host from a URL
     * without one acts as a single key.
     */
    private void removeDeletedLocalItems(
            HashMap<Integer, QuickDialItemData> quickDialMap) {
        // 服务器中已不存在且未被用户修改的本地数据删除
        HashMap<String, QuickDialItemData> hostMap = new HashMap<String, QuickDialItemData>();
        for (int i = 0; i < quickDials.size(); i++) {
            QuickDialItemData item2 = quickDials.get(i);
            Uri uri = Uri.parse(item2.url);
            String host = uri.getHost();
            hostMap.put(host, item2);
        } // 组装网络数据

        Set<Integer> ids = quickDialMap.keySet();
        QuickDialItemData deleteItem;
        for (Integer i : ids) {
            deleteItem = quickDialMap.get(i);
            Uri uri = Uri.parse(deleteItem.url);
            String host = uri.getHost();
            if (!hostMap.containsKey(host) && !deleteItem.userModified) {
                long rowId = deleteItem.rowId;
                String logString = "deleteLocalItemForServerDelete item=" + deleteItem.url;
                DebugLog.verbose();
                QuickDialDb.deleteById(rowId, true);
            }
        }
    }

    /**
     * Asks an icon lookup service over HTTP for the page URL and returns the reply's "png-url"
     * field. It returns an empty string for empty input, an empty reply, a missing field or any
     * exception, so callers only test for emptiness.
     */
    private static String fetchIconUrl(String url) {
        String logString = "url:" + url;
        DebugLog.verbose();

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority("icon-service.example");
        // The page URL is sent as a query parameter; Uri.Builder encodes it.
        builder.appendQueryParameter("type", "4");
        builder.appendQueryParameter("url", url);
        String getUrl = builder.toString();
        logString = "getUrl:" + getUrl;
        DebugLog.verbose();

        if (TextUtils.isEmpty(getUrl)) {
            return "";
        }

        HttpClientHelper httpClient;
        String iconUrl = "";
        try {
            httpClient = new HttpClientHelper();
            String body = httpClient.get(getUrl, 0);
            logString = "body:" + body;
            DebugLog.verbose();

            if (TextUtils.isEmpty(body)) {
                return "";
            }

            JSONObject json;
            json = new JSONObject(body);
            iconUrl = json.getString("png-url");
            logString = "iconUrl:" + iconUrl;
            DebugLog.verbose();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "";
        }
        return iconUrl;
    }

    /**
     * 判断资源文件是否需要更新
     */
    private static boolean isResourceUpdateNeeded(int resourceNewVer,
            int resourceOldVer, HashMap<Integer, QuickDialItemData> nameMap) {
        // 可以更新
        if (resourceNewVer > resourceOldVer) {
            return true;
        }

        // 图标为空，需要更新
        if (resourceNewVer == resourceOldVer) {
            // With equal versions, any non-folder row that lacks an icon URL, title or URL forces
            // an update; for example new 5 and old 5 with one empty iconUrl gives true. New 4 and
            // old 5 gives false.
            Iterator<QuickDialItemData> it = nameMap.values().iterator();
            while (it.hasNext()) {
                QuickDialItemData item = it.next();
                // 先去掉文件夹
                if (item.isFolder) {
                    continue;
                }

                // 必须有完整数据才表示存在，否则需要更新
                if (TextUtils.isEmpty(item.iconUrl)
                        || TextUtils.isEmpty(item.title)
                        || TextUtils.isEmpty(item.url)) {
                    return true;
                }
            }
        }

        // 没有更新
        return false;
    }

    /**
     * 查找快拨的图标
     */
    private String findIconForUrl(final String url) {
        // An empty list is filled by parsing the XML first; the URL must match exactly, and no
        // match gives null.
        if (quickDials.size() == 0) {
            // 刷新快拨数据
            loadQuickDialXml();
        }

        for (int i = 0; i < quickDials.size(); i++) {
            QuickDialItemData item = quickDials.get(i);
            if (item.url.equals(url)) {
                return item.iconUrl;
            }
        }
        return null;
    }

    /**
     * Parses the file at the resource path and swaps in the result; a null path, a missing file or
     * any exception during parsing leaves quickDials unchanged.
     */
    private void loadQuickDialXml() {
        ResourceManager.getInstance();
        String path = ResourceManager.getResourcePath("quickdial");
        if (path != null) {
            QuickDialXmlParser myHandler = new QuickDialXmlParser(this);
            ResourceParser resParser = new ResourceParser(myHandler);
            try {
                // read and parser
                File file = new File(path);
                if (file.exists()) {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        resParser.parse(in);
                        // Replacement happens only after a full parse, so a failed parse never
                        // leaves a partial list.
                        replaceQuickDials(myHandler.quickDialList);
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries deletion over from the previous list. A new item whose id matches an old one (other
     * than -1) stays deleted only if it is deletable and was deleted before, so a non-deletable
     * match always ends up not deleted.
     */
    private void replaceQuickDials(ArrayList<QuickDialItemData> srcQuickdials) {
        // 原先已确认删除的数据不需要还原
        for (QuickDialItemData oldItem : quickDials) {
            for (QuickDialItemData item : srcQuickdials) {
                if (oldItem.quickdialId != -1 && oldItem.quickdialId == item.quickdialId) {
                    item.deleted = item.deletable && oldItem.deleted;
                }
            }
        }
        quickDials.clear();
        quickDials.addAll(srcQuickdials);
    }

    /**
     * 标记用户已修改过快拨列表
     */
    public static void markModified() {
        String language = AppConfig.getLanguage();
        AccountManager.getInstance();
        String accountId = AccountManager.getCurrentAccount().id;
        BrowserSettings.getInstance().putBoolean(QuickDial_InitLoad + accountId + language + "_ismodified", true);
    }

    private static boolean isModified() {
        String language = AppConfig.getLanguage();
        AccountManager.getInstance();
        String accountId = AccountManager.getCurrentAccount().id;
        return BrowserSettings.getInstance().getBoolean(QuickDial_InitLoad + accountId + language + "_ismodified", false);
    }

    /**
     * 下载数据库中缺少的icon
     */
    public final void fetchMissingIcons() {
        Cursor c = QuickDialDb.queryMissingIcons();
        // 数据库中的icon由IconLoadTask异步下载
        ArrayList<IconRequest> iconRequests = new ArrayList<IconRequest>();
        while (c.moveToNext()) {
            long rowId = c.getLong(c.getColumnIndex("_id"));
            String iconurl = c
                    .getString(c
                            .getColumnIndex("icon_url"));
            String url = c.getString(c
                    .getColumnIndex("url"));
            int isFolder = c.getInt(c
                    .getColumnIndex("is_folder"));
            boolean isFold = false;
            if (isFolder > 0) {
                isFold = true;
            }
            if (isFold == false) {
                String logString = "url:" + url;
                DebugLog.verbose();
                // 如果是mx://常用网站框的地址，从内存中取出来
                if (url.startsWith("mx://")
                        && TextUtils.isEmpty(iconurl)) {
                    iconurl = findIconForUrl(url);
                } else if (TextUtils.isEmpty(iconurl)) {
                    iconurl = fetchIconUrl(url);
                }

                if (!TextUtils.isEmpty(iconurl)) {
                    iconRequests.add(new IconRequest(rowId, iconurl));
                }
            }
        }
        c.close();

        if (iconRequests.size() > 0) {
            // Downloads run later on the scheduler, after this cursor is closed.
            TaskScheduler.getInstance().schedule(new IconLoadTask(iconRequests));
        }
    }

    /**
     * 下载未下载的轮播图标
     */
    public final void fetchCarouselIcons() {
        // Queues an IconCacheTask with auto-save off. Its onIconLoaded writes each image into the
        // carousel rows that share the icon URL and signals a change.
        Cursor c = QuickDialDb.queryCarouselWithoutIcon();
        // icon的内容直接更新到数据库中
        ArrayList<IconRequest> iconRequests = new ArrayList<IconRequest>();
        while (c.moveToNext()) {
            long rowId = c.getLong(c.getColumnIndex("_id"));
            String link = c.getString(c.getColumnIndex("carousel_icon_url"));
            iconRequests.add(new IconRequest(rowId, link));
        }
        c.close();
        if (iconRequests.size() > 0) {
            IconLoadTask task = new IconCacheTask(this, iconRequests);
            task.setAutoSave(false);
            TaskScheduler.getInstance().schedule(task);
        }
    }

    /**
     * Prefix for every preference key here; account id and language follow, with "ver" or
     * "_ismodified" added, as in "quic_dial_new" + id + language + "ver".
     */
    private static final String QuickDial_InitLoad = "quic_dial_new";
}
