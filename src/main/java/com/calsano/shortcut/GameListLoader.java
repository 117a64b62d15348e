/*
 * Reads the stored game-center list string from GameSettingsManager, parses its "gamelists" JSON
 * array into GameInfo objects, and passes the result to the activity's adapter. Each entry's
 * fields are read independently, so a missing or malformed key leaves only that field unset and
 * parsing goes on. The list built before any failure of the outer parse is still delivered,
 * because the hand-off to GameListUiUpdater sits in a finally block and is posted to the UI
 * thread.
 */
package com.calsano.shortcut;

import android.util.Log;

import com.calsano.mge.GameSettingsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * run builds the list without touching any view; all view work is deferred to GameListUiUpdater
 * through runOnUiThread.
 */
final class GameListLoader implements Runnable {
  /**
   * Used here to reach runOnUiThread, and read back by GameListUiUpdater to reach the adapter.
   */
  final ShortcutActivity activity;

  GameListLoader(ShortcutActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    String myGameListStr = GameSettingsManager.getInstance().getGameCenterMyGameList();
    Log.i("test_shortcut", "myGameListStr = " + myGameListStr);
    // Created before the try so the finally block can hand over a partial or empty list.
    ArrayList<GameInfo> gameList = new ArrayList<>();
    try {
      // Unparsable text here, or a missing "gamelists" key on the next line, throws JSONException
      // and jumps to the outer catch with the list still empty.
      JSONObject obj = new JSONObject(myGameListStr);
      JSONArray gameLists = obj.getJSONArray("gamelists");
      for (int i = 0; i < gameLists.length(); i++) {
        GameInfo gameInfo = new GameInfo();
        JSONObject gameList_obj = gameLists.getJSONObject(i);
        // package_id is read first because the duplicate check compares, through GameInfo's
        // equals, an object carrying only that field; if the key is missing the exception is
        // logged, the check is skipped and the entry is still added.
        try {
          gameInfo.setPackageId(gameList_obj.getString("package_id"));
          Log.i("test_shortcut_item", "packageId : " + gameInfo.getPackageId());
          // Skip games that are already in the list
          if (gameList.contains(gameInfo)) {
            continue;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Each remaining field has its own try, so one missing key does not stop the later fields
        // from being set.
        try {
          gameInfo.setZhName(gameList_obj.getString("zh_name"));
          Log.i("test_shortcut_item", "zhName : " + gameInfo.getZhName());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setEnName(gameList_obj.getString("en_name"));
          Log.i("test_shortcut_item", "enName : " + gameInfo.getEnName());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setVersion(gameList_obj.getString("version"));
          Log.i("test_shortcut_item", "version : " + gameInfo.getVersion());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setRating(gameList_obj.getString("rating"));
          Log.i("test_shortcut_item", "rating : " + gameInfo.getRating());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setMd5(gameList_obj.getString("md5"));
          Log.i("test_shortcut_item", "md5 : " + gameInfo.getMd5());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setSupportSdk(gameList_obj.getString("support_sdk"));
          Log.i("test_shortcut_item", "supportSdk : " + gameInfo.getSupportSdk());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setSize(gameList_obj.getString("size"));
          Log.i("test_shortcut_item", "size : " + gameInfo.getSize());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setDownloadUrl(gameList_obj.getString("download_url"));
          Log.i("test_shortcut_item", "download url : " + gameInfo.getDownloadUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setOnlineUrl(gameList_obj.getString("online_url"));
          Log.i("test_shortcut_item", "online url : " + gameInfo.getOnlineUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setIconUrl(gameList_obj.getString("icon_url"));
          Log.i("test_shortcut_item", "iconUrl : " + gameInfo.getIconUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setOrientation(gameList_obj.getString("orientation"));
          Log.i("test_shortcut_item", "oritention : " + gameInfo.getOrientation());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setPacktoolId(gameList_obj.getString("packtool_id"));
          Log.i("test_shortcut_item", "packtoolId : " + gameInfo.getPacktoolId());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setResourceType(gameList_obj.getString("resource_type"));
          Log.i("test_shortcut_item", "resourceType : " + gameInfo.getResourceType());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          // This key is spelled "SystemTime", unlike the snake_case keys around it.
          gameInfo.setSystemTime(gameList_obj.getString("SystemTime"));
          Log.i("test_shortcut_item", "systemTime : " + gameInfo.getSystemTime());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setZhIndex(gameList_obj.getString("zh_index"));
          Log.i("test_shortcut_item", "zhIndex : " + gameInfo.getZhIndex());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setZhIndexUpdate(gameList_obj.getString("zh_index_update"));
          Log.i("test_shortcut_item", "zhIndexUpdate : " + gameInfo.getZhIndexUpdate());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setEnIndex(gameList_obj.getString("en_index"));
          Log.i("test_shortcut_item", "enIndex : " + gameInfo.getEnIndex());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setEnIndexUpdate(gameList_obj.getString("en_index_update"));
          Log.i("test_shortcut_item", "enIndexUpdate : " + gameInfo.getEnIndexUpdate());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          gameInfo.setPlayerNum(gameList_obj.getString("player_num"));
          Log.i("test_shortcut_item", "playerNum : " + gameInfo.getPlayerNum());
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Each pass adds at most one entry, so the list never holds more than i items here; with
        // entries A, A, B the second A is skipped, and at i = 2 the size is 1, so B is appended at
        // position 1.
        if (i >= gameList.size()) {
          gameList.add(gameInfo);
        } else {
          gameList.add(i, gameInfo);
        }
      }
    } catch (JSONException e) {
      // Reached when the string fails to parse, "gamelists" is absent, or an array element is not
      // a JSON object; entries added before that stay in gameList.
      e.printStackTrace();
      Log.i("test_shortcut", "json 解析错误!");
    } finally {
      // Runs on success and after a caught parse error alike, so the adapter is updated each time,
      // possibly with an empty list.
      activity.activity.runOnUiThread(new GameListUiUpdater(this, gameList));
    }
  }
}
