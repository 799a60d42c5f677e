/*
 * Holds one row of the vote list: the status, title and label flags that VoteListViewHolder reads
 * on bind, and the click callback that the holder calls. Through GroupChildItem it takes part in
 * the grouped recycler. RecyclerItemUtils derives its id and view type from the item itself, and
 * the grouping code supplies its child UI type through setGroupChildUIType. The object is
 * Serializable, but the UI type is transient and is not carried through Java serialization.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.vo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

import app.error.ResultCallback;
import app.group.GroupChildItem;
import app.recycler.RecyclerItemUtils;

import java.io.Serializable;

public class VoteItemVo implements GroupChildItem, Serializable {

    private static final long serialVersionUID = 8659401318137268801L;

    /**
     * Transient, so after deserialization it is null until setGroupChildUIType runs again, even
     * though the getter is marked NonNull.
     */
    private transient GroupChildUIType groupChildType;
    private String voteId;
    private String title;
    private int status;
    private boolean showVotedLabel;
    private boolean hasVoted;
    private boolean isVoteResultPublic;
    private boolean showVoteResultPublicLabel;

    /**
     * Reachable both directly and through the getter and setter. While it is null, the holder
     * ignores clicks on this row.
     */
    public ResultCallback<VoteItemVo> itemClick;

    @NonNull
    @Override
    public GroupChildUIType getGroupChildType() {
        return groupChildType;
    }

    @Nullable
    @Override
    public String getId() {
        // The id is not a stored field; RecyclerItemUtils computes it from this item on each call.
        return RecyclerItemUtils.getItemTag(this);
    }

    public ResultCallback<VoteItemVo> getItemClick() {
        return itemClick;
    }

    @Override
    public int getItemViewType() {
        // Also computed by RecyclerItemUtils rather than stored, so it can change if the values
        // the helper reads change.
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getVoteId() {
        return voteId;
    }

    public boolean isHasVoted() {
        return hasVoted;
    }

    public boolean isShowVoteResultPublicLabel() {
        return showVoteResultPublicLabel;
    }

    public boolean isShowVotedLabel() {
        return showVotedLabel;
    }

    public boolean isVoteResultPublic() {
        return isVoteResultPublic;
    }

    @Override
    public void setGroupChildUIType(GroupChildUIType groupChildType) {
        this.groupChildType = groupChildType;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }

    public void setItemClick(ResultCallback<VoteItemVo> itemClick) {
        this.itemClick = itemClick;
    }

    public void setShowVoteResultPublicLabel(boolean showVoteResultPublicLabel) {
        this.showVoteResultPublicLabel = showVoteResultPublicLabel;
    }

    public void setShowVotedLabel(boolean showVotedLabel) {
        this.showVotedLabel = showVotedLabel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteResultPublic(boolean voteResultPublic) {
        isVoteResultPublic = voteResultPublic;
    }
}
