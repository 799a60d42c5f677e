/*
 * Keeps the conference roster in memory and decides which participant fills the main view and
 * which fills the small secondary view. Public calls for joins, leaves, share starts, share stops
 * and reorders only record ids or post delayed messages to a main-looper Handler. The handler then
 * runs the work as AsyncTask2 jobs on the named participant executor and fires the notifiers on
 * the UI thread. participantList holds the ordered roster, participantMap indexes the same entries
 * by code and share flag, and pendingAddMap and pendingRemoveMap carry ids from the public calls
 * to the batch handlers. After every roster change, checkParticipantVideoChanged recomputes the
 * main, secondary and main-share picks along with the conference preview and discussion-mask
 * flags.
 */
package app.conference.participant2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.entity.SimpleParticipant;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist.VideoConfListAdapter;

import app.participant.ParticipantChangeNotifier;
import app.participant.ParticipantEventDispatcher;
import app.participant.ParticipantListNotifier;
import app.participant.ParticipantsNotifier;
import app.participant.SimpleEventNotifier;

import task.AsyncTask2;
import task.LoadingState;
import task.TaskCallback;

import executor.ExecutorFactory;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Producers;

/**
 * One instance holds one conference's participant state. Entries are shared by reference between
 * participantList, participantMap, handupList and the view slots, so a setter called on one entry
 * is seen everywhere.
 */
public class ParticipantUpdateStrategy {

    /**
     * Static slot for a shared instance. This class never assigns it; only release() resets it to
     * null.
     */
    public static ParticipantUpdateStrategy instance;
    /**
     * 使用内存中的与会者列表刷新数据
     */
    private static final int EVENT_WHAT_FETCH_PART_FILL_DATA = 5;

    /**
     * Upper bound on how many leading roster entries getTopParticipantKeys returns. Share entries
     * count toward it.
     */
    private static final int SIZE_TOP_SHOW_PARTICIPANT = 6;

    private static final String TAG = "ParticipantUpdateStrategy";

    /**
     * 添加共享与会者<br/>
     * obj peerId 与会者Id <br/>
     */
    private static final int EVENT_WHAT_ADD_SHARE = 6;

    /**
     * 移除共享与会者<br/>
     * obj peerId 与会者Id <br/>
     */
    private static final int EVENT_WHAT_REMOVE_SHARE = 7;

    /**
     * Message id for the recurring voice check, which may move a speaking participant into the
     * secondary slot. checkParticipantVideoChanged starts it when three or more entries exist.
     */
    private static final int EVENT_WHAT_AI_SPEECH = 8;

    /**
     * When handled, it only drops queued batch-update and batch-remove messages without running
     * them.
     */
    private static final int EVENT_WHAT_MAIN_AND_SECONDARY_TOGGLE = 3;

    /**
     * 批量加入会议上会的人员
     */
    private static final int EVENT_WHAT_ADD_BATCH_MEMBER = 0;

    /**
     * 批量离开会议
     */
    private static final int EVENT_WHAT_REMOVE_BATCH_MEMBER = 2;

    /**
     * 批量更新与会者
     */
    private static final int EVENT_WHAT_BATCH_UPDATE_MEMBER = 1;

    /**
     * Handling this id only clears further queued copies of it. Hand-up state changes go through
     * updateHandupList.
     */
    private static final int EVENT_WHAT_APPLY_HAND_UP = 4;

    /**
     * Message id whose obj is the peer id to move to its join-time position. It is posted by
     * scheduleReorder.
     */
    private static final int EVENT_WHAT_REORDER_MEMBER = 9;

    /**
     * 延时多久执行在这个参与者列表
     */
    private static final long EVENT_DELAY_TIME = 1000;

    /**
     * Interval of the voice-check loop, half of EVENT_DELAY_TIME.
     */
    private static final long EVENT_DELAY_TIME_AI = 500;

    /**
     * 与会者列表异步任务的执行器名称
     */
    private static final String EXECUTOR_PARTICIPANT_LIST = "executor_participant_list";

    /**
     * 所有参与者
     */
    private final List<ParticipantPojo> participantList
            = Collections.synchronizedList(new ArrayList<>());

    /**
     * 所有共享参与者
     */
    private final List<ParticipantPojo> shareParticipantList = new ArrayList<>();

    /**
     * 初始化时记录的与会者Id
     */
    private final Set<String> knownCodes = new HashSet<>();

    /**
     * key:userId  value:userIcon
     */
    private final Map<String, String> avatarCache = new HashMap<>();

    /**
     * Index keyed by code plus share flag, so one user can have a camera entry (false) and a
     * screen-share entry (true) at the same time. Each lookup builds a new SimpleParticipant key.
     */
    private final Map<SimpleParticipant, ParticipantPojo> participantMap = new HashMap<>();

    /**
     * 申请举手的参与者有序列表
     */
    private final List<ParticipantPojo> handupList = Collections.synchronizedList(new ArrayList<>());

    /**
     * 获取与会者的回调
     */
    private final ParticipantListManager.ParticipantListCallback requestCallback =
            new ParticipantListManager.ParticipantListCallback() {

                // Runs when a batch fetch returns. buildDisorderedList merges the fetched entries
                // into participantMap and yields the whole map, shares included, as the roster to
                // show. The raw fetched list is passed on only for the join toasts.
                @Override
                public void onListLoaded(int tag, List<ParticipantPojo> needAddParticipantList) {
                    FileLogger.debug(TAG, "onRequestSuccess");
                    // 填充数据
                    fillParticipantData(
                            tag,
                            buildDisorderedList(needAddParticipantList),
                            needAddParticipantList);
                }

                // A failed fetch only logs. The ids stay in pendingAddMap, so the next batch
                // message that reaches requestPendingParticipants asks for them again.
                @Override
                public void onError(String errorMsg) {
                    FileLogger.debug(TAG, "onRequestFailed errorMsg=" + errorMsg);
                }
            };

