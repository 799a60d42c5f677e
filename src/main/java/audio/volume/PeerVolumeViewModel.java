/*
 * Lowers each peer's original audio track while that peer also has a translation audio consumer,
 * and sets it back to full volume when the translation is gone. The lowered level is the user's
 * saved origin-sound volume, kept in volumeState. Add and remove events for the two audio consumer
 * types re-check that peer with a one-second fade. The fade is run by a main-thread runnable that
 * lowers every pending peer's volume each 100 ms until its target is reached. Changing the global
 * volume cancels all fades and applies the new level to every peer at once.
 */
package audio.volume;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.LifecycleComponent;
import app.collection.DistinctList;
import app.component2.ComponentHost;
import app.config.UserConfig;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;
import meeting.listener.ConsumerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Peer;
import org.webrtc.AudioTrack;

public class PeerVolumeViewModel extends LifecycleComponent {

    /**
     * Media types whose consumer add and remove events trigger a volume re-check.
     */
    private static final List<MediaType>            AUDIO_MEDIA_TYPES  = new ArrayList<>();

    /**
     * Pending fades keyed by peer id; there is one per peer, and a new fade replaces the old one.
     */
    private final Map<String, VolumeTask>           peerVolumeTasks    = new HashMap<>();
    /**
     * True while the runnable is scheduled or about to reschedule itself; it stays true for one
     * extra tick after the last fade ends, until the runnable finds the map empty.
     */
    private boolean                                 volumeTaskRunning  = false;

    private final MutableLiveData<VolumeState>      volumeLiveData;

    public LiveData<VolumeState>                    volumeState;

    private final ConsumerListener                  consumerListener;

    private final Runnable                          volumeTransitionRunnable;

    private final Handler                           handler;


    static {
        AUDIO_MEDIA_TYPES.add(MediaType.AUDIO);
        AUDIO_MEDIA_TYPES.add(MediaType.AUDIO_TRANSLATION);
    }

    public PeerVolumeViewModel(Context context, ComponentHost host) {
        super(context, host);
        consumerListener = new ConsumerListener() {
            @Override
            public void onConsumerAdded(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper wrapper) {
                if (AUDIO_MEDIA_TYPES.contains(wrapper.getMediaType())) {
                    applyPeerVolume(peerId, 1000L);
                }
            }

            @Override
            public void onConsumerRemoved(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper wrapper) {
                if (AUDIO_MEDIA_TYPES.contains(wrapper.getMediaType())) {
                    applyPeerVolume(peerId, 1000L);
                }
            }

            // Pause and resume leave volumes unchanged.
            @Override
            public void onConsumerPaused(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator) {
            }

            @Override
            public void onConsumerResumed(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator) {
            }
        };

        // Reads handler, which is assigned below; this works because the runnable only runs after
        // construction.
        volumeTransitionRunnable = new Runnable() {
            @Override
            public void run() {
                // 遍历处理
                if (CollectionUtils.mapSize(peerVolumeTasks) > 0) {
                    stepVolumeTransitions();
                } else {
                    volumeTaskRunning = false;
                }

                if (volumeTaskRunning) {
                    // 覆盖之前的
                    handler.removeCallbacks(volumeTransitionRunnable);
                    // The 100 ms period matches the divisor used to size each fade step in
                    // startVolumeTransition.
                    handler.postDelayed(volumeTransitionRunnable, 100L);
                }
            }
        };

        handler = new Handler(Looper.getMainLooper());
        volumeLiveData = new MutableLiveData<>();
        volumeState = volumeLiveData;
        // Starts from the persisted volume, so volumeState.getValue() is non-null when
        // applyVolumeForPeer reads it.
        volumeLiveData.setValue(new VolumeState(UserConfig.getOriginSoundVolume()));
    }

