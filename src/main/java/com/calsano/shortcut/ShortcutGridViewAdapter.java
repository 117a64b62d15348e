/*
 * Grid adapter for the shortcut screen. Position 0 is always an add-game tile and position n shows
 * game n-1, so a list of 3 games gives 4 cells and a missing list gives only the add tile. Each
 * cell is a vertical icon-and-title layout built in code and reused through a ViewHolder tag. Game
 * cells get a local icon when one exists on disk, and a click listener carrying an mge link that
 * encodes the game's URL.
 */
package com.calsano.shortcut;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.MResource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ShortcutGridViewAdapter extends BaseAdapter {
	private ArrayList<GameInfo> gameList;
	Context context;
	
	public ShortcutGridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// One extra cell for the add tile; the count is 1 when no list has been set.
		return gameList == null ? 1 : gameList.size() + 1;
	}

	/**
	 * Returns null when no list is set or when position equals the list size, that is, one past
	 * the last game.
	 */
	private GameInfo getGame(int position) {
		return gameList == null || position == gameList.size() ? null : gameList
				.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new cell is built when there is nothing to reuse or the recycled view has no tag.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder(this);
			LinearLayout root = new LinearLayout(context);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			root.setLayoutParams(layoutParams);
			root.setOrientation(LinearLayout.VERTICAL);
			CustomImageView icon_mImageView = new CustomImageView(context);
			int icon_dp_size = 60;
			int icon_px_size = DensityUtil.dip2px(context, icon_dp_size);
			LinearLayout.LayoutParams mPara = new LinearLayout.LayoutParams(icon_px_size, icon_px_size);
			mPara.gravity = Gravity.CENTER_HORIZONTAL;
			icon_mImageView.setLayoutParams(mPara);
			icon_mImageView.setPressScaleSmall();
			int iconId = MResource.getIdByName(context, "drawable", "icon");
			icon_mImageView.setImageResource(iconId);
			root.addView(icon_mImageView);
			TextView mTextView = new TextView(context);
			LinearLayout.LayoutParams mPara5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPara5.setMargins(0, DensityUtil.dip2px(context, 5), 0, 0);
			mPara5.gravity = Gravity.CENTER_HORIZONTAL;
			mTextView.setLayoutParams(mPara5);
			mTextView.setTextSize(12);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setSingleLine();
			mTextView.setEllipsize(TextUtils.TruncateAt.END);
			root.addView(mTextView);
			
			viewHolder.icon = icon_mImageView;
			viewHolder.title = mTextView;
			root.setTag(viewHolder);
			convertView = root;
		} else if (convertView.getTag() instanceof ViewHolder) {
			viewHolder = ViewHolder.class.cast(convertView.getTag());
		} else {
			viewHolder = null;
		}

		if (position == 0) {
			int addgameTitle = MResource.getIdByName(context, "string", "shortcut_gamecenter_addgame_title");
			viewHolder.title.setText(addgameTitle);
			// The add tile gets a gray rounded background, which game cells clear below because
			// cells are recycled.
			int draRound_corner_rect_solidgray = MResource.getIdByName(context, "drawable", "round_corner_rect_solidgray");
			viewHolder.icon.setBackgroundResource(draRound_corner_rect_solidgray);
			int shortcut_add_img = MResource.getIdByName(context, "drawable", "shortcut_add_img");
			viewHolder.icon.setImageResource(shortcut_add_img);
			viewHolder.icon.setOnClickListener(new AddGameClickListener(this));
		} else {
			GameInfo game = getGame(position - 1);
			// Falls back to the fixed label 小游戏 (mini game) when the game has no Chinese name.
			if (!TextUtils.isEmpty(game.getZhName()))
				viewHolder.title.setText(game.getZhName());
			else
				viewHolder.title.setText("小游戏");

			int resId = MResource.getIdByName(context, "drawable", "icon");
			// Resets a recycled cell: clears the add tile's background and shows the default icon
			// before any local file replaces it.
			viewHolder.icon.setBackgroundResource(0);
			viewHolder.icon.setImageResource(resId);
			if (!TextUtils.isEmpty(game.getPackageId())) {
				if (GameSettingsManager.getInstance().gameLocalIconPathList != null) {
					String localIconPath = GameSettingsManager.getInstance().gameLocalIconPathList
							.get(game.getPackageId());
					if (!TextUtils.isEmpty(localIconPath)) {
						String gamesPnRoot = GameSettingsManager.getGamesPnRoot();
						String imgPath = gamesPnRoot + localIconPath;
						File file = new File(imgPath);

						// The local icon is gamesPnRoot plus the path stored for this package id;
						// it replaces the default only if the file exists.
						if (file.exists()) {
							viewHolder.icon.setImageURI(Uri.fromFile(file));
						}
					}
				}
			} else {
				viewHolder.icon.setImageResource(resId);
			}

			Log.i("test_shortcut", "icon url : " + game.getIconUrl());
			
			String url = "http://wge.example/?package_id="
					+ game.getPackageId() + "&resource_type="
					+ game.getResourceType() + "&gamelist_type=0&from=shortcut";
			try {
				byte[] urlbytes = Base64.encode(url.getBytes("UTF-8"), Base64.URL_SAFE);
				url = "mge://"
						+ new String(urlbytes, "UTF-8");
				viewHolder.icon.setOnClickListener(new ShortcutClickListener(
						this, url));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return convertView;
	}

	/**
	 * Replaces the whole list and redraws the grid; passing null returns the grid to the add tile
	 * alone.
	 */
	public final void setGameList(ArrayList<GameInfo> gameList) {
		this.gameList = gameList;
		notifyDataSetChanged();
	}
}
