/*
 * More-menu entry for inviting people: onInit sets the invite icon and label and starts the shared
 * invitation component, and a tap hides the slide container holding the menu before handing the
 * activity to that component's onInviteClicked.
 */
package com.telnevio.weldefen.component.menu.invite;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.main.R;

public class InviteMenuComponent extends BaseMoreMenuComponent {

    public InviteMenuComponent(@NonNull ModelHolder<MeetingView> holder, BaseMoreMenuView menuView) {
        super(holder, menuView);
    }

    @Override
    protected void onInit() {
        super.onInit();
        menuView.setMoreMenuIconBackgroundResource(R.drawable.iv_invite_in_more);
        menuView.setMoreMenuTextResId(R.string.invite_item_in_more);
        getConfig().getComponents().invitation().start();
    }

    @Override
    protected void performAction() {
        getModel().getSlideContainer().hide();
        getConfig().getComponents().invitation().onInviteClicked(getModel().getActivity2());
    }
}