    /**
     * 即将加入会议的人员
     */
    private final Map<String, String> pendingAddMap = new ConcurrentHashMap<>();
    /**
     * 即将移除会议的人员
     */
    private final Map<String, String> pendingRemoveMap = new HashMap<>();
    /**
     * Runs on the main looper. Each case first removes queued messages with its own id, so several
     * delayed posts of one id lead to a single pass. For share add, share remove and reorder this
     * also drops queued messages for other peer ids; only the obj of the message being handled is
     * processed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // ADD_BATCH and BATCH_UPDATE both fetch every pending id. They differ only in the
                // tag carried through to fillParticipantData, where only BATCH_UPDATE shows join
                // toasts.
                case EVENT_WHAT_ADD_BATCH_MEMBER:
                    handler.removeMessages(EVENT_WHAT_ADD_BATCH_MEMBER);

                    // Skips the fetch when an earlier response already matched and cleared every
                    // pending id.
                    if (pendingAddMap.size() > 0) {
                        requestPendingParticipants(EVENT_WHAT_ADD_BATCH_MEMBER);
                    }
                    break;

                // Removal needs no network fetch; removePendingPeers works straight from
                // pendingRemoveMap.
                case EVENT_WHAT_REMOVE_BATCH_MEMBER:
                    handler.removeMessages(EVENT_WHAT_REMOVE_BATCH_MEMBER);

                    removePendingPeers();
                    break;

                case EVENT_WHAT_BATCH_UPDATE_MEMBER:
                    handler.removeMessages(EVENT_WHAT_BATCH_UPDATE_MEMBER);

                    if (pendingAddMap.size() > 0) {
                        requestPendingParticipants(EVENT_WHAT_BATCH_UPDATE_MEMBER);
                    }
                    break;

                // Re-sorts and republishes the roster already in memory. The roster is copied
                // first because fillParticipantData clears participantList before refilling it,
                // and the add list is null so no join toasts appear.
                case EVENT_WHAT_FETCH_PART_FILL_DATA:
                    handler.removeMessages(EVENT_WHAT_FETCH_PART_FILL_DATA);

                    List<ParticipantPojo> fillList = new ArrayList<>();
                    if (CollectionUtils.isListNotEmpty(participantList)) {
                        fillList.addAll(participantList);
                    }
                    fillParticipantData(EVENT_WHAT_FETCH_PART_FILL_DATA, fillList, null);
                    break;

                case EVENT_WHAT_ADD_SHARE:
                    handler.removeMessages(EVENT_WHAT_ADD_SHARE);

                    // obj carries the peer id set by addPeerForScreenShare.
                    String addSharePeerId = (String) msg.obj;
                    dealAddSharePojo(addSharePeerId);
                    break;

                // obj carries the peer id set by scheduleReorder.
                case EVENT_WHAT_REORDER_MEMBER:
                    handler.removeMessages(EVENT_WHAT_REORDER_MEMBER);

                    String reorderPeerId = (String) msg.obj;
                    reorderParticipants(reorderPeerId);
                    break;
                case EVENT_WHAT_AI_SPEECH:
                    handler.removeMessages(EVENT_WHAT_AI_SPEECH);
                    dealCheckVoice();
                    // Reschedules itself every 500 ms while com.blankj.utilcode.util.CollectionUtils.size(participantList) is above 2.
                    // Otherwise the loop ends until checkParticipantVideoChanged posts it again.
                    if (com.blankj.utilcode.util.CollectionUtils.size(participantList) > 2) {
                        handler.sendEmptyMessageDelayed(EVENT_WHAT_AI_SPEECH, EVENT_DELAY_TIME_AI);
                    }
                    break;

                // Dropping these queued batches leaves their ids in the pending maps, so they are
                // processed only when another message of that kind is posted.
                case EVENT_WHAT_MAIN_AND_SECONDARY_TOGGLE:
                    handler.removeMessages(EVENT_WHAT_BATCH_UPDATE_MEMBER);
                    handler.removeMessages(EVENT_WHAT_REMOVE_BATCH_MEMBER);
                    break;

                case EVENT_WHAT_REMOVE_SHARE:
                    handler.removeMessages(EVENT_WHAT_REMOVE_SHARE);

                    // obj carries the peer id set by removePeerForScreenShare.
                    String removePeerId = (String) msg.obj;
                    removeSharePojoList(removePeerId);
                    break;
                case EVENT_WHAT_APPLY_HAND_UP:
                    handler.removeMessages(EVENT_WHAT_APPLY_HAND_UP);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True until the first successful fill completes. It selects the initial batch id in addPeer
     * and addPeerForScreenShare and makes fillParticipantData record knownCodes. clearCaches sets
     * it back to true.
     */
    private boolean initializing;
    /**
     * Largest roster size seen by any fill. It counts share entries, because it measures the full
     * map list.
     */
    private int maxParticipantCount;
    /**
     * Entry shown in the main view. It is rewritten by checkParticipantVideoChanged and read by
     * matchesMainParticipant, which needs it non-null.
     */
    private ParticipantPojo mainParticipant;
    /**
     * Entry shown in the small view. Besides checkParticipantVideoChanged, checkSpeechParticipant
     * and setSecondaryParticipant also replace it.
     */
    private ParticipantPojo secondaryParticipant;
    /**
     * Share entry promoted as the main share and flagged with setMainShare. It is cleared when no
     * share remains, when a two-entry layout has no share, or in clearCaches.
     */
    private ParticipantPojo mainShareParticipant;
    private String mainSharePeerId;
    /**
     * Cancellation token source passed to every AsyncTask2 here. clearCaches cancels it and drops
     * it, so the next getTaskExecutor call creates a fresh one.
     */
    private LoadingState taskExecutor;
    private ParticipantListManager participantFetcher;
    private ParticipantsNotifier handupNotifier;
    private ParticipantChangeNotifier mainParticipantNotifier;
    private ParticipantListNotifier participantListNotifier;
    private SimpleEventNotifier screenShareNotifier;
    private ParticipantEventDispatcher speechNotifier;

    /**
     * Receives each filled entry in fillShowTranslation. Its callback hands a list of ids to
     * notifyListUpdated.
     */
    @NonNull
    private final ParticipantListener translationHelper;

    /**
     * 设置是否是第一次获取联系人列表
     */
    public ParticipantUpdateStrategy() {
        // Starts in initializing mode, so the first fetched batch is treated as the initial roster
        // and records knownCodes.
        markInitializing();
        // Built with the LoadingState that exists at construction time and a callback that routes
        // id lists into a translation payload refresh.
        translationHelper = new TranslationStartingHandler(getTaskExecutor(), list -> notifyListUpdated(list));
    }

    /**
     * 获取与会者Icon
     *
     * @param userId 与会者Id
     * @return 与会者Icon
     */
    public String getAvatarByCode(String userId) {
        // An empty or null id returns null before any lookup.
        if (TextUtils.isEmpty(userId)) {
            FileLogger.error(TAG, "getAvatarByCode() userId is null>error!");
            return null;
        }

        // Checks the cache first, then the camera entry in participantMap. Only a non-empty avatar
        // is cached, so a user without one is looked up in the map again on each call.
        // TextUtils.isEmpty also treats an empty cached string as a miss.
        String avatarPath = avatarCache.get(userId);
        if (TextUtils.isEmpty(avatarPath)) {
            ParticipantPojo pojo = participantMap.get(
                    new SimpleParticipant(userId, false));
            if (pojo != null) {
                avatarPath = pojo.getAvatar();
                if (!TextUtils.isEmpty(avatarPath)) {
                    avatarCache.put(userId, avatarPath);
                }
            }
        }
        return avatarPath;
    }

    public void markInitializing() {
        initializing = true;
    }

    /**
     * 与会者是否不是共享
     *
     * @param pojo 与会者pojo对象
     * @return 不是共享与否
     */
    private static boolean isNotSharing(ParticipantPojo pojo) {
        return !pojo.isShare();
    }

