/*
 * Presenter base that holds a reference to its view and offers static string and resource lookups
 * through the application singleton.
 */
package app.base2;

import android.content.res.Resources;

import com.telnevio.core.base.BaseApplication;

public class BasePresenter<V extends ViewContract> {

    public String tag = "TAG";

    /**
     * 用于处理接口返回数据的回调
     */
    public V view;
    public boolean viewAttached = false;

    public BasePresenter(V view) {
        this.view = view;
        // Overwrites the placeholder tag with the subclass's simple name.
        this.tag = getClass().getSimpleName();
    }

    public static Resources getResources() {
        return BaseApplication.getInstance().getResources();
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return BaseApplication.getInstance().getResources().getString(resId, args);
    }

    public void detachView() {
        this.view = null;
    }

    public void clearView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * Attachment is judged from view alone, so after detachView or clearView this returns false.
     */
    public boolean isViewAttached() {
        return this.view != null;
    }
}
