/*
 * Wraps one media room client behind static calls and turns its events into calls on notifiers
 * kept in ConferenceMemory. createRoomClient builds the client, stores it in the shared field and
 * wires every listener; each listener looks up its notifier when the event arrives, and drops the
 * event if none is set. Public actions such as join, mute, camera and consumer control only log an
 * error and return until a client exists; destroyRoomClient closes it and clears the field. The
 * idle flag is shared between create, destroy and the frame callback. The lag checker is built
 * lazily and re-pointed at the current client each time it is fetched.
 */
package app.conference;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.zendanex.sdk.im.message.entity.Message;
import com.zendanex.sdk.listener.ConnectionStateListener;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;

import app.config.GlobalConfig;
import app.conference.cmd.CmdMessageHandler;
import app.effect.PreviewSharedDataProvider;
import app.effect2.EffectProcessData;
import app.message.MessageFactory;
import app.message.MessageJsonBuilder;
import app.solmevan.PeerCodeCollector;
import app.netstats.MediaEvent;
import app.netstats.SolmeVanStats;
import app.participant.ConnectionStateNotifier;
import app.participant.ConsumerNotifier;
import app.participant.MediaEventNotifier;
import app.participant.MediaStatusNotifier;
import app.participant.MediaToggleNotifier;
import app.participant.MeNotifier;
import app.participant.MessageNotifier;
import app.participant.ProducerNotifier;
import app.participant.ScreenShareNotifier;
import app.participant.StatsNotifier;
import app.participant.SwitchStateNotifier;
import app.serverinfo.ServerInfoMemory;
import app.util2.AppInfo;
import app.util2.FileLogger;

import mediaengine.MediaEngineConfig;
import producer.ProducerUtil;

import cmd.message.CmdEntity;

import message.MessageSendListener;

import meeting.listener.BooleanStateListener;
import meeting.listener.CloseListener;
import meeting.listener.ConsumerListener;
import meeting.listener.PeerListener;
import meeting.listener.PeerStateListener;
import meeting.listener.ProducerListener;

import net.obmebex.SolmeVanChecker;

import stats.MediaEventListener;
import stats.MediaStatsListener;
import stats.StatsListener;

import org.json.JSONObject;
import org.zendanex.droid.Logger;
import org.zendanex.droid.Producer;
import org.zendanex.droid.lib.PeerConnectionUtils;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.RoomOptions;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Me;
import org.zendanex.droid.lib.model.Notify;
import org.zendanex.droid.lib.model.Peer;
import org.zendanex.droid.lib.model.Peers;
import org.zendanex.droid.lib.model.Producers;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoTrack;

import java.util.List;
import java.util.Map;

/**
 * 媒体引擎
 */
public class ZendaNexEngine {
    /**
     * Holds at most one room client. It is set by createRoomClient and cleared by
     * destroyRoomClient; every public action checks it for null first.
     */
    public static RoomClient roomClient;
    /**
     * Set only in init, from the caller's context via getApplicationContext, so the static field
     * holds the application context and not an Activity.
     */
    private static Context appContext;
    /**
     * Built on first use by getSolmeVanChecker and cleared only by releaseSolmeVanChecker;
     * destroyRoomClient leaves it in place.
     */
    private static SolmeVanChecker solmeVanChecker;

    //是否处于空闲状态
    private static boolean idle = true;

    // ==========媒体引擎基础数据（映射）==========
    public static RoomClient getRoomClient() {
        // Null until createRoomClient runs and null again after destroyRoomClient, so callers must
        // check before use.
        return roomClient;
    }

    public static VideoTrack getConsumerVideoTrack(Consumers.ConsumerWrapper consumerWrapper) {
        // No null check is made here; the wrapper goes straight to ProducerUtil, as in the other
        // lookup helpers below.
        return ProducerUtil.getConsumerVideoTrack(consumerWrapper);
    }

    public static VideoTrack getProducerVideoTrack(Producer producer) {
        return ProducerUtil.getProducerVideoTrack(producer);
    }