    /**
     * Created lazily, and again after clearCaches has nulled it, so tasks started after a reset
     * use a fresh token.
     */
    private LoadingState getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new LoadingState();
        }
        return taskExecutor;
    }

    /**
     * 获取共享与会者的数量
     *
     * @return 共享与会者的数量
     */
    public int getShareParticipantCount() {
        FileLogger.debug(TAG, "getShareParticipantCountFromMemory");

        // Counts share entries in participantList itself, not in shareParticipantList, so the
        // count is current right after addSharePojo inserts an entry, even before the view picks
        // are rebuilt.
        return com.blankj.utilcode.util.CollectionUtils.countMatches(getParticipantList(), ParticipantPojo::isShare);
    }

    /**
     * 获取会议所有的与会者列表
     *
     * @return 会议所有的与会者列表
     */
    public List<ParticipantPojo> getParticipantList() {
        FileLogger.debug(TAG, "getParticipantListFromMemory");
        // Returns the live synchronized list, not a copy. Fills clear and refill it from the
        // worker task.
        return participantList;
    }

    /**
     * 获取共享人员并按共享时间排序
     *
     * @param list 与会者列表
     * @return 排序好的共享人员列表
     */
    private List<ParticipantPojo> getAllShareParticipantList(List<ParticipantPojo> list) {
        FileLogger.debug(TAG, "getAllShareParticipantList");
        // Returns null, not an empty list, for empty input or when no entry is a share. Callers
        // check with isEmpty.
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(list)) {
            FileLogger.error(TAG, "getAllShareParticipantList list is empty");
            return null;
        }
        Collection<ParticipantPojo> shareList = com.blankj.utilcode.util.CollectionUtils.select(list,
                ParticipantPojo::isShare);
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(shareList)) {
            return null;
        }
        // Sorted ascending by share time, so index 0 is the earliest share. For example, shares at
        // 200 and 100 come back ordered 100 then 200.
        ArrayList<ParticipantPojo> resList = new ArrayList<>(shareList);
        Collections.sort(resList,
                (o1, o2) -> compareShareTime(o1, o2));
        return resList;
    }

    /**
     * 比较共享时间
     *
     * @param share1 共享1
     * @param share2 共享2
     * @return 比较后的结果
     */
    private static int compareShareTime(ParticipantPojo share1, ParticipantPojo share2) {
        // Long.compare avoids the overflow that subtracting two long share times and casting to
        // int could cause.
        return Long.compare(share1.getShareTime(), share2.getShareTime());
    }

    /**
     * 将获取到的人员 转化为map中的无序列表
     *
     * @param addList 获取到的人员列表
     * @return 无序列表
     */
    private List<ParticipantPojo> buildDisorderedList(List<ParticipantPojo> addList) {
        // Returns null for an empty fetch, which makes fillParticipantData stop without a refill.
        if (!CollectionUtils.isListNotEmpty(addList)) {
            FileLogger.error(TAG, "buildDisorderedList addList is null>error!");
            return null;
        }
        List<ParticipantPojo> updatePojoList = new ArrayList<>();
        // Each fetched entry gets a fresh local join time. Only ids still in pendingAddMap enter
        // participantMap and leave the pending map, so an id that removePeers cancelled in the
        // meantime is not added. Avatars are cached for every fetched entry either way.
        for (ParticipantPojo pojo : addList) {
            if (pojo == null) {
                continue;
            }
            String userId = pojo.getCode();
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            // 设置加入时间(本地用于排序)
            pojo.setJoinTime(System.currentTimeMillis());
            // 保证map里面会议人员是全量的
            if (pendingAddMap.containsValue(userId)) {
                // Keys and values in pendingAddMap hold the same id, so containsValue matches the
                // key that remove then deletes.
                participantMap.put(new SimpleParticipant(userId, false), pojo);
                updatePojoList.add(pojo);
                pendingAddMap.remove(userId);
            }
            // Keeps the stored account avatar in step with the fetched one for the signed-in user.
            if (AccountMemory.getInstance().isCurrentUser(userId)) {
                AccountMemory.getInstance().updateAvatar(pojo.getAvatar());
            }
            avatarCache.put(userId, pojo.getAvatar());
        }

        // Returns every entry in the map, existing ones and share entries included, in HashMap
        // order. fillParticipantData sorts it afterwards.
        return new ArrayList<>(participantMap.values());
    }


    /**
     * 获取举手人员列表
     *
     * @return 举手人员列表
     */
    public List<ParticipantPojo> getApplyHandupList() {
        FileLogger.debug(TAG, "getApplyHandupPojoListFromMemory");
        // Returns the live list that refreshHandupList clears and refills.
        return handupList;
    }

    /**
     * 显示与会者加入会议提示
     *
     * @param addList 加入会议的与会者列表
     */
    private void showJoinTips(List<ParticipantPojo> addList) {
        if (!CollectionUtils.isListNotEmpty(addList)) {
            FileLogger.debug(TAG, "checkAndShowJoinTip list is null>error!");
            return;
        }
        // Skips the signed-in user. When the current code is empty, nobody is skipped. Each
        // remaining joiner gets its own short toast, with the name filled into the localized join
        // format.
        List<ParticipantPojo> joinList = new ArrayList<>();
        for (ParticipantPojo pojo : addList) {
            if (pojo == null) {
                continue;
            }
            String userId = pojo.getCode();
            String currentUserId = AccountMemory.getInstance().getCode();
            if (!TextUtils.isEmpty(currentUserId)
                    && currentUserId.equals(userId)) {
                continue;
            }
            joinList.add(pojo);
        }
        String format = BaseApplication.getInstance().getString(R.string.someone_join_conference);
        for (ParticipantPojo pojo : joinList) {
            ToastUtils.showShort(String.format(format, pojo.getName()));
        }
    }

    /**
     * 显示与会者离开会议提示
     *
     * @param removeList 离开会议的与会者列表
     */
    private void showLeftTips(List<ParticipantPojo> removeList) {
        if (!CollectionUtils.isListNotEmpty(removeList)) {
            FileLogger.debug(TAG, "checkAndShowJoinTip leftList is null>error!");
            return;
        }
        // Entries come from removeNonShareByCode, so each is a non-null camera entry. The
        // signed-in user's own departure shows no toast.
        String format = BaseApplication.getInstance().getString(R.string.someone_leftconference);
        for (ParticipantPojo pojo : removeList) {
            String userId = pojo.getCode();
            String currentUserId = AccountMemory.getInstance().getCode();
            if (currentUserId.equals(userId)) {
                continue;
            }
            ToastUtils.showShort(String.format(format, pojo.getName()));
        }
    }

    /**
     * 将获取到的全部与会者放入map
     */
    private void classifyParticipants(List<ParticipantPojo> participantClassifyPojoList) {
        // Adds or overwrites by code plus share flag and never removes anything. Keys for users
        // missing from the list stay until removeDisconnectedPeers, removeSharePojoByPeer or
        // clearCaches drops them.
        FileLogger.debug(TAG, "classifyParticipant");

        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantClassifyPojoList)) {
            FileLogger.debug(TAG, "classifyParticipant list is empty --> return");
            return;
        }
        for (ParticipantPojo pojo : participantClassifyPojoList) {
            participantMap.put(
                    new SimpleParticipant(
                            pojo.getCode(),
                            pojo.isShare()),
                    pojo);
        }
    }

    /**
     * 设置同声传译状态
     *
     * @param fillParticipantList 与会者列表
     */
    private void fillShowTranslation(List<ParticipantPojo> fillParticipantList) {
        FileLogger.debug(TAG, "fillShowTranslationStarting");

        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(fillParticipantList)) {
            FileLogger.debug(TAG, "fillShowTranslationStarting list is empty");
            return;
        }
        // Gives each non-null entry to translationHelper, whose callback may trigger a translation
        // payload refresh.
        for (ParticipantPojo pojo : fillParticipantList) {
            if (pojo == null) {
                continue;
            }
            translationHelper.onParticipantUpdated(pojo);
        }
    }

    /**
     * Forwards translation state changes as a payload refresh of the listed ids instead of a full
     * list notification.
     */
    private void notifyListUpdated(List<String> list) {
        notifyShareListChanged(list, VideoConfListAdapter.PAYLOAD_TRANSLATION_UPDATE);
    }

    /**
     * 刷新举手列表
     */
    private void refreshHandupList() {
        // The raised hands are gathered into a temporary list first, so handupList is empty only
        // between clear and addAll, not during the whole scan. The order follows participantList.
        List<ParticipantPojo> temp = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(participantList)) {
            for (ParticipantPojo pojo : participantList) {
                // 1: 举手
                if (1 == pojo.getHandUp()) {
                    temp.add(pojo);
                }
            }
        }
        handupList.clear();
        handupList.addAll(temp);
    }

    /**
     * 更新与会者的音量未达标次数
     *
     * @param pojo pojo对象
     * @return 没有音量数据时返回true
     */
    private boolean updateVoiceLevel(ParticipantPojo pojo) {
        // Returns true only when no audio stats are available, so the caller skips this
        // participant. The stats (getConsumerId / getProducerId answer the local engine's RTCStats
        // array) are read as a JSON array. The first object with "audioLevel" decides: above
        // 0.3 resets the miss count to 0, otherwise it is incremented. For example, 0.5 gives 0
        // and 0.1 gives count + 1.
        String consumerId;
        boolean isTranslate = false;
        // Self path: the id comes from the local audio producer. For role 1 or 2, the miss count
        // goes up by one and false is returned, so the stats are never parsed and the translate
        // flag is not touched.
        if (TextUtils.equals(pojo.getCode(), AccountMemory.getInstance().getCode())) {
            consumerId = ZendaNexEngine.getProducerId(
                    ZendaNexEngine.getProducer(MediaType.AUDIO));
            int role = ConferenceMemory.getInstance().getConferenceInfo().getRole();
            if (role == 1 || role == 2) {
                pojo.setVoiceNotReachCount(pojo.getVoiceNotReachCount() + 1);
                return false;
            }
        } else {
            // Remote path: prefers the translation audio consumer and falls back to plain audio.
            // The entry is marked as translated only when the translation consumer exists.
            Consumers.ConsumerWrapper audioTransConsumerWrapper = ZendaNexEngine.getConsumerWrapper(pojo.getCode(), MediaType.AUDIO_TRANSLATION);
            if (audioTransConsumerWrapper == null) {
                audioTransConsumerWrapper = ZendaNexEngine.getConsumerWrapper(pojo.getCode(), MediaType.AUDIO);
            } else {
                isTranslate = true;
            }
            consumerId = ZendaNexEngine.getConsumerId(audioTransConsumerWrapper);
        }
        // No stats for either path means true, and checkSpeechParticipant skips the entry.
        if (TextUtils.isEmpty(consumerId)) {
            return true;
        }
        // Runs only once stats exist, so a skipped entry keeps its previous translate flag.
        pojo.setTranslate(isTranslate);
        try {
            JSONArray participantArray = new JSONArray(consumerId);
            if (participantArray.length() > 0) {
                for (int i = 0; i < participantArray.length(); i++) {
                    JSONObject participantObject = participantArray.getJSONObject(i);
                    if (participantObject != null) {
                        if (!participantObject.has("audioLevel")) {
                            continue;
                        }
                        double audioLevel = participantObject.getDouble("audioLevel");
                        if (audioLevel > 0.3) {
                            pojo.setVoiceNotReachCount(0);
                        } else {
                            pojo.setVoiceNotReachCount(pojo.getVoiceNotReachCount() + 1);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取用于显示在界面的参与者
     *
     * @return 参与者列表
     */
    public List<SimpleParticipant> getTopParticipantKeys() {
        // Returns null, not an empty list, for an empty roster. Otherwise it returns keys for at
        // most the first six entries; a roster of nine yields keys for positions 0 to 5. subList
        // is a view, so the keys are copied out at once.
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantList)) {
            return null;
        }
        List<SimpleParticipant> resultList = new ArrayList<>();
        List<ParticipantPojo> list = participantList.subList(0, Math.min(participantList.size(), SIZE_TOP_SHOW_PARTICIPANT));
        for (ParticipantPojo pojo : list) {
            resultList.add(new SimpleParticipant(pojo.getCode(), pojo.isShare()));
        }
        return resultList;
    }

    /**
     * 检测用于显示在UI界面的主画面
     *
     * @param participantPojoList 参与者列表
     */
    private void checkParticipantVideoChanged(List<ParticipantPojo> participantPojoList, int actionType) {
        // actionType values used here: 0 for a refill, 1 for a removal, 2 for a share added, 3 for
        // a share removed. A removal has no case of its own and only takes the general paths.
        FileLogger.debug(TAG, "checkParticipantVideoChanged actionType = " + actionType);

        if (!CollectionUtils.isListNotEmpty(participantPojoList)) {
            FileLogger.error(TAG, "checkParticipantVideoChanged list is null>error!");
            return;
        }
        // Starts or stops the voice-check loop by size. Three or more entries post
        // EVENT_WHAT_AI_SPEECH at once; fewer cancel any queued one. Share entries count toward
        // the size.
        if (com.blankj.utilcode.util.CollectionUtils.size(participantPojoList) < 3) {//不超过两个视频
            handler.removeMessages(EVENT_WHAT_AI_SPEECH);
        } else {
            handler.sendEmptyMessage(EVENT_WHAT_AI_SPEECH);
        }
        // With one entry, it goes to the secondary slot and main is emptied, which leaves
        // mainShareParticipant as it was.
        if (com.blankj.utilcode.util.CollectionUtils.size(participantPojoList) == 1) {//只有一个视频
            ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
            mainParticipant = null;
            secondaryParticipant = participantPojoList.get(0);
        } else if (com.blankj.utilcode.util.CollectionUtils.size(participantPojoList) == 2) {//两个视频默认显示第一个
            if (getShareParticipantCount() == 0) {//没有共享视频的时候，清空共享Pojo
                mainShareParticipant = null;
            }
            // With two entries, index 0 becomes main and index 1 secondary, whether or not they
            // are shares. The mask depends on actionType, and a removal (1) leaves it unchanged.
            mainParticipant = participantPojoList.get(0);
            secondaryParticipant = participantPojoList.get(1);
            // 预览隐藏
            ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
            if (actionType == 0) {//刷新与会者列表
                // 预览隐藏，两个视频 && 第一个不是共享视频，显示自由讨论遮罩
                ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(!mainParticipant.isShare());
            } else if (actionType == 2) {//新增共享
                // 共享下两个视频的时候，不需要显示遮罩
                ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(false);
            } else if (actionType == 3) {//移除共享
                // 显示自由讨论遮罩
                ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(true);
            }
        } else {
            // 三个及以上的视频，按共享时间排序共享视频
            List<ParticipantPojo> shareList = getAllShareParticipantList(participantPojoList);
            // Rebuilt from scratch on every call with three or more entries, sorted by share time.
            shareParticipantList.clear();
            if (!com.blankj.utilcode.util.CollectionUtils.isEmpty(shareList)) {
                shareParticipantList.addAll(shareList);
            } else {
                mainShareParticipant = null;
            }

            // With three or more entries, a share present selects the first branch and no share
            // selects the second.
            int shareCount = shareParticipantList.size();
            // 存在共享视频，共享视频默认显示在主画面
            if (shareCount >= 1) {

                // The main share is picked only when none is set, and only on a refill, when the
                // newly added share is the only one, or when the main share was removed while two
                // or more shares remain. It is the share with the earliest share time.
                // mainSharePeerId is assigned only here, so it keeps its value after
                // mainShareParticipant is reset to null.
                boolean removedMainShare = actionType == 3 && shareCount >= 2 && mainShareParticipant != null
                        && !shareParticipantList.contains(mainShareParticipant);
                if (removedMainShare) {
                    mainShareParticipant = null;
                }
                if (mainShareParticipant == null && (actionType == 0 || removedMainShare || (actionType == 2 && shareCount == 1))) {
                    mainShareParticipant = shareParticipantList.get(0);
                    mainShareParticipant.setMainShare(true);
                    // If the old main-view entry has also left the roster, the new main share
                    // takes the main view as well.
                    if (removedMainShare && mainParticipant != null
                            && !com.blankj.utilcode.util.CollectionUtils.exists(participantPojoList, pojo -> this.matchesMainParticipant(pojo))) {
                        mainParticipant = mainShareParticipant;
                    }
                    // 如果有共享的话，不显示自由讨论遮罩
                    ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(false);
                    mainSharePeerId = mainShareParticipant.getCode();
                }

                // This check runs after any main-share pick above, so a share that was just
                // promoted can replace main only when main was null or through the single-share
                // branches below.
                if (mainParticipant == null) {
                    // 数据未初始化，主画面显示共享的视频
                    mainParticipant = shareParticipantList.get(0);
                    ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(false);
                } else if (shareCount == 1) {// 只有一个共享视频
                    // 新增共享时，更新主画面
                    if (actionType == 2) {
                        ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
                        ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(false);
                        // 原主画面更新为小画面
                        secondaryParticipant = mainParticipant;
                        // 共享更新为主画面
                        mainParticipant = shareParticipantList.get(0);

                    } else if (actionType == 3) {//移除共享
                        // With preview on and main gone, main falls back to the signed-in user's
                        // camera entry. With main still present, only a vanished secondary is
                        // replaced by the first remote camera entry, and preview is closed.
                        if (ConferenceMemory.getInstance().getConferenceInfo().isPreviewVisible()) {
                            boolean isMainExist = com.blankj.utilcode.util.CollectionUtils.exists(participantPojoList, pojo -> this.matchesMainParticipant(pojo));
                            if (!isMainExist) {
                                // 如果没有主画面，则需要更新
                                this.mainParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isSelfNotSharing(pojo));
                            } else {
                                if (this.secondaryParticipant != null) {
                                    boolean isSecondaryExist = com.blankj.utilcode.util.CollectionUtils.exists(participantPojoList,
                                            pojo -> matchesSecondaryParticipant(pojo));
                                    if (!isSecondaryExist) {
                                        // 关闭预览
                                        ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
                                        // 如果不存在，就选一个放进去
                                        this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList,
                                                pojo -> isRemoteNotSharing(pojo));
                                    }
                                }
                            }
                        } else { // 非预览
                            // 主画面已不存在时，重新选择主画面。
                            boolean isMainExist = com.blankj.utilcode.util.CollectionUtils.exists(participantPojoList, pojo -> this.matchesMainParticipant(pojo));
                            // With preview off and main gone, the mask is shown and a replacement
                            // is chosen by the rule in the comment below.
                            if (!isMainExist) {
                                // 非预览，开启自由讨论遮罩。
                                ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(true);

                                // If the secondary is the current user, main and secondary are
                                // swapped along with a new remote pick. Otherwise main is chosen
                                // with isSelfNotSharing.
                                if (this.secondaryParticipant == null || !TextUtils.equals(this.secondaryParticipant.getCode(), AccountMemory.getInstance().getCode())) {
                                    // 如果不存在，就选一个放进去主画面
                                    this.mainParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isSelfNotSharing(pojo));
                                } else {
                                    // 同步更新主画面和小画面
                                    this.mainParticipant = this.secondaryParticipant;
                                    this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isRemoteNotSharing(pojo));
                                }
                            }
                        }
                    }
                }

                // Runs in every share-present case, after the branches above, so a secondary that
                // has left the roster is replaced by the first remote camera entry, or by null if
                // there is none.
                if (this.secondaryParticipant != null) {
                    // 从共享切换到非共享过程中有可能没有小画面。
                    boolean isSecondaryExist = com.blankj.utilcode.util.CollectionUtils.exists(participantPojoList, pojo -> matchesSecondaryParticipant(pojo));
                    if (!isSecondaryExist) {
                        // 关闭预览
                        ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
                        // 如果不存在，就选一个放进去
                        this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isRemoteNotSharing(pojo));
                    }
                }
            } else { // 没有共享视频，小画面是自己时，主画面设置为自己，其他参会人员设置为小画面。
                // For example: self is secondary, remote B is main, and B's share ends with three
                // entries left. Self moves to main and the first remote camera entry becomes
                // secondary.
                if (this.secondaryParticipant != null && TextUtils.equals(AccountMemory.getInstance().getCode(), this.secondaryParticipant.getCode())) {
                    // 关闭预览，开启自由讨论遮罩
                    ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
                    ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(true);
                    this.mainParticipant = this.secondaryParticipant;
                    this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isRemoteNotSharing(pojo));
                } else {
                    // isMainShare is read on the outgoing main before it is replaced. Only an
                    // entry flagged by the main-share pick turns the mask on.
                    if (this.mainParticipant != null && this.mainParticipant.isMainShare()) {
                        // 主画面原来是共享时，显示自由讨论遮罩
                        ConferenceMemory.getInstance().getConferenceInfo().setDiscussionMaskVisible(true);
                    }
                    // Main becomes the signed-in user's camera entry, or null when that entry is
                    // absent.
                    this.mainParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isSelfNotSharing(pojo));
                    if (this.secondaryParticipant != null) {
                        // 从共享切换到非共享过程中有可能没有小画面。
                        boolean isSecondaryExist = com.blankj.utilcode.util.CollectionUtils.exists(participantPojoList, pojo -> matchesSecondaryParticipant(pojo));
                        if (!isSecondaryExist) {
                            // 关闭预览
                            ConferenceMemory.getInstance().getConferenceInfo().setPreviewVisible(false);
                            // 如果不存在，就选一个放进去小画面
                            this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isRemoteNotSharing(pojo));
                        }
                    }
                }
            }
        }
        // Final fallback, so every branch leaves a secondary whenever the pick with
        // isRemoteNotSharing finds one.
        if (this.secondaryParticipant == null) {
            this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isRemoteNotSharing(pojo));
        }
    }

    /**
     * Compares code plus share flag, like the participantMap key. Each caller reaches it only with
     * a non-null mainParticipant.
     */
    private boolean matchesMainParticipant(ParticipantPojo participant) {
        return TextUtils.equals(participant.getCode(), this.mainParticipant.getCode()) && participant.isShare() == this.mainParticipant.isShare();
    }

    /**
     * Same comparison for the secondary slot. Every caller first checks that secondaryParticipant
     * is non-null.
     */
    private boolean matchesSecondaryParticipant(ParticipantPojo participant) {
        return TextUtils.equals(participant.getCode(), this.secondaryParticipant.getCode()) && participant.isShare() == this.secondaryParticipant.isShare();
    }

    /**
     * Matches the signed-in user's camera entry. find with it returns the first such entry in list
     * order.
     */
    private static boolean isSelfNotSharing(ParticipantPojo participant) {
        return TextUtils.equals(participant.getCode(), AccountMemory.getInstance().getCode()) && !participant.isShare();
    }

    /**
     * Matches camera entries of anyone other than the signed-in user. find with it returns the
     * first in list order, and that is how every fallback secondary is chosen.
     */
    private static boolean isRemoteNotSharing(ParticipantPojo participant) {
        return !TextUtils.equals(participant.getCode(), AccountMemory.getInstance().getCode()) && !participant.isShare();
    }

    /**
     * 添加与会者。
     * 先批量记录，延时后批量请求与会者
     */
    public void addPeer(String userId) {
        // Records the id and posts a delayed batch message from the worker. The fetch happens on
        // the main thread a second later, and calls made before that message fires share one
        // fetch.
        FileLogger.debug(TAG, "addPeer userId=" + userId);
        if (TextUtils.isEmpty(userId)) {
            FileLogger.error(TAG, "addPeer userId is null>error!");
            return;
        }
        AsyncTask2<Void> task = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        // A later add cancels a pending removal of the same id, so a leave
                        // followed by a rejoin within one window keeps the user.
                        pendingRemoveMap.remove(userId);
                        pendingAddMap.put(userId, userId);
                        // 判断是否是会议开始前的人员
                        int what = !initializing ? EVENT_WHAT_BATCH_UPDATE_MEMBER : EVENT_WHAT_ADD_BATCH_MEMBER;
                        handler.sendEmptyMessageDelayed(what, EVENT_DELAY_TIME);
                        return null;
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
    }

    private void requestPendingParticipants(int tag) {
        FileLogger.debug(TAG, "addRequestParticipantList tag = " + tag);
        if (!CollectionUtils.isMapNotEmpty(pendingAddMap)) {
            FileLogger.error(TAG, "addRequestParticipantList mNeedRequestUserIdMap is null>error!");
            return;
        }
        // Ids stay in pendingAddMap until buildDisorderedList finds them in the response. Ids
        // missing from the response remain pending for the next batch.
        List<String> userIdList = new ArrayList<>();
        for (Map.Entry<String, String> entry : pendingAddMap.entrySet()) {
            userIdList.add(entry.getValue());
        }
        getParticipantFetcher().fetchParticipantList(tag, userIdList, requestCallback);
    }

    /**
     * Created lazily. release() nulls it, so a later fetch uses a new manager.
     */
    private ParticipantListManager getParticipantFetcher() {
        if (participantFetcher == null) {
            participantFetcher = new ParticipantListManager();
        }
        return participantFetcher;
    }

    /**
     * disorderedList is the full roster to show. addArrayList only feeds the join toasts and is
     * null for the in-memory refill.
     */
    private void fillParticipantData(int operType, List<ParticipantPojo> disorderedList, List<ParticipantPojo> addArrayList) {
        FileLogger.debug(TAG, "fillDataFromNet tag = " + operType);
        if (!CollectionUtils.isListNotEmpty(disorderedList)) {
            FileLogger.error(TAG, "fillDataFromNet disorderedList is null>error!");
            return;
        }


        // Measured on the calling thread from the unsorted input before the worker runs. For
        // example, a peak of 5 followed by a fill of 4 stays at 5.
        maxParticipantCount = Math.max(maxParticipantCount, CollectionUtils.listSize(disorderedList));

        AsyncTask2<Void> task = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        //记录初始化的与会人员
                        if (initializing) {
                            // Codes are recorded only for the first fill, so knownCodes keeps the
                            // initial roster plus any fills made while the flag is set.
                            recordCodes(disorderedList);
                        }
                        // 排序并填充与会者数据
                        String code = ConferenceMemory.getInstance().getConferenceInfo().getHostCode();
                        // The host code and the signed-in user's code are both passed to the sort,
                        // which decides where those two entries go.
                        String code2 = AccountMemory.getInstance().getCode();
                        // fillShowTranslation, classifyParticipants and the roster refill all run
                        // on the sorted list, so map values and list entries are the same objects.
                        List<ParticipantPojo> fillParticipantList = getParticipantFetcher()
                                .sortAndFillExpandNames(disorderedList, code, code2);
                        //设置同声传译状态
                        fillShowTranslation(fillParticipantList);
                        classifyParticipants(fillParticipantList);
                        participantList.clear();
                        if (CollectionUtils.isListNotEmpty(fillParticipantList)) {
                            participantList.addAll(fillParticipantList);
                        }
                        // 刷新举手列表
                        refreshHandupList();

                        // Ids that arrived while this fetch was in flight get a follow-up batch,
                        // always tagged as an update.
                        if (pendingAddMap.size() > 0) {
                            handler.sendEmptyMessageDelayed(EVENT_WHAT_BATCH_UPDATE_MEMBER, EVENT_DELAY_TIME);
                        }

                        // 检测用于显示在UI界面的主画面
                        checkParticipantVideoChanged(participantList, 0);
                        // Cleared only after the picks are made, so adds that arrive during the
                        // first fill are still tagged as initial.
                        initializing = false;
                        if (operType == EVENT_WHAT_BATCH_UPDATE_MEMBER) {
                            showJoinTips(addArrayList);
                        }
                        return null;
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
        // On the UI thread, the list, the view slots and the hand-up list are announced only when
        // isCompleted reports true.
        task.continueWith(
                new TaskCallback<Void, Void>() {
                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        if (task.isCompleted()) {
                            notifyParticipantListChanged();
                            notifyMainParticipantChanged();
                            notifyHandupListChanged();
                        }
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * Ignores an empty list. A set ignores duplicate codes, such as a camera entry and a share
     * entry of the same user.
     */
    private void recordCodes(List<ParticipantPojo> participantPojos) {
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantPojos)) {
            return;
        }

        for (ParticipantPojo pojo : participantPojos) {
            knownCodes.add(pojo.getCode());
        }
    }

    /**
     * Synchronized on this instance, so it never overlaps with the other notify methods.
     */
    private synchronized void notifyParticipantListChanged() {
        FileLogger.debug(TAG, "dealParticipantListChanged");

        getParticipantListNotifier().notifyParticipantListChanged(participantList);
    }

    private synchronized void notifyHandupListChanged() {
        FileLogger.debug(TAG, "dealOnApplyHandupListChanged");

        getHandupNotifier().notifyParticipantsChanged(handupList);
    }

    /**
     * Created lazily. release() nulls it, so a later call builds a new notifier.
     */
    public ParticipantsNotifier getHandupNotifier() {
        if (handupNotifier == null) {
            handupNotifier = new ParticipantsNotifier();
        }
        return handupNotifier;
    }

    private synchronized void notifyMainParticipantChanged() {
        FileLogger.debug(TAG, "dealCallbackMainParticipantChanged");
        // Passes main and secondary together, so listeners get both slots in one call; either may
        // be null.
        getMainParticipantNotifier().notifyParticipantSwapped(mainParticipant, secondaryParticipant);
    }

    public ParticipantChangeNotifier getMainParticipantNotifier() {
        if (mainParticipantNotifier == null) {
            mainParticipantNotifier = new ParticipantChangeNotifier();
        }
        return mainParticipantNotifier;
    }

    /**
     * 检测与会者声音，更新演讲中的与会者
     */
    private void dealCheckVoice() {
        // Runs checkSpeechParticipant on the worker, then on the UI thread hands the current
        // secondary to the speech dispatcher and pings the screen-share notifier. The notifiers
        // are read into locals, so if release() runs between the check and the callback, they are
        // simply skipped.
        FileLogger.debug(TAG,
                "dealCheckVoiceForSpeechParticipant: mParticipantPojoList.size = " + participantList.size());
        AsyncTask2<Void> task = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        return checkSpeechParticipant();
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
        task.continueWith(
                new TaskCallback<Void, Void>() {
                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        if (task.isCompleted()) {
                            ParticipantEventDispatcher speech = speechNotifier;
                            if (speech != null) {
                                speech.dispatchParticipant(secondaryParticipant);
                            }
                            SimpleEventNotifier screenShare = screenShareNotifier;
                            if (screenShare != null) {
                                screenShare.notifyEvent();
                            }
                        }
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private Void checkSpeechParticipant() {
        // Walks entries in roster order and skips shares. updateVoiceLevel comes first in the
        // condition, so every camera entry's miss count is updated on each pass, even when a later
        // test skips the entry.
        for (ParticipantPojo pojo : participantList) {
            if (pojo.isShare()) {
                continue;
            }
            ParticipantPojo main = this.mainParticipant;
            // 自己是主画面时，不把自己切换为小画面
            boolean isSelfMain = main != null
                    && TextUtils.equals(main.getCode(), AccountMemory.getInstance().getCode())
                    && TextUtils.equals(pojo.getCode(), AccountMemory.getInstance().getCode());
            // An entry can take the secondary slot only if it has audio stats, reports speaking,
            // is not self while self is main, and preview is off.
            if (updateVoiceLevel(pojo) || !pojo.isSpeech() || isSelfMain
                    || ConferenceMemory.getInstance().getConferenceInfo().isPreviewVisible()) {
                continue;
            }
            ParticipantPojo secondary = this.secondaryParticipant;
            // Once the secondary is in speech status, later speakers are skipped. For example,
            // with B and C speaking and secondary A not in speech status, B is marked and becomes
            // secondary, and C then sees B and is skipped.
            if (secondary != null && secondary.isInSpeechStatus()) {
                continue;
            }
            FileLogger.debug(TAG, "speech change " + pojo);
            pojo.setInSpeechStatus(true);
            this.secondaryParticipant = pojo;
        }
        // With no secondary after the scan, the first remote camera entry is used.
        if (this.secondaryParticipant == null) {
            this.secondaryParticipant = com.blankj.utilcode.util.CollectionUtils.find(this.participantList, pojo -> isRemoteNotSharing(pojo));
        }
        return null;
    }

    /**
     * 移除与会者。
     */
    public void removePeer(String userId) {
        // Wraps one id for the batched removal path.
        FileLogger.debug(TAG, "removePeer userId=" + userId);

        List<String> userIds = new ArrayList<>();
        userIds.add(userId);

        removePeers(userIds);
    }

    private void removePendingPeers() {
        FileLogger.debug(TAG, "dealRemovePeers");
        // Returns early with no task and no notifications when nothing is pending.
        if (!CollectionUtils.isMapNotEmpty(pendingRemoveMap)) {
            return;
        }
        AsyncTask2<Void> asyncTask = AsyncTask2.call(
                new Callable<Void>() {

                    @Override
                    public Void call() {
                        return removeDisconnectedPeers();
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
        asyncTask.continueWith(
                new TaskCallback<Void, Void>() {

                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        if (task.isCompleted()) {
                            notifyParticipantListChanged();
                            notifyMainParticipantChanged();
                            notifyHandupListChanged();
                        }
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private Void removeDisconnectedPeers() {

        List<ParticipantPojo> removedParticipants = new ArrayList<>();
        // For each pending id, the camera entry is dropped from handupList, both map keys (camera
        // and share) are removed, and the roster entries go through removeNonShareByCode. The
        // camera entries collected here drive the leave toasts.
        for (Map.Entry<String, String> entry : pendingRemoveMap.entrySet()) {
            String key = entry.getKey();
            SimpleParticipant simpleParticipant = new SimpleParticipant(key, false);
            // Looked up before the map removal below, because handupList holds the same object as
            // the map.
            handupList.remove(participantMap.get(simpleParticipant));

            participantMap.remove(simpleParticipant);
            participantMap.remove(new SimpleParticipant(key, true));
            ParticipantPojo participantPojo = removeNonShareByCode(participantList, key);
            if (participantPojo != null) {
                removedParticipants.add(participantPojo);
            }
        }
        showLeftTips(removedParticipants);
        // A removal (1) has no case of its own, so main and secondary are re-picked through the
        // general paths.
        checkParticipantVideoChanged(participantList, 1);
        // Cleared only after the whole batch has been applied.
        pendingRemoveMap.clear();

        return null;
    }

    /**
     * Returns null for an empty list. addSharePojo inserts a share entry directly before its
     * camera entry, so both are removed in one pass.
     */
    private ParticipantPojo removeNonShareByCode(List<ParticipantPojo> pojoList, String code) {
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(pojoList)) {
            return null;
        }

        Iterator<ParticipantPojo> iterator = pojoList.iterator();
        while (iterator.hasNext()) {
            ParticipantPojo pojo = iterator.next();
            if (pojo == null || !code.equals(pojo.getCode())) {
                continue;
            }

            // Every entry with the code is removed until the camera entry is reached and returned.
            // Share entries met before it are removed along the way, and null is returned when
            // only shares match.
            iterator.remove();
            if (!pojo.isShare()) {
                return pojo;
            }
        }

        return null;
    }

    private void reorderParticipants(String peerId) {
        FileLogger.debug(TAG, "dealReorderParticipants peerId = " + peerId);
        // Notifies the list only when insertPeerByJoinTime actually moved the entry.
        AsyncTask2<Boolean> asyncTask = AsyncTask2.call(
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return insertPeerByJoinTime(peerId);
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
        asyncTask.continueWith(
                new TaskCallback<Boolean, Void>() {

                    @Override
                    public Void then(AsyncTask2<Boolean> task) {
                        if (task.isCompleted() && task.getResult()) {
                            notifyParticipantListChanged();
                        }
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private Boolean insertPeerByJoinTime(String peerId) {
        // The host is never moved, and neither is a peer without a camera entry in the roster.
        // Both cases return false, so no notification follows.
        if (TextUtils.equals(ConferenceMemory.getInstance().getConferenceInfo().getHostCode(), peerId)) {
            return false;
        }
        ParticipantPojo peerPojo = com.blankj.utilcode.util.CollectionUtils.find(participantList, pojo -> isNonShareOfPeer(peerId, pojo));
        if (peerPojo == null) {
            return false;
        }
        // The peer's camera entry and any share entry are taken out first, so the index search
        // below runs over the other entries only.
        participantList.remove(peerPojo);

        ParticipantPojo sharePojo = com.blankj.utilcode.util.CollectionUtils.find(participantList, pojo -> isShareOfPeer(peerId, pojo));
        if (sharePojo != null) {
            participantList.remove(sharePojo);
        }

        Consumers.ConsumerWrapper peerConsumerWrapper = ZendaNexEngine.getConsumerWrapper(peerPojo.getCode(),
                peerPojo.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO);
        // Whether the peer's video consumer is remote decides which ordering rule applies.
        boolean peerIsRemote = ZendaNexEngine.isConsumerRemote(peerConsumerWrapper);

        int index = -1;
        for (int i = 0; i < participantList.size(); i++) {
            ParticipantPojo pojo = participantList.get(i);
            if (pojo == null) {
                continue;
            }

            String userId = pojo.getCode();
            if (TextUtils.equals(userId, AccountMemory.getInstance().getCode())
                    || TextUtils.equals(userId, ConferenceMemory.getInstance().getConferenceInfo().getHostCode())) {
                // Self and host entries are never used as the insertion anchor.
                continue;
            }

            Consumers.ConsumerWrapper consumerWrapper = ZendaNexEngine.getConsumerWrapper(userId,
                    pojo.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO);
            // Among entries with the same remote status: if the peer is remote, or neither side
            // has a consumer, local join times are compared; otherwise consumer join times are
            // compared, with a missing consumer counting as 0. For example, a peer that joined at
            // 100, with entries at 50 and 150, lands just before the 150 entry.
            if (peerIsRemote == ZendaNexEngine.isConsumerRemote(consumerWrapper)) {
                if (peerIsRemote || (peerConsumerWrapper == null && consumerWrapper == null)) {
                    if (peerPojo.getJoinTime() < pojo.getJoinTime()) {
                        index = i;
                        break;
                    }
                } else if (((peerConsumerWrapper != null ? peerConsumerWrapper.getJoinTime() : 0L)
                        < (consumerWrapper != null ? consumerWrapper.getJoinTime() : 0L))) {
                    index = i;
                    break;
                }
            } else if (!peerIsRemote) {
                index = i;
                break;
            }
        }

        // With no anchor, both entries are appended at the end, share first. Otherwise both go in
        // at the anchor index, with the share inserted second at that index so it ends up just
        // ahead of the camera entry.
        if (index == -1) {
            if (sharePojo != null) {
                participantList.add(sharePojo);
            }
            participantList.add(peerPojo);
        } else {
            participantList.add(index, peerPojo);
            if (sharePojo != null) {
                participantList.add(index, sharePojo);
            }
        }
        return true;
    }

    /**
     * 批量移除与会者
     */
    public void removePeers(List<String> userIds) {
        FileLogger.debug(TAG, "removePeer");
        // The pending maps are updated on the worker and a delayed batch message is posted. A
        // removal cancels a still-pending add of the same id.
        if (!CollectionUtils.isListNotEmpty(userIds)) {
            FileLogger.error(TAG, "removePeer codeList is null>error!");
            return;
        }
        AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        for (String userId : userIds) {
                            pendingAddMap.remove(userId);
                            pendingRemoveMap.put(userId, userId);
                        }
                        handler.sendEmptyMessageDelayed(EVENT_WHAT_REMOVE_BATCH_MEMBER, EVENT_DELAY_TIME);
                        return null;
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
    }

    /**
     * 会中添加共享参与者
     *
     * @param peerId 与会者Id
     */
    public void addPeerForScreenShare(String peerId) {
        FileLogger.debug(TAG, "addPeerForScreenShare userId=" + peerId);
        if (TextUtils.isEmpty(peerId)) {
            FileLogger.error(TAG, "addPeer userId is null>error!");
            return;
        }

        AsyncTask2<Void> task =
                AsyncTask2.call(
                        new Callable<Void>() {
                            @Override
                            public Void call() {
                                Message msg = handler.obtainMessage();
                                // Before the first fill, the message is posted as a batch-add
                                // trigger, whose case ignores obj. After it, the message is a
                                // share add carrying the peer id.
                                msg.what = initializing ? EVENT_WHAT_ADD_BATCH_MEMBER : EVENT_WHAT_ADD_SHARE;
                                msg.obj = peerId;
                                handler.sendMessageDelayed(msg, EVENT_DELAY_TIME);
                                return null;
                            }
                        },
                        ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                        getTaskExecutor().getToken());
    }

    private void dealAddSharePojo(String peerId) {
        FileLogger.debug(TAG, "dealAddSharePojoList peerId=" + peerId);
        // An empty roster stops here, with no task and no notifications.
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantList)) {
            FileLogger.error(TAG, "mParticipantPojoList is empty");
            return;
        }

        AsyncTask2<Void> asyncTask = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        return addSharePojo(peerId);
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
        asyncTask.continueWith(
                new TaskCallback<Void, Void>() {

                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        if (task.isCompleted()) {
                            notifyParticipantListChanged();
                            notifyMainParticipantChanged();
                        }
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private Void addSharePojo(String peerId) {
        // A second share start for the same peer finds the existing share entry and changes
        // nothing, not even the view picks.
        if (!com.blankj.utilcode.util.CollectionUtils.exists(participantList, pojo -> isShareOfPeer(peerId, pojo))) {
            ParticipantPojo peerPojo = com.blankj.utilcode.util.CollectionUtils.find(participantList, pojo -> isNonShareOfPeer(peerId, pojo));
            if (peerPojo != null) {
                peerPojo.setIsOnSharing(true);
                // The share entry is inserted at the camera entry's index, which pushes the camera
                // entry one place down, so the share sits directly before it.
                int index = participantList.indexOf(peerPojo);
                ParticipantPojo sharePojo = peerPojo.createShareParticipantPojo();
                // Share time comes from the local share producer for self and from the peer's
                // share consumer otherwise. Without either, it keeps the value given by
                // createShareParticipantPojo.
                if (AccountMemory.getInstance().isCurrentUser(peerId)) {
                    Producers.ProducerWrapper shareProducer = ZendaNexEngine.getProducerWrapper(MediaType.VIDEO_SHARED);
                    if (shareProducer != null) {
                        sharePojo.setShareTime(shareProducer.getShareTime());
                    }
                } else {
                    Consumers.ConsumerWrapper shareConsumer = ZendaNexEngine.getConsumerWrapper(peerId, MediaType.VIDEO_SHARED);
                    if (shareConsumer != null) {
                        sharePojo.setShareTime(shareConsumer.getShareTime());
                    }
                }
                participantList.add(index, sharePojo);

                // Keyed with the share flag set, so it sits beside the peer's camera key instead
                // of replacing it.
                participantMap.put(new SimpleParticipant(sharePojo.getCode(), sharePojo.isShare()), sharePojo);
            }

            // Runs even when the peer's camera entry was not found, re-evaluating the picks as a
            // share addition.
            checkParticipantVideoChanged(participantList, 2);
        }
        return null;
    }

    private static boolean isShareOfPeer(String peerId, ParticipantPojo pojo) {
        return TextUtils.equals(pojo.getCode(), peerId) && pojo.isShare();
    }

    private static boolean isNonShareOfPeer(String peerId, ParticipantPojo pojo) {
        return TextUtils.equals(pojo.getCode(), peerId) && !pojo.isShare();
    }

    /**
     * 刷新id为userId的与会者信息
     *
     * @param userId 与会者Id
     */
    public void refreshParticipantByCode(String userId) {
        // A full in-memory refill is triggered only when the id is in the roster. The message is
        // posted at once, and duplicates still queued are dropped by the handler.
        if (com.blankj.utilcode.util.CollectionUtils.exists(participantList, new com.blankj.utilcode.util.CollectionUtils.Predicate<ParticipantPojo>() {
            @Override
            public boolean evaluate(ParticipantPojo pojo) {
                return TextUtils.equals(pojo.getCode(), userId);
            }
        })) {
            handler.sendEmptyMessage(EVENT_WHAT_FETCH_PART_FILL_DATA);
        }
    }

    public int getParticipantCount() {
        FileLogger.debug(TAG, "getParticipantListCountFromMemory");
        // Counts camera entries only, so a user who is sharing counts once.
        return com.blankj.utilcode.util.CollectionUtils.countMatches(getParticipantList(), ParticipantUpdateStrategy::isNotSharing);
    }

    public String getMainSharePeerId() {
        return mainSharePeerId;
    }

    /**
     * 获取会中用户的用于显示在界面的主画面
     *
     * @return 与会者Pojo
     */
    public ParticipantPojo getMainParticipant() {
        return mainParticipant;
    }

    public ParticipantPojo getMainShareParticipant() {
        return mainShareParticipant;
    }

    /**
     * 设置用于显示在界面的次画面
     *
     * @param pojo 与会者Pojo
     */
    public void setSecondaryParticipant(ParticipantPojo pojo) {
        // Overrides the secondary pick directly, with no notification. The next
        // checkParticipantVideoChanged or voice check may replace it.
        secondaryParticipant = pojo;
    }

    /**
     * 会中移除共享与会者
     *
     * @param userId 与会者Id
     */
    public void removePeerForScreenShare(String userId) {
        FileLogger.debug(TAG, "removePeerForScreenShare userId=" + userId);
        if (TextUtils.isEmpty(userId)) {
            FileLogger.error(TAG, "removePeerForScreenShare userId is null>error!");
            return;
        }
        AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        // Posted with the same one-second delay as share additions.
                        Message msg = handler.obtainMessage();
                        msg.what = EVENT_WHAT_REMOVE_SHARE;
                        msg.obj = userId;
                        handler.sendMessageDelayed(msg, EVENT_DELAY_TIME);
                        return null;
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
    }

    private void removeSharePojoList(String peerId) {
        FileLogger.debug(TAG, "dealRemoveSharePojoList peerId=" + peerId);
        // An empty roster stops here, with no task and no notifications.
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantList)) {
            FileLogger.error(TAG, "dealRemoveSharePojoList is empty");
            return;
        }

        AsyncTask2<Void> task = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        return removeSharePojoByPeer(peerId);
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());

        task.continueWith(
                new TaskCallback<Void, Void>() {

                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        if (task.isCompleted()) {
                            notifyParticipantListChanged();
                            notifyMainParticipantChanged();
                        }
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private Void removeSharePojoByPeer(String peerId) {
        // Removes the peer's first share entry, clears the camera entry's sharing flag and drops
        // the share key from the map. The picks are then re-evaluated as a share removal (3).
        ParticipantPojo peerSharePojo = com.blankj.utilcode.util.CollectionUtils.find(participantList, pojo -> isShareOfPeer(peerId, pojo));
        if (peerSharePojo != null) {
            participantList.remove(peerSharePojo);
        }

        ParticipantPojo peerPojo = com.blankj.utilcode.util.CollectionUtils.find(participantList, pojo -> isNonShareOfPeer(peerId, pojo));
        if (peerPojo != null) {
            peerPojo.setIsOnSharing(false);
        }

        participantMap.remove(new SimpleParticipant(peerId, true));
        checkParticipantVideoChanged(participantList, 3);

        return null;
    }

    /**
     * 获取会中用户监听器
     *
     * @return 与会者监听器
     */
    public ParticipantListNotifier getParticipantListNotifier() {
        // Created lazily. release() releases and nulls it, so a later call builds a new one.
        if (participantListNotifier == null) {
            participantListNotifier = new ParticipantListNotifier();
        }
        return participantListNotifier;
    }

    public ParticipantEventDispatcher getSpeechNotifier() {
        if (speechNotifier == null) {
            speechNotifier = new ParticipantEventDispatcher();
        }

        return speechNotifier;
    }

    public SimpleEventNotifier getScreenShareNotifier() {
        if (screenShareNotifier == null) {
            screenShareNotifier = new SimpleEventNotifier();
        }
        return screenShareNotifier;
    }

    /**
     * 视频变化后重新对参与者排序，用于UI展示
     *
     * @param userId               与会者Id
     * @param isVideoConsumerPause 是否暂停视频
     */
    public void reorderOnVideoChanged(String userId, boolean isVideoConsumerPause) {
        FileLogger.debug(
                TAG,
                "reorderParticipantsOnPeerVideoConsumersChanged userId="
                        + userId
                        + ", isVideoConsumerPaused="
                        + isVideoConsumerPause);
        // isVideoConsumerPause is only logged here. The reorder itself reads the consumer state
        // when it runs.
        AsyncTask2<Void> task = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        return scheduleReorder(userId);
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
    }

    private Void scheduleReorder(String userId) {
        // Posted from the worker with a one-second delay. The handler's reorder case then moves
        // the peer.
        Message msg = handler.obtainMessage();
        msg.what = EVENT_WHAT_REORDER_MEMBER;
        msg.obj = userId;
        handler.sendMessageDelayed(msg, EVENT_DELAY_TIME);

        return null;
    }

    /**
     * 刷新与会者的举手状态<br/>
     * 更新对应的举手列表<br/>
     * 通知与会者列表和举手列表更新
     *
     * @param codes       code2的列表
     * @param handUpState 举手状态
     */
    public void updateHandupList(final List<String> codes, int handUpState) {
        FileLogger.debug(TAG, "updateHandupList handUpState=" + handUpState);

        // An empty code list returns at once, without touching any entry.
        if (!CollectionUtils.isListNotEmpty(codes)) {
            FileLogger.error(TAG, "updateHandupList codeList is null>error!");
            return;
        }
        AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {

                        // Only camera entries present in participantMap are updated. Unknown ids
                        // are skipped, but all ids are still sent in the payload refresh.
                        for (String userId : codes) {
                            ParticipantPojo pojo = participantMap.get(new SimpleParticipant(userId, false));
                            if (pojo == null) {
                                continue;
                            }
                            pojo.setHandUp(handUpState);
                        }
                        // handupList is rebuilt from participantList, which holds the same objects
                        // as the map after a fill, so the new hand-up state is visible in the
                        // scan.
                        refreshHandupList();
                        return null;
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken()
        ).continueWith(
                new TaskCallback<Void, Void>() {
                    // Unlike the fill path, this callback notifies without checking isCompleted.
                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        notifyShareListChanged(codes, VideoConfListAdapter.PAYLOAD_VIEW_UPDATE);
                        notifyHandupListChanged();
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * Sends the given codes and a payload id to the list notifier. Callers use it for translation,
     * hand-up and screen-share refreshes of single rows.
     */
    private synchronized void notifyShareListChanged(List<String> codes, int viewUpdate) {
        FileLogger.debug(TAG, "dealParticipantListChanged");

        getParticipantListNotifier().notifyParticipantsRemoved(codes, viewUpdate);
    }

    /**
     * 更新与会者的屏幕共享状态
     *
     * @param codes       code2的列表
     * @param screenShare 屏幕共享状态
     */
    public void updateScreenShareList(final List<String> codes, int screenShare) {
        FileLogger.debug(TAG, "updateScreenShareList screenShare=" + screenShare);

        if (!CollectionUtils.isListNotEmpty(codes)) {
            FileLogger.error(TAG, "updateScreenShareList codeList is null>error!");
            return;
        }
        AsyncTask2<Void> task = AsyncTask2.call(
                new Callable<Void>() {
                    @Override
                    public Void call() {

                        // Sets the screen-share value on camera entries only. It adds or removes
                        // no share entries; that goes through addPeerForScreenShare and
                        // removePeerForScreenShare.
                        for (String userId : codes) {
                            ParticipantPojo pojo = participantMap.get(new SimpleParticipant(userId, false));
                            if (pojo == null) {
                                continue;
                            }
                            pojo.setScreenShare(screenShare);
                        }
                        return null;
                    }
                },
                ExecutorFactory.getExecutor(EXECUTOR_PARTICIPANT_LIST, 1),
                getTaskExecutor().getToken());
        task.continueWith(
                new TaskCallback<Void, Void>() {
                    @Override
                    public Void then(AsyncTask2<Void> task) {
                        notifyShareListChanged(codes, VideoConfListAdapter.PAYLOAD_VIEW_UPDATE);
                        return null;
                    }
                },
                AsyncTask2.UI_THREAD_EXECUTOR);
    }

    public ParticipantPojo findParticipant(String userId, boolean isShare) {
        FileLogger.debug(TAG, "getParticipantFromMemory userId=" + userId);
        // An empty id returns null. Otherwise this is a direct map lookup by code and share flag.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return participantMap.get(new SimpleParticipant(userId, isShare));
    }

    /**
     * 获取非共享与会者的Id列表
     *
     * @return 与会者Id列表
     */
    public List<String> getNonShareCodes() {
        // Codes of camera entries in roster order. The result is an empty list, not null, when the
        // roster is empty.
        List<String> codes = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(participantList)) {
            for (ParticipantPojo pojo : participantList) {
                if (pojo.isShare()) {
                    continue;
                }
                codes.add(pojo.getCode());
            }
        }
        return codes;
    }

    public int getMaxParticipantCount() {
        // Peak roster size across fills. clearCaches does not reset it.
        return maxParticipantCount;
    }

    public void release() {
        // clearCaches runs first, so queued messages and tasks stop before the notifiers are
        // released. screenShareNotifier and the fetcher are only dropped, and the static instance
        // is cleared at the end.
        clearCaches();
        if (participantListNotifier != null) {
            participantListNotifier.release();
            participantListNotifier = null;
        }
        if (handupNotifier != null) {
            handupNotifier.release();
            handupNotifier = null;
        }
        if (mainParticipantNotifier != null) {
            mainParticipantNotifier.release();
            mainParticipantNotifier = null;
        }
        if (speechNotifier != null) {
            speechNotifier.release();
            speechNotifier = null;
        }
        screenShareNotifier = null;
        participantFetcher = null;
        instance = null;
    }

    public void clearCaches() {
        // Removes every queued handler message, the voice-check loop included, and cancels
        // outstanding tasks through the token. knownCodes, handupList, shareParticipantList and
        // the main and secondary slots keep their values.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (taskExecutor != null) {
            taskExecutor.cancel();
            taskExecutor = null;
        }
        participantList.clear();
        participantMap.clear();
        avatarCache.clear();
        pendingAddMap.clear();
        pendingRemoveMap.clear();
        mainShareParticipant = null;
        // Back to initializing, so the next batch is treated as a first load and records codes
        // again.
        initializing = true;

    }
}
