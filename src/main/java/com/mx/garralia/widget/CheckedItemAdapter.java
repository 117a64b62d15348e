/*
 * A list adapter that shows a string array as checkable rows. A row is checked only when its
 * position equals checkedIndex, and -1 means no row is checked. Every call to getView inflates a
 * fresh row, so convertView is never reused.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mx.garralia.R;

public final class CheckedItemAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	private int checkedIndex;
	
	public CheckedItemAdapter(){
		super();
	}
	
	public CheckedItemAdapter(Context context, String[] items , int checkedIndex){
		super();
		this.context = context;
		this.items = items;
		this.checkedIndex = checkedIndex;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each row is inflated anew and given a fixed height taken from a dimension resource.
		CheckedTextView textView = (CheckedTextView) View.inflate(context,R.layout.listwithbutton_item, null);
		textView.setHeight(context.getResources().getDimensionPixelSize(R.dimen.setting_popupmenu_item_height));
		textView.setText(items[position]);
		// Rows are never unchecked explicitly, which works only because each row is newly inflated
		// and starts unchecked.
		if (checkedIndex!=-1 && position == checkedIndex) {
			textView.setChecked(true);
		}
		
		return textView;
	}
}
