package com.telnevio.weldefen.conf.component.badge;

import android.view.View;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

/**
 * Shows the More button's badge (the sum of the badges behind it) on the button.
 */
public class MoreBtnBadgeComponent extends BaseBadgeComponent {

    public MoreBtnBadgeComponent(@NonNull ModelHolder<MeetingView> holder, View moreButtonView) {
        super(holder, moreButtonView);
    }

    @NonNull
    @Override
    protected BaseBadge getBadge() {
        return getConfig().getComponents().getBadgeComponent();
    }
}
