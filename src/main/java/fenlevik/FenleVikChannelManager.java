/*
 * Owns one shared long-connection channel and routes its traffic. Text frames are parsed on a
 * dedicated worker thread and handed to a MessageHandler chosen by message type. The waiting-room
 * and vote handlers report back through callbacks that pass each message to every registered
 * RoomMessageListener. Connection state is republished as LiveData on the main thread. A channel
 * is created only when enabled and connection parameters are set, and it is torn down and rebuilt
 * when the parameters change or the network becomes available.
 */
package fenlevik;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.network.NetworkMonitor;
import app.request.RequestInfo;
import app.serverinfo.ServerInfoMemory;
import app.vote4.VoteListener;
import app.vote4.VoteReceiver;
import backoff.BackoffStrategy;
import backoff.ExponentialBackoff;

import com.blankj.utilcode.util.NetworkUtils;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.ConferenceClosedPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomApprovePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomDenyPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomErrorPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomKickOutPayload;
import com.telnevio.weldefen.main.data.connection.channel.IFenleVikChannel;
import com.telnevio.weldefen.main.data.connection.channel.FenleVikChannel;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import conference.signal.WaitingRoomCallback;
import conference.signal.WaitingRoomEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import message.MessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import roommessage.RoomMessageListener;

public class FenleVikChannelManager {

    private static final String TAG = "FenleVikChannelManager";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile FenleVikChannelManager instance;

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Changed only by tasks posted to mainHandler, so adds and removes run in order on the main
     * thread.
     */
    private final List<RoomMessageListener> listeners = new ArrayList<>();
    /**
     * Keyed by the msgType string inside a message's messageJson; filled in the constructor and
     * read on the worker thread.
     */
    private final Map<String, MessageHandler> messageHandlers = new HashMap<>();
    private FenleVikParams connParams;
    private boolean enabled = false;
    private final MutableLiveData<IFenleVikChannel.State> connectState = new MutableLiveData<>();
    private IFenleVikChannel fenleVikChannel;
    private final IFenleVikChannel.ChannelListener channelListener;
    @NonNull
    private final Handler workHandler;
    /**
     * One backoff strategy is shared by every channel this manager creates.
     */
    @NonNull
    private final BackoffStrategy clock;

    private FenleVikChannelManager() {
        WaitingRoomEventHandler waitingRoomEventReceiver = new WaitingRoomEventHandler(mainHandler, new WaitingRoomCallback() {
            @Override
            public void onWaitingRoomKickOut(@NonNull BaseMessage<WaitingRoomKickOutPayload> message) {
                // Each callback returns early when no listener is registered; otherwise it hands
                // the message to each listener in registration order.
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onWaitingRoomKickOut(message);
                }
            }

            @Override
            public void onWaitingRoomDeny(@NonNull BaseMessage<WaitingRoomDenyPayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onWaitingRoomDeny(message);
                }
            }

            @Override
            public void onConferenceClosed(@NonNull BaseMessage<ConferenceClosedPayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onConferenceClosed(message);
                }
            }

