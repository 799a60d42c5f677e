/*
 * Builds the ordered participant roster for the current conference. fetchParticipantList asks
 * ConferenceApi for the members, optionally only for given codes, and hands the raw list to a
 * ParticipantListCallback. sortAndFillExpandNames puts self and host first, labels them, sorts the
 * rest by live video consumer state from ZendaNexEngine, then lets handleShareParticipantList
 * rebuild screen-share entries from the engine's current producers and consumers. The class holds
 * no state; results depend on ConferenceMemory, AccountMemory and ZendaNexEngine at call time.
 */
package app.conference.participant2;

import android.text.TextUtils;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import conference.api.ConferenceApi;
import session.SessionExpiredBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Producers;

public class ParticipantListManager {
    private static final String TAG = "ParticipantListManager";
    //sort 参会者列表时按加入时间排序，isConsumerRemote为true的排在最后
    private static int compareParticipants(final ParticipantPojo o1, final ParticipantPojo o2) {
        // Each side looks up the consumer for its shared-video stream if it is a share entry,
        // otherwise for its camera video stream; the wrapper may be null.
        Consumers.ConsumerWrapper consumerWrapper1 = ZendaNexEngine.getConsumerWrapper(o1.getCode(), o1.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO);
        boolean consumerWrapper1ErrorState = ZendaNexEngine.isConsumerRemote(consumerWrapper1);

        Consumers.ConsumerWrapper consumerWrapper2 = ZendaNexEngine.getConsumerWrapper(o2.getCode(), o2.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO);
        boolean consumerWrapper2ErrorState = ZendaNexEngine.isConsumerRemote(consumerWrapper2);

        // Equal remote state: if both are remote or neither has a wrapper, the participants' own
        // join times decide; otherwise the wrappers' join times are compared, with a missing
        // wrapper counted as 0. Example: wrapper times 500 and none compare as 500 vs 0, so the
        // entry without a wrapper sorts first.
        if (consumerWrapper1ErrorState == consumerWrapper2ErrorState) {
            if (consumerWrapper1ErrorState || (consumerWrapper1 == null && consumerWrapper2 == null)) {
                return Long.compare(o1.getJoinTime(), o2.getJoinTime());
            } else {
                return Long.compare(consumerWrapper1 == null ? 0 : consumerWrapper1.getJoinTime(),
                        consumerWrapper2 == null ? 0 : consumerWrapper2.getJoinTime());
            }
        } else {
            // Different remote state: the entry for which isConsumerRemote is true is ordered
            // after the other.
            if (consumerWrapper1ErrorState) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Receives the outcome of fetchParticipantList; onListLoaded passes back the updateType given
     * there unchanged, and onError may receive null when a failure carries no message.
     */
    public interface ParticipantListCallback {
        void onListLoaded(int updateType, List<ParticipantPojo> participantPojoList);
        void onError(String msg);
    }

    private void sortParticipants(List<ParticipantPojo> participantPojoList) {
        Collections.sort(participantPojoList, (o1, o2) -> compareParticipants(o1, o2));
    }

    /**
     * Requests the member list asynchronously; the result reaches the caller only through
     * callback, and a null callback means the outcome is discarded. The list is passed on as
     * received, with no sorting or share handling.
     */
    public void fetchParticipantList(final int updateType, List<String> codeList, final ParticipantListCallback callback) {
        final String conferenceUri = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        FileLogger.debug(TAG, "getNetParticipantList confId=" + conferenceUri);
        // Without a conference URI no request is made and the error goes straight to the callback.
        if (TextUtils.isEmpty(conferenceUri)) {
            if (callback != null) {
                callback.onError("getNetParticipantList conferenceUri is null>error!");
            }
            return;
        }
        // Stays null when codeList is null or empty; otherwise codes are joined with commas, e.g.
        // ["a","b"] becomes "a,b".
        String participantSearchParams = null;
        if (CollectionUtils.isListNotEmpty(codeList)) {
            StringBuffer codeBuffer = new StringBuffer();
            for (String code : codeList) {
                if (codeBuffer.length() != 0) {
                    codeBuffer.append(",");
                }
                codeBuffer.append(code);
            }
            participantSearchParams = codeBuffer.toString();
        }

        ConferenceApi.getMemberList(conferenceUri, participantSearchParams, new SessionExpiredBase<BaseEntity<List<ParticipantPojo>>>(BaseApplication.getInstance(), false, true) {
            @Override
            public void onFailure(BaseEntity<List<ParticipantPojo>> t) {
                super.onFailure(t);
                String msg = t != null ? t.getMsg() : null;
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onSuccess(BaseEntity<List<ParticipantPojo>> t) {
                super.onSuccess(t);
                // A null entity or null payload is reported as an error, so onListLoaded only
                // receives a non-null list, which may be empty.
                if (t == null) {
                    if (callback != null) {
                        callback.onError("getNetParticipantList onSuccess t is null>error!");
                    }
                    return;
                }
                List<ParticipantPojo> participantPojoList = t.getPayload();
                if (participantPojoList == null) {
                    if (callback != null) {
                        callback.onError("getNetParticipantList onSuccess participantPojoList is null>error!");
                    }
                    return;
                }

                if (callback != null) {
                    callback.onListLoaded(updateType, participantPojoList);
                }
            }
        });
    }

    /**
     * Rebuilds share entries next to their owners and returns a new list; a null or empty input is
     * returned as is. Each entry's on-sharing flag is cleared, then set again only for owners
     * sharing now: the current user is checked through its shared-video producer, others through
     * their shared-video consumer.
     */
    public List<ParticipantPojo> handleShareParticipantList(List<ParticipantPojo> participantPojoList, String screenShareMainParticipantCode) {
        FileLogger.debug(TAG, "handleShareParticipantList");
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantPojoList)) {
            FileLogger.warn(TAG, "handleShareParticipantList list is empty");
            return participantPojoList;
        }

        List<ParticipantPojo> shareParticipantPojoList = new ArrayList<>();
        int size = participantPojoList.size();
        for (int i = 0; i < size; i++) {
            ParticipantPojo participantPojo = participantPojoList.get(i);
            participantPojo.setIsOnSharing(false);
            String pojoCode = participantPojo.getCode();
            boolean sharing = false;
            long shareTime = 0;
            if (AccountMemory.getInstance().isCurrentUser(pojoCode)) {
                Producers.ProducerWrapper producerWrapper = ZendaNexEngine.getProducerWrapper(MediaType.VIDEO_SHARED);
                sharing = producerWrapper != null;
                if (sharing) {
                    shareTime = producerWrapper.getShareTime();
                }
            } else {
                Consumers.ConsumerWrapper consumerWrapper = ZendaNexEngine.getConsumerWrapper(pojoCode, MediaType.VIDEO_SHARED);
                sharing = consumerWrapper != null;
                if (sharing) {
                    shareTime = consumerWrapper.getShareTime();
                }
            }

            // Share entries never reach the add at the end of the loop: they are appended here
            // together with their owner or dropped, including stale ones whose owner is no longer
            // sharing.
            if (participantPojo.isShare()) {
                if (sharing) {
                    if (TextUtils.equals(pojoCode, screenShareMainParticipantCode)) {
                        participantPojo.setMainShare(true);
                    }

                    // The pair is kept only if the owner's own entry directly follows; i++ skips
                    // that owner, so no second share entry is created for it.
                    if (i + 1 < size) {
                        ParticipantPojo nextParticipantPojo = participantPojoList.get(i+1);
                        if (!nextParticipantPojo.isShare() && TextUtils.equals(nextParticipantPojo.getCode(), pojoCode)) { //共享项后面紧跟该参会者本身
                            FileLogger.debug(TAG, "handleShareParticipantList addSharePojo code=" + pojoCode);
                            shareParticipantPojoList.add(participantPojo);
                            shareParticipantPojoList.add(nextParticipantPojo);
                            nextParticipantPojo.setIsOnSharing(true);
                            i++;
                        }
                    }
                }
                continue;
            } else if (sharing) { //某个参会者正在共享屏幕，但列表中没有共享项
                // A sharing participant without a share entry gets a new one, stamped with the
                // live share time and main-share flag, placed just before it. Example: [a, b] with
                // b sharing becomes [a, b-share, b].
                ParticipantPojo sharePojo = participantPojo.createShareParticipantPojo();
                sharePojo.setShareTime(shareTime);
                if (TextUtils.equals(pojoCode, screenShareMainParticipantCode)) {
                    sharePojo.setMainShare(true);
                }
                FileLogger.debug(TAG, "handleShareParticipantList addSharePojo code=" + sharePojo.getCode());
                shareParticipantPojoList.add(sharePojo);
                participantPojo.setIsOnSharing(true);
            }
            shareParticipantPojoList.add(participantPojo);
        }
        return shareParticipantPojoList;
    }

    /**
     * Returns null for a null or empty list, and the input untouched when both hostCode and
     * selfCode are empty, in which case no names are filled and no share entries are rebuilt.
     * Otherwise it returns a new list: self and host first, the rest sorted by
     * compareParticipants, with share entries recreated by handleShareParticipantList.
     */
    public List<ParticipantPojo> sortAndFillExpandNames(List<ParticipantPojo> participantPojoList, String hostCode, String selfCode) {
        FileLogger.debug(TAG, "sortParticipantListAndFillExpandName hostCode=" + hostCode
                + ",selfCode=" + selfCode);
        if (!CollectionUtils.isListNotEmpty(participantPojoList)) {
            return null;
        }

        if (TextUtils.isEmpty(hostCode) && TextUtils.isEmpty(selfCode)) {
            return participantPojoList;
        }

        List<ParticipantPojo> sortedParticipantPojoList = new ArrayList<>();
        // Collects the front entries: self is inserted at index 0 and host appended, so self
        // precedes host when they differ.
        List<ParticipantPojo> shareParticipantPojoList = new ArrayList<>();
        String screenShareMainParticipantCode = null;
        String sortedName;
        String sortedNameExpandInParticipantList;
        String hostText = BaseApplication.getInstance().getString(R.string.host);
        String meText = BaseApplication.getInstance().getString(R.string.me);
        boolean isSelfCreator = TextUtils.equals(hostCode, selfCode);
        for (ParticipantPojo participantPojo : participantPojoList) {
            // Incoming share entries are dropped and rebuilt later from live engine state; only
            // the main share's code is kept so the recreated entry can be flagged.
            if (participantPojo.isShare()) {
                if (participantPojo.isMainShare()) {
                    screenShareMainParticipantCode = participantPojo.getCode();
                }
                continue;
            }

            // Both labels start from the plain name, so everyone else's expanded names are reset
            // to just the name on each call.
            sortedName = participantPojo.getName();
            sortedNameExpandInParticipantList = participantPojo.getName();
            if (TextUtils.equals(participantPojo.getCode(), hostCode) || TextUtils.equals(participantPojo.getCode(), selfCode)) {
                if (isSelfCreator) { //自己为创建者
                    // When self is host there is one entry: it goes first, its participant-list
                    // label gets both host and me texts, while its conference label gets only the
                    // me text.
                    shareParticipantPojoList.add(0, participantPojo);
                    sortedNameExpandInParticipantList += "(" + hostText + "," + meText + ")";
                    sortedName += "(" + meText + ")";
                } else {
                    if (TextUtils.equals(participantPojo.getCode(), hostCode)) { //会议创建者
                        shareParticipantPojoList.add(participantPojo);
                        sortedName += "(" + hostText + ")";
                        sortedNameExpandInParticipantList += "(" + hostText + ")";
                    } else {
                        shareParticipantPojoList.add(0, participantPojo);
                        sortedName += "(" + meText + ")";
                        sortedNameExpandInParticipantList += "(" + meText + ")";
                    }
                }
                if (TextUtils.equals(participantPojo.getCode(), hostCode)) {
                    // The host's name is stored as the conference host name on every call.
                    ConferenceMemory.getInstance().getConferenceInfo().setHostName(participantPojo.getName());
                }
            } else {
                sortedParticipantPojoList.add(participantPojo);

            }
            participantPojo.setNameExpandInConf(sortedName);
            participantPojo.setNameExpandInParticipantList(sortedNameExpandInParticipantList);
        }

        sortParticipants(sortedParticipantPojoList);

        if (!com.blankj.utilcode.util.CollectionUtils.isEmpty(shareParticipantPojoList)) {
            // Example: host h, self s, others [a, b] gives [s, h, a, b], with a and b in
            // compareParticipants order.
            sortedParticipantPojoList.addAll(0, shareParticipantPojoList);
        }
        // Share entries are added only after ordering, so each lands directly before its owner
        // wherever the owner was sorted.
        return handleShareParticipantList(sortedParticipantPojoList, screenShareMainParticipantCode);
    }
}
