/*
 * Holds one instance, reachable through getInstance(); every lazy getter creates its part under
 * the instance's own lock, so two threads asking at once get the same object. The waiting-room
 * manager reaches the media engine and room session back through this instance's getters. Chat
 * messages sit in a list with its own lock, and the start flags are plain fields read and written
 * without locking. destroy() swaps the instance out first and then releases its parts, so the next
 * getInstance() builds a new one.
 */
package app.conference;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.data.conference.entity.ConferenceDetail;
import com.zendanex.sdk.im.message.entity.Message;

import java.util.ArrayList;
import java.util.List;

import app.card.CardController;
import app.card.InMeetingCardHandler;
import app.component2.ComponentHost;
import app.conference.participant2.ParticipantUpdateStrategy;
import app.notification.NotificationDispatcher;
import app.participant.ConnectionStateNotifier;
import app.participant.ConsumerNotifier;
import app.participant.MeNotifier;
import app.participant.MediaEventNotifier;
import app.participant.MediaStatusNotifier;
import app.participant.MediaToggleNotifier;
import app.participant.MessageNotifier;
import app.participant.ProducerNotifier;
import app.participant.ScreenShareNotifier;
import app.participant.StatsNotifier;
import app.participant.SwitchStateNotifier;
import app.waitingroom.WaitingRoomMemberApi;
import app.waitingroom.WaitingRoomMemberManager;
import viewmodel.ViewModelStoreImpl;

/**
 * 会议内存数据
 * The state of the meeting in progress, shared by the in-meeting pages: the conference detail,
 * the media engine's state holder, the participants, the chat messages, the notifier lists the
 * engine reports through, and the flags the meeting was started with. Each part is created on its
 * first request. destroy() drops the whole instance when the meeting ends, so the next
 * getInstance() starts a fresh one.
 */
public class ConferenceMemory {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance() sees a fully built
     * object, not only a set reference.
     */
    private static volatile ConferenceMemory instance;

    /**
     * Each part below stays null until its getter first runs, and is then kept for the instance's
     * life.
     */
    private ConferenceDetail conferenceInfo;
    private ComponentHost mediaEngine;
    private ParticipantUpdateStrategy roomSession;
    private WaitingRoomMemberApi waitingRoomMemberManager;
    private CardController translateModule;
    private NotificationDispatcher statusCache;

    /**
     * Made on first request like the parts above; destroy() releases none of them, and they are
     * dropped with the instance.
     */
    private ConsumerNotifier consumerNotifier;
    private ProducerNotifier producerNotifier;
    private MessageNotifier messageNotifier;
    private ScreenShareNotifier screenShareNotifier;
    private MediaEventNotifier mediaEventNotifier;
    private ConnectionStateNotifier connectionStateNotifier;
    private StatsNotifier statsNotifier;
    private MeNotifier meNotifier;
    private SwitchStateNotifier switchStateNotifier;
    private MediaToggleNotifier mediaToggleNotifier;
    private MediaStatusNotifier mediaStatusNotifier;

    /**
     * Chat messages in time order.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Holds no value until setSpeakerState is first called, so observers get nothing before then.
     */
    private final MutableLiveData<Boolean> speakerLiveData = new MutableLiveData<>();

    /**
     * The flags the meeting was started with; plain fields without locking, false (or null for
     * userId) until set.
     */
    private String userId;
    private boolean audioEnabled;
    private boolean cameraOn;
    private boolean host;
    private boolean micState;
    private boolean autoSubscribe;
    private boolean allowRejoin;
    private boolean screenSharing;
    private boolean effectEnabled;

