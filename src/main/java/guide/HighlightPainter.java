package guide;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 高亮区域的样式
 */
public interface HighlightPainter {

    /**
     * 绘制高亮区域
     *
     * @param canvas 画布
     * @param rect   高亮区域
     */
    void draw(Canvas canvas, RectF rect);
}
