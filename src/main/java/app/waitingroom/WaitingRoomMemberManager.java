/*
 * Keeps the waiting-room member list in step with server data and with join, leave, approve and
 * deny events. Public calls hand work to a private HandlerThread, where pending join and leave
 * codes are batched. Join codes are resolved by fetching those members through ConferenceApi, and
 * leave codes are removed from the list directly. Each change posts a snapshot to the main thread,
 * which copies it into visibleMembers and notifies listeners; the getters return that copy. init
 * must run first, because every worker post is skipped while workerHandler is null.
 */
package app.waitingroom;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.component2.ComponentHost;
import app.conference.ConferenceMemory;
import app.conference.callback.ParticipantListCallback;
import app.conference.participant2.ParticipantUpdateStrategy;
import app.participant.ParticipantListNotifier;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.StringUtil;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import conference.api.ConferenceApi;

import session.SessionExpiredBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WaitingRoomMemberManager implements WaitingRoomMemberApi {

    /**
     * Codes announced as joined but not yet fetched from the server. Insertion order is kept, so
     * the request lists codes in arrival order. Only touched on the worker thread.
     */
    private final Set<String> pendingJoinCodes = new LinkedHashSet<>();
    /**
     * Codes to drop on the next leave pass. A code stays here when no member matches it yet, so a
     * leave that arrives before the fetch response keeps that member out once.
     */
    private final Set<String> pendingLeaveCodes = new HashSet<>();
    /**
     * Worker-thread master list, sorted newest join first after each fetch. memberByCode indexes
     * the same objects by code and is rebuilt alongside it.
     */
    private final List<WaitingRoomMember> members = new ArrayList<>();
    private final Map<String, WaitingRoomMember> memberByCode = new HashMap<>();
    /**
     * Only touched on the main thread, through the addListener and removeListener posts and the
     * notify methods.
     */
    private final List<WaitingRoomListener> listeners = new ArrayList<>();
    /**
     * 监听会议增删人通知
     */
    private final ParticipantListCallback participantListener = new ParticipantListCallback() {
        @Override
        public void onParticipantsLoaded(List<ParticipantPojo> list) {
            // The list is copied before posting, so later changes by the notifier cannot reach the
            // worker task. A null list becomes an empty copy.
            if (workerHandler != null) {
                List<ParticipantPojo> participants = new ArrayList<>();
                if (list != null) {
                    participants.addAll(list);
                }
                workerHandler.post(() -> removeJoinedMembers(participants));
            }
        }

        // Each non-share participant now in the conference moves from pending join to pending
        // leave. A member who entered the meeting therefore drops out of the waiting-room list on
        // the next leave pass.
        private void removeJoinedMembers(List<ParticipantPojo> list) {
            for (ParticipantPojo participantPojo : com.blankj.utilcode.util.CollectionUtils.select(list, item -> isNotShare(item))) {
                String code = participantPojo.getCode();
                pendingJoinCodes.remove(code);
                pendingLeaveCodes.add(code);
                if (workerHandler != null) {
                    // One message is sent per participant. handleWorkerMessage removes the queued
                    // duplicates, so the whole batch is handled in one leave pass.
                    workerHandler.sendEmptyMessage(HANDLE_LEAVE_EVENT);
                }
            }
        }

        private static boolean isNotShare(ParticipantPojo pp) {
            return !pp.isShare();
        }

        @Override
        public void onNamesReceived(List<String> list, int i) {

        }
    };
    /**
     * Main-thread copy of the last posted snapshot. The public getters and every listener callback
     * see this same list object, which is cleared and refilled on each update.
     */
    private final List<WaitingRoomMember> visibleMembers = new ArrayList<>();

    private final Comparator<WaitingRoomMember> joinTimeComparator = (m1, m2) -> compareJoinTime(m1, m2);

    private @NonNull
    final Handler mainHandler;
    private @NonNull
    final Dependencies dependencies;
    private ParticipantListNotifier waitingRoomSource;
    private static final int REQUEST_ALL_WAITING_ROOM_MEMBERS = 0;
    private static final int HANDLE_JOIN_EVENT = 1;
    private static final int HANDLE_LEAVE_EVENT = 2;
    private static final String TAG = "WaitingRoomMemberManager";
    private Handler workerHandler;
    private HandlerThread handlerThread;

    public WaitingRoomMemberManager(@NonNull Dependencies dependencies) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.dependencies = dependencies;
        // Registered in the constructor, so turning the waiting room off always triggers clearing.
        // The clearing itself only happens once init has created the worker thread.
        dependencies.getSession().getRoomState().getWaitingRoomEnabled().observeForever(this::onWaitingRoomToggled);
    }

    private void postJoinedMembers(@NonNull List<WaitingRoomMember> joined) {
        mainHandler.post(() -> notifyJoined(joined));
    }

    private void postMemberList() {
        // Copied on the worker thread, so the main thread never reads members while the worker is
        // changing it.
        final List<WaitingRoomMember> snapshot = new ArrayList<>(members);
        mainHandler.post(() -> notifyMemberList(snapshot));
    }

    @WorkerThread
    private void checkAndRequestMemberList(int type) {
        FileLogger.debug(TAG, "checkAndRequestMemberList ： tag = " + type);
        // An empty pending set means every earlier join has already been resolved, so no request
        // is sent.
        if (pendingJoinCodes.size() == 0) {
            FileLogger.warn(TAG, "dealJoin : needRequestUserIdSet size is 0");
            return;
        }
        // The request carries every pending code. Codes stay pending until a response adds them,
        // so after a failed request they go out again with the next join event.
        List<String> requestUserIdSet = new ArrayList<>(pendingJoinCodes);
        requestMemberList(type, requestUserIdSet);
    }

    @WorkerThread
    private void dealLeave() {
        FileLogger.debug(TAG, "dealLeave");

        if (pendingLeaveCodes.size() == 0) {
            FileLogger.warn(TAG, "dealLeave : needRemoveUserIdSet size is 0");
            return;
        }
        // Members whose code is in the leave set are removed from both the list and the map, and
        // their code leaves the set. Codes with no matching member stay pending for the next
        // response.
        boolean isChanged = false;
        Iterator<WaitingRoomMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            WaitingRoomMember next = iterator.next();
            if (next == null) {
                continue;
            }
            String code = next.getCode();
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            if (pendingLeaveCodes.contains(code)) {
                iterator.remove();
                memberByCode.remove(code);
                pendingLeaveCodes.remove(code);
                isChanged = true;
            }
        }

        if (isChanged) {
            postMemberList();
        }
    }

    @WorkerThread
    private void dealResponseMemberList(int type, List<WaitingRoomMember> list) {
        // Responses that arrive after the room was disabled are dropped without changing the list.
        boolean enableWaitingRoom = isWaitingRoomEnabled();
        if (!enableWaitingRoom) {
            FileLogger.warn(TAG, "dealResponseMemberList : disable waiting room, no need to add member");
            return;
        }

        List<WaitingRoomMember> newMemberList;
        // A full request rebuilds the list from scratch. A join request starts from the current
        // members and appends to them.
        if (type == REQUEST_ALL_WAITING_ROOM_MEMBERS) {
            newMemberList = new ArrayList<>();
        } else {
            newMemberList = new ArrayList<>(members);
        }
        List<WaitingRoomMember> joined = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(list)) {
            for (WaitingRoomMember member : list) {
                if (member == null) {
                    continue;
                }
                String code = member.getCode();
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                boolean isNeedAdd = false;
                // On a full refresh, any code not pending leave is kept. On a join, only codes
                // still pending join, not pending leave and not already listed are added. Example:
                // pending join {a,b}, pending leave {b}, response a,b. Then a is added and
                // reported as joined, while b is skipped and its leave mark is cleared.
                if (type == REQUEST_ALL_WAITING_ROOM_MEMBERS) {
                    isNeedAdd = !pendingLeaveCodes.contains(code);
                } else if (pendingJoinCodes.contains(code)) {
                    isNeedAdd = !pendingLeaveCodes.contains(code) && !memberByCode.containsKey(code);
                }
                if (isNeedAdd) {
                    newMemberList.add(member);
                    pendingJoinCodes.remove(code);
                    // Only join responses report newly joined members. A full refresh still posts,
                    // but with an empty joined list.
                    if (type == HANDLE_JOIN_EVENT) {
                        joined.add(member);
                    }
                }
                // Cleared for every response code, added or not, so one leave mark blocks at most
                // one response.
                pendingLeaveCodes.remove(code);
            }
        }

        // The list is sorted newest join first, and the map is then rebuilt from the sorted list
        // so both hold the same members.
        Collections.sort(newMemberList, joinTimeComparator);
        memberByCode.clear();
        members.clear();
        for (WaitingRoomMember member : newMemberList) {
            members.add(member);
            memberByCode.put(member.getCode(), member);
        }

        postMemberList();
        postJoinedMembers(joined);
    }

    @WorkerThread
    private void handleWorkerMessage(@NonNull Message msg) {
        int what = msg.what;
        switch (what) {
            case REQUEST_ALL_WAITING_ROOM_MEMBERS:
                // Removing queued copies of the same message means a burst of events within the
                // delay is processed once.
                workerHandler.removeMessages(REQUEST_ALL_WAITING_ROOM_MEMBERS);
                requestMembersByTag(REQUEST_ALL_WAITING_ROOM_MEMBERS);
                break;
            case HANDLE_JOIN_EVENT:
                workerHandler.removeMessages(HANDLE_JOIN_EVENT);
                checkAndRequestMemberList(HANDLE_JOIN_EVENT);
                break;
            case HANDLE_LEAVE_EVENT:
                workerHandler.removeMessages(HANDLE_LEAVE_EVENT);
                dealLeave();
                break;

        }
    }

    private void registerListener(WaitingRoomListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sets status 3 on matching members in place. The snapshot posted afterwards holds these same
     * objects, so the visible list shows the change.
     */
    private void approveMembers(List codeList) {
        for (WaitingRoomMember member : members) {
            if (codeList.contains(member.getCode())) {
                member.setStatus(3);
            }
        }
        postMemberList();
    }

    private void notifyJoined(List memberList) {
        if (CollectionUtils.isListNotEmpty(listeners)) {
            for (WaitingRoomListener listener : listeners) {
                listener.onMembersJoined(memberList);
            }
        }
    }

    private void notifyMemberList(List memberList) {
        // Listeners receive visibleMembers itself, not a copy, so the contents they hold change
        // when the next update arrives.
        visibleMembers.clear();
        visibleMembers.addAll(memberList);
        if (CollectionUtils.isListNotEmpty(listeners)) {
            for (WaitingRoomListener listener : listeners) {
                listener.onMemberListUpdated(visibleMembers);
            }
        }
    }

    private void denyMembers(List deviceCodeList) {
        // Denied codes go straight into the leave set, and the leave pass is queued without delay,
        // unlike addPendingLeave. No waiting-room-enabled check is made here.
        for (int i = 0; i < deviceCodeList.size(); i++) {
            String code = (String) deviceCodeList.get(i);
            pendingJoinCodes.remove(code);
            pendingLeaveCodes.add(code);
            if (workerHandler != null) {
                workerHandler.sendEmptyMessage(HANDLE_LEAVE_EVENT);
            }
        }
    }

    private void addPendingJoin(String name) {
        if (!isWaitingRoomEnabled()) {
            FileLogger.warn(TAG, "joinWaitingRoom : disable waiting room, no need to update member");
            return;
        }
        // Clearing the opposite set first means that, for a given code, the later of a join and a
        // leave wins.
        pendingLeaveCodes.remove(name);
        pendingJoinCodes.add(name);
        if (workerHandler != null) {
            // Delayed by one second. Joins within that window add their codes, but their messages
            // are removed when the first one fires, so one request covers the whole batch.
            workerHandler.sendEmptyMessageDelayed(HANDLE_JOIN_EVENT, 1000L);
        }

    }

    private void addPendingLeave(String name) {
        if (!isWaitingRoomEnabled()) {
            FileLogger.warn(TAG, "leaveWaitingRoom : disable waiting room, no need to update member");
            return;
        }
        pendingJoinCodes.remove(name);
        pendingLeaveCodes.add(name);
        if (workerHandler != null) {
            // Delayed by one second, like joins, so leaves in that window are removed in a single
            // pass.
            workerHandler.sendEmptyMessageDelayed(HANDLE_LEAVE_EVENT, 1000L);
        }
    }

    private void onWaitingRoomToggled(Boolean enabled) {

        // Only disabling acts; enabling changes nothing here.
        if (!enabled) {
            FileLogger.debug(TAG, "disable waiting Room, remove all members in waiting room");
            removeAllMembers();
        }
    }

    /**
     * The arguments are compared in reverse to give descending order: join times 100 and 200 sort
     * as 200 then 100.
     */
    private static int compareJoinTime(WaitingRoomMember m1, WaitingRoomMember m2) {
        long t1 = m1.getJoinTime();
        long t2 = m2.getJoinTime();
        return Long.compare(t2, t1);
    }

    /**
     * Every current member is marked for leave, with one pass queued per member; these collapse
     * into one pass. The list empties only when that pass runs.
     */
    private void markAllForRemoval() {
        for (WaitingRoomMember member : members) {
            String code = member.getCode();
            pendingJoinCodes.remove(code);
            pendingLeaveCodes.add(code);
            if (workerHandler != null) {
                workerHandler.sendEmptyMessage(HANDLE_LEAVE_EVENT);
            }
        }
    }

    private void unregisterListener(WaitingRoomListener listener) {
        listeners.remove(listener);
    }

    private boolean isWaitingRoomEnabled() {
        Boolean value = dependencies.getSession()
                .getRoomState()
                .getWaitingRoomEnabled()
                .getValue();
        // A null value, as before the state is first set, counts as disabled.
        return Boolean.TRUE.equals(value);
    }

    @WorkerThread
    private void requestMembersByTag(int tag) {
        requestMemberList(tag, null);
    }

    /**
     * Failures are only logged, and the pending sets are left as they were. A successful payload
     * is handed back to the worker thread, so list changes stay on that thread.
     */
    private void requestMemberList(int tag, @Nullable List<String> joinMemberCodeList) {
        String conferenceUri = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        FileLogger.debug(TAG, "requestMemberList conferenceUri=" + conferenceUri);
        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error(TAG, "requestMemberList : conferenceUri is null");
            return;
        }
        ConferenceApi.getWaitingRoomMembers(conferenceUri,
                StringUtil.join(joinMemberCodeList, ","),
                new SessionExpiredBase<BaseEntity<List<WaitingRoomMember>>>(BaseApplication.getInstance(), false, true) {

                    @Override
                    public void onFail(BaseEntity<List<WaitingRoomMember>> listBaseEntity) {
                        super.onFail(listBaseEntity);
                        String errorMsg = null;
                        if (listBaseEntity != null) {
                            errorMsg = listBaseEntity.getMsg();
                        }
                        FileLogger.error(TAG, "onFail : errorMsg=" + errorMsg);
                    }

                    @Override
                    public void onSuccess(@NonNull BaseEntity<List<WaitingRoomMember>> result) {
                        super.onSuccess(result);
                        List<WaitingRoomMember> participantPojoList = result.getPayload();
                        if (participantPojoList == null) {
                            FileLogger.error(TAG, "requestMemberList : onSuccess participantPojoList is null");
                            return;
                        }
                        if (workerHandler != null) {
                            // The tag travels with the payload and decides between a full rebuild
                            // and an append.
                            workerHandler.post(() -> dealResponseMemberList(tag, participantPojoList));
                        }
                    }
                });
    }

    public void removeAllMembers() {
        FileLogger.debug(TAG, "removeAllMember");
        if (workerHandler != null) {
            workerHandler.post(() -> markAllForRemoval());
        }
    }

    @Override
    public void init() {
        FileLogger.debug(TAG, "init");
        // The thread is created only when none exists. After release nulls it, a later init starts
        // a new one.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("WaitingRoomMember-Thread");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Every worker message is dispatched here, so the three message codes run one
                    // at a time on this thread.
                    handleWorkerMessage(msg);
                }
            };
        }

        waitingRoomSource = dependencies.getConferenceRepository().getParticipantListNotifier();
        if (waitingRoomSource != null) {
            waitingRoomSource.add(participantListener);
        }
    }

    @Override
    public void leaveWaitingRoom(@NonNull String name) {
        FileLogger.debug(TAG, "leaveWaitingRoom : userId=" + name);
        if (workerHandler != null) {
            workerHandler.post(() -> addPendingLeave(name));
        }
    }

    @Override
    public void denyJoin(@NonNull List<String> deviceCodeList) {
        FileLogger.debug(TAG, "denyJoin : codeList=" + deviceCodeList);
        if (workerHandler != null) {
            workerHandler.post(() -> denyMembers(deviceCodeList));
        }
    }

    @Override
    public void addListener(@NonNull WaitingRoomListener listener) {
        // Posted to the main thread, so the listener list is only changed there. A new listener
        // receives nothing until the next update is posted.
        mainHandler.post(() -> registerListener(listener));
    }

    @Override
    public void requestAllMembers() {
        FileLogger.debug(TAG, "requestAllMembers");
        if (workerHandler != null) {
            // Sent without delay. The resulting full refresh replaces the list with the server's
            // members, except those pending leave.
            workerHandler.sendEmptyMessage(REQUEST_ALL_WAITING_ROOM_MEMBERS);
        }
    }

    @Override
    public void joinWaitingRoom(@NonNull String name) {
        FileLogger.debug(TAG, "joinWaitingRoom : userId=" + name);
        if (workerHandler != null) {
            workerHandler.post(() -> addPendingJoin(name));
        }
    }

    @Override
    public List<String> getMemberCodes() {
        // Returns null, not an empty list, when no members are visible.
        List<String> memberCodeList = null;
        boolean isListNotEmpty = CollectionUtils.isListNotEmpty(visibleMembers);
        if (isListNotEmpty) {
            memberCodeList = new ArrayList<>();
            for (WaitingRoomMember member : visibleMembers) {
                memberCodeList.add(member.getCode());
            }
        }
        return memberCodeList;
    }

    @Override
    public int getUnapprovedCount() {
        int count = 0;
        for (WaitingRoomMember member : visibleMembers) {
            if (!member.isApproved()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public List<WaitingRoomMember> getMembers() {
        // Returns the live main-thread list, which is cleared and refilled on each update.
        return visibleMembers;
    }

    @Override
    public void approveJoin(@NonNull List<String> codeList) {
        FileLogger.debug(TAG, "approveJoin : codeList=" + codeList);
        if (workerHandler != null) {
            workerHandler.post(() -> approveMembers(codeList));
        }
    }

    @Override
    public int getMemberCount() {
        return CollectionUtils.listSize(visibleMembers);
    }

    @Override
    public void removeListener(@NonNull WaitingRoomListener listener) {
        mainHandler.post(() -> unregisterListener(listener));
    }

    @Override
    public void release() {
        FileLogger.debug(TAG, "release");
        if (workerHandler != null) {
            // Queued worker tasks and messages are dropped first. The participant listener is then
            // detached and the thread quit. handlerThread is nulled so that a later init starts a
            // new thread.
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (waitingRoomSource != null) {
            waitingRoomSource.remove(participantListener);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Supplies the session, whose room state says whether the waiting room is enabled, and the
     * conference repository that provides the participant-list notifier.
     */
    public interface Dependencies {
        @NonNull
        ComponentHost getSession();

        @NonNull
        ParticipantUpdateStrategy getConferenceRepository();
    }
}