    private ConferenceMemory() {
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check under the lock stops two racing threads from each building one.
     */
    public static ConferenceMemory getInstance() {
        if (instance == null) {
            synchronized (ConferenceMemory.class) {
                if (instance == null) {
                    instance = new ConferenceMemory();
                }
            }
        }
        return instance;
    }

    /**
     * Releases the parts that hold listeners or threads and drops the instance.
     */
    public static void destroy() {
        ConferenceMemory memory;
        // The reference is swapped out under the class lock, so later getInstance() calls build a
        // fresh instance; the releases below then run outside the lock on the old one.
        synchronized (ConferenceMemory.class) {
            memory = instance;
            instance = null;
        }
        // Nothing was created since the last destroy(), so there is nothing to release.
        if (memory == null) {
            return;
        }
        // Only parts already created are released; the waiting-room manager goes first, before the
        // engine and room session it reaches through its dependencies.
        if (memory.waitingRoomMemberManager != null) {
            memory.waitingRoomMemberManager.release();
        }
        if (memory.roomSession != null) {
            memory.roomSession.release();
        }
        if (memory.translateModule != null) {
            memory.translateModule.release();
        }
        if (memory.mediaEngine != null) {
            memory.mediaEngine.release();
        }
    }

    /**
     * Never returns null: the first call creates an empty ConferenceDetail.
     */
    @NonNull
    public synchronized ConferenceDetail getConferenceInfo() {
        if (conferenceInfo == null) {
            conferenceInfo = new ConferenceDetail();
        }
        return conferenceInfo;
    }

    /**
     * The engine's state holder is a ViewModelStoreImpl, created on first request and released
     * last by destroy().
     */
    @NonNull
    public synchronized ComponentHost getMediaEngine() {
        if (mediaEngine == null) {
            mediaEngine = new ViewModelStoreImpl();
        }
        return mediaEngine;
    }

    /**
     * The room's participant state, shared with the waiting-room manager as its conference
     * repository.
     */
    @NonNull
    public synchronized ParticipantUpdateStrategy getRoomSession() {
        if (roomSession == null) {
            roomSession = new ParticipantUpdateStrategy();
        }
        return roomSession;
    }

    /**
     * The waiting-room members, kept on the media engine's session and the room's participants.
     */
    @NonNull
    public synchronized WaitingRoomMemberApi getWaitingRoomMemberManager() {
        if (waitingRoomMemberManager == null) {
            // The dependencies are looked up on each call through this instance's getters rather
            // than captured now, so the engine and session are created, if still missing, when the
            // manager asks for them.
            waitingRoomMemberManager = new WaitingRoomMemberManager(new WaitingRoomMemberManager.Dependencies() {
                @NonNull
                @Override
                public ComponentHost getSession() {
                    return getMediaEngine();
                }

                @NonNull
                @Override
                public ParticipantUpdateStrategy getConferenceRepository() {
                    return getRoomSession();
                }
            });
        }
        return waitingRoomMemberManager;
    }

    /**
     * The in-meeting card controller, shared by the card page and the translate menu.
     */
    @NonNull
    public synchronized CardController getTranslateModule() {
        if (translateModule == null) {
            translateModule = new InMeetingCardHandler();
        }
        return translateModule;
    }

    /**
     * Routes the room notifications the engine does not handle itself to registered callbacks.
     */
    @NonNull
    public synchronized NotificationDispatcher getStatusCache() {
        if (statusCache == null) {
            statusCache = new NotificationDispatcher();
        }
        return statusCache;
    }

    public synchronized ConsumerNotifier getConsumerNotifier() {
        if (consumerNotifier == null) {
            consumerNotifier = new ConsumerNotifier();
        }
        return consumerNotifier;
    }

    public synchronized ProducerNotifier getProducerNotifier() {
        if (producerNotifier == null) {
            producerNotifier = new ProducerNotifier();
        }
        return producerNotifier;
    }

    /**
     * Chat message listeners: received messages with their list position, sent ones with -1.
     */
    public synchronized MessageNotifier getMessageNotifier() {
        if (messageNotifier == null) {
            messageNotifier = new MessageNotifier();
        }
        return messageNotifier;
    }

    public synchronized ScreenShareNotifier getScreenShareNotifier() {
        if (screenShareNotifier == null) {
            screenShareNotifier = new ScreenShareNotifier();
        }
        return screenShareNotifier;
    }

    public synchronized MediaEventNotifier getMediaEventNotifier() {
        if (mediaEventNotifier == null) {
            mediaEventNotifier = new MediaEventNotifier();
        }
        return mediaEventNotifier;
    }

    public synchronized ConnectionStateNotifier getConnectionStateNotifier() {
        if (connectionStateNotifier == null) {
            connectionStateNotifier = new ConnectionStateNotifier();
        }
        return connectionStateNotifier;
    }

    public synchronized StatsNotifier getStatsNotifier() {
        if (statsNotifier == null) {
            statsNotifier = new StatsNotifier();
        }
        return statsNotifier;
    }

    public synchronized MeNotifier getMeNotifier() {
        if (meNotifier == null) {
            meNotifier = new MeNotifier();
        }
        return meNotifier;
    }

    public synchronized SwitchStateNotifier getSwitchStateNotifier() {
        if (switchStateNotifier == null) {
            switchStateNotifier = new SwitchStateNotifier();
        }
        return switchStateNotifier;
    }

    /**
     * Local audio and video toggles.
     */
    public synchronized MediaToggleNotifier getMediaToggleNotifier() {
        if (mediaToggleNotifier == null) {
            mediaToggleNotifier = new MediaToggleNotifier();
        }
        return mediaToggleNotifier;
    }

    public synchronized MediaStatusNotifier getMediaStatusNotifier() {
        if (mediaStatusNotifier == null) {
            mediaStatusNotifier = new MediaStatusNotifier();
        }
        return mediaStatusNotifier;
    }

    /**
     * The live list, not a copy; insertMessageOrderByTime synchronizes on this same object.
     */
    @NonNull
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Inserts after every message that is not newer, so messages with the same time keep their
     * arrival order. Returns the index the message landed at.
     */
    public int insertMessageOrderByTime(@NonNull Message message) {
        // Locks the list itself rather than the instance, so inserts don't wait on the lazy
        // getters.
        synchronized (messages) {
            // Scans back from the end, so a message newer than all others costs one comparison.
            // Example: times 10, 20, 20, 30 and a new 20: index goes from 4 to 3 past the 30,
            // stops at the 20, and the message lands at 3, after both 20s; on an empty list it
            // lands at 0.
            int index = messages.size();
            while (index > 0 && messages.get(index - 1).getTime() > message.getTime()) {
                index--;
            }
            // The returned index is where the message now sits; the messages after it moved up by
            // one.
            messages.add(index, message);
            return index;
        }
    }

    /**
     * True while the participant page is in front.
     */
    @NonNull
    public MutableLiveData<Boolean> getSpeakerLiveData() {
        return speakerLiveData;
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread; observers there get the new
     * value at once.
     */
    public void setSpeakerState(boolean resumed) {
        speakerLiveData.setValue(resumed);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setMicState(boolean micState) {
        this.micState = micState;
    }

    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public boolean isAllowRejoin() {
        return allowRejoin;
    }

    public void setAllowRejoin(boolean allowRejoin) {
        this.allowRejoin = allowRejoin;
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }
}
