/*
 * Binds a BaseBadge's state to a view on the meeting home page. On init it starts the badge the
 * subclass picks and observes that badge's badgeLiveData under this component's lifecycle, and
 * each state is drawn on the target view. A target that is not a BadgeView is wrapped in a
 * BadgeContainer only when the first state arrives, so the view tree stays untouched until a badge
 * is shown.
 */
package com.telnevio.weldefen.conf.component.badge;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.conf.component.badge.view.BadgeContainer;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;

/**
 * Shows a badge's state on a view: a BadgeView directly, any other view through a BadgeContainer
 * put around it the first time a state arrives.
 */
public abstract class BaseBadgeComponent extends BaseConferenceHomeComponent {

    @Nullable
    private final View targetView;
    /**
     * Either the target itself or the container around it; it stays null when targetView is null,
     * and states are then dropped.
     */
    @Nullable
    private BadgeView badgeView;

    public BaseBadgeComponent(@NonNull ModelHolder<MeetingView> holder, @Nullable View targetView) {
        super(holder);
        this.targetView = targetView;
        if (targetView instanceof BadgeView) {
            badgeView = (BadgeView) targetView;
        }
    }

    @NonNull
    protected abstract BaseBadge getBadge();

    @Override
    protected void onInit() {
        super.onInit();
        BaseBadge badge = getBadge();
        // The badge is started before its LiveData is observed; the observer is bound to this
        // component, so it stops with this component's lifecycle.
        badge.start();
        badge.badgeLiveData.observe(this, this::showBadge);
    }

    private void showBadge(BadgeView.BadgeState state) {
        // Only the first state builds the container; later states reuse it, so the target is moved
        // into a frame once.
        if (badgeView == null && targetView != null) {
            BadgeContainer container = new BadgeContainer(targetView.getContext());
            container.setTargetView(targetView);
            badgeView = container;
        }
        if (badgeView != null) {
            badgeView.updateBadge(state);
        }
    }
}
