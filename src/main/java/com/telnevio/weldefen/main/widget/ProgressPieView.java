/*
 * Draws a round progress pie made of a filled background circle, a wedge whose angle follows
 * progress out of max, and optional centred text, a centred image and an outer stroke. XML
 * attributes set the colours, sizes and flags at construction, and the square diameter that onDraw
 * uses comes from onMeasure. An inner Handler can step progress by one toward a target, or grow
 * and shrink pauseProgress in steps of ten. Each step goes through the public setters, so
 * clamping, listener calls and redraws all apply. reset clears both values and every pending
 * message, and detaching from the window calls it.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.telnevio.weldefen.main.R;

import app.util2.FileLogger;

/**
 * 圆形进度条
 */
public class ProgressPieView extends View implements View.OnAttachStateChangeListener {

    /**
     * 默认最大值
     */
    private int max = 100;

    /**
     * 当前进度
     */
    private int progress = 0;

    /**
     * 暂停进度
     */
    private int pauseProgress = 0;

    /**
     * While this is true, setProgress drops new values, and the handler's message 1 grows
     * pauseProgress instead of shrinking it.
     */
    private boolean paused;

    /**
     * 起始角度
     */
    private int startAngle = -90;

    /**
     * 是否前景背景区域调换
     */
    private boolean inverted = false;

    /**
     * 是否逆时针
     */
    private boolean counterclockwise = false;

    /**
     * 是否显示边框
     */
    private boolean showStroke = false;

    /**
     * 边框宽度
     */
    private float strokeWidthDp = 3;

    /**
     * 是否显示文字
     */
    private boolean showText = true;

    /**
     * 文本大小
     */
    private float textSize = 14;

    /**
     * 文字
     */
    private String text;

    /**
     * 字体
     */
    private String typeface;

    /**
     * 背景画笔
     */
    private Paint backgroundPaint;

    /**
     * 前景画笔
     */
    private Paint progressPaint;

    /**
     * 边框画笔
     */
    private Paint strokePaint;

    /**
     * 文字画笔
     */
    private Paint textPaint;

    private DisplayMetrics metrics;
    private Drawable imageDrawable;
    private Rect imageBounds;
    private RectF bounds, ringBounds, fillBounds;

    /**
     * Created in the constructor with no Looper argument, so it is bound to the Looper of the
     * thread that builds the view.
     */
    private ProgressAnimHandler handler;
    /**
     * Side of the largest square that fits the measured width and height; it is set in onMeasure
     * and used for all drawing bounds.
     */
    private int diameter;
    private boolean attached;

    /**
     * 是否显示图片
     */
    private boolean showImage = true;

    /**
     * 进度条填充类型
     */
    private int progressFillType = 0;

    /**
     * 动画速度
     */
    private int animationSpeed = 1;

    private OnProgressListener listener;