            @Override
            public void onWaitingRoomError(@NonNull BaseMessage<WaitingRoomErrorPayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onWaitingRoomError(message);
                }
            }

            @Override
            public void onWaitingRoomApprove(@NonNull BaseMessage<WaitingRoomApprovePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onWaitingRoomApprove(message);
                }
            }
        });
        // The five waiting-room and conference types share one handler instance, which receives
        // the type string with each message.
        messageHandlers.put("waiting_room_error", waitingRoomEventReceiver);
        messageHandlers.put("waiting_room_kick_out", waitingRoomEventReceiver);
        messageHandlers.put("waiting_room_approve", waitingRoomEventReceiver);
        messageHandlers.put("waiting_room_deny", waitingRoomEventReceiver);
        messageHandlers.put("conference_closed", waitingRoomEventReceiver);
        VoteReceiver voteReceiver = new VoteReceiver(mainHandler, new VoteListener() {
            @Override
            public void onVoteLaunched(@NonNull BaseMessage<VotePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onVoteLaunched(message);
                }
            }

            @Override
            public void onPublishResultCancelled(@NonNull BaseMessage<VotePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onPublishResultCancelled(message);
                }
            }

            @Override
            public void onPublishVoteResult(@NonNull BaseMessage<VotePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onPublishVoteResult(message);
                }
            }

            @Override
            public void onVoteDeleted(@NonNull BaseMessage<VotePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onVoteDeleted(message);
                }
            }

            @Override
            public void onVoteEnded(@NonNull BaseMessage<VotePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onVoteEnded(message);
                }
            }

            @Override
            public void onVoteParticipated(@NonNull BaseMessage<VotePayload> message) {
                if (!CollectionUtils.isListNotEmpty(listeners)) {
                    return;
                }
                for (RoomMessageListener listener : listeners) {
                    listener.onVoteParticipated(message);
                }
            }
        });
        // The six vote types likewise share one receiver.
        messageHandlers.put("launch_vote", voteReceiver);
        messageHandlers.put("end_vote", voteReceiver);
        messageHandlers.put("vote_participate", voteReceiver);
        messageHandlers.put("publish_vote_result", voteReceiver);
        messageHandlers.put("cancel_publish_vote_result", voteReceiver);
        messageHandlers.put("delete_vote", voteReceiver);
        channelListener = new IFenleVikChannel.ChannelListener() {
            @Override
            public void onStateChanged(@NonNull IFenleVikChannel.State state) {
                FileLogger.debug(TAG, "onConnectStateChanged : state=" + state);
                // State changes are moved to the main thread because dispatchStateChanged uses
                // setValue.
                mainHandler.post(() -> {
                    dispatchStateChanged(state);
                });
            }

            @Override
            public void onMessage(String message) {
                FileLogger.debug(TAG, "onMessage : text=" + message);
                // Messages are parsed on the worker thread, so handlers receive them off the main
                // thread.
                workHandler.post(() -> {
                    dispatchMessage(message);
                });
            }

            private void dispatchStateChanged(IFenleVikChannel.State state) {
                // The value is set only when it differs from the current one, so a repeated state
                // does not notify observers again; the first state is always set.
                if (connectState.getValue() == null || state != connectState.getValue()) {
                    connectState.setValue(state);
                }
            }

            private void dispatchMessage(String message) {
                try {
                    // Example: {"msgId":"m1","messageJson":{"msgType":"launch_vote"}} reaches the
                    // vote receiver as onMessage("m1", "launch_vote", inner object). A missing
                    // messageJson or a type with no handler is only logged, and text that is not
                    // valid JSON ends in the catch below.
                    JSONObject jsonObject = new JSONObject(message);
                    String msgId = jsonObject.optString("msgId");
                    JSONObject messageJson = jsonObject.optJSONObject("messageJson");
                    if (null != messageJson) {
                        String msgType = messageJson.optString("msgType");
                        MessageHandler handler = messageHandlers.get(msgType);
                        if (handler != null) {
                            handler.onMessage(msgId, msgType, messageJson);
                        } else {
                            FileLogger.warn(TAG, "onMessage : unsupported msgType=" + msgType);
                        }
                    } else {
                        FileLogger.warn(TAG, "onMessage : no messageJson");
                    }
                } catch (JSONException e) {
                    FileLogger.error(TAG, "onMessage e=" + ExceptionUtils.getStackTraceString(e));
                }
            }
        };
        HandlerThread thread = new HandlerThread("FenleVik-Thread");
        // The thread must be started before getLooper can return its looper for the worker
        // handler.
        thread.start();
        workHandler = new Handler(thread.getLooper());
        clock = new ExponentialBackoff();
        NetworkMonitor.getInstance().addListener((available, networkType) -> {
            onNetworkChanged(available, networkType);
        });
    }

    private void onNetworkChanged(boolean available, NetworkUtils.NetworkType networkType) {
        FileLogger.debug(TAG, "onNetworkChanged : available=" + available + "," + "networkType=" + networkType);
        // Losing the network does nothing here. When it returns, the old channel is dropped and,
        // if still enabled with params, a new one is built and connected.
        if (available) {
            releaseChannel();
            checkAndConnectFenleVikChannel();
        }
    }

    private void checkAndConnectFenleVikChannel() {
        // Both conditions are needed, so whichever of enable and updateConnParams comes second
        // triggers the connect.
        boolean needToConnectFenleVikChannel = enabled && (connParams != null);
        FileLogger.debug(TAG, "checkAndConnectFenleVikChannel : needToConnectFenleVikChannel=" + needToConnectFenleVikChannel);
        if (needToConnectFenleVikChannel) {
            connectFenleVikChannel();
        }
    }

    private void connectFenleVikChannel() {
        FileLogger.debug(TAG, "connectFenleVikChannel");
        // The channel is built once per release cycle with the params of that moment; later calls
        // reuse it and only call connect again.
        if (fenleVikChannel == null) {
            fenleVikChannel = new FenleVikChannel(workHandler, buildChannelParams(connParams), clock, channelListener);
        }
        fenleVikChannel.connect();
    }

    private RequestInfo buildChannelParams(@NonNull FenleVikParams connParams) {
        // The long-link address comes from ServerInfoMemory; the token goes in the query string
        // and the user and device ids go in headers.
        RequestInfo params = new RequestInfo(ServerInfoMemory.getInstance().getLongLink());
        params.getQueryParams().put("token", connParams.getToken());
        params.getHeaders().put("userId", connParams.getUserId());
        params.getHeaders().put("deviceId", connParams.getDeviceId());
        return params;
    }

    @NonNull
    public static FenleVikChannelManager getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads from both constructing it.
        if (instance == null) {
            synchronized (FenleVikChannelManager.class) {
                if (instance == null) {
                    instance = new FenleVikChannelManager();
                }
            }
        }
        return instance;
    }

    public void addListener(@NonNull RoomMessageListener listener) {
        mainHandler.post(() -> {
            doAddListener(listener);
        });
    }

    private void doAddListener(RoomMessageListener listener) {
        // Duplicates are ignored, so each listener is called at most once per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void disable() {
        FileLogger.debug(TAG, "disableLongConnection");
        if (enabled) {
            enabled = false;
        }
        // Releases even when already disabled, so after disable there is no channel.
        releaseChannel();
    }

    public void enable() {
        FileLogger.debug(TAG, "enableLongConnection");
        if (!enabled) {
            enabled = true;
        }
        // Calling enable again reruns the connect check even when already enabled.
        checkAndConnectFenleVikChannel();
    }

    public LiveData<IFenleVikChannel.State> getConnectState() {
        return connectState;
    }

    public void removeListener(@NonNull RoomMessageListener listener) {
        mainHandler.post(() -> {
            doRemoveListener(listener);
        });
    }

    private void doRemoveListener(RoomMessageListener listener) {
        listeners.remove(listener);
    }

    private void releaseChannel() {
        FileLogger.debug(TAG, "releaseCurrentFenleVikChannel");
        if (fenleVikChannel != null) {
            fenleVikChannel.release();
            // Dropping the reference makes sendMessage return false until a new channel is built.
            fenleVikChannel = null;
        }
    }

    public boolean sendMessage(String message) {
        boolean result = false;
        // False with no channel; otherwise the channel's own send result.
        if (fenleVikChannel != null) {
            result = fenleVikChannel.send(message);
        }
        FileLogger.debug(TAG, "sendMessage : text=" + message + ",result=" + result);
        return result;
    }

    public void updateConnParams(@NonNull FenleVikParams params) {
        FileLogger.debug(TAG, "updateFenleVikParams : fenleVikParams=" + params);
        // Compares with FenleVikParams equality. Equal params leave the current channel alone. New
        // params release it first, so the next connect builds a channel with the new token and
        // headers.
        if (!Objects.equals(this.connParams, params)) {
            FileLogger.debug(TAG, "updateFenleVikParams : new params isn't equals to current params, need to disconnect current channel");
            releaseChannel();
            this.connParams = params;
            checkAndConnectFenleVikChannel();
        }
    }

}
