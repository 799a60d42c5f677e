// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry the build uses serves.
// Holds a secondary view (first child, laid out at the right edge) under a main view (last child). Dragging
// the main view to the left reveals the secondary view; letting go past half opens it, otherwise it closes.
// open()/close() do the same from code, and the SwipeListener hears every slide, open and close.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /**
         * slideOffset: 0 closed .. 1 fully open.
         */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private static final int ANIMATION_MS = 200;

    /**
     * Told of every open/close, for ViewBinderHelper.
     */
    interface StateListener {
        void onStateChanged(boolean open);
    }

    private SwipeListener swipeListener;
    StateListener stateListener;
    private boolean lockDrag;
    private boolean opened;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reaches only ViewGroup, so the library's dragEdge and mode attributes are not read.
     * The library's drag edge defaults to left, and its same_level mode moves the secondary view
     * along. This stub always reveals at the right and keeps the secondary view still.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The library also has dragging, opening and closing states, in which both isOpened and
     * isClosed are false. Here exactly one of them is always true.
     */
    public boolean isClosed() {
        return !opened;
    }

    public void open(boolean animation) {
        settle(true, animation);
    }

    public void close(boolean animation) {
        settle(false, animation);
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int revealWidth() {
        View secondary = secondaryView();
        return secondary == null ? 0 : secondary.getMeasuredWidth();
    }

    /**
     * How far the main view is dragged left, 0 .. revealWidth.
     */
    private float currentOffset() {
        View main = mainView();
        return main == null ? 0 : -main.getTranslationX();
    }

    private void setOffset(float offset) {
        View main = mainView();
        if (main == null) {
            return;
        }
        int width = revealWidth();
        offset = Math.max(0, Math.min(width, offset));
        main.setTranslationX(-offset);
        if (swipeListener != null && width > 0) {
            swipeListener.onSlide(this, offset / width);
        }
    }

    private void settle(boolean open, boolean animation) {
        View main = mainView();
        boolean changed = open != opened;
        opened = open;
        float target = open ? revealWidth() : 0;
        if (main == null) {
            notifyState(changed);
            return;
        }
        main.animate().cancel();
        if (animation && isLaidOut()) {
            main.animate().translationX(-target).setDuration(ANIMATION_MS)
                    .setUpdateListener(a -> {
                        if (swipeListener != null && revealWidth() > 0) {
                            swipeListener.onSlide(this, currentOffset() / revealWidth());
                        }
                    })
                    .withEndAction(() -> notifyState(changed))
                    .start();
        } else {
            main.setTranslationX(-target);
            notifyState(changed);
        }
    }

    private void notifyState(boolean changed) {
        if (changed && stateListener != null) {
            stateListener.onStateChanged(opened);
        }
        if (!changed || swipeListener == null) {
            return;
        }
        if (opened) {
            swipeListener.onOpened(this);
        } else {
            swipeListener.onClosed(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // Children stretch to this layout's height, as a list row expects.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        View main = mainView();
        View secondary = secondaryView();
        if (secondary != null) {
            secondary.layout(right - secondary.getMeasuredWidth(), top, right, top + secondary.getMeasuredHeight());
        }
        if (main != null) {
            main.layout(getPaddingLeft(), top, getPaddingLeft() + main.getMeasuredWidth(), top + main.getMeasuredHeight());
            main.setTranslationX(opened ? -revealWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || secondaryView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = currentOffset();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || secondaryView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = currentOffset();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(startOffset - (ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the half-way point decides here. The library also opens or closes on a
                // fling faster than its minimum fling velocity, whatever the distance.
                settle(currentOffset() > revealWidth() / 2f, true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
