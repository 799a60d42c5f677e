package app.titlebar;

import android.content.Context;
import android.view.View;

import com.telnevio.core.base.BaseApplication;

/**
 * Base of the title bar buttons: it keeps the view the bar inflated for the button and hands it to
 * onViewBound once. The context is the application's, set before any subclass field initialiser
 * runs.
 */
public abstract class BaseTitleBarAction implements TitleBarAction {

    protected final Context context = BaseApplication.getInstance();

    private View actionView;

    public void setActionView(View actionView) {
        this.actionView = actionView;
        onViewBound(actionView);
    }

    protected abstract void onViewBound(View view);

    /**
     * Shows or hides the button's view; before the bar has inflated it there is nothing to change.
     */
    public void setVisibility(int visibility) {
        if (actionView != null) {
            actionView.setVisibility(visibility);
        }
    }
}
