/*
 * Turns a more-menu view into a clickable action. Once onInit runs, clicks on the view pass
 * through a fast-click filter and then reach the subclass's performAction.
 */
package com.telnevio.weldefen.component.more.menu;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.util2.ClickUtils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;

/**
 * description ：更多菜单业务组件基类
 */
public abstract class BaseMoreMenuComponent extends BaseConferenceHomeComponent {

    protected BaseMoreMenuView menuView;

    protected Context context;

    public BaseMoreMenuComponent(@NonNull ModelHolder<MeetingView> dependency, BaseMoreMenuView menuView) {
        super(dependency);
        this.menuView = menuView;
        // Keeps the application context instead of the view's own context, which may be an
        // activity.
        context = menuView.getContext().getApplicationContext();
    }

    /**
     * 执行点击功能
     */
    protected abstract void performAction();


    private class OnClickOnceListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap the global filter judges too soon after an earlier one is dropped, so a rapid
            // double tap runs performAction only once.
            if (ClickUtils.isGlobalFastClick()) {
                return;
            }
            performAction();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Attached only here, so clicks before initialization do nothing.
        menuView.setOnClickListener(new OnClickOnceListener());
    }

}
