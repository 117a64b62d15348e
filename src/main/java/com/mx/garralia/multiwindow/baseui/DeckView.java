/*
 * Shows one square card for each item of the callback's data as a deck that scrolls vertically.
 * setCallbacks only marks the data as changed. The next onMeasure or scrollToChild then runs
 * refreshChildren, which unloads and recycles the old cards, inflates new ones and asks the
 * callback to load each one. Every card is laid out at the top and placed only by the translations
 * that layoutCards sets from scroll. DeckViewConfig.init must run before construction, because the
 * constructor reads the config and every size depends on it.
 */
package com.mx.garralia.multiwindow.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mx.garralia.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The open windows as a deck of cards: one DeckChildView per item of the callback's data, stacked
 * from the top with each card's header left showing, the last one in front. Dragging up and down
 * moves the deck, dragging a card sideways (or its close button) throws it out, a tap chooses it.
 */
public class DeckView<T> extends FrameLayout implements View.OnClickListener, DeckChildViewCallbacks<T> {
    /**
     * Milliseconds taken for the cards to close up after a dismissal, and for a card to spring
     * back from a short swipe.
     */
    private static final int LAYOUT_DURATION = 200;
    private final DeckViewConfig config;
    private final int touchSlop;
    private final ArrayList<DeckChildView<T>> cards = new ArrayList<DeckChildView<T>>();
    private DeckViewCallback<T> callbacks;
    private int cardWidth;
    /**
     * How far the deck has moved up, in pixels; kept between 0 and maxScroll().
     */
    private int scroll;
    private float downX;
    private float downY;
    private float lastY;
    private DeckChildView<T> touchedCard;
    private boolean scrolling;
    private boolean swiping;
    /**
     * When this is set, the cards are rebuilt on the next measure or scrollToChild, not at once.
     */
    private boolean dataChanged;

