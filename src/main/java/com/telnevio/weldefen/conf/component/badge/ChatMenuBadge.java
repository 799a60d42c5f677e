/*
 * Red-dot badge for the chat menu: it builds a typed node ".chat", hangs it under
 * root.home.moreButton (the More button's group node) and turns that node's red-dot count into
 * BadgeState values on badgeLiveData.
 */
package com.telnevio.weldefen.conf.component.badge;

import android.content.Context;

import androidx.annotation.NonNull;

import app.badge.BadgeItem;
import app.badge.TypedBadgeNode;
import app.component2.ComponentHost;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

/**
 * Red-dot badge of the chat menu, a leaf under the More button's node: the dot shows while the
 * node's count is above 0.
 */
public class ChatMenuBadge extends BaseBadge {

    private final BadgeType type = BadgeType.RED_DOT;

    public ChatMenuBadge(Context context, ComponentHost host) {
        super(context, host);
    }

    @Override
    protected void onInit() {
        super.onInit();
        node.getCountLiveData(type).observeForever(this::updateBadge);
    }

    private void updateBadge(Integer count) {
        // A null count is read as 0, so the dot hides; a count of 3 gives BadgeState(RED_DOT, 3).
        BadgeView.BadgeState state = new BadgeView.BadgeState(type, count == null ? 0 : count);
        // An equal state is not set again, so observers are not woken for a count that leaves the
        // badge unchanged.
        if (!state.equals(badgeLiveData.getValue())) {
            badgeLiveData.setValue(state);
        }
    }

    @NonNull
    @Override
    protected BadgeItem createNode() {
        return new TypedBadgeNode(".chat", type);
    }

    @NonNull
    @Override
    protected String getNodePath() {
        return "root.home.moreButton";
    }
}
