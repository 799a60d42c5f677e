/*
 * Title-bar action that shows a fixed drawable. It reports the IMAGE action type, and when its
 * container view is bound it finds the actionBtnIv image view and sets the icon as that view's
 * background.
 */
package titlebar;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import app.titlebar.BaseTitleBarAction;
import com.telnevio.core.R;
import com.telnevio.core.view.titlebar.actionbtn.ActionBtnType;

public abstract class ImageActionButton extends BaseTitleBarAction {
    @DrawableRes
    private int iconRes;

    private ImageView iconView;

    public ImageActionButton(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    private void applyIcon() {
        // Before binding there is no view, so this does nothing.
        if (iconView != null) {
            iconView.setBackgroundResource(iconRes);
        }
    }

    @Override
    public ActionBtnType getActionType() {
        return ActionBtnType.IMAGE;
    }

    @Override
    protected void onViewBound(View container) {
        iconView = container.findViewById(R.id.actionBtnIv);
        applyIcon();
    }
}
