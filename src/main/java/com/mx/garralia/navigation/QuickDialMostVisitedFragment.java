/*
 * A page that lists the most visited sites in a list view built in code, with a centered text
 * shown when the list is empty. Loading runs in MostVisitedLoadTask on BackgroundExecutor, once
 * when the view is created and again each time the page becomes visible. A row tap reads title,
 * url and the add_to_qa flag from the adapter's cursor and hands them to OpenMostVisitedTask, and
 * the cursor is closed when the fragment is destroyed.
 */
package com.mx.garralia.navigation;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MxListView;
import com.mx.calnovan.DebugLog;

public class QuickDialMostVisitedFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private MxListView listView;
	MostVisitedAdapter adapter;
	
	/**
	 * A null activity, as after detaching, shows no toast.
	 */
	static void showAddedToast(Activity activity) {
		if (activity != null) {
			Toast.makeText(activity.getApplicationContext(), R.string.quick_dial_most_visited_toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		RelativeLayout root = new RelativeLayout(getActivity());
		// The background follows the night mode setting only when the view is created, not on
		// later changes.
		boolean isNightMode = BrowserSettings.getInstance().nightMode;
		if (isNightMode) {
			root.setBackgroundResource(R.drawable.mx_main_page_background_night);
		} else {
			root.setBackgroundResource(R.drawable.mx_main_page_background);
		}
		
		TextView tvEmpty = new TextView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvEmpty.setLayoutParams(params);
		tvEmpty.setText(R.string.str_browser_data_empty);
		tvEmpty.setTextColor(getResources().getColor(R.color.quick_dial_most_visited_text));
		tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.digital_qa_rs_font_size));
		// Starts GONE; once set as the empty view, the list shows or hides it.
		tvEmpty.setVisibility(View.GONE);
		root.addView(tvEmpty);
		
		listView = new MxListView(getActivity());
		// The adapter starts with no column mapping.
		adapter = new MostVisitedAdapter(this, getActivity(), new String[] {}, new int[] {});
		loadMostVisited();
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.quick_dial_list_divider)));
		listView.setDividerHeight(1);
		listView.setEmptyView(tvEmpty);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		root.addView(listView);
		
		DebugLog.trace();
		
		return root;
	}
	
	//当fragment可见状态发生变化时
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		String msg = "setUserVisibleHint isVisibleToUser=" + isVisibleToUser;
		DebugLog.trace();
		// Loads again on each show, so the list picks up visits made since the last load.
		if (isVisibleToUser) {
			loadMostVisited();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		SimpleCursorAdapter scAdapter = (SimpleCursorAdapter) parent.getAdapter();
		Cursor cursor = scAdapter.getCursor();
		// The cursor is moved to the tapped row before its columns are read.
		cursor.moveToPosition(pos);
		final String title = cursor.getString(cursor.getColumnIndex("title"));
		final String url = cursor.getString(cursor.getColumnIndex("url"));
		String msg = "onItemClick position=" + pos + ";id=" + id + ";title=" + title + ";url=" + url;
		DebugLog.trace();
		
		final int addToQA = cursor.getInt(cursor.getColumnIndex("add_to_qa"));
		BackgroundExecutor.getInstance();
		BackgroundExecutor.submit(new OpenMostVisitedTask(this, addToQA, url, title));
	}
	
	/**
	 * Uses execute, while a row tap uses submit.
	 */
	final void loadMostVisited() {
		BackgroundExecutor.getInstance();
		BackgroundExecutor.execute(new MostVisitedLoadTask(this));
	}
	
	@Override
	public void onDestroy() {//销毁时关闭光标
		// Closes whatever cursor the adapter holds at the end; with no cursor, nothing is closed.
		Cursor cursor = adapter.getCursor();
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
	
	Handler handler = new MostVisitedHandler(this);
}
