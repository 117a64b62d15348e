/*
 * Gathers texts, a view and button listeners in the Builder and turns them into a dialog only in
 * create(), whose content is built in code rather than from a layout resource. Each setter stores
 * its value and returns the builder, so calls chain. Text setters take resource ids and resolve
 * them at once through the context.
 */
package com.mx.garralia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog: title, message or a view of the caller's, and up to three buttons whose
 * listeners get this dialog (they dismiss it themselves). STYLE_CUSTOM shows only the caller's view.
 */
public class MxAlertDialog extends Dialog {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_CUSTOM = 1;

    /**
     * Drops the platform title bar, because create() draws its own title; the feature request has
     * to come before the dialog's setContentView.
     */
    MxAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showDialog() {
        show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private int style = STYLE_NORMAL;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        /**
         * Package-visible rather than private: the button listener classes are handed this builder
         * in create() and reach these fields from there.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener neutralListener;
        ListAdapterParams listParams;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * getText keeps any styling of the string resource, which is why title and message are
         * CharSequence rather than String.
         */
        public Builder setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public MxAlertDialog create() {
            MxAlertDialog dialog = new MxAlertDialog(context);
            // The custom style shows the caller's view alone: title, message and every button set
            // on the builder are ignored.
            if (style == STYLE_CUSTOM) {
                dialog.setContentView(view);
                return dialog;
            }
            // 16 dp in pixels, truncated by the cast: at density 2.0 pad is 32 px and the half
            // steps below are 16 px; at 1.5 it is 24 and 12.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad / 2);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTypeface(null, Typeface.BOLD);
                titleView.setPadding(0, 0, 0, pad / 2);
                layout.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                layout.addView(messageView);
            }
            if (view != null) {
                layout.addView(view);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setPadding(0, pad / 2, 0, 0);
            // Buttons run left to right as negative, neutral, positive. A button is added only
            // when its listener is set; a text without a listener gives no button.
            addButton(buttons, negativeText, negativeListener == null ? null : new NegativeButtonListener(this, dialog));
            addButton(buttons, neutralText, neutralListener == null ? null : new NeutralButtonListener(this, dialog));
            addButton(buttons, positiveText, positiveListener == null ? null : new PositiveButtonListener(this, dialog));
            // With no button at all the row is left out, so no empty strip of padding sits under
            // the content.
            if (buttons.getChildCount() > 0) {
                layout.addView(buttons);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(LinearLayout buttons, CharSequence text, View.OnClickListener listener) {
            if (listener != null) {
                Button button = new Button(context);
                button.setText(text);
                button.setOnClickListener(listener);
                // Zero width with weight 1 splits the row evenly, so two buttons get half the
                // width each and three a third each.
                buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }
    }
}
