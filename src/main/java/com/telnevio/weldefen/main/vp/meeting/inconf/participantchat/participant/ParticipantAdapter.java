/*
 * Feeds a RecyclerView with participant rows of four kinds: joined members, waiting-room members
 * and a group header for each. The view holder is chosen from each item's type value. setItems
 * swaps the whole list and redraws it, while notifyJoinedMeetingMemberItems queues
 * ParticipantPayload objects on chosen positions so the payload-aware bind updates only part of a
 * row instead of rebinding it. getVisibleMemberCodes reads the on-screen position range from the
 * attached LinearLayoutManager and collects member codes from that slice of the same list.
 * Joined-member holders get a reference to getSelectionMode rather than a copied flag.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder.JoinedMeetingGroupViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder.JoinedMeetingMemberViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder.WaitingRoomGroupViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder.WaitingRoomMemberViewHolder;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import participantlist.GroupItem;
import participantlist.MemberItem;
import participantlist.ParticipantListItem;
import participantlist.WaitingRoomGroupItem;
import participantlist.WaitingRoomMemberItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Participant adapter
 */
public class ParticipantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ParticipantAdapter";

    /**
     * Payload type codes, compared with == against ParticipantPayload.getPayloadType in the
     * payload bind; 0 and 1 drive joined-member rows, 0 drives both group headers, and 10 is only
     * acted on for waiting-room members.
     */
    public static int PAYLOAD_FULL_REFRESH = 0;
    public static int PAYLOAD_PARTIAL_UPDATE = 1;
    public static int PAYLOAD_WAITING_UPDATE = 10;

    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * Held by reference, not copied; null until setItems is called, in which case getItemCount
     * reports 0.
     */
    private List<ParticipantListItem> items;
    private boolean selectionMode = false;

    public ParticipantAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Private because it is only handed to JoinedMeetingMemberViewHolder as a method reference in
     * onCreateViewHolder.
     */
    private boolean getSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Get visible joined meeting member
     *
     * @param receiveAll 是否接收自己
     */
    public Map<String, String> getVisibleMemberCodes(boolean receiveAll) {
        // Every failure path returns null rather than an empty map: no RecyclerView, no list, a
        // layout manager that is not linear, or visible positions outside the list.
        if (recyclerView == null) {
            FileLogger.error(TAG, "getVisibleJoinedMeetingMemberCodeMap : mRecyclerView is null");
            return null;
        }

        if (items == null) {
            FileLogger.error(TAG, "getVisibleJoinedMeetingMemberCodeMap : itemList is null");
            return null;

        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        //获取可视的第一个view
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();

        //获取可视的最后一个view
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();

        FileLogger.debug(TAG, "getVisibleJoinedMeetingMemberCodeMap : firstVisiblePos=" + firstVisiblePos +
                ",lastVisiblePos=" + lastVisiblePos + ",size=" + CollectionUtils.listSize(items));

        // An empty or not-yet-laid-out list gives a first visible position of -1
        // (RecyclerView.NO_POSITION), which is rejected here; a position at or past the size can
        // occur when the list was replaced before the next layout.
        if (firstVisiblePos < 0 || firstVisiblePos >= items.size()) {
            FileLogger.error(TAG, "getVisibleJoinedMeetingMemberCodeMap : firstVisiblePos illegal>error!");
            return null;
        }

        if (lastVisiblePos < 0 || lastVisiblePos >= items.size()) {
            FileLogger.error(TAG, "getVisibleJoinedMeetingMemberCodeMap : lastVisiblePos illegal>error!");
            return null;
        }

        // Keys and values are the same code, so a member appearing twice in the visible range is
        // stored once.
        Map<String, String> memberCodes = new HashMap<>();

        // subList's end index is exclusive, hence the +1; for first=2 and last=5 it yields rows 2
        // to 5, four items, as a view over items.
        List<ParticipantListItem> srcItems = items.subList(firstVisiblePos, lastVisiblePos + 1);

        if (CollectionUtils.isListNotEmpty(srcItems)) {
            for (ParticipantListItem item : srcItems) {
                // Only MemberItem rows contribute codes; group headers and other row kinds in the
                // visible range are skipped.
                if (item instanceof MemberItem) {
                    MemberItem memberItem = (MemberItem) item;
                    String memberCode = memberItem.getParticipant().getCode();

                    //是否添加自己
                    boolean isAddSelf = receiveAll || !AccountMemory.getInstance().isCurrentUser(memberCode);
                    if (isAddSelf) {
                        memberCodes.put(memberCode, memberCode);
                    }
                }
            }
        }

        return memberCodes;
    }

    /**
     * 指定item进行局部刷新
     *
     * @param posList 指定的item
     * @param payload 刷新的类型
     */
    public void notifyJoinedMeetingMemberItems(@NonNull List<Integer> posList,
                                               @NonNull ParticipantPayload payload) {
        // A null or empty position list is logged and ignored.
        if (!CollectionUtils.isListNotEmpty(posList)) {

            FileLogger.error(TAG, "onJoinedMeetingMemberNotifyItem : positionList is null");

            return;
        }

        if (!CollectionUtils.isListNotEmpty(items)) {
            return;
        }

        for (Integer pos : posList) {
            // Positions outside the current list are dropped silently; with 3 items and positions
            // [1, 5], only row 1 is notified.
            if (pos >= 0 && pos < items.size()) {
                // A non-null payload makes RecyclerView call the three-argument onBindViewHolder
                // with it in the payload list, so the row is patched rather than fully rebound;
                // several payloads for one row can arrive in one bind.
                notifyItemChanged(pos, payload);
            }
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setItems(List<ParticipantListItem> items) {
        this.items = items;
        // A full refresh; changes made later to the same list object are not seen until a notify
        // call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ParticipantListItem item = items.get(position);
        // The view type is the item type's numeric value, which onCreateViewHolder matches back to
        // one of the four holder classes.
        return item != null ? item.getItemType().getValue() : 0;
    }

    /**
     * The three-argument override below handles all binding, so RecyclerView does not route
     * through this method.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        ParticipantListItem item = items.get(position);

        // No payload means a full bind, which requires every holder created here to be a
        // TypeAbstractViewHolder; it receives the whole list and the position.
        if (payloads.isEmpty()) {
            ((TypeAbstractViewHolder) holder).bindData(item, items, position);
        } else {
            // Any exception from a partial update, such as a cast failing because the payload's
            // type does not match the row, is logged and swallowed, leaving that row as it was
            // drawn.
            try {
                // Every payload queued for the same bind is applied in order.
                for (Object payloadItem : payloads) {
                // Payloads of any other class are ignored.
                if (payloadItem instanceof ParticipantPayload) {
                    ParticipantPayload payload = (ParticipantPayload) payloadItem;

                    ParticipantListItemType itemType = payload.getItemType();
                    int payloadType = payload.getPayloadType();

                    // Dispatch follows the payload's item type, not the row's own type, so the
                    // caller must send a payload whose type matches the row at that position.
                    if (itemType == ParticipantListItemType.JOINED_MEETING_MEMBER) {
                        JoinedMeetingMemberViewHolder jmmVH = (JoinedMeetingMemberViewHolder) holder;
                        MemberItem memberItem = (MemberItem) item;

                        // For joined members, a full refresh only redraws the status icons, and a
                        // partial update only redraws the lag level.
                        if (payloadType == PAYLOAD_FULL_REFRESH) {
                            jmmVH.updateStatusIcons(memberItem, position);
                        } else if (payloadType == PAYLOAD_PARTIAL_UPDATE) {
                            jmmVH.updateLagLevel(memberItem, position);
                        }
                    } else if (itemType == ParticipantListItemType.WAITING_ROOM_MEMBER) {
                        WaitingRoomMemberViewHolder waitingVH = (WaitingRoomMemberViewHolder) holder;
                        WaitingRoomMemberItem waitingMemberItem = (WaitingRoomMemberItem) item;

                        if (payloadType == PAYLOAD_WAITING_UPDATE) {
                            waitingVH.bindActions(waitingMemberItem);
                        }

                    } else if (itemType == ParticipantListItemType.WAITING_ROOM_GROUP) {
                        WaitingRoomGroupViewHolder waitingVH = (WaitingRoomGroupViewHolder) holder;
                        WaitingRoomGroupItem waitingGroupItem = (WaitingRoomGroupItem) item;

                        // Group headers react only to PAYLOAD_FULL_REFRESH; other payload types
                        // leave them unchanged.
                        if (payloadType == PAYLOAD_FULL_REFRESH) {
                            waitingVH.bindGroup(waitingGroupItem);
                        }
                    } else if (itemType == ParticipantListItemType.JOINED_MEETING_GROUP) {
                        JoinedMeetingGroupViewHolder joinedVH = (JoinedMeetingGroupViewHolder) holder;
                        GroupItem joinedGroupItem = (GroupItem) item;

                        if (payloadType == PAYLOAD_FULL_REFRESH) {
                            joinedVH.showJoinedCount(joinedGroupItem);
                        }
                    }
                }
                }
            } catch (Exception ex) {
                FileLogger.error(TAG, ExceptionUtils.getStackTraceString(ex));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ParticipantListItemType.JOINED_MEETING_MEMBER.getValue()) {
            // Layouts are inflated with the parent for layout params but not attached, since
            // RecyclerView adds the view itself; joined-member holders also receive
            // this::getSelectionMode.
            viewHolder = new JoinedMeetingMemberViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.tmt_item_joined_meeting_member, parent, false),
                    this::getSelectionMode);
        } else if (viewType == ParticipantListItemType.WAITING_ROOM_MEMBER.getValue()) {
            viewHolder = new WaitingRoomMemberViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.tmt_item_waiting_room_member, parent, false)
            );
        } else if (viewType == ParticipantListItemType.WAITING_ROOM_GROUP.getValue()) {

            viewHolder = new WaitingRoomGroupViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.tmt_waiting_room_group, parent, false)

            );
        } else if (viewType == ParticipantListItemType.JOINED_MEETING_GROUP.getValue()) {
            viewHolder = new JoinedMeetingGroupViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.tmt_joined_meeting_group, parent, false)
            );
        }

        return viewHolder;
    }

    /**
     * Immutable pair read by the payload bind: itemType picks which holder and item classes to
     * cast to, and payloadType picks which partial update to run.
     */
    public static final class ParticipantPayload {
        private final ParticipantListItemType itemType;
        private final int payloadType;

        public ParticipantPayload(ParticipantListItemType itemType, int payloadType) {
            this.itemType = itemType;
            this.payloadType = payloadType;
        }

        public int getPayloadType() {
            return payloadType;
        }

        public ParticipantListItemType getItemType() {
            return itemType;
        }
    }
}
