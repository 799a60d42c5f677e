/*
 * Binds the chat menu's BaseBadge, taken from the shared components config, to the view given for
 * the chat menu entry; a view that is not a BadgeView is wrapped on the first state.
 */
package com.telnevio.weldefen.conf.component.badge;

import android.view.View;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

/**
 * Shows the chat menu's badge on the chat menu entry.
 */
public class ChatMenuBadgeComponent extends BaseBadgeComponent {

    public ChatMenuBadgeComponent(@NonNull ModelHolder<MeetingView> holder, View badgeView) {
        super(holder, badgeView);
    }

    @NonNull
    @Override
    protected BaseBadge getBadge() {
        return getConfig().getComponents().getChatMenuBadge();
    }
}
