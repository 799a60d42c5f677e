/*
 * Title bar action that shows a text label. onViewBound captures the view if it is a TextView,
 * then applies text, colour and enabled state in that order, so the disabled colour, set last,
 * wins. setEnabledState can be called before binding; it only stores the flag until a view exists.
 */
package app.view.actionbtn;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.telnevio.core.R;
import com.telnevio.core.view.titlebar.actionbtn.ActionBtnType;

import app.titlebar.BaseTitleBarAction;

public abstract class TextActionButton extends BaseTitleBarAction {

    private TextView textView;
    /**
     * These initializers read context from BaseTitleBarAction, so it must already be set when the
     * base constructor returns.
     */
    private ColorStateList textColor = context.getResources().getColorStateList(R.color.tmt_selector_dialog_main_operation_text_color);
    @ColorInt
    private int disabledTextColor = context.getResources().getColor(R.color.tmt_color_main_btn_bg_disabled);

    private boolean enabledState = true;
    private boolean viewEnabled = true;

    private String text;

    /**
     * Replaces the default selector with one fixed colour for every state.
     */
    public TextActionButton(@StringRes int textId, @ColorInt int textColor) {
        this.text = context.getString(textId);
        this.textColor = ColorStateList.valueOf(textColor);
    }

    public TextActionButton(@StringRes int textId) {
        text = context.getString(textId);
    }

    @Override
    public ActionBtnType getActionType() {
        return ActionBtnType.TEXT;
    }

    @Override
    protected void onViewBound(View view) {
        // Any other view type leaves textView null, and every apply method then does nothing.
        if (view instanceof TextView) {
            textView = (TextView) view;
        }
        applyText();
        applyTextColor();
        applyState();
    }

    private void applyText() {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private void applyTextColor() {
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * viewEnabled is never changed in this class, so the view stays enabled and only the colour
     * follows enabledState.
     */
    private void applyState() {
        if (textView != null) {
            textView.setEnabled(viewEnabled);
            if (enabledState) {
                textView.setTextColor(textColor);
            } else {
                textView.setTextColor(disabledTextColor);
            }
        }
    }

    public void setEnabledState(boolean isChecked) {
        this.enabledState = isChecked;
        applyState();
    }
}
