/*
 * Shows a red-dot "new function" badge on the home "More" button. onInit reads the enabled flag
 * for the subclass's user key and writes 1 or 0 into the node's count LiveData. An observer turns
 * each count into a BadgeState on badgeLiveData.
 */
package app.badge.home;

import android.content.Context;

import androidx.annotation.NonNull;

import app.badge.BadgeItem;
import app.badge.TypedBadgeNode;
import app.component2.ComponentHost;
import app.config.NewFunctionConfig;

import com.telnevio.weldefen.conf.component.badge.BaseBadge;
import com.telnevio.weldefen.conf.component.badge.BadgeView;
import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

/**
 * “更多”按钮的“新功能”红点标记
 */

public abstract class AbstractMoreButtonBadge extends BaseBadge {

    private final BadgeType badgeType = BadgeType.RED_DOT;

    /**
     * Fixed in onInit from NewFunctionConfig; no later refresh is shown.
     */
    private boolean redDotShown = false;

    @NonNull
    protected abstract String getUserKey();

    public AbstractMoreButtonBadge(Context context, ComponentHost host) {
        super(context, host);
    }

    private void refreshBadgeValue() {

        // The count is 1 when the dot is shown and 0 when it is not.
        node.getCountLiveData(badgeType).setValue(redDotShown ? 1 : 0);

    }

    private void onBadgeChanged(Integer value) {
        final BadgeView.BadgeState status = new BadgeView.BadgeState(badgeType, value);
        // An equal state is not set again, so badgeLiveData observers are not called for repeats.
        if (!status.equals(badgeLiveData.getValue())) {
            badgeLiveData.setValue(status);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();

        redDotShown = NewFunctionConfig.isNewFunctionEnabled(getUserKey());
        refreshBadgeValue();

        // Registered after the value is set; LiveData sends the current value to a new observer,
        // so the first state is published at once.
        node.getCountLiveData(badgeType).observeForever((integer) -> onBadgeChanged(integer));
    }

    @NonNull
    @Override
    protected BadgeItem createNode() {
        return new TypedBadgeNode(getUserKey(), badgeType);
    }

    @NonNull
    @Override
    protected String getNodePath() {
        // Fixed path of this badge in the badge tree.
        return "root.home.moreButton";
    }
}
