/*
 * Turns incoming subtitle JSON into SubtitleMsg objects, queues them, and builds the view objects
 * shown on screen. Each message passes a type check, the parser for its type group, a filter and
 * id assignment, then goes to msgConsumer or, if the consumer refuses it, straight to putMsg.
 * Realtime messages from one sender and type group share an id and replace each other in
 * receivedMsgs, and a final message releases that id so the next update opens a new entry.
 * getSubtitleVos trims the queue and shows its first two entries, keeping the previous pair on
 * screen when more than two distinct ids are involved. Messages and keys are pooled and handed
 * back with recycle.
 */
package subtitle2;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.subtitle.SubtitleFilter;
import app.subtitle.TranslateSubtitleFilter;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.ellevik.teameet.component.SubtitleConstant;
import com.ellevik.teameet.component.SubtitleConstant.Type.TypeGroup;
import com.ellevik.teameet.component.handler.msg.bean.FlagMapHolder;
import com.ellevik.teameet.component.handler.msg.bean.StringPair;
import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;
import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg.Flags;
import com.ellevik.teameet.component.handler.msg.bean.TypedText;
import com.ellevik.teameet.component.vo.SubtitleMsgVo;
import com.telnevio.weldefen.main.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import subtitle4.SubtitleProcessor;
import subtitle4.TextSubtitleParser;
import subtitle4.TranslateSubtitleParser;
import subtitle5.SubtitleMsgSenderSimulator;

public class SubtitleMsgHandler implements SubtitleHandler {
    private static final String TAG = "SubtitleMsgHandler";
    // key: TypeGroup, val: subtitleMsg converter
    private final Map<TypeGroup, SubtitleProcessor> converters = new HashMap<>();

    @NonNull
    private final SubtitleFilter msgFilter;
    /**
     * Gets each filtered message first; its own deliveries also reach the queue through putMsg.
     */
    @NonNull
    private final subtitle5.SubtitleHandler msgConsumer;

    /**
     * One entry per id in arrival order; only indices 0 and 1 are shown.
     */
    @NonNull
    private final List<SubtitleMsg> receivedMsgs = new ArrayList<>();

    private boolean receiving = false;

    /**
     * Open id per sender code and type group; the pooled keys belong to this map until removeKey
     * or clear recycles them.
     */
    private final Map<TypedText, String> msgIdByKey = new HashMap<>();


    /**
     * Result of the last updateDisplayList run, read back by the next one.
     */
    private final List<SubtitleMsg> displayMsgs = new ArrayList<>();

    private final Map<StringPair, String> nicknameByKey = new HashMap<>();
    /**
     * Reused lookup key, mutated on each getNickname call, so only copies of it go into the map.
     */
    private final StringPair nicknameKey = new StringPair();
    /**
     * Scratch collections refilled on every updateDisplayList call.
     */
    private final List<SubtitleMsg> lastMsgs = new ArrayList<>();
    private final Set<String> idSet = new HashSet<>();
    private final List<SubtitleMsg> latestMsgs = new ArrayList<>();

    private final FlagMapHolder msgPool = new FlagMapHolder();

    public SubtitleMsgHandler(@NonNull Handler mainHandler) {
        SubtitleProcessor asrConverter = new TextSubtitleParser();
        SubtitleProcessor translationConverter = new TranslateSubtitleParser();
        converters.put(TypeGroup.GROUP_ASR, asrConverter);
        converters.put(TypeGroup.GROUP_TRANSLATE, translationConverter);
        msgFilter = new TranslateSubtitleFilter();
        msgConsumer = new SubtitleMsgSenderSimulator(mainHandler, subtitleMsg -> putMsg(subtitleMsg));
    }

    /**
     * Keeps the two shown positions and drops expired realtime messages and all final messages
     * behind them, walking backward so indices not yet visited stay valid.
     */
    private void trimOldMsgs(int receivedMsgSize) {
        for (int i = receivedMsgSize - 1; i >= 2; i--) {
            SubtitleMsg subtitleMsg = receivedMsgs.get(i);
            if (isExpired(subtitleMsg) || isFinalGroup(subtitleMsg)) {
                removeAt(receivedMsgs, i);
            }
        }
    }

    /**
     * Checks the two shown positions: expired realtime messages go, and so do final messages
     * already shown as final once a third message waits behind them.
     */
    private void trimExpiredMsgs() {
        for (int i = 0; i < Math.min(receivedMsgs.size(), 2); i++) {
            SubtitleMsg subtitleMsg = receivedMsgs.get(i);
            int size = receivedMsgs.size();
            if (isExpired(subtitleMsg) || (size > 2 && isFinalDisplay(subtitleMsg))) {
                removeAt(receivedMsgs, i);
                // Revisits the index, which now holds the next message: with [A expired, B, C], A
                // goes and B is checked at 0.
                i--;
            }
        }
    }

