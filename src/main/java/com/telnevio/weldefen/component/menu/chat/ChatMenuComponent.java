/*
 * Chat entry in the more menu: it sets the chat icon and label, starts the shared chat-menu
 * visibility component and adds a badge once that visibility reports visible. Tapping it hides the
 * slide container holding the menu and opens the in-conference chat.
 */
package com.telnevio.weldefen.component.menu.chat;

import android.content.Context;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.conf.component.badge.ChatMenuBadgeComponent;
import com.telnevio.weldefen.conf.component.badge.BadgeView;
import com.telnevio.weldefen.main.R;

public class ChatMenuComponent extends BaseMoreMenuComponent {

    private Context appContext;
    private ChatMenuBadgeComponent badgeComponent;
    private BadgeView badgeSource;

    public ChatMenuComponent(@NonNull ModelHolder<MeetingView> holder, BaseMoreMenuView menuView, BadgeView badgeSource) {
        super(holder, menuView);
        // The application context is kept rather than the view's context, and is later passed to
        // clickConfChatButton.
        appContext = menuView.getContext().getApplicationContext();
        this.badgeSource = badgeSource;
    }

    private ChatMenuBadgeComponent getBadgeComponent() {
        if (badgeComponent == null) {
            // Built once on first use from the badgeSource given to the constructor, so every
            // addComponent call passes the same instance.
            badgeComponent = new ChatMenuBadgeComponent(getConferenceDependency(), badgeSource) ;
        }
        return badgeComponent;
    }

    @Override
    protected void onInit() {
        super.onInit();
        menuView.setMoreMenuIconBackgroundResource(R.drawable.iv_chat_in_more);
        menuView.setMoreMenuTextResId(R.string.conf_chat);
        getConfig().getComponents().chatMenuVisibility().start();
        getConfig().getComponents().chatMenuVisibility().visibility.observe(this, this::onBadgeCountChanged);
    }

    @Override
    protected void onReady() {
        super.onReady();
        addComponent(getBadgeComponent());
    }

    private void onBadgeCountChanged(Integer count) {
        // The observed value is the chat-menu visibility, not a count; 0 equals View.VISIBLE, so
        // the badge is added only when the menu becomes visible.
        if (count == 0) {
            addComponent(getBadgeComponent());
        }
    }

    @Override
    protected void performAction() {
        getModel().getSlideContainer().hide();
        getModel().getInConfMainPage().clickConfChatButton(appContext, getModel().getFragmentManager());
    }
}
