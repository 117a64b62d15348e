/*
 * A form page with a title field and a url field that has auto-complete; on confirm it checks
 * both, gives the url a scheme and hands the pair to QuickDialAddRunnable on BackgroundExecutor.
 * When the activity was started with the edit action, both fields are filled from the intent
 * extras, the button reads as save, and isEditMode and editId record which entry is edited.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mx.garralia.AutoCompleteAdapter;
import com.mx.garralia.AutoCompleteItem;
import com.mx.garralia.AutoCompleteTextEditor;
import com.mx.garralia.R;
import com.mx.braretro.BackgroundExecutor;
import com.mx.calnovan.DebugLog;

public class QuickDialAddManuallyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	EditText titleEdit;
	private AutoCompleteTextEditor urlEdit;
	boolean isEditMode = false;
	/**
	 * Stays 0 when the edit intent has no id extra.
	 */
	int editId = 0;
	
	/**
	 * Does nothing when the context is null, as happens once the fragment is detached from its
	 * activity.
	 */
	static void showToast(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the layout's root params are not resolved against a
		// container.
		View rootView = inflater.inflate(R.layout.quick_dial_add_manually_layout, null);
		
		titleEdit = (EditText) rootView.findViewById(R.id.add_manually_input_title);
		titleEdit.setBackgroundResource(R.drawable.quick_dial_editbox_bg);
		
		urlEdit = (AutoCompleteTextEditor) rootView.findViewById(R.id.add_manually_input_url);
		// setup must run before getAdapter, which is cast to AutoCompleteAdapter and switched out
		// of suggestion mode.
		urlEdit.setup();
		
		AutoCompleteAdapter adapter = (AutoCompleteAdapter) urlEdit.getAdapter();
		adapter.setSuggestionMode(false);
		urlEdit.setOnItemClickListener(this);
		
		Button btn = (Button) rootView.findViewById(R.id.add_manually_confirm_btn);
		btn.setBackgroundResource(R.drawable.quick_dial_btn_green_bg);
		btn.setOnClickListener(this);
		
		rootView.setOnTouchListener(new KeyboardHideListener(this));
		
		Intent intent = getActivity().getIntent();
		// The activity's intent must carry an action, or equals throws.
		if (intent.getAction().equals("com.mx.quickdial.EDIT_QUICKDIAL")) {
			titleEdit.setText(intent.getStringExtra("title"));
			urlEdit.setText(intent.getStringExtra("url"));
			isEditMode = true;
			editId = intent.getIntExtra("id", 0);
			btn.setText(R.string.str_save_link);
		}
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		DebugLog.trace();
		
		String title = titleEdit.getText().toString().trim();
		
		// The title is checked first, so with both fields empty only the title shows an error.
		if (TextUtils.isEmpty(title)) {
			titleEdit.setError(getString(R.string.str_invalid_title));
			titleEdit.requestFocus();
			return;
		}
		
		String url = urlEdit.getText().toString().trim();
		if (TextUtils.isEmpty(url)) {
			urlEdit.setError(getString(R.string.str_invalid_url));
			urlEdit.requestFocus();
			return;
		}
		
		if (!url.startsWith("mx://") && !url.startsWith("http")) {
			url = "http://" + url;
		}
		
		BackgroundExecutor.getInstance();
		BackgroundExecutor.submit(new QuickDialAddRunnable(this, title, url));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		AutoCompleteItem ai = (AutoCompleteItem) urlEdit.getAdapter().getItem(pos);
		// An entry with an empty url puts its title text into the url field; otherwise both fields
		// are filled and focus moves back to the title.
		if(TextUtils.isEmpty(ai.url)){//历史记录搜索
			urlEdit.setText(ai.title);
		}else{//历史纪录的
			titleEdit.setText(ai.title);
			urlEdit.setText(ai.url);
			titleEdit.requestFocus();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);//可视状态发生变化时 隐藏输入框的错误文字
		String msg = "setUserVisibleHint isVisibleToUser=" + isVisibleToUser;
		DebugLog.trace();
		// Runs when the page is swiped away; the null checks cover calls that come before
		// onCreateView.
		if(!isVisibleToUser){
			if(null != titleEdit){
				titleEdit.setError(null);
			}
			if(null != titleEdit){
				urlEdit.setError(null);
			}
		}
	}

    Handler handler = new QuickDialAddHandler(this);
	
}
