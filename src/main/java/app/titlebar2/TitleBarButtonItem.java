/*
 * A base title-bar action shown as a button. Its label comes from a string resource resolved once
 * at construction and is written to the actionBtn view when the view is bound.
 */
package app.titlebar2;

import android.view.View;
import android.widget.Button;

import androidx.annotation.StringRes;

import app.titlebar.BaseTitleBarAction;

import com.telnevio.core.R;
import com.telnevio.core.view.titlebar.actionbtn.ActionBtnType;

public abstract class TitleBarButtonItem extends BaseTitleBarAction {

    private final String title;
    private Button actionButton;

    public TitleBarButtonItem(@StringRes int titleResId) {
        // Reads the inherited context inside the constructor, so it must already be set when the
        // superclass constructor returns.
        title = context.getString(titleResId);
    }

    private void updateButtonText() {
        // Before binding there is no button, so the text is skipped; onViewBound applies it once
        // the button is found.
        if (actionButton != null) {
            actionButton.setText(title);
        }
    }

    @Override
    public ActionBtnType getActionType() {
        return ActionBtnType.BTN;
    }

    @Override
    protected void onViewBound(View view) {
        actionButton = view.findViewById(R.id.actionBtn);
        updateButtonText();
    }
}