    private void applyPeerVolume(@NonNull String peerId, long volumeTransitionDuration) {
        Peer peer = ZendaNexEngine.getPeers().getPeer(peerId);
        // An unknown peer id leaves all volumes untouched.
        if (peer == null) {
            FileLogger.warn(tag, "dealPeerAudioVolume : peer is null");
            return;
        }
        applyVolumeForPeer(peer, volumeTransitionDuration);
    }

    private void applyVolumeForPeer(@NonNull Peer peer, long duration) {

        final String peerId = peer.getId();
        FileLogger.debug(tag, "dealPeerAudioVolume : peerId=" + peerId + ",displayName=" + peer.getDisplayName() + ",volumeTransitionDuration=" + duration);

        List<Consumers.ConsumerWrapper> consumers = ZendaNexEngine.getPeerConsumers(peer);
        if (!CollectionUtils.isListNotEmpty(consumers)) {
            return;
        }

        Consumers.ConsumerWrapper audioConsumer = null;
        Consumers.ConsumerWrapper translationAudioConsumer = null;
        // If several consumers share a type, the last one in the list wins.
        for (Consumers.ConsumerWrapper consumer : consumers) {
            if (consumer == null) {
                continue;
            }
            if (consumer.getMediaType() == MediaType.AUDIO) {
                audioConsumer = consumer;
            } else if (consumer.getMediaType() == MediaType.AUDIO_TRANSLATION) {
                translationAudioConsumer = consumer;
            }
        }

        boolean hasAudioTranslationConsumer = (translationAudioConsumer != null);

        FileLogger.debug(tag, "dealPeerAudioVolume : peerId=" + peerId + ",hasAudioTranslation=" + hasAudioTranslationConsumer);

        if (hasAudioTranslationConsumer) {
            // 启动任务，指定时间内降低音量
            if (audioConsumer != null) {
                // The target is the current global volume taken from volumeState.
                float PEER_LOWER_SOUND_TARGET_VOLUME = volumeState.getValue().getVolume();
                // Zero duration, as passed by updateAllPeersVolume, sets the level at once with no
                // task.
                if (duration > 0) {
                    startVolumeTransition(peerId, PEER_LOWER_SOUND_TARGET_VOLUME, duration);
                } else {
                    setAudioTrackVolume(audioConsumer, PEER_LOWER_SOUND_TARGET_VOLUME);
                }
            }
        } else {
            // 恢复音量
            if (audioConsumer != null) {
                // Restoring sets 1.0 at once, without a fade.
                restoreVolume(audioConsumer);
            }
        }
    }

    /**
     * Every fade starts from 1.0, whatever the track's current level. The step is the drop per 100
     * ms tick: for target 0.2 and 1000 ms, step = 0.8 / 10 = 0.08, which reaches 0.2 after about
     * ten ticks. A target of 1.0 gives step 0, so the fade ends on the first tick.
     */
    private void startVolumeTransition(@NonNull String peerId, float targetVolume, long duration) {
        // 新建任务
        VolumeTask task = new VolumeTask(1.0f, targetVolume, (1.0f - targetVolume) / (duration / 100.0f));
        FileLogger.debug(tag, "executeVolumeTransitionTask : peerId=" + peerId + ",volumeTargetInfo=" + task);
        // put replaces an unfinished fade for the same peer, restarting it from 1.0.
        peerVolumeTasks.put(peerId, task);
        // Only the first fade schedules the runnable; later ones join the loop that is already
        // running.
        if (!volumeTaskRunning) {
            handler.removeCallbacks(volumeTransitionRunnable);
            handler.post(volumeTransitionRunnable);
            volumeTaskRunning = true;
        }
    }

    private Consumers.ConsumerWrapper findAudioConsumer(@NonNull String peerId) {
        return ZendaNexEngine.getConsumerWrapper(peerId, MediaType.AUDIO);
    }

    private void restoreVolume(@NonNull Consumers.ConsumerWrapper audioConsumer) {
        setAudioTrackVolume(audioConsumer, 1.0f);
    }

