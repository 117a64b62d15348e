/*
 * Adapter for the reader grid. refresh rebuilds list from the subscribed section ids that have an
 * item in the view's items map, sorts it by position and redraws. The grid always has one more
 * cell than list, and the last one is the add cell, for which getItem returns null. getView builds
 * a new cell on every call. It shows the item's own rounded icon if one is loaded, otherwise a
 * built-in icon resource for the section or, failing that, for its parent.
 */
package com.mx.garralia.navigation.reader;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The subscribed sections in position order, then an add cell that opens the subscribe screen.
 * Each cell is the section's round icon, its title and its unread count.
 */
final class QuickdialAdapter extends BaseAdapter implements Comparator<QuickdialItem> {
    final MxReaderQuickdialClientView view;
    /**
     * The drag listener also reorders this list in place and renumbers the positions; refresh
     * replaces all of its contents.
     */
    final ArrayList<QuickdialItem> list = new ArrayList<QuickdialItem>();

    QuickdialAdapter(MxReaderQuickdialClientView view) {
        this.view = view;
    }

    /** Takes the subscribed sections from the view's items again. */
    void refresh() {
        list.clear();
        // Iterating the shared id set under its own lock means no other thread that locks it can
        // change it mid-loop. Ids with no loaded item are skipped.
        synchronized (MxReaderQuickdialClientView.subscribedSectionIds) {
            for (String id : MxReaderQuickdialClientView.subscribedSectionIds) {
                QuickdialItem item = view.items.get(id);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        Collections.sort(list, this);
        notifyDataSetChanged();
    }

    @Override
    public int compare(QuickdialItem a, QuickdialItem b) {
        // Comparing explicitly rather than subtracting means very negative positions, such as
        // those nextPosition hands out, cannot overflow the result.
        return a.position < b.position ? -1 : (a.position == b.position ? 0 : 1);
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    /** Null for the add cell. */
    @Override
    public QuickdialItem getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(parent.getContext());
        // The icon is as tall as roundRadius and as wide as itemWidth once that is positive; until
        // then it wraps its content.
        cell.addView(icon, new LinearLayout.LayoutParams(view.itemWidth > 0 ? view.itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) view.roundRadius));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.DKGRAY);
        cell.addView(title);
        TextView unread = new TextView(parent.getContext());
        unread.setGravity(Gravity.CENTER);
        unread.setTextColor(Color.RED);
        cell.addView(unread);
        QuickdialItem item = getItem(position);
        if (item == null) {
            title.setText("+");
            return cell;
        }
        title.setText(item.title);
        unread.setText(item.unreadCount > 0 ? String.valueOf(item.unreadCount) : "");
        item.iconChanged = false;
        if (item.icon != null) {
            view.applyRoundBitmap(icon, item.icon, view.roundRadius);
        } else {
            Integer resId = MxReaderQuickdialClientView.iconResIds.get(item.sectionId);
            // A missing or zero resource id for the section falls back to the parent's; if that is
            // missing or zero too, the icon stays empty.
            if (resId == null || resId == 0) {
                resId = item.parentId == null ? null : MxReaderQuickdialClientView.iconResIds.get(item.parentId);
            }
            if (resId != null && resId != 0) {
                view.setRoundIcon(icon, resId, view.roundRadius);
            }
        }
        return cell;
    }
}
