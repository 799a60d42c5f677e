/*
 * Rectangle and drawing helpers. They copy Rect and RectF to and from left, top, right, bottom
 * arrays with rounding, convert dp to pixels, compare floats to six decimal places and draw debug
 * markers. The marker paints and dot radius are static and are created lazily on the first
 * drawMarkers call, using that call's context for the radius.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {
    private static Paint whitePaint;
    private static Paint bluePaint;
    private static Paint yellowPaint;
    private static Paint redPaint;

    private static int dotRadius;

    private static final float[] tmpCoords = new float[9];

    // Compares the two values with a precision of six decimal places.
    public static int compareFloats(float a, float b) {
        // Math.round saturates at the int limits, so values beyond about ±2147 collapse together.
        // Nearby values also collapse: 0.1234564 and 0.1234561 both become 123456.
        final int aFixed = Math.round(a * 1_000_000);
        final int bFixed = Math.round(b * 1_000_000);
        if (aFixed > bFixed) {
            return 1;
        }
        if (aFixed < bFixed) {
            return -1;
        }
        return 0;
    }

    public static void drawMarkers(
            Canvas canvas,
            Context context,
            float centerX,
            float centerY,
            float clickX,
            float clickY,
            float scale) {
        initPaints(context);
        // The radius scales with the canvas zoom, and the inner dot uses half of it with integer
        // division.
        int scaledRadius = (int) (dotRadius * scale);
        drawMarker(canvas, centerX, centerY, scaledRadius, bluePaint);
        drawMarker(canvas, 0, 0, scaledRadius, redPaint);
        drawMarker(canvas, clickX, clickY, scaledRadius, yellowPaint);
    }

    private static void drawMarker(Canvas canvas, float x, float y, int radius, Paint paint) {
        canvas.drawCircle(x, y, radius, whitePaint);
        canvas.drawCircle(x, y, radius / 2, paint);
    }

    public static int dpToPx(Context context, float dp) {
        // A null context or a dp equal to zero at six places yields 0, so a null context in
        // initPaints leaves dotRadius at 0.
        if (context == null || compareFloats(0, dp) == 0) {
            return 0;
        }
        // Adding 0.5 before truncation rounds positive values to the nearest integer. For example,
        // 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void initPaints(Context context) {
        // bluePaint serves as the initialized marker. All paints and the radius are set together,
        // so the radius stays tied to the first context seen.
        if (bluePaint == null) {
            whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);

            bluePaint = new Paint();
            bluePaint.setColor(Color.BLUE);

            yellowPaint = new Paint();
            yellowPaint.setColor(Color.YELLOW);

            redPaint = new Paint();
            redPaint.setColor(Color.RED);

            dotRadius = RectUtils.dpToPx(context, 4);
        }
    }

    /**
     * outRect needs at least four elements, in the left, top, right, bottom order that
     * setRectFromArray reads back.
     */
    public static void rectToArray(float[] outRect, Rect rect) {
        outRect[0] = rect.left;
        outRect[1] = rect.top;
        outRect[2] = rect.right;
        outRect[3] = rect.bottom;
    }

    public static void rectFToArray(float[] outRect, RectF rect) {
        outRect[0] = rect.left;
        outRect[1] = rect.top;
        outRect[2] = rect.right;
        outRect[3] = rect.bottom;
    }

    public static void setRoundedRect(Rect outRect, float left, float top, float right, float bottom) {
        outRect.set(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    public static void setRectFromArray(Rect outRect, float[] rect) {
        setRoundedRect(outRect, rect[0], rect[1], rect[2], rect[3]);
    }

    public static void setRectFRounded(RectF outRect, float left, float top, float right, float bottom) {
        // RectF coordinates are rounded to whole numbers as well, so fractional input loses its
        // fraction.
        outRect.set(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    public static void setRectFFromArray(RectF outRectF, float[] rect) {
        setRectFRounded(outRectF, rect[0], rect[1], rect[2], rect[3]);
    }

}
