/*
 * Shortcut screen listing the user's games in a four-column grid behind an add tile. On create it
 * initializes the SDK and restores the settings and the last account when nothing is loaded yet.
 * It then builds the grid from resources looked up by name and hands the list loading to a
 * background thread.
 */
package com.calsano.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.MResource;
import com.calsano.mge.MgeAccount;
import com.calsano.mge.MgeAccountManager;
import com.calsano.mge.WgePlay;

import org.json.JSONObject;

public class ShortcutActivity extends FragmentActivity {
	
	private GridView gridView;
	ShortcutGridViewAdapter adapter;
	Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// A cold start: nothing in this process has run the game center's start yet, so do what it
		// does (settings, the last account, that account's "my games") before the list is read.
		WgePlay.init(activity);
		GameSettingsManager settings = GameSettingsManager.getInstance();
		MgeAccountManager accounts = MgeAccountManager.getInstance(activity);
		// Runs only when the my-games list is empty and no account is set; once either is set up,
		// this step is skipped.
		if (settings.orderedMyGameList.isEmpty() && accounts.getCurrentAccount() == null) {
			settings.InitLoginAccountList(activity);
			JSONObject last = settings.loginAccountList.get(settings.mLastAccountName);
			// A saved last account is rebuilt from its JSON; without one, an account is built from
			// ACCOUNT_GUEST and an empty string.
			accounts.setAccount(last == null ? new MgeAccount(activity, GameSettingsManager.ACCOUNT_GUEST, "")
					: new MgeAccount(last, activity));
			settings.Init(activity);
		}
		ScreenUtil.measureScreen(activity);
		int layoutshortcutId = MResource.getIdByName(activity, "layout", "shortcut_layout");
		View view = LayoutInflater.from(activity).inflate(layoutshortcutId, null);
		// Top and bottom padding are each a fifth of the screen height: 1920 px gives 384 px.
		view.setPadding(0, ScreenUtil.screenHeight/5, 0, ScreenUtil.screenHeight/5);
		activity.setContentView(view);
		int gamecenter_layout = MResource.getIdByName(activity, "id", "gamecenter_layout");
		LinearLayout mRoot = (LinearLayout) activity.findViewById(gamecenter_layout);
		int gamecenter_gridview = MResource.getIdByName(activity, "id", "gamecenter_gridview");
		gridView = (GridView) mRoot.findViewById(gamecenter_gridview);
		adapter = new ShortcutGridViewAdapter(activity);
		gridView.setNumColumns(4);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setVerticalSpacing(DensityUtil.dip2px(activity, 20.0f));
		gridView.setAdapter(adapter);
		int translut_color = MResource.getIdByName(activity, "color", "translut_color");
		gridView.setSelector(activity.getResources().getDrawable(translut_color));
		// Until the adapter is given a list it shows only the add tile; the loading runs on a
		// separate named thread.
		new Thread(new GameListLoader(this), "AquireMyGameListThread").start();
	}
	
	/**
	 * Finishes the activity whichever view was clicked.
	 */
	public void doClick(View view) {
		activity.finish();
	}
}
