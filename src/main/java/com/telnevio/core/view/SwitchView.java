package com.telnevio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap does not change the state by
 * itself when a listener is set: the listener is told which state the user asked for and sets it
 * with setOpened. Without a listener the tap toggles the switch.
 */
public class SwitchView extends View {

    /** Told which state a tap asks for; the state itself is set by the listener. */
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    /** Told of every tap, with the state the tap asks for. */
    public interface ViewClickListener {
        void onClickOn(View v);

        void onClickOff(View v);
    }

    private static final int COLOR_ON = Color.parseColor("#2F6BFF");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener onStateChangedListener;
    private ViewClickListener viewClickListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(v -> onTap());
    }

    private void onTap() {
        boolean toOn = !opened;
        if (viewClickListener != null) {
            if (toOn) {
                viewClickListener.onClickOn(this);
            } else {
                viewClickListener.onClickOff(this);
            }
        }
        if (onStateChangedListener != null) {
            if (toOn) {
                onStateChangedListener.toggleToOn(this);
            } else {
                onStateChangedListener.toggleToOff(this);
            }
        } else if (viewClickListener == null) {
            setOpened(toOn);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    public void setViewClickListener(ViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2f;
        rect.set(left, top, left + width, top + height);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = height / 12f;
        float thumbRadius = radius - inset;
        float cx = opened ? left + width - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
