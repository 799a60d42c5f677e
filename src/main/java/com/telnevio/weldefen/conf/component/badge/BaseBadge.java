package com.telnevio.weldefen.conf.component.badge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.badge.BadgeItem;
import app.base.LifecycleComponent;
import app.component2.ComponentHost;

import tree.TreeManager;

/**
 * A badge of the meeting: it owns a node of the badge tree (hung under getNodePath()) and
 * publishes what it shows through badgeLiveData.
 */
public abstract class BaseBadge extends LifecycleComponent {

    /** This badge's node in the tree; created in onInit. */
    protected BadgeItem node;

    /** What the badge shows now; null until the subclass sets a state. */
    protected final MutableLiveData<BadgeView.BadgeState> badgeLiveData = new MutableLiveData<>();

    public BaseBadge(Context context, ComponentHost host) {
        super(context, host);
    }

    @NonNull
    protected abstract BadgeItem createNode();

    /** Name of the tree node this badge's node is added under. */
    @NonNull
    protected abstract String getNodePath();

    @Override
    protected void onInit() {
        node = createNode();
        // The tree is started first so its default nodes (root, root.home) exist.
        TreeManager tree = owner.getComponents().getQuizComponent();
        tree.start();
        tree.addChildNode(getNodePath(), node);
    }

    @Override
    protected void onStop() {
    }
}