    public DeckView(Context context) {
        super(context);
        config = DeckViewConfig.getInstance();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallbacks(DeckViewCallback<T> callbacks) {
        this.callbacks = callbacks;
        dataChanged = true;
        requestLayout();
    }

    /** Builds the cards again from the callback's data, and asks it to load each card. */
    @SuppressWarnings("unchecked")
    public void refreshChildren() {
        dataChanged = false;
        for (DeckChildView<T> card : cards) {
            if (callbacks != null) {
                callbacks.unloadViewData(card.getKey());
            }
            card.unbind();
            card.recycle();
        }
        removeAllViews();
        cards.clear();
        ArrayList<T> data = callbacks == null ? null : callbacks.getData();
        if (data == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (T item : data) {
            DeckChildView<T> card = (DeckChildView<T>) inflater.inflate(R.layout.deck_child_view, this, false);
            card.setKey(item);
            card.setListener(this);
            addView(card);
            card.setClickEnabled(true);
            card.header.closeButton.setOnClickListener(card);
            card.header.titleView.setOnClickListener(card);
            card.markHeaderShown();
            cards.add(card);
            callbacks.loadViewData(new WeakReference<DeckChildView<T>>(card), item);
        }
        // Fewer cards can lower maxScroll, so the old scroll is clamped to the new limit.
        scroll = Math.min(scroll, maxScroll());
        layoutCards(0);
    }

    /** Moves the deck so that the card is in view, and gives it the focus. */
    public void scrollToChild(int index) {
        if (dataChanged) {
            refreshChildren();
        }
        if (index < 0 || index >= cards.size()) {
            return;
        }
        // Scrolls so that the card's bottom plus two headers meets the view's bottom, which is the
        // same formula as maxScroll, clamped to 0..maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), cardTop(index) + cardWidth + 2 * config.headerHeight - getHeight()));
        layoutCards(0);
        DeckChildView<T> card = cards.get(index);
        card.prepareEnterRecentsAnimation(index == cards.size() - 1);
        card.enterRecents();
    }

    /** Back to the top of the deck, each card as laid out (after a rotation). */
    public void reset() {
        scroll = 0;
        for (DeckChildView<T> card : cards) {
            card.resetProperties();
        }
        requestLayout();
    }

    /** Height to width of a card's thumbnail. */
    public float getThumbnailRatio() {
        int width = cardWidth;
        if (width <= 0) {
            // Before the first measure cardWidth is still 0, so the width is estimated from the
            // screen with the same padding formula that onMeasure uses.
            int screen = getResources().getDisplayMetrics().widthPixels;
            width = screen - 2 * (int) (screen * config.sidePaddingRatio);
        }
        // For example, a width of 600 and an inset of 80 give 520/600 ≈ 0.87.
        return (float) (width - config.thumbnailHeightInset) / width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: 1080 wide at a ratio of 0.06 gives 1080 - 2*64 = 952. Cards are measured
        // cardWidth in both directions, so they are square.
        cardWidth = width - 2 * (int) (width * config.sidePaddingRatio);
        if (dataChanged) {
            refreshChildren();
        }
        int spec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = (right - left - cardWidth) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // A change in height can lower maxScroll.
        scroll = Math.min(scroll, maxScroll());
        layoutCards(0);
    }

    /** Off screen the cards' loads stop. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (DeckChildView<T> card : cards) {
            callbacks.unloadViewData(card.getKey());
        }
    }

    /**
     * The distance between two cards' tops: a third of a card, less when that lets the whole deck
     * fit, but never less than a header.
     */
    private int step() {
        int n = cards.size();
        // Example: cardWidth 600, header 80, height 1600 and 5 cards give fit (1600-600-240)/4 =
        // 190, which is below 600/3 = 200, so the step is 190. With a single card, fit is
        // cardWidth and the step becomes a third of a card.
        int fit = n > 1 ? (getHeight() - cardWidth - 3 * config.headerHeight) / (n - 1) : cardWidth;
        return Math.max(config.headerHeight, Math.min(cardWidth / 3, fit));
    }

    private int cardTop(int index) {
        return config.headerHeight + index * step();
    }

    private int maxScroll() {
        if (cards.isEmpty()) {
            return 0;
        }
        // With the numbers above: cardTop(4) = 80+760 = 840, plus 600 and 160, minus 1600 gives 0,
        // so the deck fits without scrolling.
        return Math.max(0, cardTop(cards.size() - 1) + cardWidth + 2 * config.headerHeight - getHeight());
    }

    /** Puts every card at its place for the current scroll; cards further back are dimmed. */
    private void layoutCards(int duration) {
        int n = cards.size();
        for (int i = 0; i < n; i++) {
            DeckChildView<T> card = cards.get(i);
            DeckChildViewTransform transform = new DeckChildViewTransform();
            // Each child's layout top is 0, so its vertical place comes only from this
            // translation.
            transform.translationY = cardTop(i) - scroll;
            transform.rect.set(card.getLeft(), transform.translationY, card.getLeft() + cardWidth,
                    transform.translationY + cardWidth);
            // Each card behind the front one is 0.25 less; the front card is 1, the one behind it
            // 0.75, and cards four or more back are 0.
            transform.progress = Math.max(0f, 1f - (n - 1 - i) * 0.25f);
            card.applyTaskTransform(transform, duration);
        }
    }

    private DeckChildView<T> cardAt(float x, float y) {
        // Searches from the last card, which is added last and drawn in front, so the front card
        // wins where cards overlap.
        for (int i = cards.size() - 1; i >= 0; i--) {
            DeckChildView<T> card = cards.get(i);
            float top = card.getTop() + card.getTranslationY();
            if (x >= card.getLeft() && x < card.getRight() && y >= top && y < top + card.getHeight()) {
                return card;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                touchedCard = cardAt(downX, downY);
                scrolling = false;
                swiping = false;
                // Returning false lets the children, such as the header buttons, still receive the
                // down event and taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Vertical motion past the slop wins over horizontal. A swipe also needs the down
                // to have landed on a card. Once a flag is set it stays set until the next down
                // resets it.
                if (dy > touchSlop && dy > dx) {
                    scrolling = true;
                } else if (dx > touchSlop && dx > dy && touchedCard != null) {
                    swiping = true;
                }
                return scrolling || swiping;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point and returns true, so the later moves come here.
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && !swiping) {
                    onInterceptTouchEvent(ev);
                }
                if (scrolling) {
                    // A finger moving down gives a positive delta, which lowers scroll. lastY
                    // advances on each move, so each delta covers only the latest motion.
                    scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (ev.getY() - lastY)));
                    lastY = ev.getY();
                    layoutCards(0);
                } else if (swiping) {
                    float dx = ev.getX() - downX;
                    touchedCard.setTranslationX(dx);
                    // The card fades linearly across the view's width; a drag of half the width
                    // gives alpha 0.5.
                    touchedCard.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Past a third of a card the card is thrown out; otherwise it springs back. A
                    // cancel is handled the same as a lift.
                    if (Math.abs(ev.getX() - downX) > cardWidth / 3) {
                        touchedCard.animateOut();
                    } else {
                        ViewPropertyAnimator.animate(touchedCard).translationX(0f).alpha(1f)
                                .setDuration((long) LAYOUT_DURATION).start();
                    }
                }
                scrolling = false;
                swiping = false;
                touchedCard = null;
                return true;
            default:
                return true;
        }
    }

    /** A tap on a card (this deck is each card's click listener). */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v instanceof DeckChildView) {
            ((DeckChildView<T>) v).onClick(v);
        }
    }

    @Override
    public void onDeckChildViewFocusChanged(DeckChildView<T> view, boolean focused) {
        view.invalidate();
    }

    @Override
    public void onDeckChildViewClicked(T key) {
        if (callbacks != null) {
            callbacks.onViewSelected(key);
        }
    }

    /** A card was thrown out: it leaves the deck, the rest close up, the callback is told. */
    @Override
    public void onDeckChildViewDismissed(DeckChildView<T> view) {
        // remove returns false when the card is already gone, so a second report does nothing.
        if (!cards.remove(view)) {
            return;
        }
        T key = view.getKey();
        callbacks.unloadViewData(key);
        view.unbind();
        view.recycle();
        removeView(view);
        scroll = Math.min(scroll, maxScroll());
        layoutCards(LAYOUT_DURATION);
        // The callback is told last, once the card is detached and the rest are animating into
        // place.
        callbacks.onViewDismissed(key);
    }
}