    public static void init(Context context) {
        FileLogger.debug("ZendaNexEngine", "initZendaNex");
        // Keeping the application context avoids holding a short-lived Activity in a static field
        // for the life of the process.
        appContext = context.getApplicationContext();
        // The engine config is set up from the stored application context, not from the context
        // that was passed in.
        MediaEngineConfig.initialize(appContext);
    }

    public static boolean isConsumerLive(Consumers.ConsumerWrapper consumerWrapper) {
        return ProducerUtil.isConsumerLive(consumerWrapper);
    }

    public static boolean isConsumerMuted(Consumers.ConsumerWrapper consumerWrapper) {
        return ProducerUtil.isConsumerMuted(consumerWrapper);
    }

    public static boolean isConsumerRemote(Consumers.ConsumerWrapper consumerWrapper) {
        return ProducerUtil.isConsumerRemote(consumerWrapper);
    }

    public static boolean isProducerPaused(Producer producer) {
        return ProducerUtil.isProducerPaused(producer);
    }

    public static void join() {
        FileLogger.debug("ZendaNexEngine", "join");
        // join is the first call that needs the client; without createRoomClient beforehand
        // nothing is sent and only an error is logged.
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "join must create RoomClient before>error!");
            return;
        }
        // The result arrives later through the join listener set in createRoomClient, which ends
        // in onJoinSuccess.
        roomClient.join();
    }

    // ==========媒体引擎基础事件（回调）==========

    private static void onConnectionStateChanged(ConnectionStateListener.ConnectionState state) {
        // The notifier is read from ConferenceMemory on each event, so one registered or replaced
        // after createRoomClient still gets later events; a null notifier means the state change
        // is dropped.
        ConnectionStateNotifier callback = ConferenceMemory.getInstance().getConnectionStateNotifier();
        if (callback != null) {
            callback.notifyConnectionState(state);
        }
    }

    private static void onJoinSuccess(Me me) {
        // A null Me is logged and ignored: no notifier is called and no peer id is added to the
        // room session.
        if (me == null) {
            FileLogger.error("ZendaNexEngine", "onJoinSuccess me is null>error!");
            return;
        }
        // Listeners are told about the local peer before its id is added to the room session, the
        // same way remote peers are added in onPeerUpdated.
        MeNotifier callback = ConferenceMemory.getInstance().getMeNotifier();
        if (callback != null) {
            callback.notifyMeUpdated(me);
        }

        //添加新入会人员
        ConferenceMemory.getInstance().getRoomSession().addPeer(me.getId());
    }

    private static void onCameraInProgress(boolean isInProgress) {
        // The camera switch in-progress flag is forwarded unchanged, so listeners see it go true
        // and then false around a switch.
        SwitchStateNotifier callback = ConferenceMemory.getInstance().getSwitchStateNotifier();
        if (callback != null) {
            callback.notifyStateChanged(isInProgress);
        }
    }

    private static void onScreenShareInProgress(boolean isInProgress) {
        // Screen share progress is forwarded unchanged to the ScreenShareNotifier, if one is set.
        ScreenShareNotifier callback = ConferenceMemory.getInstance().getScreenShareNotifier();
        if (callback != null) {
            callback.notifyScreenShareChanged(isInProgress);
        }
    }

    private static void onNotify(Notify notify) {
        // Room notifications are only written to the log; nothing is stored or forwarded.
        FileLogger.debug("ZendaNexEngine", "onNotify notify=" + notify.toString());
    }

    private static void onMessageReceived(int action, Message message) {
        // A null message is logged and dropped before anything is stored, so the list and the
        // notifier stay in step.
        if (message == null) {
            FileLogger.error("ZendaNexEngine", "onReceive() message is null>error!");
            return;
        }
        // The message is stored first, and the position returned by insertMessageOrderByTime is
        // the one passed on, so listeners learn where it landed in the time-ordered list.
        int position = ConferenceMemory.getInstance().insertMessageOrderByTime(message);
        MessageNotifier callback = ConferenceMemory.getInstance().getMessageNotifier();
        if (callback != null) {
            callback.notifyMessageReceived(position, message);
        }
    }

    /**
     * Runs for every captured camera frame. While idle (before createRoomClient or after
     * destroyRoomClient) the frame is not handed to the effect pipeline and true is returned.
     * Otherwise it returns false, even when no effect manager is registered and the frame goes
     * nowhere.
     */
    private static boolean onFrameCaptured(byte[] data, int width, int height, int webrtcRotation, long timestampNs) {
        if (idle) {
            return true;
        }

        // The raw frame bytes, size, rotation and capture time are copied into one
        // EffectProcessData taken from obtain().
        EffectProcessData processData = EffectProcessData.obtain();
        processData.setData(data);
        processData.setWidth(width);
        processData.setHeight(height);
        processData.setWebrtcRotation(webrtcRotation);
        processData.setTimestampNs(timestampNs);

        // The effect manager is looked up on every frame, so setting or clearing it in
        // PreviewSharedDataProvider takes effect from the next frame.
        IEffectManager effectManager = PreviewSharedDataProvider.getInstance().getEffect();
        if (effectManager != null) {
            effectManager.processData(processData);
        }
        return false;
    }

    private static void onPeerConnectionUtilsCreated(PeerConnectionUtils peerConnectionUtils) {
        // The peer connection utils created by the room client are stored in
        // PreviewSharedDataProvider for the preview and effect side to use.
        PreviewSharedDataProvider.getInstance().setPeerConnectionUtils(peerConnectionUtils);
    }

    private static void onAsrNotification(JSONObject data) {
        // Speech recognition payloads go straight to the subtitle view model, so ConferenceMemory
        // must already hold the media engine and its components when one arrives.
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getSubtitleViewModel().onSubtitleMessage(data);
    }

    private static void onUnsupportedNotification(String notificationType, JSONObject data) {
        // Notification types this class does not handle are passed with their type name to the
        // status cache.
        ConferenceMemory.getInstance().getStatusCache().handleUnsupported(notificationType, data);
    }

    public static void muteMic() {
        FileLogger.debug("ZendaNexEngine", "muteMic");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "muteMic must create RoomClient before>error!");
            return;
        }
        // With no client the request is only logged, so a mute asked for before createRoomClient
        // is not remembered for later.
        roomClient.muteMic(false);
    }

    public static void openScreenShare(Intent intent) {
        FileLogger.debug("ZendaNexEngine", "openScreenShare");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "openScreenShare must create RoomClient before>error!");
            return;
        }
        // The caller's Intent is passed through unchanged to start screen sharing.
        roomClient.openScreenShare(true, intent);
    }

    public static void pauseCam(boolean isCallSelf) {
        FileLogger.debug("ZendaNexEngine", "pauseCam");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "pauseCam must create RoomClient be fore>error!");
            return;
        }
        // The caller's isCallSelf flag is passed along with a fixed true to the room client.
        roomClient.pauseCam(true, isCallSelf);
    }

    public static void pauseConsumer(Consumers.ConsumerWrapper consumerWrapper) {
        FileLogger.debug("ZendaNexEngine", "pauseConsumer consumerWrapper=" + consumerWrapper);
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "pauseConsumer sRoomClient is null");
            return;
        }
        if (consumerWrapper == null) {
            FileLogger.debug("ZendaNexEngine", "pauseConsumer consumerWrapper is null");
            return;
        }
        // Only the consumer inside the wrapper reaches the room client; a null wrapper is rejected
        // just above.
        roomClient.pauseConsumer(consumerWrapper.getConsumer());
    }

    public static void releaseSolmeVanChecker() {
        FileLogger.debug("ZendaNexEngine", "releaseSolmeVanChecker");
        // Order matters: release first, then detach the room client, then drop the field. The
        // next getSolmeVanChecker builds a new checker with fresh listeners.
        if (solmeVanChecker != null) {
            solmeVanChecker.release();
            solmeVanChecker.setRoomClient(null);
            solmeVanChecker = null;
        }
    }

    /**
     * This goes through getSolmeVanChecker, so removing a listener after
     * releaseSolmeVanChecker creates a new, empty checker.
     */
    public static void removeSolmeVanListener(PeerCodeCollector listener) {
        getSolmeVanChecker().removePeerCodeMapGenerator(listener);
    }

    public static void resumeCam() {
        FileLogger.debug("ZendaNexEngine", "resumeCam");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "resumeCam must create RoomClient before>error!");
            return;
        }
        // Same guard as pauseCam; with no client the resume is logged and dropped.
        roomClient.resumeCam(true);
    }

    public static void resumeConsumer(Consumers.ConsumerWrapper consumerWrapper) {
        FileLogger.debug("ZendaNexEngine", "resumeConsumer consumerWrapper=" + consumerWrapper);
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "resumeConsumer sRoomClient is null>error!");
            return;
        }
        if (consumerWrapper == null) {
            FileLogger.error("ZendaNexEngine", "resumeConsumer consumerWrapper is null>error!");
            return;
        }
        // Unwraps the consumer the same way as pauseConsumer, after the same two null checks.
        roomClient.resumeConsumer(consumerWrapper.getConsumer());
    }

    public static Message sendMessage(Message message, MessageSendListener listener) {
        if (roomClient != null) {
            // The message is turned into JSON first, and both the object and its JSON go to the
            // room client. The same instance is returned so the caller can match it with later
            // listener callbacks.
            final JSONObject messageJson = MessageJsonBuilder.toJson(message);
            roomClient.sendMessage(message, messageJson, listener);
            return message;
        } else {
            // With no client, null is returned and the listener is not called here, so callers
            // must treat null as not sent.
            return null;
        }
    }

    public static Message sendTextMessage(String text, MessageSendListener listener) {
        if (roomClient != null) {
            // Builds a "txt" message stamped with device time shifted by the server offset in
            // GlobalConfig, so its time is on the server's clock rather than the device's.
            final Message message = MessageFactory.createMessage("txt", text, GlobalConfig.adjustTimeByServerOffset(System.currentTimeMillis()));
            final JSONObject messageJson = MessageJsonBuilder.toJson(message);
            roomClient.sendMessage(message, messageJson, listener);
            return message;
        } else {
            return null;
        }
    }

    public static void setMaxSpatialLayer(int spatialLayer) {
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "setMaxSpatialLayer must create RoomClient be fore>error!");
            return;
        }
        // The layer value is passed on as given; no range check is made here.
        roomClient.setMaxSpatialLayer(spatialLayer);
    }

    public static void unmuteMic() {
        FileLogger.debug("ZendaNexEngine", "unmuteMic");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "unmuteMic must create RoomClient before>error!");
            return;
        }
        roomClient.unmuteMic(true);
    }

    public static void updateDebugConfigure(boolean isOpenLog) {
        // Turns engine logging on or off and routes its output into FileLogger; apply() at the end
        // makes the new settings take effect.
        FileLogger.debug("ZendaNexEngine", "updateDebugConfigure isOpenLog=" + isOpenLog);
        // log
        MediaEngineConfig.getLogConfig()
                .setEnabled(isOpenLog)
                .setHandler(new Logger.LogHandlerInterface() {
                    @Override
                    public void OnLog(Logger.LogLevel level, String tag, String log) {
                        // Error and warn keep their level, while debug and trace both go to
                        // FileLogger.debug; any other level matches none of the branches and is
                        // not written.
                        if (Logger.LogLevel.LOG_ERROR == level) {
                            FileLogger.error(tag, log);
                        } else if (Logger.LogLevel.LOG_WARN == level) {
                            FileLogger.warn(tag, log);
                        } else if (Logger.LogLevel.LOG_DEBUG == level || Logger.LogLevel.LOG_TRACE == level) {
                            FileLogger.debug(tag, log);
                        }
                    }
                })
                .apply();
    }

    public static void updateGlobalConfig() {
        // Reads the media server from ServerInfoMemory when called and turns off acoustic echo
        // cancellation and automatic gain control in the global engine config.
        FileLogger.debug("ZendaNexEngine", "updateGlobalConfig");
        // 全局配置
        MediaEngineConfig.getGlobalConfig()
                .setServersConfig(ServerInfoMemory.getInstance().getMediaServer())
                .setEnableAec(false)
                .setEnableAgc(false);
    }

    public static void addSolmeVanListener(PeerCodeCollector listener) {
        // Goes through getSolmeVanChecker, so the checker is created if absent and pointed at the
        // current room client before the listener is added.
        getSolmeVanChecker().addPeerCodeMapGenerator(listener);
    }

    public static void changeCam(CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        FileLogger.debug("ZendaNexEngine", "changeCam");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "changeCam must create RoomClient be fore>error!");
            return;
        }
        // The WebRTC CameraSwitchHandler passed in receives the switch result from the camera
        // capturer.
        roomClient.changeCam(cameraSwitchHandler);
    }

    public static void closeScreenShare(boolean isCallSelf) {
        FileLogger.debug("ZendaNexEngine", "closeScreenShare");
        if (roomClient == null) {
            FileLogger.error("ZendaNexEngine", "closeScreenShare must create RoomClient be fore>error!");
            return;
        }
        // Forwards the caller's isCallSelf flag to the room client's screen share close.
        roomClient.closeScreenShare(isCallSelf);
    }

    /**
     * idle is cleared first so frames captured as soon as the client starts are processed. Any
     * client already in the field is replaced, not closed; destroyRoomClient is the only path
     * here that closes one.
     */
    public static RoomClient createRoomClient(String webSocketUrl, RoomOptions roomOptions) {
        FileLogger.debug("ZendaNexEngine", "createRoomClient roomId=" + webSocketUrl);
        idle = false;
        String roomId = webSocketUrl;
        // The token comes from the account code, and the peer id from the user id in
        // ConferenceMemory.
        String token = AccountMemory.getInstance().getCode();
        String peerId = ConferenceMemory.getInstance().getUserId();
        boolean forceH264 = ConferenceMemory.getInstance().isAudioEnabled();
        // The title is "android/" followed by the app's version name, read from the
        // BaseApplication instance.
        String title = "android/" + AppInfo.getVersionName(BaseApplication.getInstance());

        String uuid = AccountMemory.getInstance().getOrCreateUuid();
        // The new client is built with the BaseApplication instance and the options passed in,
        // then stored in the shared field before any listener is set.
        roomClient = new RoomClient(BaseApplication.getInstance(), roomId, token, peerId, forceH264, title, uuid, roomOptions);

        // Every listener below is set before the client is returned. Each one forwards to a
        // private handler or to a notifier looked up when the event fires.
        roomClient.setConnectionStateListener((ConnectionStateListener.ConnectionState state) -> onConnectionStateChanged(state));

        roomClient.setJoinRoomListener((Me me) -> onJoinSuccess(me));

        roomClient.setCameraInProgressListener((boolean isInProgress) -> onCameraInProgress(isInProgress));

        roomClient.setScreenShareInProgressListener((boolean isInProgress) -> onScreenShareInProgress(isInProgress));

        roomClient.setNotifyListener((Notify notify) -> onNotify(notify));

        // Each producer callback logs the wrapper and forwards it to the ProducerNotifier current
        // at that moment; with no notifier the event is dropped.
        roomClient.setProducersChangedListener(new ProducerListener() {
            @Override
            public void onProducerAdded(Producers.ProducerWrapper producerWrapper) {
                FileLogger.debug("ZendaNexEngine", "addProducer producerWrapper=" + producerWrapper);
                ProducerNotifier callback = ConferenceMemory.getInstance().getProducerNotifier();
                if (callback != null) {
                    callback.notifyProducerAdded(producerWrapper);
                }
            }

            @Override
            public void onProducerPaused(Producers.ProducerWrapper producerWrapper) {
                FileLogger.debug("ZendaNexEngine", "removeProducer producerWrapper=" + producerWrapper);
                ProducerNotifier callback = ConferenceMemory.getInstance().getProducerNotifier();
                if (callback != null) {
                    callback.notifyProducerResumed(producerWrapper);
                }
            }

            @Override
            public void onProducerResumed(Producers.ProducerWrapper producerWrapper) {
                FileLogger.debug("ZendaNexEngine", "producerPaused producerWrapper=" + producerWrapper);
                ProducerNotifier callback = ConferenceMemory.getInstance().getProducerNotifier();
                if (callback != null) {
                    callback.notifyProducerPaused(producerWrapper);
                }
            }

            @Override
            public void onProducerRemoved(Producers.ProducerWrapper producerWrapper) {
                FileLogger.debug("ZendaNexEngine", "producerResumed producerWrapper=" + producerWrapper);
                ProducerNotifier callback = ConferenceMemory.getInstance().getProducerNotifier();
                if (callback != null) {
                    callback.notifyProducerClosed(producerWrapper);
                }
            }
        });

        // Peer updates add the peer id to the room session on every update, and removals pass the
        // id through; a null peer is logged and skipped.
        roomClient.setPeersChangedListener(new PeerListener() {
            @Override
            public void onPeerUpdated(Peer peer) {
                if (peer == null) {
                    FileLogger.error("ZendaNexEngine", "addPeer peer is null>error!");
                    return;
                }
                ConferenceMemory.getInstance().getRoomSession().addPeer(peer.getId());
            }

            @Override
            public void onPeerRemoved(String id) {
                ConferenceMemory.getInstance().getRoomSession().removePeer(id);
            }
        });

        // Audio capability changes go to notifyFirstToggled and video changes to
        // notifySecondToggled on the same MediaToggleNotifier.
        roomClient.setMediaCapabilitiesCallback(new BooleanStateListener() {
            @Override
            public void onAudioStateChanged(boolean isEnable) {
                MediaToggleNotifier callback = ConferenceMemory.getInstance().getMediaToggleNotifier();
                if (callback != null) {
                    callback.notifyFirstToggled(isEnable);
                }
            }

            @Override
            public void onVideoStateChanged(boolean isEnable) {
                MediaToggleNotifier callback = ConferenceMemory.getInstance().getMediaToggleNotifier();
                if (callback != null) {
                    callback.notifySecondToggled(isEnable);
                }
            }
        });

        // Each consumer callback logs the peer id and wrapper, and for pause and resume the
        // originator too, then forwards them to the current ConsumerNotifier if one is set.
        roomClient.setConsumersChangedListener(new ConsumerListener() {
            @Override
            public void onConsumerAdded(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
                FileLogger.debug("ZendaNexEngine", "addConsumer peerId=" + peerId + ",consumerWrapper=" + consumerWrapper);
                ConsumerNotifier callback = ConferenceMemory.getInstance().getConsumerNotifier();
                if (callback != null) {
                    callback.notifyConsumerAdded(peerId, consumerWrapper);
                }
            }

            @Override
            public void onConsumerPaused(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper, @NonNull Originator originator) {
                FileLogger.debug("ZendaNexEngine", "consumerPaused peerId=" + peerId + ",consumerWrapper=" + consumerWrapper + ",originator=" + originator);
                ConsumerNotifier callback = ConferenceMemory.getInstance().getConsumerNotifier();
                if (callback != null) {
                    callback.notifyConsumerClosed(peerId, consumerWrapper, originator);
                }
            }

            @Override
            public void onConsumerResumed(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper, @NonNull Originator originator) {
                FileLogger.debug("ZendaNexEngine", "consumerResumed peerId=" + peerId + ",consumerWrapper=" + consumerWrapper + ",originator=" + originator);
                ConsumerNotifier callback = ConferenceMemory.getInstance().getConsumerNotifier();
                if (callback != null) {
                    callback.notifyConsumerPaused(peerId, consumerWrapper, originator);
                }
            }

            @Override
            public void onConsumerRemoved(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
                FileLogger.debug("ZendaNexEngine", "removeConsumer peerId=" + peerId + ",consumerWrapper=" + consumerWrapper);
                ConsumerNotifier callback = ConferenceMemory.getInstance().getConsumerNotifier();
                if (callback != null) {
                    callback.notifyConsumerResumed(peerId, consumerWrapper);
                }
            }
        });

        // Each command notification is handed to a static CmdMessageHandler method. The handlers
        // read ConferenceMemory-backed state, so they run on whatever thread the room client uses
        // for callbacks.
        roomClient.setCmdNotificationListener(new PeerStateListener() {
            @Override
            public void onPeerJoined(CmdEntity message) {
                CmdMessageHandler.dealConfMuteMsg(message);
            }

            @Override
            public void onPeerLeft(CmdEntity message) {
                CmdMessageHandler.dealHandupMsg(message);
            }

            @Override
            public void onPeerAudioChanged(CmdEntity message) {
                CmdMessageHandler.dealUpdateNicknameInConf(message);
            }

            @Override
            public void onPeerVideoChanged(CmdEntity message) {
                CmdMessageHandler.dealChangeHostMsg(message);
            }

            @Override
            public void onPeerScreenChanged(CmdEntity message) {
                CmdMessageHandler.dealGlobalMuteMsg(message);
            }

            @Override
            public void onPeerHandRaised(CmdEntity message) {
                CmdMessageHandler.dealForcedKickOut(message);
            }

            @Override
            public void onPeerSpeaking(CmdEntity message) {
                CmdMessageHandler.dealConfDismissMsg(message);
            }

            @Override
            public void onPeerMuted(CmdEntity message) {
                CmdMessageHandler.dealScreenShareMsg(message);
            }

            @Override
            public void onPeerUnmuted(CmdEntity message) {
                CmdMessageHandler.dealLockRoomMsg(message);
            }

            @Override
            public void onPeerRoleChanged(CmdEntity message) {
                // The command passed here is not read; the callback only logs a warning.
                FileLogger.warn("ZendaNexEngine", "onVideoEnalbe not need to deal video_enable message>warn!");
            }

            @Override
            public void onPeerKicked(CmdEntity message) {
                CmdMessageHandler.dealRecord(message);
            }

            @Override
            public void onPeerStatusChanged(CmdEntity message) {
                CmdMessageHandler.dealKickMemberMsg(message);
            }
        });

        roomClient.setMessageReceiveListener((int action, Message message) -> onMessageReceived(action, message));

        // The boolean from onFrameCaptured is returned to the room client: true while idle, false
        // otherwise.
        roomClient.setOnFrameCapturedListener((byte[] data, int width, int height, int webrtcRotation, long timestampNs) -> onFrameCaptured(data, width, height, webrtcRotation, timestampNs));

        // Lets the preview side get the peer connection utils as soon as the room client creates
        // them.
        roomClient.setPeerConnectionUtilsCreateListener((PeerConnectionUtils peerConnectionUtils) -> onPeerConnectionUtilsCreated(peerConnectionUtils));

        roomClient.setAsrMsgNotificationListener((JSONObject data) -> onAsrNotification(data));

        roomClient.setUnsupportedNotificationListener((String notificationType, JSONObject data) -> onUnsupportedNotification(notificationType, data));
        // Returns the same instance now held in the shared field.
        return roomClient;
    }

    public static RoomOptions createRoomOptions(boolean forceTcp, boolean produceAudio, boolean produceVideo, boolean initFrontFacing) {
        FileLogger.debug("ZendaNexEngine", "createRoomOptions forceTcp=" + forceTcp + ",produceAudio=" + produceAudio + ",produceVideo=" + produceVideo + ",initFrontFacing=" + initFrontFacing);
        // Screen share width and height come from ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight() each time this is called.
        RoomOptions playerOptions = new RoomOptions();
        // The screen share size is the current screen width and height, and the other flags come
        // straight from the arguments.
        playerOptions.setForceTcp(forceTcp)
                .setProduceAudio(produceAudio)
                .setProduceVideo(produceVideo)
                .setScreenShareWidth(ScreenUtils.getScreenWidth())
                .setScreenShareHeight(ScreenUtils.getScreenHeight())
                .setInitFrontFacing(initFrontFacing);
        return playerOptions;
    }

    public static void destroyRoomClient(CloseListener closeListener) {
        FileLogger.debug("ZendaNexEngine", "destroyRoomClient()");
        // With no client the close listener is still called at once, so a caller waiting for
        // onClosed always gets it; a null listener is allowed.
        if (roomClient == null) {
            FileLogger.debug("ZendaNexEngine", "destroyRoomClient() | sRoomClient is null");
            if (closeListener != null) {
                closeListener.onClosed();
            }
            return;
        }
        // Setting idle before close means frames that arrive during shutdown skip the effect
        // pipeline.
        idle = true;
        // When onClosed fires is up to the room client; this method does not wait for it.
        roomClient.close(closeListener);
        // The field is cleared right after close() is started, so later calls see no client. The
        // net quality checker keeps its own reference until getSolmeVanChecker or
        // releaseSolmeVanChecker runs again.
        roomClient = null;
    }

    public static AudioTrack getConsumerAudioTrack(Consumers.ConsumerWrapper consumerWrapper) {
        return ProducerUtil.getConsumerAudioTrack(consumerWrapper);
    }

    public static String getConsumerId(Consumers.ConsumerWrapper consumerWrapper) {
        return ProducerUtil.getConsumerId(consumerWrapper);
    }

    /**
     * Looks up a consumer wrapper by id and media type through ProducerUtil.
     */
    public static Consumers.ConsumerWrapper getConsumerWrapper(String id, MediaType type) {
        return ProducerUtil.getConsumerWrapper(id, type);
    }

    public static List<Consumers.ConsumerWrapper> getPeerConsumers(Peer peer) {
        return ProducerUtil.getPeerConsumers(peer);
    }

    public static SolmeVanChecker getSolmeVanChecker() {
        // A new checker takes the current room client, which is null if this runs before
        // createRoomClient or after destroyRoomClient.
        if (solmeVanChecker == null) {
            solmeVanChecker = new SolmeVanChecker(roomClient);

            // These three listeners are set only when the checker is built. Each one looks up its
            // notifier in ConferenceMemory at event time, so later notifier changes still apply.
            solmeVanChecker.setLocalListener(new MediaEventListener() {
                @Override
                public void onMediaEvent(MediaEvent mediaEvent) {
                    MediaEventNotifier callback = ConferenceMemory.getInstance().getMediaEventNotifier();
                    if (callback != null) {
                        callback.notifyMediaEvent(mediaEvent);
                    }
                }
            });

            solmeVanChecker.setServerListener(new MediaStatsListener() {
                @Override
                public void onSolmeVanStats(SolmeVanStats mediaStats) {
                    MediaStatusNotifier callback = ConferenceMemory.getInstance().getMediaStatusNotifier();
                    if (callback != null) {
                        callback.notifyMediaStatus(mediaStats);
                    }
                }
            });

            solmeVanChecker.setResultListener(new StatsListener() {
                @Override
                public void onStatsChanged(Map<String, Integer> lagLevelMap) {
                    // The lag level map, keyed by string with integer levels, is forwarded as
                    // received to the StatsNotifier.
                    StatsNotifier callback = ConferenceMemory.getInstance().getStatsNotifier();
                    if (callback != null) {
                        callback.notifyStatsChanged(lagLevelMap);
                    }
                }
            });
        }
        // The client is set again on every call, even for an existing checker, so after a destroy
        // and a new createRoomClient the checker follows the new client.
        solmeVanChecker.setRoomClient(roomClient);
        return solmeVanChecker;
    }

    public static int getPeerSolmeVan(String userId) {
        // Builds the checker if needed, then asks it for the lag level of the given user id.
        return getSolmeVanChecker().getOtherPeerLagLevelById(userId);
    }

    public static Peers getPeers() {
        // Like the other getters below, this delegates straight to ProducerUtil and adds no checks
        // of its own.
        return ProducerUtil.getPeers();
    }

    public static Producer getProducer(MediaType type) {
        return ProducerUtil.getProducer(type);
    }

    public static String getProducerId(Producer producer) {
        return ProducerUtil.getProducerId(producer);
    }

    public static Producers.ProducerWrapper getProducerWrapper(MediaType type) {
        // Returns the local producer wrapper for the given media type from ProducerUtil.
        return ProducerUtil.getProducerWrapper(type);
    }
}
