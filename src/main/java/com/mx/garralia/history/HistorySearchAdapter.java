/*
 * Adapts a cursor of history rows to list items for the history search results, showing each row's
 * last-visit time, favicon, title and URL. Column positions are looked up by name and cached, and
 * they are refreshed whenever changeCursor swaps in a different cursor. When the package-visible
 * constraint is non-empty, bindView highlights its first occurrence in the title and URL with
 * coloured, bold spans. Filtering itself is left to the HistoryFilterProvider installed at
 * construction.
 */
package com.mx.garralia.history;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mx.garralia.R;
import com.mx.calnovan.DateUtils;
import com.mx.calnovan.DebugLog;

public final class HistorySearchAdapter extends SimpleCursorAdapter {
    private Context context = null;
    private int idColumn;
    private int titleColumn;
    private int urlColumn;
    private int statusColumn;
    private int lastVisitColumn;
    private int faviconColumn;
    private int visitsColumn;
    CharSequence constraint;

    public HistorySearchAdapter(Context context) {
        // Starts with no cursor and empty column mappings, so the base class binds no columns
        // itself and every child view is filled in bindView.
        super(context, R.layout.history_search_list_item, null, new String[0], new int[0]);
        this.context = context;
        updateColumnIndices();
        setFilterQueryProvider(new HistoryFilterProvider(this));
    }

    /**
     * With a null cursor the indices keep their previous values; a cursor that lacks any of these
     * columns makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private void updateColumnIndices() {
        Cursor cursor = getCursor();
        if (cursor != null) {
            this.idColumn = cursor.getColumnIndexOrThrow("_id");
            this.titleColumn = cursor.getColumnIndexOrThrow("title");
            this.urlColumn = cursor.getColumnIndexOrThrow("url");
            this.statusColumn = cursor.getColumnIndexOrThrow("status");
            this.lastVisitColumn = cursor.getColumnIndexOrThrow("last_visit");
            this.faviconColumn = cursor.getColumnIndexOrThrow("favicon");
            this.visitsColumn = cursor.getColumnIndexOrThrow("visits");
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_search_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.dateView = (TextView) view.findViewById(R.id.date_view);
        viewHolder.faviconView = (ImageView) view.findViewById(R.id.icon);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.urlView = (TextView) view.findViewById(R.id.url);
        // The holder is kept as the view's tag, so bindView reaches the children of recycled rows
        // without calling findViewById again.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        boolean constraintValid = true;
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.dateView.setText(DateUtils.format("MM-dd\nHH:mm", cursor.getLong(this.lastVisitColumn)));
        byte[] faviconBytes = cursor.getBlob(this.faviconColumn);
        // Rows with no stored icon get a placeholder; bytes that BitmapFactory can't decode give a
        // null bitmap, which leaves the icon blank.
        if (faviconBytes == null) {
            holder.faviconView.setImageResource(R.drawable.default_notfound);
        } else {
            holder.faviconView.setImageBitmap(BitmapFactory.decodeByteArray(faviconBytes, 0, faviconBytes.length));
        }
        String title = cursor.getString(this.titleColumn);
        String url = cursor.getString(this.urlColumn);
        // TextUtils.isEmpty treats null and an empty sequence alike, so either one turns
        // highlighting off for both the title and the URL.
        boolean constraintEmpty = TextUtils.isEmpty(constraint);
        if (constraintEmpty) {
            constraintValid = false;
        }
        String bindMessage = "title=" + title + ";url=" + url + ";constraint=" + this.constraint;
        DebugLog.flush();
        // The match is case-sensitive, and a title is highlighted only when it is non-null and
        // contains the constraint; otherwise the plain text is shown.
        if (!constraintValid || title == null || !title.contains(this.constraint)) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(highlightMatch(this.constraint + "", title));
        }
        if (!constraintValid || !url.contains(this.constraint)) {
            holder.urlView.setText(url);
        } else {
            holder.urlView.setText(highlightMatch(this.constraint + "", url));
        }
        super.bindView(view, context, cursor);
    }

    @Override
    public final void changeCursor(Cursor cursor) {
        Cursor prevCursor = getCursor();
        super.changeCursor(cursor);
        // Indices are recomputed only when the cursor object actually changes, which keeps them
        // matching the cursor that bindView reads.
        if (cursor != prevCursor) {
            updateColumnIndices();
        }
    }

    /**
     * Only the first occurrence is marked: for keyword "news" in "Daily news", indexOf gives 6 and
     * all three spans cover 6 to 10. Callers check that the text contains the keyword first,
     * because an index of -1 would be passed on to setSpan as a span start.
     */
    private CharSequence highlightMatch(String keyword, String text) {
        int index = text.indexOf(keyword);
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.history_search_foreground_color)), index, keyword.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.history_search_background_color)), index, keyword.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), index, keyword.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }
}
