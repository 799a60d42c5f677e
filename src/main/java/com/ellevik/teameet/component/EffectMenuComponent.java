/*
 * More-menu entry for background and effects. onInit sets its icon and label after the base
 * initialisation, and performAction hides the slide container and then asks the in-conference main
 * page's preview listener for a preview.
 */
package com.ellevik.teameet.component;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.main.R;

public class EffectMenuComponent extends BaseMoreMenuComponent {

    public EffectMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView) {
        super(modelHolder, menuView);
    }

    @Override
    protected void onInit() {
        super.onInit();

        menuView.setMoreMenuIconBackgroundResource(R.drawable.tmt_meeting_ic_menu_effect);
        menuView.setMoreMenuTextResId(R.string.tmt_background_and_effects);
    }

    @Override
    protected void performAction() {
        // The slide container is hidden before the preview request, the same hide-then-act order
        // the other menu components in this package follow.
        getModel().getSlideContainer().hide();
        getModel().getInConfMainPage().previewRequestListener.onPreviewRequested();
    }
}
