package com.telnevio.weldefen.conf.component.badge;

import android.content.Context;

import androidx.annotation.NonNull;

import app.badge.BadgeGroupNode;
import app.badge.BadgeItem;
import app.component2.ComponentHost;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

/**
 * The More button's badge: a group node (root.home.moreButton) whose red-dot count is the sum of
 * the badges of the menus behind the button; the dot shows while that sum is above 0.
 */
public class HomeBadge extends BaseBadge {

    private final BadgeType type = BadgeType.RED_DOT;

    public HomeBadge(Context context, ComponentHost host) {
        super(context, host);
    }

    @Override
    protected void onInit() {
        super.onInit();
        node.getCountLiveData(type).observeForever(this::updateBadge);
    }

    private void updateBadge(Integer count) {
        BadgeView.BadgeState state = new BadgeView.BadgeState(type, count == null ? 0 : count);
        if (!state.equals(badgeLiveData.getValue())) {
            badgeLiveData.setValue(state);
        }
    }

    @NonNull
    @Override
    protected BadgeItem createNode() {
        return new BadgeGroupNode("root.home.moreButton");
    }

    @NonNull
    @Override
    protected String getNodePath() {
        return "root.home";
    }
}
