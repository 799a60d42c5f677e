package app.titlebar;

import android.view.View;

import com.telnevio.core.view.titlebar.actionbtn.ActionBtnType;

/**
 * 标题栏按钮
 * A button of the title bar: its kind decides the layout the bar inflates for it, and it handles
 * the clicks on that view.
 */
public interface TitleBarAction {
    ActionBtnType getActionType();

    void onClick(View view);
}