    /**
     * Drops all pending fades, leaving each track at whatever level it last reached.
     */
    private void stopVolumeTransition() {
        FileLogger.debug(tag, "stopVolumeTransitionTask");
        volumeTaskRunning = false;
        peerVolumeTasks.clear();
        handler.removeCallbacks(volumeTransitionRunnable);
    }

    /**
     * One tick: moves every pending fade one step down, clamps it at the target and ends it there.
     */
    private void stepVolumeTransitions() {
        Iterator<Map.Entry<String, VolumeTask>> iterator = peerVolumeTasks.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<String, VolumeTask> entry = iterator.next();
            VolumeTask task = entry.getValue();

            float newVolume = task.getCurrentVolume() - task.getStep();
            boolean finish = false;
            float targetVolume = task.getTargetVolume();
            // Clamping keeps the last step from dropping below the target.
            if (newVolume <= targetVolume) {
                newVolume = targetVolume;
                finish = true;
            }
            final String peerId = entry.getKey();

            // Looked up anew each tick, so a consumer removed mid-fade ends its task without
            // touching any track.
            Consumers.ConsumerWrapper audioConsumer = findAudioConsumer(peerId);
            if (audioConsumer == null) {
                FileLogger.debug(tag, "traversalLowerOriginSoundVolume : not found audio consumerWrapper by peerId=" + peerId);
                finish = true;
            } else {
                setAudioTrackVolume(audioConsumer, newVolume);
                task.setCurrentVolume(newVolume);
            }

            if (finish) {
                // Removing through the iterator drops entries during iteration without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Re-applies the current rule to all peers with no fade; called after a global volume change.
     */
    private void updateAllPeersVolume() {
        // 根据peerId获取
        FileLogger.debug(tag, "updateAllPeersAudioVolume");
        List<Peer> peers = ZendaNexEngine.getPeers().getAllPeers();
        if (CollectionUtils.isListNotEmpty(peers)) {
            for (Peer peer : peers) {
                applyPeerVolume(peer.getId(), 0);
            }
        }
    }

    private void setAudioTrackVolume(@NonNull Consumers.ConsumerWrapper audioConsumer, @FloatRange(from = 0.0, to = 1.0) float volume) {
        FileLogger.debug(tag, "updateAudioTrackVolume volume=" + volume);
        AudioTrack audioTrack = ZendaNexEngine.getConsumerAudioTrack(audioConsumer);
        // A consumer without an audio track is skipped silently.
        if (audioTrack != null) {
            audioTrack.setVolume(volume);
        }
    }

    @Override
    protected void onInit() {
        // The listener receives consumer events only between onInit and onStop.
        DistinctList<ConsumerListener> consumerListeners = ConferenceMemory.getInstance().getConsumerNotifier();
        if (consumerListeners != null) {
            consumerListeners.add(consumerListener);
        }
    }

    @Override
    protected void onStop() {
        // Fades are cancelled before unregistering, so no queued tick runs after stop.
        stopVolumeTransition();
        DistinctList<ConsumerListener> consumerListeners = ConferenceMemory.getInstance().getConsumerNotifier();
        if (consumerListeners != null) {
            consumerListeners.remove(consumerListener);
        }
    }

    public void setGlobalVolume(float value) {
        VolumeState volumeState = volumeLiveData.getValue();
        // The same value means nothing to do: no save and no re-apply.
        if (volumeState != null && volumeState.getVolume() == value) {
            return;
        }

        if (volumeState == null) {
            volumeState = new VolumeState(value);
        }

        // The same VolumeState instance is mutated and set again so that observers are notified.
        volumeState.setVolume(value);
        volumeLiveData.setValue(volumeState);
        // 保存值
        UserConfig.setOriginSoundVolume(value);
        // 立即更新
        stopVolumeTransition();
        // Pending fades are cleared first; otherwise their ticks would keep moving tracks toward
        // the old target after this immediate pass.
        updateAllPeersVolume();
    }
}
