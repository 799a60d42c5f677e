/*
 * Keeps each participant's translation-starting flag in line with the voice translation settings
 * and the audio consumers. The constructor registers observers on the translate enabled, mode and
 * target language values, on consumer add, remove, pause and resume events, and on the
 * update_voice_language command. Each trigger posts work through postUpdate. That work recomputes
 * shouldShowStartingTip per participant on the executor named executor_participant_list and writes
 * only the flags that change. The changed codes then go to the list listener on the UI thread.
 * Participant objects from the room session are mutated in place, so any other holder of them sees
 * the new flags.
 */
package app.conference.participant2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import task.AsyncTask2;
import task.LoadingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.notification.NotificationKey;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import org.json.JSONObject;
import org.zendanex.droid.lib.enumeration.MediaKind;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;

import functions.ValueFactory;

import executor.ExecutorFactory;

import meeting.listener.ConsumerListener;

public class TranslationStartingHandler implements ParticipantListener {
    @NonNull
    private final LoadingState consumerEvents;
    @NonNull
    private final ParticipantListener.ParticipantListListener listListener;
    @NonNull
    private final ConferenceMemory conferenceMemory;

    public TranslationStartingHandler(@NonNull LoadingState consumerEvents,
                                      @NonNull ParticipantListener.ParticipantListListener listener) {
        this.consumerEvents = consumerEvents;
        this.listListener = listener;
        conferenceMemory = ConferenceMemory.getInstance();
        registerObservers();
    }

    /**
     * A change to the enabled flag, the mode or the target language rechecks every non-share
     * participant, because all three feed shouldShowStartingTip.
     */
    private void onVoiceTranslateToggled(Boolean enabled) {
        refreshAll();
    }

    private void onTranslateModeChanged(MeetingConstant.Translate.TranslateMode mode) {
        refreshAll();
    }

    private void onTranslateLanguageChanged(String language) {
        refreshAll();
    }

    /**
     * Runs on the worker executor. It stores the sender's destination language and rechecks only
     * that participant. org.json's optString turns a missing userId into an empty string, and an
     * unknown participant returns null instead of a list.
     */
    private List updateVoiceLanguage(JSONObject data) {
        String userId = data.optString("userId");
        String dstLanguage = data.optString("dstLanguage");
        ParticipantPojo pojo = findParticipant(userId);
        if (pojo != null) {
            pojo.setVoiceLanguage(dstLanguage);
            return refreshStartingTips(singletonList(userId));
        }
        return null;
    }

    private void onVoiceLanguageCommand(String method, String type, JSONObject data) {
        // The command's method and type are ignored; only the data object is read, and it is read
        // off the UI thread.
        postUpdate(() -> updateVoiceLanguage(data));
    }

