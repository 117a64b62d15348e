/*
 * Handles clicks on a dialog's list rows. It toggles the check mark of the row's CheckedTextView,
 * if it has one, then passes the dialog and position to the listener in the builder's list
 * parameters.
 */
package com.mx.garralia.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.mx.garralia.R;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final MxAlertDialog.Builder builder;
    final Dialog dialog;

    ListItemClickListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        android.util.Log.d("test_check", "onItemClick————position:"+position);
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one, e.g. position 12 with 10 first visible gives child 2.
        View child = parent.getChildAt(position - parent.getFirstVisiblePosition());
        View sub = child.findViewById(R.id.dialog_item);
        
        if(sub instanceof CheckedTextView){
        	CheckedTextView ctv = (CheckedTextView) sub;
        	if(ctv != null){
        		if(ctv.isChecked()){
        			ctv.setChecked(false);
        		}else{
        			ctv.setChecked(true);
        		}
        	}
        }
        // The listener is called for every click, whether or not the row has a check mark.
        this.builder.listParams.getListener().onClick(
                this.dialog, position);
    }

}
