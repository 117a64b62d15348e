/*
 * Runs on the UI thread after GameListLoader finishes, logging the list size and handing the list
 * to the activity's adapter.
 */
package com.calsano.shortcut;

import android.util.Log;

import java.util.ArrayList;

final class GameListUiUpdater implements Runnable {
  final GameListLoader loader;
  final ArrayList games;

  GameListUiUpdater(GameListLoader loader, ArrayList list) {
    this.loader = loader;
    this.games = list;
  }

  @Override
  public final void run() {
    Log.i("test_shortcut", "gameList size : " + games.size());
    loader.activity.adapter.setGameList(games);
  }
}
