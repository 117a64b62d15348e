/*
 * A full-screen guide overlay that draws a background and places up to three target views at given
 * rectangles. The setters must be called before show(), which adds each target sized by its
 * rectangle; onLayout then places each target at that rectangle. Touches either close the page on
 * their first down event, or reach the children only when they fall inside an enabled target
 * rectangle; all other touches are consumed.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mx.garralia.R;

public class MxInnerGuidePage extends FrameLayout
{
    /**
     * Each target has a view, a rectangle in this page's coordinates, and a flag saying whether
     * touches inside that rectangle reach the children.
     */
    private View firstView;
    private Rect firstRect;
    private boolean firstEnabled;

    private View secondView;
    private Rect secondRect;
    private boolean secondEnabled;

    private View thirdView;
    private Rect thirdRect;
    private boolean thirdEnabled;
    
    /**
     * show() sets this and dismiss() clears it; isShowing() reports it.
     */
    private boolean shown = false;
    
    GuideListener listener;
    
    /**
     * When true, any touch-down dismisses the page; otherwise touches are filtered by the target
     * rectangles.
     */
    private boolean closeOnTouch = false;
    
    public MxInnerGuidePage(Context context, boolean closeOnTouch,GuideListener l)
    {
        super(context);
        this.closeOnTouch = closeOnTouch;
        listener = l;
    }
    
    /**
     * The first target is the only one its setter enables.
     */
    public final void setFirstTarget(View v, Rect rect)
    {
        firstView = v;
        firstRect = rect;
        firstEnabled = true;
    }
    
    /**
     * This target is stored disabled and no shown code enables it, so touches inside its rectangle
     * are consumed.
     */
    public final void setSecondTarget(View v, Rect rect)
    {
        secondView = v;
        secondRect = rect;
        secondEnabled = false;
    }
    
    /**
     * Like the second target, this one is stored disabled.
     */
    public final void setThirdTarget(View v,Rect rect)
    {
        thirdView = v;
        thirdRect = rect;
        thirdEnabled = false;
    }
    
	/**
	 * Call dismiss() before calling show() again, because addView throws for a view that already
	 * has a parent.
	 */
	public final void show()
    {
        setBackgroundResource(R.drawable.mx_guide_clear_cache);
        if (firstView != null)
        {
            // The size comes from the rectangle. For example, a rectangle of (10,20,110,70) gives
            // 100×50; onLayout supplies the position.
            addView(firstView, new FrameLayout.LayoutParams(
                    firstRect.right - firstRect.left, firstRect.bottom
                            - firstRect.top));
        }
        
        if (secondView != null)
        {
            addView(secondView, new FrameLayout.LayoutParams(
                    secondRect.right - secondRect.left, secondRect.bottom
                            - secondRect.top));
        }
        
        if(thirdView != null)
        {
            addView(thirdView, new FrameLayout.LayoutParams(
                    thirdRect.right - thirdRect.left, thirdRect.bottom
                            - thirdRect.top));
        }
        
        setVisibility(View.VISIBLE);
        shown = true;
    }
    
    public final boolean isShowing()
    {
        return shown;
    }
    
    public final void dismiss()
    {
        // Removing the target views frees them, so a later show() can add them again.
        removeAllViews();
        setVisibility(View.GONE);
        shown = false;
    }

    /**
     * Dismisses the page and takes it out of its parent, for an owner that drops it.
     */
    public final void destroy()
    {
        dismiss();
        // instanceof is false for a null parent, so a page that was never attached only gets
        // dismissed.
        if (getParent() instanceof android.view.ViewGroup)
        {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    // 只有触摸落在已启用的目标区域内时才分发给子视图，其余触摸被吞掉
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Starting from true means this page consumes every touch it doesn't pass on.
        boolean result = true;
        // In this mode the down event of a touch closes the page. The listener must be non-null
        // and is called while the page is still shown.
        if(closeOnTouch){
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                listener.onDismiss();
                dismiss();
            }
        }else{
            boolean intercept = false;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Rect.contains includes the left and top edges and excludes the right and bottom
            // ones. With (0,0,100,50), the point (99,49) is inside and (100,49) is not.
            if (firstRect != null && firstRect.contains(x, y) && firstEnabled)
            {
                GuideListener current = listener;
                intercept = true;
            }

            if (secondRect != null && secondRect.contains(x, y) && secondEnabled)
            {
                GuideListener current = listener;
                intercept = true;
            }

            if (thirdRect != null && thirdRect.contains(x, y) && thirdEnabled)
            {
                GuideListener current = listener;
                intercept = true;
            }

            // Only a touch inside an enabled target goes to the children; any other touch ends
            // here and still returns true.
            if (intercept)
            {
                result = super.dispatchTouchEvent(ev);
            }
        }
        
        return result;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom)
    {
        // FrameLayout places the children first, and then each target is moved to its own
        // rectangle, which replaces that placement.
        super.onLayout(changed, left, top, right, bottom);
        
        if (firstView != null)
        {
            firstView.layout(firstRect.left, firstRect.top, firstRect.right,
                    firstRect.bottom);
        }
        
        if (secondView != null)
        {
            secondView.layout(secondRect.left, secondRect.top, secondRect.right,
                    secondRect.bottom);
        }
        
        if (thirdView != null)
        {
            thirdView.layout(thirdRect.left, thirdRect.top, thirdRect.right,
                    thirdRect.bottom);
        }
    }

}