    /**
     * Loading runs off the main thread through AsyncTask2. The resulting codes are passed to
     * onCollected on AsyncTask2.UI_THREAD_EXECUTOR.
     */
    private void postUpdate(@NonNull ValueFactory<List<String>> loader) {
        // Every trigger funnels through here, so whatever list the loader returns is what
        // onCollected casts to List<String> and forwards.
        AsyncTask2.call(loader::invoke,
                        ExecutorFactory.getExecutor("executor_participant_list", 1),
                        consumerEvents.getToken())
                .continueWith(this::onCollected, AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * The checks run in order, and the first failing one returns false and logs its reason. The
     * local user never gets the tip. Translation must be enabled and in SUBTITLE_VOICE_TRANSLATE
     * mode, isConsumerRemote must be false for the audio consumer, the target language must differ
     * from the participant's voice language, and no AUDIO_TRANSLATION consumer may exist. For
     * example, with voice mode on, target en, voice language fr and no translation consumer, the
     * result is true; when that consumer appears it turns false.
     */
    private boolean shouldShowStartingTip(@NonNull String userId) {
        if (TextUtils.equals(AccountMemory.getInstance().getCode(), userId)) {
            FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " not show translation starting tip because is self");
            return false;
        }

        // Boolean.TRUE.equals treats a null value as disabled.
        boolean enableVoiceTranslate = Boolean.TRUE.equals(conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue());
        if (!enableVoiceTranslate) {
            FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " not show translation starting tip because disable ai translate");
            return false;
        }

        boolean hasChooseVoiceTranslate = conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateMode().getValue() == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE;
        if (!hasChooseVoiceTranslate) {
            FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " not show translation starting tip because not choose voice translate mode");
            return false;
        }
        Consumers.ConsumerWrapper consumer = ZendaNexEngine.getConsumerWrapper(userId, MediaType.AUDIO);
        if (ZendaNexEngine.isConsumerRemote(consumer)) {
            FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " not show translation starting tip because audio consumer paused");
            return false;
        }
        String selectedLanguage = conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTargetLanguage().getValue();
        ParticipantPojo pojo = findParticipant(userId);
        // For a participant that is not found, the language compares as null, so the tip is
        // refused only if the target language is also null.
        if (TextUtils.equals(selectedLanguage, pojo == null ? null : pojo.getVoiceLanguage())) {
            FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " not show translation starting tip because target translate language equals to user language");
            return false;
        }
        Consumers.ConsumerWrapper translationConsumer = ZendaNexEngine.getConsumerWrapper(userId, MediaType.AUDIO_TRANSLATION);
        if (translationConsumer != null) {
            FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " not show translation starting tip because received audio translation consumer");
            return false;
        }
        FileLogger.debug("TranslationStartingHandler", "checkShowTranslationStarting : userId=" + userId + " show translation starting tip");
        return true;
    }

    private void notifyUsers(List<String> userIds) {
        postUpdate(() -> refreshUsers(userIds));
    }

    @WorkerThread
    private List<String> refreshStartingTips(List<String> userIds) {
        // A new list on each call, so the result holds only codes whose flag changed in this pass.
        List<String> pendingUserIds = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(userIds)) {
            for (String code : userIds) {
                ParticipantPojo participant = findParticipant(code);
                // Screen-share entries and codes not in the room are skipped and never reported.
                if (participant == null || participant.isShare()) {
                    continue;
                }
                boolean shouldShowStartingTip = shouldShowStartingTip(code);
                // Only a flip is written and reported; a flag that was already true and should
                // stay true leaves the code out, so listeners get no repeat notices.
                if (shouldShowStartingTip != participant.isShowTranslationStarting()) {
                    participant.setShowTranslationStarting(shouldShowStartingTip);
                    pendingUserIds.add(code);
                }
            }
        }
        return pendingUserIds;
    }

    private void refreshAll() {
        postUpdate(this::collectStartingTips);
    }

    /**
     * Rechecks every non-share participant; only the codes whose flag flipped come back.
     */
    @WorkerThread
    private List<String> collectStartingTips() {
        // codes of all participants that are not screen shares
        Collection codes = com.blankj.utilcode.util.CollectionUtils.collect(com.blankj.utilcode.util.CollectionUtils.select(conferenceMemory.getRoomSession().getParticipantList(), TranslationStartingHandler::isNotShare), ParticipantPojo::getCode);
        return refreshStartingTips(new ArrayList<>(codes));
    }

    private List<String> singletonList(String userId) {
        List<String> list = new ArrayList<>();
        list.add(userId);
        return list;
    }

    private void onConsumerChanged(@NonNull String peerId,
                                   @NonNull Consumers.ConsumerWrapper wrapper,
                                   boolean delayCheck) {
        // Only audio-kind consumers lead to a recheck; all others are ignored.
        if (MediaKind.isAudioKind(wrapper.getConsumer().getKind())) {
            // A newly added or remotely resumed AUDIO_TRANSLATION consumer is rechecked after a
            // 1000 ms delay. Removals, remote pauses and plain audio consumers are rechecked at
            // once.
            if (delayCheck && wrapper.getMediaType() == MediaType.AUDIO_TRANSLATION) {
                AsyncTask2.delay(1000L)
                        .continueWith(result -> onAudioTranslationTimeout(peerId, result), AsyncTask2.IMMEDIATE_EXECUTOR);
            } else {
                notifyUsers(singletonList(peerId));
            }
        }
    }

    private ParticipantPojo findParticipant(String code) {
        return conferenceMemory.getRoomSession().findParticipant(code, false);
    }

    private void registerObservers() {
        conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().observeForever(this::onVoiceTranslateToggled);
        conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateMode().observeForever(this::onTranslateModeChanged);
        conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTargetLanguage().observeForever(this::onTranslateLanguageChanged);
        conferenceMemory.getConsumerNotifier().add(new ConsumerListener() {
            @Override
            public void onConsumerAdded(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer) {
                onConsumerChanged(peerId, consumer, true);
            }

            @Override
            public void onConsumerRemoved(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer) {
                onConsumerChanged(peerId, consumer, false);
            }

            @Override
            public void onConsumerPaused(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator) {
                // A pause or resume from the local side triggers nothing; only remote ones cause a
                // recheck.
                if (originator == Originator.REMOTE) {
                    onConsumerChanged(peerId, consumer, false);
                }
            }

            @Override
            public void onConsumerResumed(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator) {
                if (originator == Originator.REMOTE) {
                    onConsumerChanged(peerId, consumer, true);
                }
            }
        });
        // One handler serves this command for all users; the userId in the payload picks whose
        // voice language changes.
        conferenceMemory.getStatusCache().register(new NotificationKey("command", "update_voice_language"),
                this::onVoiceLanguageCommand);
    }

    /**
     * Runs on the UI thread executor; when no flag flipped, the list is empty and the listener is
     * not called.
     */
    private Void onCollected(AsyncTask2 task) {
        List<String> userIds = (List<String>) task.getResult();
        if (CollectionUtils.isListNotEmpty(userIds)) {
            listListener.onParticipantsChanged(userIds);
        }
        return null;
    }

    private List refreshUsers(List userIds) {
        return refreshStartingTips(userIds);
    }

    private static boolean isNotShare(ParticipantPojo p) {
        return !p.isShare();
    }

    /**
     * The delayed task's result is ignored; after the wait, the user is rechecked through the
     * normal worker path.
     */
    private Void onAudioTranslationTimeout(String userId, AsyncTask2 task) {
        List<String> userIds = singletonList(userId);
        notifyUsers(userIds);
        return null;
    }

    /**
     * Runs on the caller's thread rather than through postUpdate, sets the flag whether or not it
     * changed, and reports nothing to the list listener.
     */
    @Override
    public void onParticipantUpdated(@NonNull ParticipantPojo participant) {
        participant.setShowTranslationStarting(shouldShowStartingTip(participant.getCode()));
    }
}