    public interface OnProgressListener {
        void onComplete();
        void onProgress(int progress, int max);
    }

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new ProgressAnimHandler();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        addOnAttachStateChangeListener(this);
        metrics = context.getResources().getDisplayMetrics();
        // The defaults are converted to pixels before the attributes are read, because
        // getDimension returns pixels for any value given in XML.
        strokeWidthDp *= metrics.density;
        textSize *= metrics.scaledDensity;
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.ProgressPieView);
        Resources res = getResources();
        max = values.getInteger(R.styleable.ProgressPieView_ppvMax, max);
        progress = values.getInteger(R.styleable.ProgressPieView_ppvProgress, progress);
        startAngle = values.getInt(R.styleable.ProgressPieView_ppvStartAngle, startAngle);
        inverted = values.getBoolean(R.styleable.ProgressPieView_ppvInverted, inverted);
        counterclockwise = values.getBoolean(R.styleable.ProgressPieView_ppvCounterclockwise, counterclockwise);
        strokeWidthDp = values.getDimension(R.styleable.ProgressPieView_ppvStrokeWidth, strokeWidthDp);
        typeface = values.getString(R.styleable.ProgressPieView_ppvTypeface);
        textSize = values.getDimension(R.styleable.ProgressPieView_android_textSize, textSize);
        text = values.getString(R.styleable.ProgressPieView_android_text);
        showStroke = values.getBoolean(R.styleable.ProgressPieView_ppvShowStroke, showStroke);
        showText = values.getBoolean(R.styleable.ProgressPieView_ppvShowText, showText);
        imageDrawable = values.getDrawable(R.styleable.ProgressPieView_ppvImage);
        int backgroundColor = values.getColor(R.styleable.ProgressPieView_ppvBackgroundColor,
                res.getColor(R.color.default_background_color));
        int progressColor = values.getColor(R.styleable.ProgressPieView_ppvProgressColor,
                res.getColor(R.color.default_progress_color));
        int strokeColor = values.getColor(R.styleable.ProgressPieView_ppvStrokeColor,
                res.getColor(R.color.default_stroke_color));
        int textColor = values.getColor(R.styleable.ProgressPieView_android_textColor,
                res.getColor(R.color.default_text_color));
        progressFillType = values.getInteger(R.styleable.ProgressPieView_ppvProgressFillType, progressFillType);
        values.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthDp);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // These rects are allocated once and reused through set, offset and inset on every onDraw,
        // so drawing allocates nothing for them.
        bounds = new RectF();
        imageBounds = new Rect();
        ringBounds = new RectF();
        fillBounds = new RectF();
    }

    /**
     * Also runs on detach, so a view that is attached again starts empty and no queued step keeps
     * changing it.
     */
    public void reset() {
        this.progress = 0;
        this.pauseProgress = 0;
        this.paused = false;
        // 当前进度为0
        handler.setTargetProgress(0);
        // 将Handler恢复原始状态,即清空所有消息和执行任务
        handler.removeCallbacksAndMessages(null);
        // 会调用onDraw和onMeasure方法
        invalidate();
    }

    public int getAnimationSpeed() {
        return animationSpeed;
    }

    public int getBackgroundColor() {
        return backgroundPaint.getColor();
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressPaint.getColor();
    }

    public int getProgressFillType() {
        return progressFillType;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokeWidthDp;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public float getTextSize() {
        return textSize;
    }

    public String getTypeface() {
        return typeface;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, diameter, diameter); // 进度条画布区域
        bounds.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2); // 将画布区域偏移到中心位置
        ringBounds.set(0, 0, diameter, diameter); // 边框画布区域
        ringBounds.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2); // 将画布区域偏移到中心位置

        if (showStroke) {
            // Half the stroke width, rounded to the nearest pixel; insetting bounds by it keeps
            // the outer stroke, drawn on bounds at the end, fully inside the square. A 3 dp stroke
            // at density 2 is 6 px, so the offset is 3.
            int offset = (int) ((strokePaint.getStrokeWidth() / 2f) + 0.5f);
            bounds.inset(offset, offset);
        }

        // 设置边框背景的宽高, 使进度条背景宽高比外层边框的宽高小12（左右各6）
        ringBounds.inset(6, 6);
        // 进度条背景
        canvas.drawOval(ringBounds, backgroundPaint);
        // Symmetric insets keep this point the centre of bounds, of ringBounds and of the whole
        // square.
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        // Only fill types 0 and 1 are drawn; any other value, from an attribute or from
        // setProgressFillType, throws here on the next draw.
        switch (progressFillType) {
            case 0: {
                // 扇形填充, 中心圆半径随暂停进度变化
                float sweepAngle = (progress * 360) / max;
                // The sweep above is computed in integer arithmetic before it becomes a float, so
                // progress 1 of max 100 gives 3 degrees rather than 3.6. The inner radius scales
                // with pauseProgress: with diameter 96, ringBounds is 84 wide, so at pauseProgress
                // equal to max the radius is (84 - 8) / 2 = 38, and at 0 it is 0.
                float radius = ((ringBounds.width() - 8) / 2) * (pauseProgress / (float) max);
                if (showStroke) {
                    // When a stroke is shown, the radius is reduced by the stroke width less 0.5
                    // px.
                    radius = 0.5f + radius - strokePaint.getStrokeWidth();
                }

                if (inverted) {
                    // Inverted turns a clockwise sweep of s into s - 360, the remaining part of
                    // the circle drawn the other way: 90 becomes -270.
                    sweepAngle = sweepAngle - 360;
                }
                if (counterclockwise) {
                    // Negating mirrors the sweep, so the wedge grows counterclockwise from
                    // startAngle.
                    sweepAngle = -sweepAngle;
                }
                fillBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                // Pie wedge with useCenter true, running from startAngle over sweepAngle degrees
                // on the background circle.
                canvas.drawArc(ringBounds, startAngle, sweepAngle, true, progressPaint);
                // The second wedge on the inner circle covers the angles the first one leaves out.
                // With the default start of -90 and a sweep s, it runs from s - 90 over 360 - s
                // degrees, so the inner disc is filled completely while the outer ring shows only
                // the wedge.
                canvas.drawArc(fillBounds, sweepAngle - 90, 360 - sweepAngle, true, progressPaint);
                break;
            }
            case 1: {
                // 圆形渐进填充
                float radius = (diameter / 2) * (progress / (float) max);
                if (showStroke) {
                    radius = 0.5f + radius - strokePaint.getStrokeWidth();
                }
                canvas.drawCircle(centerX, centerY, radius, progressPaint);
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid Progress Fill = " + progressFillType);
        }

        if (showText && text != null && text.length() > 0) {
            // ascent is negative and descent is positive, so subtracting their average moves the
            // baseline down until the glyph box is centred on centerY.
            float textY = centerY - ((textPaint.descent() + textPaint.ascent()) / 2);
            canvas.drawText(text, centerX, textY, textPaint);
        }

        if (imageDrawable != null && showImage) {
            int width = imageDrawable.getIntrinsicWidth();
            int height = imageDrawable.getIntrinsicHeight();
            imageBounds.set(0, 0, width, height);
            // The image keeps its intrinsic size and is centred on the whole view, not scaled to
            // the diameter.
            imageBounds.offset((getWidth() - width) / 2, (getHeight() - height) / 2);
            imageDrawable.setBounds(imageBounds);
            imageDrawable.draw(canvas);
        }

        // The stroke is drawn last so that it lies over the fill, the text and the image.
        if (showStroke) {
            // 边框背景
            canvas.drawOval(bounds, strokePaint);
        }
    }

    // 图形绘制的时候获取宽高，使用diameter保证宽高一致
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Asks for 96 px: resolveSize returns 96 when unconstrained, at most the limit under
        // AT_MOST, and the given size under EXACTLY.
        int w = View.resolveSize(96, widthMeasureSpec);
        int h = View.resolveSize(96, heightMeasureSpec);
        // Width and height may differ; drawing uses only this square, which onDraw centres in the
        // view.
        diameter = Math.min(w, h);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
        // Clears progress and the pending handler messages, so no step runs while the view is
        // off-screen.
        reset();
    }

    public void setAnimationSpeed(int animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setCounterclockwise(boolean counterclockwise) {
        // Like setInverted, setStartAngle and setProgressFillType, this does not call invalidate,
        // so the change shows only at the next redraw.
        this.counterclockwise = counterclockwise;
    }

    public void setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
        invalidate();
    }

    public void setImageResource(int imageRes) {
        if (getResources() != null) {
            imageDrawable = getResources().getDrawable(imageRes);
            invalidate();
        }
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setMax(int max) {
        // max must stay positive and not below the current progress, so lowering max can require
        // lowering progress first.
        if (max <= 0 || max < progress) {
            throw new IllegalArgumentException(String.format("Max (%d) must be > 0 and >= %d",
                    max, progress));
        }
        this.max = max;
        invalidate();
    }

    public void setOnProgressListener(OnProgressListener listener)
    {
        this.listener = listener;
    }

    /**
     * 设置暂停进度
     */
    public void setPauseProgress(int pauseProgress) {
        // Values below 0 or above max are ignored with no error and no redraw.
        if (pauseProgress > max || pauseProgress < 0) {
            return;
        }
        this.pauseProgress = pauseProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // While paused, every new value is dropped, including the handler's steps.
        if (paused) {
            FileLogger.debug("ProgressPieView", "setProgress pause ->return");
            return;
        }
        // Values above max are clamped, so setProgress(150) with max 100 stores 100 and reports
        // completion.
        if (progress > max) {
            progress = max;
        }
        if (progress < 0) {
            throw new IllegalArgumentException(String.format("Animation progress (%d) is lower than 0 ", progress));
        }
        this.progress = progress;
        if (listener != null)
        {
            // The listener gets onComplete only when progress equals max after clamping; every
            // other value, including 0, goes to onProgress.
            if (progress == max) {
                listener.onComplete();
            } else
            {
                listener.onProgress(progress, max);
            }
        }

        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressFillType(int progressFillType) {
        this.progressFillType = progressFillType;
    }

    // 设置是否显示进度图标
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    // 设置是否显示边框
    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    // 设置是否显示显示进度
    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int dp) {
        // Takes dp and stores pixels: 3 dp at density 2 becomes 6 px.
        strokeWidthDp = dp * metrics.density;
        strokePaint.setStrokeWidth(strokeWidthDp);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int sp) {
        // Takes sp and stores pixels through scaledDensity, so the system font scale applies.
        textSize = sp * metrics.scaledDensity;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
        invalidate();
    }

    /**
     * Drives the animation with delayed messages to itself, spaced animationSpeed milliseconds
     * apart. Message 1 animates pauseProgress, and any other what value steps progress by one
     * toward targetProgress.
     */
    private class ProgressAnimHandler extends Handler {
        private int targetProgress;

        public void setTargetProgress(int targetProgress) {
            this.targetProgress = targetProgress;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!paused) {
                    if (pauseProgress <= 0) {
                        removeCallbacksAndMessages(null);
                        return;
                    }
                    // When not paused, pauseProgress shrinks by 10 on each step until it reaches 0
                    // or below, and then the chain stops.
                    setPauseProgress(pauseProgress - 10);
                } else {
                    if (pauseProgress >= max) {
                        removeCallbacksAndMessages(null);
                        return;
                    }
                    // When paused, pauseProgress grows by 10 on each step, and the chain stops
                    // once max is reached.
                    setPauseProgress(pauseProgress + 10);
                }
                // Schedules the next step; the removeCallbacksAndMessages branches above are the
                // only way out of this chain.
                sendEmptyMessageDelayed(1, animationSpeed);
            } else {
                if (progress > targetProgress) {
                    // Each step goes through setProgress, so each one calls the listener and
                    // redraws; going from 0 to 100 at speed 1 takes 100 messages about 1 ms apart.
                    setProgress(progress - 1);
                } else if (progress < targetProgress) {
                    setProgress(progress + 1);
                } else {
                    // progress == targetProgress
                    removeMessages(0);
                    // Target reached: drop any queued step and end the chain.
                    return;
                }
                sendEmptyMessageDelayed(0, animationSpeed);
            }
        }
    }
}
