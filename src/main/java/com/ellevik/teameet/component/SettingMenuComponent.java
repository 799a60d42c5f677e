/*
 * More-menu entry for meeting settings. onInit sets the settings icon and label and starts the
 * setting-menu view model. A tap hides the slide container and asks that same view model to open
 * meeting settings for the model's activity.
 */
package com.ellevik.teameet.component;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.conf.component.badge.BadgeView;
import com.telnevio.weldefen.main.R;

public class SettingMenuComponent extends BaseMoreMenuComponent {
    private final BadgeView badgeController;

    public SettingMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView, BadgeView badgeController) {
        super(modelHolder, menuView);
        this.badgeController = badgeController;
    }

    @Override
    protected void onInit() {
        super.onInit();

        menuView.setMoreMenuIconBackgroundResource(R.drawable.tmt_ic_menu_setting);
        menuView.setMoreMenuTextResId(R.string.tmt_common_setting);

        // Started during init; performAction later calls openMeetingSettings on the same view
        // model obtained from the model.
        getModel().getViewModels().getSettingMenuViewModel().start();
    }

    @Override
    protected void onReady() {
        super.onReady();
    }

    @Override
    protected void performAction() {
        getModel().getSlideContainer().hide();
        getModel().getViewModels().getSettingMenuViewModel().openMeetingSettings(getModel().getActivity2());
    }
}
