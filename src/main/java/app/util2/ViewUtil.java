package app.util2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 视图布局工具
 * Reads and changes a view's margins and paddings in pixels. The margin and offset methods act
 * on the view's margin layout params and do nothing for a view without them. The offset of a view
 * is its margin on that side; the slide and scroll animators move views through it, and setOffset
 * moves a view down by its top margin.
 */
public class ViewUtil {

    public static void setTopMargin(@NonNull View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setBottomMargin(@NonNull View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setLeftMargin(@NonNull View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.leftMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setRightMargin(@NonNull View view, int margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setOffset(@NonNull View view, int offset) {
        setTopMargin(view, offset);
    }

    public static int getTopOffset(@NonNull View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params != null ? params.topMargin : 0;
    }

    public static int getBottomOffset(@NonNull View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params != null ? params.bottomMargin : 0;
    }

    public static int getLeftOffset(@NonNull View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params != null ? params.leftMargin : 0;
    }

    public static int getRightOffset(@NonNull View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params != null ? params.rightMargin : 0;
    }

    public static void setTopOffset(@NonNull View view, int offset) {
        setTopMargin(view, offset);
    }

    public static void setBottomOffset(@NonNull View view, int offset) {
        setBottomMargin(view, offset);
    }

    public static void setLeftOffset(@NonNull View view, int offset) {
        setLeftMargin(view, offset);
    }

    public static void setRightOffset(@NonNull View view, int offset) {
        setRightMargin(view, offset);
    }

    public static void setPaddingTop(@NonNull View view, int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(@NonNull View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    private static ViewGroup.MarginLayoutParams marginParams(@NonNull View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }
}
