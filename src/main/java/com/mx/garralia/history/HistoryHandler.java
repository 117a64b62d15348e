package com.mx.garralia.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mx.garralia.R;
import com.mx.garralia.widget.MxAlertDialog;

/**
 * Takes the history tasks' results on the UI thread: a loaded group goes into the list, a page
 * gets the dialog of what can be done with it.
 */
final class HistoryHandler extends Handler {
    static final int GROUP_LOADED = 1;
    static final int SHOW_ITEM = 2;

    private final MxHistoryClientView view;

    HistoryHandler(MxHistoryClientView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case GROUP_LOADED:
                HistoryGroupTask task = (HistoryGroupTask) msg.obj;
                task.group.loading = false;
                // A reload in the meantime made new groups; this one is stale then.
                if (view.groups.contains(task.group)) {
                    HistoryManager.putAll(view.childItems, task.items);
                    view.adapter.notifyDataSetChanged();
                }
                break;
            case SHOW_ITEM:
                showItemActions((HistoryItem) msg.obj);
                break;
            default:
                break;
        }
    }

    private void showItemActions(HistoryItem item) {
        Context context = view.getContext();
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1,
                context.getResources().getTextArray(R.array.history_item_actions)));
        MxAlertDialog dialog = new MxAlertDialog.Builder(context).setView(list).create();
        list.setOnItemClickListener(new ItemActionListener(view, item, dialog));
        dialog.show();
    }
}
