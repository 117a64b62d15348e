/*
 * A single card in the deck: a FrameLayout with a content view, a header and a thumbnail, bound to
 * one item of type T through its key. applyTaskTransform moves the card and drives taskProgress,
 * which setTaskProgress turns into a dim level. applyAlpha paints that level either as a black
 * filter on a hardware layer or as dim alpha on the thumbnail and header. bindThumbnail accepts an
 * image only for the key the card currently holds.
 */
package com.mx.garralia.multiwindow.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.mx.garralia.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class DeckChildView<T>
        extends FrameLayout
        implements View.OnClickListener {

    private final String logTag = "DeckChildView ";
    ValueAnimator.AnimatorUpdateListener animatorListener;
    /**
     * Set by enterRecents and cleared by exitRecents, including when focus is lost.
     */
    boolean entered;
    PorterDuffColorFilter colorFilter;
    boolean headerShown;
    DeckViewConfig config;
    AccelerateInterpolator interpolator;

    DeckChildViewCallbacks<T> listener;
    float taskProgress;
    boolean thumbnailLoaded;
    T key;

    View contentView;
    DeckChildViewHeader header;
    DeckChildViewThumbnail thumbnail;
    /**
     * The taskProgress animator from the last animated transform, cancelled before the next one
     * starts.
     */
    ObjectAnimator animator;

    Paint paint;
    int alphaLevel;
    float maxAlpha;
    /**
     * Target of the last applyTaskTransform, null until the first call.
     */
    DeckChildViewTransform transform;

    /**
     * maxAlpha is computed before setTaskProgress, so the initial dim uses the configured
     * strength. The card is still unmeasured and its children are not found yet. On the hardware
     * path applyAlpha therefore returns before touching contentView, and on the other path it
     * skips the null thumbnail and header.
     */
    public DeckChildView
            (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        taskProgress = 0f;
        maxAlpha = 0f;
        alphaLevel = 0;
        interpolator = new AccelerateInterpolator(1f);
        colorFilter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);

        paint = new Paint();
        transform = null;
        animatorListener = new TaskProgressUpdateListener(this);

        // DeckViewConfig.instance must be set before any card is built, since its fields are read
        // right away.
        config = DeckViewConfig.instance;
        maxAlpha = (float) (config.maxDimAlpha) / 255f;
        setTaskProgress(taskProgress);
        applyAlpha(alphaLevel);

        if (config.useShadowBackground) {
            setBackgroundDrawable(new DeckChildBackgroundDrawable(context.getResources(),
                    config.backgroundRadius));
        }
    }

    // Leaves the config unset.
    public DeckChildView
            (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        taskProgress = 0f;
        maxAlpha = 0f;
        alphaLevel = 0;
        interpolator = new AccelerateInterpolator(1f);
        colorFilter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);

        paint = new Paint();
        transform = null;
        animatorListener = new TaskProgressUpdateListener(this);
    }

    public DeckChildView(final Context context) {
        this(context, null);
    }

    public DeckChildView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    final void setListener(DeckChildViewCallbacks<T> listener) {
        this.listener = listener;
    }

    public final T getKey() {
        return this.key;
    }

    /** Read by the progress animator for its start value. */
    public final float getTaskProgress() {
        return taskProgress;
    }

    /**
     * contentView, header and thumbnail stay null until inflation finishes; onMeasure uses all
     * three without checks.
     */
    @Override
    protected void onFinishInflate() {
        contentView = findViewById(R.id.deck_child_content);
        header = (DeckChildViewHeader) findViewById(R.id.deck_child_header);
        thumbnail = (DeckChildViewThumbnail) findViewById(R.id.deck_child_thumbnail);
    }

    /**
     * Measures every child in the EXACTLY mode and keeps the full spec sizes for the card. The
     * content is square, using the padded width for both sides. Example: width 400 with 20 px
     * padding on each side gives content of 360 by 360, a header 360 wide and config.headerHeight
     * tall, and a thumbnail 360 wide and 360 minus config.thumbnailHeightInset tall.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int withPadding = width - getPaddingLeft() - getPaddingRight();
        int heightWithPadding = height - getPaddingTop() - getPaddingBottom();
        Log.d(logTag, (new StringBuilder("DeckChildView onmeasure width:"))
                .append(width)
                .append(" height:")
                .append(height)
                .append(" withPadding:")
                .append(withPadding)
                .append(" height padding:")
                .append(heightWithPadding).toString());

        contentView.measure
                (View.MeasureSpec.makeMeasureSpec(withPadding, 1073741824),
                        View.MeasureSpec.makeMeasureSpec(withPadding,
                                1073741824));
        header.measure
                (View.MeasureSpec.makeMeasureSpec(withPadding, 1073741824),
                        View.MeasureSpec
                                .makeMeasureSpec(this.config.headerHeight, 1073741824));
        thumbnail.measure(
                View.MeasureSpec.makeMeasureSpec(withPadding, 1073741824),
                View.MeasureSpec
                        .makeMeasureSpec
                                (withPadding - this.config.thumbnailHeightInset, 1073741824));
        setMeasuredDimension(width, height);
    }

    /**
     * With a positive duration it animates, honouring the transform's start delay; otherwise it
     * sets values at once. Each of translationY, scale and alpha changes only when it differs from
     * the current value, and scale is compared on X but applied to both axes. transform is stored
     * either way, so getTransform reports the target. key must be non-null, as the log line calls
     * key.toString().
     */
    final void applyTaskTransform
            (final DeckChildViewTransform nextTaskViewTransform, final int duration) {
        Log.d(logTag,
                (new StringBuilder("DeckChildView  updateViewPropertiesToTaskTransform:"))
                        .append(nextTaskViewTransform.rect.toString())
                        .append(" key:").append(key.toString()).toString());
        
        final Interpolator interpolator = this.config.transformInterpolator;
        final boolean fadeIn = this.config.useShadowBackground;

        if (duration > 0) {
            final ViewPropertyAnimator animatorBuilder = ViewPropertyAnimator.animate(this);
            if (nextTaskViewTransform.hasTranslationYChangedFrom(ViewHelper.getTranslationY(this))) {
                animatorBuilder.translationY((float) nextTaskViewTransform.translationY);
            }
            if (nextTaskViewTransform.hasScaleChangedFrom(ViewHelper.getScaleX(this))) {
                animatorBuilder.scaleX(nextTaskViewTransform.scale)
                        .scaleY(nextTaskViewTransform.scale);
            }

            if (nextTaskViewTransform.hasAlphaChangedFrom(ViewHelper.getAlpha(this))) {
                animatorBuilder.alpha(nextTaskViewTransform.alpha);
            }

            // animate the view
            animatorBuilder.setStartDelay(nextTaskViewTransform.startDelay)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start();
        } else {
            if (nextTaskViewTransform.hasTranslationYChangedFrom(ViewHelper.getTranslationY(this))) {
                ViewHelper.setTranslationY(this, (float) nextTaskViewTransform.translationY);
            }

            if (nextTaskViewTransform.hasScaleChangedFrom(ViewHelper.getScaleX(this))) {
                ViewHelper.setScaleX(this, nextTaskViewTransform.scale);
                ViewHelper
                        .setScaleY(this, nextTaskViewTransform.scale);
            }

            if (nextTaskViewTransform.hasAlphaChangedFrom(ViewHelper.getAlpha(this))) {
                ViewHelper.setAlpha(this, nextTaskViewTransform.alpha);
            }
        }

        // Cancelling the previous progress animator in both branches keeps it from overwriting the
        // value set or animated below.
        DeckAnimatorUtils.cancelAnimator(animator);

        if (duration <= 0) {
            setTaskProgress(nextTaskViewTransform.progress);
        } else {
            try {
                // With one value, the animator reads its start from getTaskProgress and writes
                // through setTaskProgress by property name, so those public methods must keep
                // their names.
                animator = ObjectAnimator.ofFloat(this, "taskProgress",
                        new float[]{nextTaskViewTransform.progress});

                animator.setDuration(duration);
                animator.addUpdateListener(animatorListener);

                animator.start();
            } catch (NullPointerException e) {
                e.printStackTrace();
                setTaskProgress(nextTaskViewTransform.progress);
            } catch (Exception e) {
                e.printStackTrace();
                setTaskProgress(nextTaskViewTransform.progress);
            }
        }

        transform = nextTaskViewTransform;
    }

    final void recycle() {
        resetProperties();
        this.header.resetViewState();
        listener = null;
    }

    /**
     * Clears the dim, sets layer type 0 (none) on SDK levels above 11, and restores identity
     * translation, scale and alpha.
     */
    final void resetProperties() {
        applyAlpha(0);
        if (Build.VERSION.SDK_INT > 11) {
            setLayerType(0, null);
        }

        ViewHelper.setTranslationX(this, 0f);
        ViewHelper.setTranslationY(this, 0f);
        ViewHelper.setScaleX(this, 1f);
        ViewHelper.setScaleY(this, 1f);
        ViewHelper.setAlpha(this, 1f);
    }

    final void prepareEnterRecentsAnimation(final boolean isTopTask) {
        Log.d(logTag, "DeckChildView  prepareEnterRecentsAnimation");
        this.thumbnail.prepareEnterAnimation(isTopTask);
    }

    /**
     * Slides the card by config.dismissTranslation while fading it to 0, with no delay, and hands
     * the end to a DismissAnimationListener wrapping a DismissEndAction for this card.
     */
    final void animateOut() {
        DismissEndAction endListener = new DismissEndAction(this, this);
        ViewPropertyAnimator.animate(this).translationX((float) config.dismissTranslation)
                .alpha(0f)
                .setStartDelay(0L)
                .setInterpolator(config.transformInterpolator)
                .setDuration(config.dismissDuration)
                .setListener(new DismissAnimationListener(this, endListener))
                .start();
    }

    /**
     * Level = maxAlpha × interpolation(1 − progress) × 255, truncated to an int, where an
     * AccelerateInterpolator with factor 1 squares its input. Example: maxAlpha 0.4 and progress
     * 0.5 give 0.4 × 0.25 × 255 = 25.5, so 25; progress 1 gives 0 and progress 0 gives 102.
     */
    public final void setTaskProgress(float taskProgress) {
        this.taskProgress = taskProgress;
        final int currentLevel =
                (int) (maxAlpha * interpolator.getInterpolation(1f - taskProgress) * 255f);
        applyAlpha
                (currentLevel);
    }

    /**
     * With hardware layers, a call made before the card has a measured size only records the
     * level; later calls set a black filter with the level as alpha on a hardware layer for
     * contentView. Otherwise level 51, for example, gives the thumbnail 0.2 and the header 51.
     */
    private void applyAlpha(int level) {
        alphaLevel = level;

        if (this.config.useHardwareLayers) {
            if ((getMeasuredWidth() <= 0) || (getMeasuredHeight() <= 0)) {
                return;
            }
            colorFilter = new PorterDuffColorFilter(Color.argb(alphaLevel, 0,
                    0, 0), PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(colorFilter);

            if (Build.VERSION.SDK_INT > 11) {
                contentView.setLayerType(View.LAYER_TYPE_HARDWARE
                        , paint);
            }
        } else {
            final float alpha = alphaLevel / 255f;
            if (thumbnail != null) {
                thumbnail.setDimAlpha(alpha);

            }
            if (header != null) {
                header.setDimAlpha(level);
            }
        }
    }

    /**
     * Focusable-in-touch-mode is switched on only around requestFocus, because a view that is not
     * focusable in touch mode cannot take focus while the device is in touch mode.
     */
    public final void enterRecents() {
        entered = true;
        if (this.headerShown) {
            this.header.updateFocusHighlight();
        }

        this.thumbnail.setFocusedState(true);

        if (this.listener != null) {
            this.listener.onDeckChildViewFocusChanged(this, true);
        }
        
        setFocusableInTouchMode(true);
        requestFocus();
        setFocusableInTouchMode(false);
        
        invalidate();
    }

    final void exitRecents() {
        entered = false;
        if (this.headerShown) {
            this.header.updateFocusHighlight();
        }

        this.thumbnail.setFocusedState(false);

        if (this.listener != null) {
            this.listener.onDeckChildViewFocusChanged(this, false);
        }

        invalidate();
    }

    @Override
    protected void onFocusChanged
            (final boolean gainFocus, final int direction,
                    final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            this.exitRecents();
        }
    }

    public final boolean isActiveView() {
        return this.entered || isFocused();
    }

    /**
     * The header highlight updates only when the header becomes shown for the first time while the
     * card is already entered.
     */
    final void markHeaderShown() {
        boolean prevShown = this.headerShown;
        this.headerShown = true;

        if (this.entered && !prevShown) {
            this.header.updateFocusHighlight();
        }
    }

    public final void setKey(final T key) {
        this.key = key;
    }

    /**
     * A capture that arrives after the card was reused for another key is dropped. emptyKey holds
     * whether this.key is set. thumbnailLoaded becomes true on a key match even when the thumbnail
     * or header view is missing.
     */
    public final void bindThumbnail(final T key, final Bitmap thumbnail,
            final String title) {
        boolean emptyKey;
        if (this.key != null) {
            emptyKey = true;
        } else {
            emptyKey = false;
        }

        if (emptyKey && (this.key.equals(key))) {
            if ((this.thumbnail != null) && (header != null)) {
                this.thumbnail.setThumbnail(thumbnail);
                this.header.setTitle(title);
            }
            this.thumbnailLoaded = true;
        }
    }

    public final void unbind() {
        if ((this.thumbnail != null) && (header != null)) {
            this.thumbnail.unbindThumbnail();
            this.header.unbindData();
            this.header.closeButton.setOnClickListener(null);
            this.header.titleView.setOnClickListener(null);
        }
        this.thumbnailLoaded = false;
    }

    public final void setClickEnabled(final boolean enabled) {
        // The parent is cast to DeckView only when enabling, so at that time the card must sit
        // directly in a DeckView.
        setOnClickListener(enabled ? (DeckView) getParent() : null);
    }

    /**
     * Clicks from other views are replayed through DelayedClickTask after 125 ms; a click on the
     * card itself goes to the listener with the key, or is dropped if there is no listener.
     */
    @Override
    public void onClick(View view) {
        Log.d(logTag,
                (new StringBuilder("DeckChildView  onClick"))
                        .append(view.toString())
                        .toString());
        if (view != this) {
            postDelayed(new DelayedClickTask(this, view), 125L);
        } else if (this.listener != null) {
            this.listener.onDeckChildViewClicked(this.key);
        }
    }

    public final DeckChildViewTransform getTransform() {
        return transform;
    }
}
