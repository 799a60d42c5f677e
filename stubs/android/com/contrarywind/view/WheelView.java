// Stand-in for WheelView of com.contrarywind (Android-PickerView), which no registry the build uses serves.
// A vertical wheel of items (flat, not drawn as a 3-D cylinder): the user drags or flings it, it settles on
// the nearest item and then reports the selected index to its OnItemSelectedListener. The fling and settle
// steps run as timer tasks (wheel2.WheelFlingTask / WheelScrollTask) that post to its WheelScrollHandler.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import wheel.OnItemSelectedListener;
import wheel.WheelFlingListener;
import wheel2.WheelFlingTask;
import wheel2.WheelScrollHandler;
import wheel2.WheelScrollTask;

public class WheelView extends View {

    /**
     * What ended a scroll: a tap on an item, a fling, or a drag.
     */
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /**
     * How the lines around the selected item are drawn: across the whole width, around the text, or as a
     * circle.
     */
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private static final int VELOCITY_FLING = 5;

    private final Handler handler;
    private final GestureDetector gestureDetector;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter adapter;
    private String label;
    private boolean isCenterLabel = true;
    private boolean isLoop = true;
    private boolean alphaGradient;
    private int textSize;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private float dividerWidth = 2f;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 5;
    private int gravity = Gravity.CENTER;

