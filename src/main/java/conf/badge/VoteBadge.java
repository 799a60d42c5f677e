/*
 * Keeps a red-dot badge in step with the vote list. onInit registers two observers in a chain:
 * changes to the vote list recompute a count that is written into the node's count LiveData, and
 * changes to that count become a BadgeView.BadgeState posted to badgeLiveData. Both steps write
 * only on change, so repeated identical lists cause no badge update.
 */
package conf.badge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.badge.BadgeItem;
import app.badge.TypedBadgeNode;
import app.component2.ComponentHost;
import app.util2.CollectionUtils;

import com.telnevio.weldefen.conf.component.badge.BadgeView;
import com.telnevio.weldefen.conf.component.badge.BaseBadge;
import com.telnevio.weldefen.conf.component.badge.base.BadgeType;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.List;

public class VoteBadge extends BaseBadge {

    /**
     * The one badge type used by createNode, by both count LiveData lookups and by each
     * BadgeState, so all of them refer to the same count slot.
     */
    private final BadgeType type = BadgeType.RED_DOT;

    public VoteBadge(Context context, ComponentHost componentHost) {
        super(context, componentHost);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // observeForever has no lifecycle owner, so these observers stay registered until they are
        // removed explicitly.
        owner.getComponents().getVoteManager().getVotesLiveData().observeForever(this::updateCount);

        node.getCountLiveData(type).observeForever(this::updateBadge);
    }

    /**
     * For three votes with status 1/joined 0, status 1/joined 1 and status 0/joined 0, only the
     * first matches, giving 1. A null or empty list gives 0.
     */
    private void updateCount(List<VoteModel> votes) {
        int voteCount = 0;
        if (CollectionUtils.isListNotEmpty(votes)) {
            for (VoteModel vote : votes) {
                int status = vote.getStatus();
                int isJoined = vote.getJoined();
                // count open votes the user has not joined yet
                if (status == 1 && isJoined == 0) {
                    voteCount ++;
                }
            }
        }

        if (node != null) {
            MutableLiveData<Integer> countData = node.getCountLiveData(type);
            if (countData != null) {
                Integer curCount = countData.getValue();
                // Comparing first avoids re-notifying the updateBadge observer with an unchanged
                // count.
                if (curCount == null || curCount != voteCount) {
                    countData.setValue(voteCount);
                }
            }
        }
    }

    private void updateBadge(Integer count) {
        BadgeView.BadgeState badgeState = new BadgeView.BadgeState(type, count.intValue());
        if (!badgeState.equals(badgeLiveData.getValue())) {
            badgeLiveData.setValue(badgeState);
        }
    }

    @Override
    @NonNull
    protected BadgeItem createNode() {
        return new TypedBadgeNode(".vote", type);
    }

    @Override
    @NonNull
    protected String getNodePath() {
        return "root.home.moreButton";
    }
}
