/*
 * ReplacementSpan that highlights a search match. It draws a rounded background behind the matched
 * text in a color set by the selected state, then draws the text again in the selected text color
 * or in the paint's own color. getSize reports only the measured text width, so the stored padding
 * values are exposed through getters but not used in draw or getSize.
 */
package app.search;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

/**
 * 搜索的关键字标记样式。
 */
public class SearchMatchSpan extends ReplacementSpan {

    /**
     * Taken from the application when the span is created and used for every color and dimension
     * lookup.
     */
    protected Resources resources = BaseApplication.getInstance().getResources();

    protected final int paddingHorizontal;
    protected final int paddingVertical;

    /**
     * Changed by setSelected; the new look appears only the next time the span is drawn.
     */
    private boolean selected;

    public SearchMatchSpan(int paddingHorizontal, int paddingVertical) {
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
    }

    private int getSelectedBgColor() {
        int bgColor = selected ? resources.getColor(R.color.tmt_color_search_match_select_bg)
                : resources.getColor(R.color.tmt_color_search_match_unselect_bg);
        return bgColor;
    }

    private int getCornerRadius() {
        return resources.getDimensionPixelSize(R.dimen.tmt_dimen_4_dp);
    }

    private int getSelectedTextColor() {
        // 0 means no override here, and draw then keeps the paint's own color.
        int textColor = selected ? resources.getColor(R.color.tmt_color_search_match_select_text_color)
                : 0;
        return textColor;
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }

    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int baseline, int bottom, Paint paint) {
        int defaultTextColor = paint.getColor(); // 字体默认颜色

        float textWidth = paint.measureText(charSequence, start, end);
        // The background covers the full line height from top to bottom and exactly the text
        // width, with no padding.
        RectF rect = new RectF(x, top, textWidth + x, bottom);

        // 绘制背景
        paint.setColor(getSelectedBgColor());
        canvas.drawRoundRect(rect, getCornerRadius(), getCornerRadius(), paint);

        // 绘制字体
        int textColor = getSelectedTextColor();
        paint.setColor(textColor != 0 ? textColor : defaultTextColor);
        canvas.drawText(charSequence, start, end, x, baseline, paint);

        // 恢复字体默认颜色
        paint.setColor(defaultTextColor);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * fontMetricsInt is left unchanged, so the span does not alter the line height.
     */
    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // 注意：ReplacementSpan 的宽度是不包含 padding 的，即字体的真实宽度
        return Math.round(paint.measureText(charSequence, start, end));
    }

}
