/*
 * Shows the image drawable clipped to a circle or to a rounded rectangle, with an optional
 * coloured tab and centred label across the bottom. onDraw renders the drawable into a view-sized
 * bitmap and cuts it with a black mask using DST_IN. It then paints the tab bitmap with SRC_ATOP,
 * so the tab appears only inside the kept shape. The result is held through a weak reference and
 * drawn directly until invalidate drops it and recycles the mask, or until the reference is
 * cleared. In circle mode onMeasure makes the view square, which the circle mask relies on.
 */
package com.telnevio.weldefen.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.telnevio.weldefen.main.R;

import java.lang.ref.WeakReference;

import app.util2.DisplayUtils;

public class RoundImageViewByXfermode extends ImageView {
    private Paint paint;
    private Context context;
    private Bitmap maskBitmap;
    private Bitmap textBitmap;

    /**
     * The finished, masked image; held weakly so the bitmap can be reclaimed, in which case onDraw
     * builds it again.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private Xfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    private int borderRadius;
    //圆角(1) or 圆型(0)
    private int type;
    private boolean showBottomTab;
    private String bottomTabText;
    private int bottomTabBgColor;
    private int bottomTabTextColor;
    /**
     * Both tab sizes are converted to pixels with dp2px when the tab bitmap is built.
     */
    private int bottomTabHeight = 23;//dp
    private int bottomTabTextSize = 12;//dp

    public RoundImageViewByXfermode(Context context) {
        // Delegates with null attributes, so every value comes from the defaults in the
        // two-argument constructor.
        this(context, null);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能读取
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundImageViewByXfermode);
        // The default corner radius is 10 dp in pixels; it is used only in rounded mode (type 1).
        borderRadius = a.getDimensionPixelSize(
                R.styleable.RoundImageViewByXfermode_borderRadius,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));

        bottomTabText = a.getString(R.styleable.RoundImageViewByXfermode_bottom_tab_text);
        bottomTabBgColor = a.getColor(R.styleable.RoundImageViewByXfermode_bottom_tab_bg_color, Color.BLUE);
        bottomTabTextColor = a.getColor(R.styleable.RoundImageViewByXfermode_bottom_tab_text_color, Color.WHITE);
        type = a.getInt(R.styleable.RoundImageViewByXfermode_type, 0);
        Log.e("RoundImageViewByXfermod","mBottomTabText="+borderRadius+",mBottomTabText="+bottomTabText+",type="+type);
        a.recycle();
    }

    private Bitmap createBottomTabBitmap(String text) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(bottomTabBgColor);
        p.setAntiAlias(true);
        // The tab band spans the full width and the bottom bottomTabHeight dp; the rest of the
        // bitmap stays transparent.
        RectF rect = new RectF(0, getHeight() - DisplayUtils.dp2px(context, bottomTabHeight), getWidth(), getHeight());
        canvas.drawRect(rect, p);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(bottomTabTextColor);
        textPaint.setTextSize(DisplayUtils.dp2px(context, bottomTabTextSize));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 计算文字高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;

        // 计算文字baseline, 使其与底部Rect居中对齐
        float textBaseY = fontHeight  / 2  - fontMetrics.bottom + rect.centerY();
        // The baseline is rect.centerY + fontHeight / 2 - bottom: with top -14 and bottom 4,
        // fontHeight is 18 and the baseline sits 5 px below the centre, so the glyph box spans 9
        // px above and 9 px below it.
        canvas.drawText(text, rect.centerX(), textBaseY, textPaint);
        return bitmap;
    }

    /**
     * Builds the mask bitmap: opaque black where the image should remain and transparent
     * elsewhere; under DST_IN only its alpha matters.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        if (type == 1) {
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, borderRadius,
                    borderRadius, paint);
        } else {
            // The circle centre uses the width for both coordinates, which matches a view that
            // onMeasure has made square.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2,
                    getWidth() / 2, paint);
        }
        return bitmap;
    }

    @Override
    public void invalidate() {
        // Dropping the cache and the mask makes the next onDraw rebuild both.
        cachedBitmap = null;
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        super.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = cachedBitmap == null ? null : cachedBitmap.get();
        if (null == b || b.isRecycled()) {
            // 获取图片
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // 获取图片宽 高
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // 建立对应bitmap
            b = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(b);

            // 计算缩放比, 乘1.0避免整数除法
            float scaleFactor;
            // Rounded mode scales by the larger ratio so the image covers the whole view: a
            // 400×400 image in a 200×100 view gets max(0.5, 0.25) = 0.5 and is drawn 200×200 from
            // the top-left, cut off below. Circle mode fits the shorter image side to the width: a
            // 300×200 image in a 100 px view gets 0.5 and is drawn 150×100.
            if (type == 1) {
                scaleFactor = Math.max(getWidth() * 1.0f / intrinsicWidth,
                        getHeight() * 1.0f / intrinsicHeight);
            } else {
                scaleFactor = getWidth() * 1.0f / Math.min(intrinsicWidth,
                        intrinsicHeight);
            }

            drawable.setBounds(0, 0, (int) (scaleFactor * intrinsicWidth),
                    (int) (scaleFactor * intrinsicHeight));
            drawable.draw(bitmapCanvas);

            if (null == maskBitmap || maskBitmap.isRecycled()) {
                maskBitmap = getBitmap();
            }

            // 重置画笔
            paint.reset();
            // reset clears anti-aliasing and any earlier transfer mode before the mask pass.
            paint.setFilterBitmap(false);
            // DST_IN keeps image pixels only where the mask is opaque, which cuts out the circle
            // or the rounded rectangle.
            paint.setXfermode(dstInMode);
            bitmapCanvas.drawBitmap(maskBitmap, 0, 0, paint);

            if (showBottomTab && !TextUtils.isEmpty(bottomTabText)) {
                // The tab bitmap is built once and reused; invalidate does not clear it.
                if (textBitmap == null || textBitmap.isRecycled()) {
                    textBitmap = createBottomTabBitmap(bottomTabText);
                }
                // SRC_ATOP draws the tab only over pixels the mask kept, so the tab follows the
                // rounded or circular edge.
                paint.setXfermode(srcAtopMode);
                bitmapCanvas.drawBitmap(textBitmap, 0, 0, paint);
            }

            paint.setXfermode(null);
            cachedBitmap = new WeakReference<Bitmap>(b);
        }

        if (b != null) {
            paint.setXfermode(null);
            // Draws the cached bitmap at the view origin with the transfer mode cleared.
            canvas.drawBitmap(b, 0, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 如果类型是圆形，则强制改变view的宽高一致，以小值为准
         */
        if (type == 0) {
            // Circle mode uses the smaller measured side for both dimensions, so 120×80 becomes
            // 80×80.
            int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(width, width);
        }
    }

    public void setIfShowBottomTab(boolean showBottomTab) {
        // There is no invalidate here, so the tab shows or hides only when the cached image is
        // next rebuilt.
        this.showBottomTab = showBottomTab;
    }
}
