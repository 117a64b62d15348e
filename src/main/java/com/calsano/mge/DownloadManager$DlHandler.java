/*
 * Applies download results on the thread of this Handler's Looper. Each message carries a
 * "threadId" in its Bundle, which is used to find and remove the matching
 * DownloadManager.DownloadItem. Items are kept in two maps: mDownloadItemList holds general
 * downloads and mGameIMGDownloadItemList holds game images. The item's DownloadType then chooses
 * the follow-up. Game resources and engine results go to MgeActivity. List text is parsed and
 * saved through GameSettingsManager, which then starts icon or image downloads. Icon and image
 * paths are recorded, and the engine version is compared before the engine is downloaded and
 * unzipped. Failures and error flags end in MgeActivity callbacks or DownloadManager.NotifyError.
 */
package com.calsano.mge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every lookup and removal goes through the DownloadManager and
 * GameSettingsManager singletons.
 */
class DownloadManager$DlHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            // msg.what selects the outcome using the DownloadPostFlag codes; any other value,
            // including FLAG_MD5CHECK_FAILED, reaches the default branch.
            super.handleMessage(msg);

            switch(msg.what){
                case DownloadPostFlag.FLAG_DOWNLOAD_SUCCESS:
                    // A success message is acted on only when arg1 is 100; with any other arg1 the
                    // case ends at its break, and the item stays in its map.
                    if(msg.arg1 == 100){
                        long threadId = msg.getData().getLong("threadId");
                        // General downloads are checked first; only when the id is absent here
                        // does the else branch at the bottom look in the image map.
                        DownloadManager.DownloadItem item = (DownloadManager.DownloadItem) DownloadManager.getInstance().mDownloadItemList.get(threadId);
                        if(item != null){
                            DownloadManager.DownloadType type = item.type;
                            //download success so remove thread from list
                            DownloadManager.getInstance().mDownloadItemList.remove(threadId);
                            //success finish download game source
                            if(type == DownloadManager.DownloadType.GAME_RES){
                                // When the base activity is not an MgeActivity, the item is still
                                // removed but nobody is told the path.
                                if(item.baseActivity instanceof MgeActivity) {
                                    MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                    mgeActivity.finishDownload(msg.getData().getString("path"));
                                }
                            //success download game list
                            }else if (type == DownloadManager.DownloadType.GAME_LIST) {
                                // xList is the downloaded list text; Init parses it for the given
                                // type, and the list is saved only when Init returns true.
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST)){
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveAllGameList();
                                }

                                //download game images by game list
                                DownloadManager.getInstance().downloadGameImage(item.baseActivity, item.context, GameListType.GENIUS);

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.GENIUS);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_CASUAL) {
                                // Same pattern as GAME_LIST, but only icons are fetched, keyed by
                                // the CASUAL_CATEGORY code "11".
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_CASUAL)){
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveCasualGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.CASUAL_CATEGORY);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_HARDCORE) {
                                // Hardcore lists save through saveHardcoreGameList and fetch icons
                                // under HARDCORE_CATEGORY "12".
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_HARDCORE)) {
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveHardcoreGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.HARDCORE_CATEGORY);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_NEW) {
                                // New lists use NEW_CATEGORY "13", not GameListType.NEW.
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_NEW)){
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveNewGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.NEW_CATEGORY);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_ONLINE) {
                                // Online lists use ONLINE_CATEGORY "15".
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_ONLINE)) {
                                    GameSettingsManager.getInstance().saveOnlineGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.ONLINE_CATEGORY);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_CONSOLE) {
                                // Console lists use CONSOLE_CATEGORY "14".
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_CONSOLE)) {
                                    GameSettingsManager.getInstance().saveConsoleGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.CONSOLE_CATEGORY);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_NEW_RANKING) {
                                // Ranking lists map to the ranking codes 21 to 23, not to the
                                // category codes 11 to 15.
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_NEW_RANKING)) {
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveNewRankingGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.NEW_RANKING);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_ONLINE_RANKING) {
                                // Online ranking uses ONLINE_RANKING "22".
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_ONLINE_RANKING)) {
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveOnlineRankingGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.ONLINE_RANKING);
                            }else if (item.type == DownloadManager.DownloadType.GAME_LIST_CONSOLE_RANKING) {
                                // Console ranking uses CONSOLE_RANKING "23".
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.GAME_LIST_CONSOLE_RANKING)) {
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveConsoleRankingGameList();
                                }

                                //download game icons by game list
                                DownloadManager.getInstance().downloadGameIcon(item.baseActivity, item.context, GameListType.CONSOLE_RANKING);
                            }else if (item.type == DownloadManager.DownloadType.BANNER_LIST) {
                                // A banner list fetches images under BANNER "4" and no icons.
                                String xList = msg.getData().getString("xList");
                                if(GameSettingsManager.getInstance().Init(xList, DownloadManager.DownloadType.BANNER_LIST)) {
                                    //save xml to file
                                    GameSettingsManager.getInstance().saveBannerList();
                                }
                                //download game images by game list
                                DownloadManager.getInstance().downloadGameImage(item.baseActivity, item.context, GameListType.BANNER);

                            }else if (type == DownloadManager.DownloadType.GAME_DETAILS_PAGE) {
                                String detailsId = msg.getData().getString("detailPageInfo");
                                // The "detailPageInfo" string is passed as the details id,
                                // together with the item's packId, an empty string and false.
                                MgeWebViewActivity.aboutToDownloadGameDetailPageSnap(item.baseActivity, item.packId, detailsId, "", false);
                            }else if (type == DownloadManager.DownloadType.GAME_DETAILS_SNAP) {
                                // The snapshot download reuses the packId and snapId stored on the
                                // item when the download was queued.
                                MgeWebViewActivity.downloadGameSnap(item.baseActivity, item.packId, "", item.snapId);
                            }else if (type == DownloadManager.DownloadType.GAME_ICON) {
                                String iconPathStr = msg.getData().getString("path");
                                // The icon path is recorded per packId. The pack is then dropped
                                // from mDownloadIconList, so it no longer counts as pending.
                                GameSettingsManager.getInstance().gameLocalIconPathList.put(item.packId, iconPathStr);

                                DownloadManager.getInstance().mDownloadIconList.remove(item.packId);
                                GameSettingsManager.getInstance().setHasNoDownloadGameIcon(true);
                            }else if(type == DownloadManager.DownloadType.ENGINE_INFO){
                                // The "sdk_run_version" entry in the private "wge_setting"
                                // preferences holds the engine version last recorded, or "" when
                                // none is stored.
                                SharedPreferences sharePreferences = item.context.getSharedPreferences(
                                        "wge_setting", Context.MODE_PRIVATE);

                                String lastDownloadEngineVersion = sharePreferences.getString("sdk_run_version", "");
                                //只下载新版本,首次(lastDownloadEngineVersion为空)和新版本下载
                                boolean shouldUpdate = true;
                                // download_url comes from the settings map loaded earlier; it may
                                // be null or empty, and then no version can be extracted.
                                String downloadUrl = GameSettingsManager.getInstance().wgeSettingsList.get("download_url");

                                // The version sits between "libmgejs." and the next ".so". For a
                                // name ending "libmgejs.1.2.3.so", the substring is "1.2.3".
                                // Without both markers, verEnd stays -1 and shouldUpdate stays
                                // true.
                                int verStart = TextUtils.isEmpty(downloadUrl) ? -1 : downloadUrl.indexOf("libmgejs.");
                                int verEnd = verStart < 0 ? -1 : downloadUrl.indexOf(".so", verStart + "libmgejs.".length());
                                if(verEnd >= 0) {
                                    String curDownloadEngineVersion = downloadUrl.substring(verStart + "libmgejs.".length(), verEnd);

                                    // The update is skipped only when a stored version exists and
                                    // isVersionBigger(stored, current) returns false; an empty
                                    // stored value always allows the download.
                                    if(!TextUtils.isEmpty(lastDownloadEngineVersion) && !MgeWebViewActivity.isVersionBigger(lastDownloadEngineVersion, curDownloadEngineVersion)){
                                        shouldUpdate = false;
                                    }
                                }
                                // The download view is set up before the URL is checked, so it is
                                // initialised even when download_url turns out to be empty.
                                if(shouldUpdate){
                                    item.baseActivity.initDownloadView();
                                }else{
                                    if(item.baseActivity instanceof MgeActivity) {
                                        MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                        mgeActivity.finishDownload(DownloadManager.DownloadType.ENGINE_INFO, "");
                                    }
                                    // This break leaves the whole switch, so nothing after the
                                    // engine check runs when the update is skipped.
                                    break;
                                }
                                // Reaching here means shouldUpdate is true, so only an empty
                                // download_url leads to the else branch that finishes ENGINE_INFO.
                                if(shouldUpdate && !TextUtils.isEmpty(downloadUrl)) {
                                    try {
                                        // The stored URL is percent-encoded and is decoded as
                                        // UTF-8 before a COCOS_ENGINE download is queued with "",
                                        // -1 and "-1".
                                        String url = URLDecoder.decode(downloadUrl, "UTF-8");
                                        DownloadManager.getInstance().download(item.baseActivity, item.context, url, DownloadManager.DownloadType.COCOS_ENGINE, "", -1, "-1");
                                    } catch (UnsupportedEncodingException e) {
                                        // A failed decode is reported as NETWORK_ERROR, and no
                                        // engine download is queued.
                                        e.printStackTrace();
                                        //unsupported url encoding
                                        DownloadManager.NotifyError(item.context, DownloadManager.Error.NETWORK_ERROR);
                                    }
                                } else {
                                    if(item.baseActivity instanceof MgeActivity) {
                                        MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                        mgeActivity.finishDownload(DownloadManager.DownloadType.ENGINE_INFO, "");
                                    }
                                }
                            }else if(type == DownloadManager.DownloadType.COCOS_ENGINE){
                                String zipPath = msg.getData().getString("path");
                                // An empty or missing path skips unzipping, and no MgeActivity
                                // callback follows.
                                if(!TextUtils.isEmpty(zipPath)) {
                                    // unzip
                                    try {
                                        String enginesRoot = GameSettingsManager.getGamesDataRoot();
                                        enginesRoot += "/";
                                        // The archive is extracted under the games data root; the
                                        // trailing "/" is appended so the root joins entry names
                                        // as a directory.
                                        Zip.upZipFile(item.baseActivity, item.context, new File(zipPath), enginesRoot);

                                        // Progress is saved after extraction succeeds and before
                                        // the engine path is set.
                                        item.baseActivity.saveProgress();

                                        String engineFileName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
                                        // The last four characters are cut from the file name to
                                        // get the engine folder name. For example,
                                        // "/data/cocos.zip" gives the file name "cocos.zip" and
                                        // the folder "cocos".
                                        String engineName = engineFileName.substring(0, engineFileName.length() - 4);
                                        // engine folder path
                                        if (item.baseActivity instanceof MgeActivity) {
                                            MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                            // The folder is resolved under getGamesEnginesRoot,
                                            // which may differ from the data root used for
                                            // extraction.
                                            mgeActivity.enginePath = GameSettingsManager.getGamesEnginesRoot() + "/" + engineName;
                                            // initSoFile runs only after enginePath is set, so it
                                            // sees the new engine folder.
                                            mgeActivity.initSoFile();
                                        }
                                    } catch (ZipException e) {
                                        //zip file broken
                                        e.printStackTrace();
                                        // ZipException is a subclass of IOException and so is
                                        // caught first; both failures end the engine step with an
                                        // empty path.
                                        if (item.baseActivity instanceof MgeActivity) {
                                            MgeActivity.class.cast(item.baseActivity).finishDownload(DownloadManager.DownloadType.COCOS_ENGINE, "");
                                        }
                                    } catch (IOException e) {
                                        //zip unzip failed
                                        e.printStackTrace();
                                        if (item.baseActivity instanceof MgeActivity) {
                                            MgeActivity.class.cast(item.baseActivity).finishDownload(DownloadManager.DownloadType.COCOS_ENGINE, "");
                                        }
                                    }
                                }
                            }
                        }else{
                            // Image downloads are tracked apart from other downloads, so an id
                            // missing from both maps is ignored.
                            item = (DownloadManager.DownloadItem) DownloadManager.getInstance().mGameIMGDownloadItemList.get(threadId);
                            if(item != null){
                                DownloadManager.DownloadType type = item.type;
                                //download success so remove thread from list
                                DownloadManager.getInstance().mGameIMGDownloadItemList.remove(threadId);
                                if(type == DownloadManager.DownloadType.GAME_IMG){
                                    // "key" is the image name, stored as a field name in the
                                    // pack's JSON map of image name to local path.
                                    String imgNameStr = msg.getData().getString("key");
                                    String imgPathStr = msg.getData().getString("path");
                                    //put img name and current img path to hash map
                                    JSONObject gameNameIndexs = GameSettingsManager.getInstance().gameLocalImgPathList.get(item.packId);

                                    // The first image for a pack creates its JSON map.
                                    if(gameNameIndexs == null) gameNameIndexs = new JSONObject();

                                    try {
                                        // putOpt stores nothing when the key or the value is null.
                                        gameNameIndexs.putOpt(imgNameStr, imgPathStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Putting the object back stores the map created above for a
                                    // new pack.
                                    GameSettingsManager.getInstance().gameLocalImgPathList.put(item.packId, gameNameIndexs);

                                    //end download
                                    if(DownloadManager.getInstance().mGameIMGDownloadItemList.isEmpty()){
                                        //1.save xml to file
                                        GameSettingsManager.getInstance().saveLocalImgPathList(false);
                                        // Saving and reloading wait until the image map is empty,
                                        // meaning no image download is still awaited.
                                        MgeWebViewActivity.reloadPage(GameListType.GENIUS);
                                    }else{
                                        // While images are still pending, only a flag is set, and
                                        // saving waits for the last success or failure.
                                        GameSettingsManager.getInstance().setHasNoDownloadGameImg(true);
                                    }
                                }
                            }

                        }
                    }
                    break;
                case DownloadPostFlag.FLAG_DOWNLOAD_FAILED: {
                    // A failed image can also be the last one awaited, so saving and reloading
                    // happen here as well as on success.
                    long threadId = msg.getData().getLong("threadId");
                    // a failed image is no longer awaited; when it was the last one, the list is saved here
                    if(DownloadManager.getInstance().mGameIMGDownloadItemList.remove(threadId) != null
                            && DownloadManager.getInstance().mGameIMGDownloadItemList.isEmpty()){
                        GameSettingsManager.getInstance().saveLocalImgPathList(false);
                        MgeWebViewActivity.reloadPage(GameListType.GENIUS);
                    }
                    // The same id is then looked up among general downloads; types without a
                    // branch below are only removed.
                    DownloadManager.DownloadItem item = (DownloadManager.DownloadItem) DownloadManager.getInstance().mDownloadItemList.get(threadId);
                    if(item != null) {
                        DownloadManager.DownloadType type = item.type;
                        //download failed so remove thread from list
                        DownloadManager.getInstance().mDownloadItemList.remove(threadId);
                        //failed download game source
                        if (type == DownloadManager.DownloadType.GAME_RES) {
                            if(item.baseActivity instanceof MgeActivity) {
                                MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                // A failed game resource download still starts the game through
                                // startGame.
                                mgeActivity.startGame();
                            }
                        }else if(type == DownloadManager.DownloadType.ENGINE_INFO){
                            if(item.baseActivity instanceof MgeActivity) {
                                MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                // ENGINE_INFO and COCOS_ENGINE failures finish their step with an
                                // empty path, the same call made on a skipped update or a failed
                                // unzip.
                                mgeActivity.finishDownload(DownloadManager.DownloadType.ENGINE_INFO, "");
                            }
                        }else if(type == DownloadManager.DownloadType.COCOS_ENGINE){
                            if(item.baseActivity instanceof MgeActivity) {
                                MgeActivity mgeActivity = MgeActivity.class.cast(item.baseActivity);
                                mgeActivity.finishDownload(DownloadManager.DownloadType.COCOS_ENGINE, "");
                            }
                        }
                    }
                    break;
                }
                case DownloadPostFlag.FLAG_NOTIFY_ERROR: {
                    Bundle data = msg.getData();
                    // The error value stays NONE; only the Bundle's "finish" flag changes what
                    // NotifyError does.
                    DownloadManager.Error error = DownloadManager.Error.NONE;
                    if(data != null) {
                        boolean changeViewVisibility = data.getBoolean("finish");
                        // The static DownloadManager.mContext is used because this message carries
                        // no download item.
                        DownloadManager.NotifyError(DownloadManager.mContext, error, changeViewVisibility);
                    }
                    break;
                }
                default: {
                    // FLAG_MD5CHECK_FAILED and any unknown code end up here. The item is removed
                    // from the general list and reported as NETWORK_ERROR; image items are not
                    // touched.
                    long threadId = msg.getData().getLong("threadId");
                    DownloadManager.DownloadItem item = (DownloadManager.DownloadItem) DownloadManager.getInstance().mDownloadItemList.get(threadId);
                    if(item != null) {
                        Context context = item.context;
                        DownloadManager.getInstance().mDownloadItemList.remove(threadId);
                        DownloadManager.NotifyError(context, DownloadManager.Error.NETWORK_ERROR);
                    }
                    break;
                }
            }
        }
    }
