/*
 * More-menu entry whose icon and label follow the subtitle-menu view model. onInit starts that
 * view model and observes its state, and each emitted ShowHideSubtitleMenuData is applied to the
 * menu view. A tap hides the slide container and forwards the click, with the model's activity, to
 * the same view model.
 */
package com.ellevik.teameet.component;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;

public class ShowHideSubtitleMenuComponent extends BaseMoreMenuComponent {

    public ShowHideSubtitleMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView) {
        super(modelHolder, menuView);
    }

    /**
     * Both icon and text come from the data, so the entry switches appearance without any
     * branching here.
     */
    private void applyMenuItem(ShowHideSubtitleMenuData data) {
        menuView.setMoreMenuIconBackgroundResource(data.getIconResId());
        menuView.setMoreMenuTextResId(data.getTextResId());
    }

    @Override
    protected void onInit() {
        super.onInit();

        getModel().getViewModels().getSubtitleMenuViewModel().start();
        getModel().getViewModels().getSubtitleMenuViewModel().state.observe(this, this::applyMenuItem);
    }

    @Override
    protected void onReady() {
        super.onReady();

    }

    @Override
    protected void performAction() {
        getModel().getSlideContainer().hide();
        getModel().getViewModels().getSubtitleMenuViewModel().onSubtitleMenuClick(getModel().getActivity2());
    }
}
