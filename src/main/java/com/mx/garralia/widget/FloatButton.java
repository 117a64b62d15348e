package com.mx.garralia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mx.garralia.R;

/**
 * The main frame's floating control, shown in full screen. A click runs the action of the current
 * state (100 primary: stop, STATE_SECONDARY: refresh, STATE_TERTIARY: switch the full-screen kind),
 * a long press the long-press action. In locked mode the tertiary action is the one offered.
 */
public class FloatButton extends TextView
{
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LOCKED = 1;
    public static final int STATE_PRIMARY = 100;
    public static final int STATE_SECONDARY = 101;
    public static final int STATE_TERTIARY = 102;
    public static final String TAG_RUNNABLE = "FloatButtonStateTask";

    public int state = STATE_PRIMARY;
    public FloatButtonActions actionListener;
    private int mode = MODE_NORMAL;

    public FloatButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        int pad = getResources().getDimensionPixelSize(R.dimen.float_button_padding);
        setPadding(pad, pad, pad, pad);
        setFocusable(true);
        setOnClickListener(new FloatButtonClickListener(this));
        setOnLongClickListener(new FloatButtonLongClickListener(this));
        updateUnfocusedState();
    }

    /**
     * A page that starts loading offers stop (primary), a loaded one refresh (secondary); in
     * locked mode the state stays tertiary.
     */
    public final void setState(int newState)
    {
        state = mode == MODE_LOCKED ? STATE_TERTIARY : newState;
        post(new FloatButtonStateTask(this));
    }

    public final void setMode(int newMode)
    {
        mode = newMode;
        setState(newMode == MODE_LOCKED ? STATE_TERTIARY : state == STATE_TERTIARY ? STATE_SECONDARY : state);
    }

    public final void showInMode(int newMode)
    {
        setMode(newMode);
        show();
    }

    public final void show()
    {
        setVisibility(View.VISIBLE);
    }

    public final void hide()
    {
        setVisibility(View.GONE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        post(new FloatButtonStateTask(this));
    }

    final void updateFocusedState()
    {
        setText(labelForState());
        setBackgroundResource(R.color.float_button_focused);
    }

    final void updateUnfocusedState()
    {
        setText(labelForState());
        setBackgroundResource(R.color.float_button_normal);
    }

    private int labelForState()
    {
        if (state == STATE_SECONDARY)
        {
            return R.string.float_button_refresh;
        }
        return state == STATE_TERTIARY ? R.string.float_button_fullscreen : R.string.float_button_stop;
    }
}