    /**
     * Scroll distance in pixels from the item at initPosition (positive: later items).
     */
    private volatile float totalScrollY;
    private int initPosition;
    private float previousY;
    private float downY;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // The XML attributes in attrs reach only the View superclass here, so text colours, text
        // size, gravity, divider and line spacing start from the field defaults; the library's
        // WheelView also reads its own styleable attributes from attrs.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
        dividerWidth = Math.max(1f, density);
        handler = new WheelScrollHandler(this);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        applyPaints();
    }

    private void applyPaints() {
        paintOuterText.setColor(textColorOut);
        paintOuterText.setTextSize(textSize);
        paintCenterText.setColor(textColorCenter);
        paintCenterText.setTextSize(textSize);
        paintIndicator.setColor(dividerColor);
        paintIndicator.setStrokeWidth(dividerWidth);
    }

    // ---- configuration ----

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        this.initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedIndex();
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public final void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = (int) (getResources().getDisplayMetrics().scaledDensity * size);
            applyPaints();
            requestLayout();
        }
    }

    public void setTypeface(Typeface font) {
        paintOuterText.setTypeface(font);
        paintCenterText.setTypeface(font);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * true: the label is drawn once, beside the selected item; false: after every item.
     */
    public void isCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        applyPaints();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        applyPaints();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        applyPaints();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType == null ? DividerType.FILL : dividerType;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = Math.max(1.0f, Math.min(4.0f, lineSpacingMultiplier));
            requestLayout();
        }
    }

    /**
     * How many items are visible; an even count is raised to the next odd one.
     */
    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        this.itemsVisible = Math.max(3, visibleCount);
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }

    // ---- state used by the scroll tasks ----

    @Override
    public Handler getHandler() {
        return handler;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Without font metrics (e.g. no real text engine) the text size stands in for the text height.
        return lineSpacingMultiplier * (textHeight > 0 ? textHeight : paintCenterText.getTextSize());
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    // ---- scrolling ----

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Starts a fling with the given vertical velocity (pixels per second, positive: downwards).
     */
    public final void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new WheelFlingTask(this, velocityY), 0, VELOCITY_FLING,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Moves the wheel so that an item sits exactly in the middle.
     */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        float itemHeight = getItemHeight();
        int offset = 0;
        if (itemHeight > 0 && (action == ACTION.FLING || action == ACTION.DAGGLE)) {
            float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            offset = (int) (rest > itemHeight / 2.0F ? itemHeight - rest : -rest);
        }
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    private void smoothScrollBy(int offset) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * The wheel has stopped: the listener hears the selected index a moment later.
     */
    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            postDelayed(() -> onItemSelectedListener.onItemSelected(getCurrentItem()), 200L);
        }
    }

    private int selectedIndex() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        float itemHeight = getItemHeight();
        int change = itemHeight > 0 ? Math.round(totalScrollY / itemHeight) : 0;
        int index = initPosition + change;
        if (isLoop) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        float itemHeight = getItemHeight();
        float top = -initPosition * itemHeight;
        float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                downY = previousY;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    // A quarter item of over-scroll is allowed at each end.
                    float slack = itemHeight * 0.25f;
                    totalScrollY = Math.max(top - slack, Math.min(bottom + slack, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    long pressed = event.getEventTime() - event.getDownTime();
                    boolean tap = pressed < 120 && Math.abs(event.getRawY() - downY) < touchSlop;
                    if (tap && itemHeight > 0) {
                        // A tap moves the tapped item to the middle.
                        int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                        float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
                        int target = (int) (steps * itemHeight - (rest > itemHeight / 2 ? rest - itemHeight : rest));
                        if (!isLoop) {
                            target = (int) (Math.max(top, Math.min(bottom, totalScrollY + target)) - totalScrollY);
                        }
                        smoothScrollBy(target);
                    } else {
                        if (!isLoop) {
                            if (totalScrollY < top) {
                                smoothScrollBy((int) (top - totalScrollY));
                                break;
                            } else if (totalScrollY > bottom) {
                                smoothScrollBy((int) (bottom - totalScrollY));
                                break;
                            }
                        }
                        smoothScroll(ACTION.DAGGLE);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
    }

    // ---- measuring and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = (int) Math.ceil(getItemHeight());
        int maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, (int) paintCenterText.measureText(contentText(i)));
        }
        int width = resolveSize(maxTextWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * itemsVisible + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Items that implement the library's IPickerViewData show their toString() text here; the
     * library's WheelView shows their getPickerViewText() instead.
     */
    private String contentText(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return "";
        }
        Object item = adapter.getItem(index);
        if (item == null) {
            return "";
        }
        if (item instanceof Integer) {
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return item.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        int half = itemsVisible / 2 + 1;
        int selected = selectedIndex();
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        for (int i = -half; i <= half; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            String text = contentText(index);
            if (label != null && (!isCenterLabel || index == selected && center)) {
                text = text + label;
            }
            Paint paint = center ? paintCenterText : paintOuterText;
            int alpha = 255;
            if (alphaGradient && !center) {
                float distance = Math.abs(y - centerY) / (half * itemHeight);
                alpha = (int) (255 * Math.max(0.2f, 1 - distance));
            }
            paint.setAlpha(alpha);
            float textWidth = paint.measureText(text);
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                case Gravity.START:
                    x = getPaddingLeft();
                    break;
                case Gravity.RIGHT:
                case Gravity.END:
                    x = getWidth() - getPaddingRight() - textWidth;
                    break;
                default:
                    x = (getWidth() - textWidth) / 2f;
                    break;
            }
            canvas.drawText(text, x, y + baselineShift, paint);
        }
        paintCenterText.setAlpha(255);
        paintOuterText.setAlpha(255);

        float firstLine = centerY - itemHeight / 2f;
        float secondLine = centerY + itemHeight / 2f;
        if (dividerType == DividerType.CIRCLE) {
            paintIndicator.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getWidth() / 2f, centerY, itemHeight / 2f, paintIndicator);
        } else {
            float startX = 0;
            float endX = getWidth();
            if (dividerType == DividerType.WRAP) {
                float w = paintCenterText.measureText(contentText(selected)) + itemHeight / 2f;
                startX = Math.max(0, (getWidth() - w) / 2f);
                endX = Math.min(getWidth(), startX + w);
            }
            canvas.drawLine(startX, firstLine, endX, firstLine, paintIndicator);
            canvas.drawLine(startX, secondLine, endX, secondLine, paintIndicator);
        }
    }
}