    /**
     * Translations show translated text in the destination language, highlighted; other groups
     * show original text in the source language, which also sets the text direction.
     */
    private SubtitleMsgVo toVo(@NonNull SubtitleMsg msg) {
        SubtitleMsgVo vo = SubtitleMsgVo.obtain();
        vo.setDisplayNickname(getNickname(msg));
        String text;
        boolean isTranslate;
        String language;
        if (SubtitleConstant.Type.getTypeGroup(msg.getType()) == TypeGroup.GROUP_TRANSLATE) {
            text = msg.getBody().getTranslateContent();
            isTranslate = true;
            language = msg.getDstLanguage();
        } else {
            text = msg.getBody().getOriginalContent();
            isTranslate = false;
            language = msg.getSrcLanguage();
        }
        vo.setContent(text);
        vo.setContentRightToLeft(SubtitleConstant.isRtlLanguage(language));
        vo.setContentHighlight(isTranslate);
        vo.setHidden(msg.getFlags().isHidden());
        vo.setExpiredDuration(msg.getFlags().getExpiredDuration());
        return vo;
    }

    /**
     * The caller owns the pooled key and must either store it in msgIdByKey or recycle it.
     */
    @NonNull
    private TypedText newMsgKey(@NonNull SubtitleMsg subtitleMsg) {
        TypedText msgKey = TypedText.obtain();
        msgKey.setKey(subtitleMsg.getSenderCode());
        msgKey.setGroup(SubtitleConstant.Type.getTypeGroup(subtitleMsg.getType()));
        return msgKey;
    }

