/*
 * Video variant of the more-menu recording entry: it uses the video record view model and also
 * shows a custom badge on the menu icon. The view model's label LiveData supplies an image
 * resource, and each change replaces the badge content.
 */
package com.ellevik.teameet.component.record;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.conf.component.badge.BadgeView;
import com.telnevio.weldefen.conf.component.badge.base.BadgeType;
import com.telnevio.weldefen.conf.component.badge.view.BadgeContainer;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.recordstate.RecordViewModel;

/**
 * 功能描述：依靠更多按钮的视频录制
 */

public class VideoRecMenuComponent extends BaseRecMenuComponent {

    private BadgeContainer badgeContainer = new BadgeContainer(context);

    public VideoRecMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView) {
        super(modelHolder, menuView);
        // 初始化徽章容器
        badgeContainer.setTargetView(menuView.getMoreMenuIconImageView());
    }

    /**
     * Private, so it does not replace the base class's text observer. It only updates the badge,
     * and it is observed with this component's lifecycle.
     */
    private void applyMenuText(Integer resId) {
        BadgeView.BadgeState gifBadge = new BadgeView.BadgeState(BadgeType.CUSTOM);
        gifBadge.setImageRes(resId);
        badgeContainer.updateBadge(gifBadge);
    }

    @NonNull
    @Override
    protected RecordViewModel getRecordViewModel() {
        return getModel().getViewModels().getVideoRecordViewModel();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // 设置图标
        getModel().getViewModels().getVideoRecordViewModel().label.observe(this, this::applyMenuText);
    }
}
