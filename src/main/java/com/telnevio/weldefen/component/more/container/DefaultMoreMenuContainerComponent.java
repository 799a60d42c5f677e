/*
 * Supplies the nine drawer item views for the base component. Each factory returns a new
 * DefaultMoreMenuView built on the application context that the base class passes in, so every
 * menu item uses the same view type.
 */
package com.telnevio.weldefen.component.more.container;

import app.model.ModelHolder;
import app.meeting2.MeetingView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.component.more.menu.view.DefaultMoreMenuView;

/**
 * Package-private, so code outside this package gets it through MoreMenuContainerComponentFactory.
 */
class DefaultMoreMenuContainerComponent extends BaseMoreMenuContainerComponent {
    public DefaultMoreMenuContainerComponent(@NonNull ModelHolder<MeetingView> modelHolder, ViewGroup container) {
        super(modelHolder, container);
    }

    @Override
    protected BaseMoreMenuView createChatMenuView(Context context) {
        // Called once by createMenuViews; a new instance each time keeps every menu item a
        // separate View that can sit in a single grid cell.
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createInviteMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createAudioRecMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createEffectMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createVideoRecMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createShowHideSubtitleMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createStartStopTranslateMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createVoteMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }

    @Override
    protected BaseMoreMenuView createSettingMenuView(Context context) {
        return new DefaultMoreMenuView(context);
    }
}
