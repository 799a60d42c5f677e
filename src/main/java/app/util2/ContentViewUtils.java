/*
 * Attaches views on top of an Activity's content. The android.R.id.content frame is looked up from
 * the window's decor view, and new children are added last so they draw above the existing layout,
 * at full size by default.
 */
package app.util2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Activity的内容布局工具辅助类
 */
public class ContentViewUtils {
    /**
     * 添加子布局到Activity内容布局中，宽高充满
     */
    public static void addViewToContent(@NonNull Activity activity, @NonNull View view) {
        addViewWithParams(activity, view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加子布局到Activity内容布局中，并指定其布局参数
     */
    public static void addViewWithParams(@NonNull Activity activity, @NonNull View view, @NonNull FrameLayout.LayoutParams params) {
        FrameLayout contentFrame = getContentFrame(activity);
        contentFrame.addView(view, params);
    }

    /**
     * 获取Activity内容布局的容器
     */
    public static FrameLayout getContentFrame(@NonNull Activity activity) {
        // The cast assumes the content container is a FrameLayout.
        return (FrameLayout )activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
