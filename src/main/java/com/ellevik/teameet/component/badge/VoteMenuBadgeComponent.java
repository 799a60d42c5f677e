/*
 * Hooks the vote menu's badge into the shared badge component. The base class receives the meeting
 * model holder and the badge view, and this subclass only picks which badge model from the
 * meeting's view models it uses.
 */
package com.ellevik.teameet.component.badge;

import app.model.ModelHolder;
import app.meeting2.MeetingView;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.badge.BaseBadge;
import com.telnevio.weldefen.conf.component.badge.BaseBadgeComponent;
import com.telnevio.weldefen.conf.component.badge.BadgeView;

public class VoteMenuBadgeComponent extends BaseBadgeComponent {
    public VoteMenuBadgeComponent(@NonNull ModelHolder<MeetingView> holder, BadgeView badgeView) {
        super(holder, badgeView);
    }

    @NonNull
    @Override
    protected BaseBadge getBadge() {
        return getModel().getViewModels().getVoteMenuBadge();
    }
}