    /**
     * 解析主要消息， 根据不同的 type, 交由不同的 converter 解析成 SubtitleMsg
     *
     * @param jsonObject subtitle msg json
     */
    private void dealReceivedJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            FileLogger.warn(TAG, "dealReceivedSubtitleMsgJson : jsonObject is null");
            return;
        }
        // 0. 判断 type 是否为支持的范围
        String type = jsonObject.optString("type");
        if (!isSupportedType(type)) {
            FileLogger.warn(TAG, "dealReceivedSubtitleMsgJson : subtitle msg type unsupported type=" + type);
            return;
        }

        // 1. 拿到转换器
        TypeGroup typeGroup = SubtitleConstant.Type.getTypeGroup(type);
        if (typeGroup == null) {
            FileLogger.warn(TAG, "dealReceivedSubtitleMsgJson : typeGroup is null");
            return;
        }
        SubtitleProcessor subtitleMsgConverter = converters.get(typeGroup);
        if (subtitleMsgConverter == null) {
            FileLogger.warn(TAG, "dealReceivedSubtitleMsgJson : no matched subtitleMsgConverter when type=" + type);
            return;
        }
        // 2. 直接拿转换器转换的对象
        SubtitleMsg newSubtitleMsg = subtitleMsgConverter.process(jsonObject);
        if (newSubtitleMsg == null) {
            FileLogger.warn(TAG, "dealReceivedSubtitleMsgJson : newSubtitleMsg is null");
            return;
        }
        // 3. 简单过滤
        if (msgFilter.filter(newSubtitleMsg) == null) {
            FileLogger.debug(TAG, "dealReceivedSubtitleMsgJson : newSubtitleMsg filtered out");
            SubtitleMsg.recycle(newSubtitleMsg);
            return;
        }
        // 4. 拿到 id
        assignId(newSubtitleMsg);
        String newSubtitleId = newSubtitleMsg.getId();

        // 5. consume
        if (msgConsumer.handleMsg(newSubtitleMsg)) {
            FileLogger.debug(TAG, "dealReceivedSubtitleMsgJson : newSubtitleMsg consumed msgId=" + newSubtitleId);
            return;
        } else if (SubtitleConstant.Type.isNotRealtime(newSubtitleMsg.getType())) {
            // 6. 最终消息先释放 id 映射, 再上屏
            removeKey(newSubtitleMsg);
        }
        putMsg(newSubtitleMsg);
    }

    private boolean isFinalDisplay(@NonNull SubtitleMsg msg) {
        return msg.getFlags().isDisplayedAsFinalMsg();
    }

    /**
     * Example: two realtime ASR updates from sender S both get id U1; once S's final ASR message
     * removes the mapping, the next update gets U2. The temporary key is recycled when an id
     * already exists.
     */
    private void assignId(@NonNull SubtitleMsg subtitleMsg) {
        TypedText key = newMsgKey(subtitleMsg);
        String id;
        if (TextUtils.isEmpty(id = msgIdByKey.get(key))) {
            id = CommonUtil.generateUuid();
            msgIdByKey.put(key, id);
        } else {
            TypedText.recycle(key);
        }
        subtitleMsg.setId(id);
    }

    /**
     * E.g. 'Ann Lee Ray' has three non-empty parts and becomes 'A.Ray'; a single word stays whole,
     * and runs of spaces add no parts.
     */
    private String abbreviateNickname(@NonNull String nickname) {
        String abbrName = nickname;
        String[] split = nickname.split(" ");
        List<String> valueList = new ArrayList<>();
        if (CollectionUtils.isArrayNotEmpty(split)) {
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    valueList.add(s);
                }
            }
        }

        int len = CollectionUtils.listSize(valueList);
        if (len != 0 && len != 1) {
            String firstName = valueList.get(0);
            String lastName = valueList.get(len - 1);
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                abbrName = firstName.charAt(0) + "." + lastName;
            }
        }
        // Anything over 10 characters is cut to 10 plus an ellipsis: 'M.Feathersby' becomes
        // 'M.Feathers…'.
        abbrName = abbrName.length() > 10 ? abbrName.substring(0, 10) + "…" : abbrName;
        return abbrName;
    }

    /**
     * Copies queue indices 0 and 1 into the shared latestMsgs, which the next call overwrites.
     */
    private List<SubtitleMsg> pickLastTwo() {
        int size = Math.min(2, CollectionUtils.listSize(receivedMsgs));
        latestMsgs.clear();
        if (size != 0) {
            if (size == 1) {
                latestMsgs.add(receivedMsgs.get(0));
            } else {
                latestMsgs.add(receivedMsgs.get(0));
                latestMsgs.add(receivedMsgs.get(1));
            }
        }
        return latestMsgs;
    }

    private List<SubtitleMsgVo> buildVoList() {
        updateDisplayList();
        List<SubtitleMsgVo> voList = new ArrayList<>();
        for (SubtitleMsg subtitleMsg : displayMsgs) {
            voList.add(toVo(subtitleMsg));
            // Final messages are marked shown-as-final, keeping the first display time; that mark
            // lets trimExpiredMsgs drop them once a third message is queued.
            if (SubtitleConstant.Type.isNotRealtime(subtitleMsg.getType())) {
                Flags flags = subtitleMsg.getFlags();
                if (!flags.isDisplayedAsFinalMsg()) {
                    flags.setDisplayedAsFinalMsg(true);
                }
                if (flags.getStartDisplayTimeAsFinalMsg() == 0) {
                    flags.setStartDisplayTimeAsFinalMsg(System.currentTimeMillis());
                }
            }
        }
        return voList;
    }

    @NonNull
    private String getNickname(@NonNull SubtitleMsg msg) {
        String nickname;
        nicknameKey.setFirst(msg.getSenderCode());
        nicknameKey.setSecond(msg.getSenderName());
        // Computes and caches the abbreviation on a miss or when the cached value is empty.
        if (TextUtils.isEmpty(nickname = nicknameByKey.get(nicknameKey))) {
            nickname = abbreviateNickname(msg.getSenderName());//获取缩略的姓名
            nicknameByKey.put(new StringPair(nicknameKey), nickname);
        }
        return nickname;
    }

    /**
     * Only realtime messages expire: one updated at t=1000 with a 3000 ms duration is expired from
     * t=4000.
     */
    private boolean isExpired(@NonNull SubtitleMsg subtitleMsg) {
        return SubtitleConstant.Type.isRealtime(subtitleMsg.getType()) &&
                (System.currentTimeMillis() - subtitleMsg.getFlags().getContentUpdateTime()
                        >= subtitleMsg.getFlags().getExpiredDuration());
    }

    private boolean isFinalGroup(@NonNull SubtitleMsg subtitleMsg) {
        return SubtitleConstant.Type.isNotRealtime(subtitleMsg.getType());
    }

    private boolean isSupportedType(@Nullable String type) {
        return SubtitleConstant.Type.isKnownType(type);
    }


    /**
     * Removes the mapping only if it still holds this message's id, so trimming an older message
     * does not drop its sender's newer open id; both keys are recycled.
     */
    private void removeKey(@NonNull SubtitleMsg subtitleMsg) {
        TypedText key = newMsgKey(subtitleMsg);
        TypedText finalKey = null;
        for (TypedText mapKey : msgIdByKey.keySet()) {
            String mapVal = msgIdByKey.get(finalKey = mapKey);
            if (finalKey.equals(key) && TextUtils.equals(subtitleMsg.getId(), mapVal)) {
                break;
            } else {
                finalKey = null;
            }
        }
        if (finalKey != null) {
            msgIdByKey.remove(finalKey);
            TypedText.recycle(finalKey);
        }
        TypedText.recycle(key);
    }

    /**
     * Out-of-range indices are ignored, and a removed message also frees its id mapping.
     */
    private void removeAt(@NonNull List<SubtitleMsg> msgList, int index) {
        if (index < 0 || index >= CollectionUtils.listSize(msgList)) {
            return;
        }
        SubtitleMsg subtitleMsg = msgList.remove(index);
        if (subtitleMsg != null) {
            removeKey(subtitleMsg);
            SubtitleMsg.recycle(subtitleMsg);
        }
    }

    /**
     * Merges the last two shown messages with the first two queued. Example: shown [a,b] and
     * queued [c,d] gives four ids and shows [a,b,c,d]; on the next call lastMsgs is [c,d], a and b
     * are recycled, and with [c,d] still queued the display drops to [c,d].
     */
    private void updateDisplayList() {
        lastMsgs.clear();

        int displayMsgsSize = displayMsgs.size();
        if (displayMsgsSize > 0) {
            // Walking backward with front inserts keeps display order, and older entries are
            // recycled.
            for (int i = displayMsgsSize - 1; i >= 0; i--) {
                SubtitleMsg displayMsg = displayMsgs.get(i);
                if (lastMsgs.size() < 2) {
                    lastMsgs.add(0, displayMsg);
                } else {
                    SubtitleMsg.recycle(displayMsg);
                }
            }
        }
        List<SubtitleMsg> latestMsgs = pickLastTwo();

        idSet.clear();
        for (SubtitleMsg subtitleMsg : lastMsgs) {
            idSet.add(subtitleMsg.getId());
        }
        for (SubtitleMsg msg : latestMsgs) {
            idSet.add(msg.getId());
        }
        displayMsgs.clear();

        // With at most two distinct ids, only the queued pair is shown and the previous references
        // are recycled; shown [a,b] with an empty queue leaves nothing shown.
        if (idSet.size() <= 2) {
            for (SubtitleMsg latestMsg : latestMsgs) {
                displayMsgs.add(latestMsg);
                SubtitleMsg.incrementCounter(latestMsg);
            }
            for (SubtitleMsg lastMsg : lastMsgs) {
                SubtitleMsg.recycle(lastMsg);
            }
        } else {
            // The previous pair stays ahead of the new one, and its references carry over without
            // a new increment.
            displayMsgs.addAll(lastMsgs);
            for (SubtitleMsg latestMsg : latestMsgs) {
                displayMsgs.add(latestMsg);
                SubtitleMsg.incrementCounter(latestMsg);
            }
        }
    }

    /**
     * A queued message with the same id is replaced, and its flags are merged into the new one
     * before it is recycled; a new id is appended.
     */
    private void putMsg(@NonNull SubtitleMsg subtitleMsg) {
        int indexToRemove = -1;
        for (int i = 0; i < receivedMsgs.size(); i++) {
            if (TextUtils.equals(receivedMsgs.get(i).getId(), subtitleMsg.getId())) {
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove >= 0) {
            SubtitleMsg prevSubtitleMsg = receivedMsgs.set(indexToRemove, subtitleMsg);
            if (prevSubtitleMsg != null) {
                subtitleMsg.getFlags().mergeFlags(prevSubtitleMsg.getFlags());
                SubtitleMsg.recycle(prevSubtitleMsg);
            }
        } else {
            receivedMsgs.add(subtitleMsg);
        }
        // Matches the recycle done when the message leaves the queue by removeAt, replacement or
        // clear.
        SubtitleMsg.incrementCounter(subtitleMsg);
    }

    @Override
    public List<SubtitleMsgVo> getSubtitleVos() {
        int list1Size = CollectionUtils.listSize(receivedMsgs);
        if (list1Size > 2) {//必须大于2条
            trimOldMsgs(list1Size);
        }
        if (CollectionUtils.listSize(receivedMsgs) > 0) {
            trimExpiredMsgs();
        }
        return buildVoList();
    }

    @Override
    public void onReceive(JSONObject jsonObject) {
        if (!receiving) {
            return;
        }
        dealReceivedJson(jsonObject);
    }

    @Override
    public void enable() {
        FileLogger.debug(TAG, "enableReceivingSubtitleMsg");
        receiving = true;
    }

    @Override
    public void disable() {
        FileLogger.debug(TAG, "disableReceivingSubtitleMsg");
        receiving = false;
        // Disabling also empties everything and releases the consumer.
        clear();
    }

    @Override
    public void clear() {
        FileLogger.debug(TAG, "clearSubtitleMsgList");
        for (SubtitleMsg subtitleMsg : receivedMsgs) {
            SubtitleMsg.recycle(subtitleMsg);
        }
        receivedMsgs.clear();
        // The map owns its keys, so they are recycled before it is cleared.
        for (TypedText key : msgIdByKey.keySet()) {
            TypedText.recycle(key);
        }
        msgIdByKey.clear();
        for (SubtitleMsg msg : displayMsgs) {
            SubtitleMsg.recycle(msg);
        }
        displayMsgs.clear();
        msgConsumer.release();
    }
}
