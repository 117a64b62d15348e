/*
 * Lets the user browse top-level reader sections and their channels, subscribe or unsubscribe
 * channels, and hand the net change to the quickdial grid when the view is left. initViews fills
 * the section list and shows the first section's channels, and showChannels later swaps the
 * channel cursor and header title for another parent. Subscribe and unsubscribe update the store
 * at once and record ids in pendingChanges, with a "-" prefix for removals. onDeActive broadcasts
 * that list as the subscribe action handled by MxReaderQuickdialClientView. afterActive discards
 * unsent changes and rebuilds the subscription map before redisplaying.
 */
package com.mx.garralia.navigation.reader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.ClientInfo;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.R;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MxReaderSubscribeClientView extends MxBrowserClientView implements ActionReceiver {
	/**
	 * Created on the first showChannels call and reused afterwards by swapping its cursor.
	 */
	ChannelAdapter channelAdapter;
	/**
	 * Keyed by parent id for reader-table sections and by own id for the rest. It is rebuilt in
	 * afterActive and given to channelAdapter through setItems.
	 */
	HashMap<String, ReaderSection> channelItems = new HashMap<String, ReaderSection>();
	private ListView sectionList;
	private ListView channelList;
	/**
	 * Holds ids changed since the view became active: plain ids for subscriptions and "-" prefixed
	 * ids for removals. It is cleared in afterActive and sent in onDeActive.
	 */
	private ArrayList<String> pendingChanges;
	private TextView titleView;

	public MxReaderSubscribeClientView(MxActivity<?> activity, ClientInfo owner) {
		super(activity, owner);
		registerReceivers();
		initViews();
	}

	public MxReaderSubscribeClientView(MxActivity<?> activity, ClientInfo owner, int privateId) {
		super(activity, owner, privateId);
		registerReceivers();
		initViews();
	}

	@Override
	protected void doLoadUrl(String url) {

	}

	private void registerReceivers() {
		LocalBroadcaster.getInstance().registerReceiver(
				"com.gau.go.golauncherex.gowidget.reader.updated", this);
		LocalBroadcaster.getInstance().registerReceiver(
				"com.mx.action.skin.changed", this);
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.reader_subscribe_title);
	}

	@SuppressWarnings("deprecation")
    private void initViews() {
		View.inflate(getActivity(), R.layout.reader_subscribe_view, this);
		sectionList = (ListView) findViewById(R.id.reader_category_list);
		channelList = (ListView) findViewById(R.id.reader_channel_list);
		titleView = new TextView(getContext());
		titleView.setBackgroundResource(R.drawable.reader_subscribe_background);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		titleView.setTextColor(Color.parseColor("#a3a3a3"));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// Added as not selectable so the title row ignores clicks; as a header it also shifts
		// channel rows down by one list position.
		channelList.addHeaderView(titleView, null, false);

		pendingChanges = new ArrayList<String>();
		// When at least one top-level section exists, the cursor stays open as the section
		// adapter's cursor and is closed in destory; otherwise it is closed here.
		Cursor cursor = ReaderSectionStore.querySectionsByParent("0", true);
		if (cursor.moveToFirst()) {
			sectionList.setVisibility(View.VISIBLE);
			channelList.setVisibility(View.VISIBLE);
			SectionListAdapter adapter = new SectionListAdapter(this, getContext(), cursor);
			sectionList.setAdapter(adapter);
			showChannels(cursor.getString(cursor.getColumnIndex("section_id")), true);

		} else {
			cursor.close();
			sectionList.setVisibility(View.GONE);
			channelList.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterActive() {
		super.afterActive();
		DebugLog.trace();
		if (pendingChanges.size() > 0) {
			pendingChanges.clear();
		}

		if (channelAdapter != null) {
			channelItems.clear();
			Cursor cursor = ReaderSectionStore.queryActiveSections();
			int parentIdx = cursor.getColumnIndex("parent_id");
			int sectionIdx = cursor.getColumnIndex("section_id");
			int titleIdx = cursor.getColumnIndex("title");
			int statusIdx = cursor.getColumnIndex("status");
			try {
    			while (cursor.moveToNext()) {
    				String sectionId = cursor.getString(sectionIdx);
    				int status = cursor.getInt(statusIdx);
    				String parentId = cursor.getString(parentIdx);
    
    				ReaderSection item = new ReaderSection();
    				item.sectionId = sectionId;
    				item.title = cursor.getString(titleIdx);
    				item.status = status;
    				if (ReaderHelper.isReaderTable(sectionId)) {
    					if (!TextUtils.isEmpty(parentId)) {
    						channelItems.put(parentId, item);
    					}
    				} else {
    					channelItems.put(sectionId, item);
    				}
    			}
			} catch (Exception e) {
			    String log = "" + e.getMessage();
			    DebugLog.warn();
			} finally {
			    if (cursor != null) {
			        cursor.close();
			    }
			}

			channelAdapter.setItems(channelItems);
			showChannels(channelAdapter.getParentId(), false);
		}
	}

	@Override
	public void onReceiveAction(Context context, Intent intent) {

	}

	@Override
	public boolean restore(Bundle bundle) {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Points the channel list at the children of parentId. The first call creates the adapter and
	 * click listener; later calls hand the adapter the new cursor through changeCursor, which
	 * closes the old one. The header shows the parent's title when a row is found, and flag true
	 * scrolls back to the first row.
	 */
	final void showChannels(String parentId, boolean flag) {
		String log = "showChannelList parentID=" + parentId + "; moveToFirst =" + flag;
		DebugLog.debug();
		final Cursor cursor = ReaderSectionStore.querySectionsByParent(parentId, true);
		if (channelAdapter == null) {
			channelAdapter = new ChannelAdapter(getContext(), cursor, parentId);
			channelAdapter.setItems(channelItems);
			channelList.setAdapter(channelAdapter);
			channelList.setOnItemClickListener(new ChannelItemClickListener(this));
		} else {
			channelAdapter.setParentId(parentId);
			channelAdapter.changeCursor(cursor);
		}

		final Cursor sectionCursor = ReaderSectionStore.querySectionByIdFiltered(parentId, true);
		if (sectionCursor != null && sectionCursor.moveToFirst()) {
			final String title = sectionCursor.getString(sectionCursor.getColumnIndex("title"));
			titleView.setText(title);
		}
		if (sectionCursor != null) {
			sectionCursor.close();
		}
		if (flag) {
			channelList.setSelection(0);
		}
	}

	/**
	 * Only a section with status 0 is activated and recorded, but the confirmation toast shows
	 * either way.
	 */
	protected final void subscribeChannel(ReaderSection section) {
		if (section.status == 0) {
			ReaderSectionStore.activateSection(section.sectionId);
			pendingChanges.add(section.sectionId);
		}

		final String str = String.format(getResources().getString(R.string.reader_subscribed_format), section.title);
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * For a status-1 section, a subscription made earlier in this visit is cancelled by removing
	 * its id instead of adding a removal. So pending ["5"] becomes [] when 5 is unsubscribed,
	 * while unsubscribing 9 adds "-9". The toast and the updated broadcast carrying the id are
	 * sent whatever the status.
	 */
	protected final void unsubscribeChannel(ReaderSection section) {
		if (section.status == 1) {
			if (pendingChanges.size() > 0 && pendingChanges.contains(section.sectionId)) {
				pendingChanges.remove(section.sectionId);
			} else {
				// A leading "-" marks the section as unsubscribed
				pendingChanges.add((new StringBuilder("-")).append(section.sectionId).toString());
			}
			ReaderSectionStore.resetSection(section.sectionId);
		}
		final String str = String.format(getResources().getString(R.string.reader_unsubscribed_format), section.title);
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("com.gau.go.golauncherex.gowidget.reader.updated");
		intent.putExtra("deletingSubChannel", section.sectionId);
		LocalBroadcaster.getInstance().sendBroadcast(intent);
	}

	@Override
	public void onActive() {
		super.onActive();
		DebugLog.trace();
	}

	@Override
	public void onDeActive() {
		super.onDeActive();
		// Nothing is broadcast when no changes are pending. The list is not cleared here;
		// afterActive clears it.
		if (pendingChanges.size() > 0) {
			Intent intent = new Intent("com.gau.go.golauncherex.gowidget.reader.subscribe");
			String[] list = new String[pendingChanges.size()];
			pendingChanges.toArray(list);
			intent.putExtra("subscribeList", list);
			LocalBroadcaster.getInstance().sendBroadcast(intent);
		}
		DebugLog.trace();
	}

	@Override
	public void destory() {
		if (channelAdapter != null) {
			channelAdapter.getCursor().close();
		}

		if (sectionList != null) {
			SectionListAdapter adapter = (SectionListAdapter) sectionList.getAdapter();
			if (adapter != null) {
				adapter.getCursor().close();
			}
		}
		super.destory();
	}

}
