/*
 * Holds the date, favicon, title and URL views of one row.
 */
package com.mx.garralia.history;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView dateView;
    ImageView faviconView;
    TextView titleView;
    TextView urlView;
}
