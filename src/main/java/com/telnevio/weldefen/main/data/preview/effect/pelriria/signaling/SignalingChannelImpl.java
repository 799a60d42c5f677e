/*
 * Keeps one websocket transport and, for each frame, sends a next_frame notice, the latest
 * prompt-and-parameters JSON and image bytes from ImageEncoder.makeThumbnail. Each connect cancels
 * and replaces the transport, and the listener checks the transport field so that a replaced
 * transport cannot change the state. Incoming text is parsed as StatusNotification and passed on,
 * and the transport's states are folded into the four SignalingChannelState values. Sending does
 * not check the state; it depends only on a transport being set.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.telnevio.core.websocket2.IWebSocketTransport;
import com.telnevio.core.websocket2.WebSocketTransportFactory;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.IPelriRiaEffect;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.PelriRiaEffectBase;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling.entity.StatusNotification;

import app.effect2.EffectProcessData;
import app.image.ImageEncoder;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;
import backoff.TimestampedFlag;

import okio.ByteString;

/**
 * Public calls go through runOnHandler; transport messages, state changes and failures are posted
 * back the same way.
 */
public class SignalingChannelImpl extends PelriRiaEffectBase implements ISignalingChannel {


    /**
     * The single live transport: each connect replaces it and disconnect clears it. Whether it is
     * set decides if frames are sent and errors reported.
     */
    private IWebSocketTransport transport;

    private ISignalingChannel.Callback callback;

    /**
     * Changed only through handleState; disconnect never sets it directly, so DISCONNECTED depends
     * on the transport reporting it.
     */
    private ISignalingChannel.SignalingChannelState state = ISignalingChannel.SignalingChannelState.IDLE;

    /**
     * Sent as the second message of every frame. It starts as an empty JSON object and is replaced
     * only by a non-empty update.
     */
    private String promptAndParams = "{}";

    /**
     * Used when the frame was already sent, so the binary message goes out empty instead of
     * resending the image.
     */
    private final byte[] emptyBytes = new byte[0];

    /**
     * Serialized once, because the message is the same for every frame.
     */
    @NonNull
    private final String nextFrameJson;

    public SignalingChannelImpl(@NonNull Handler handler, @NonNull IPelriRiaEffect.PelriRiaData pelriRiaData) {
        super(handler, pelriRiaData);
        // 构建请求帧的JSON字符串
        StatusNotification statusNotification = new StatusNotification("next_frame");
        nextFrameJson = GsonUtils.getInstance().getOrdinaryGson().toJson(statusNotification);
    }

    @Override
    public void updatePromptAndParams(@NonNull String newPromptAndParams) {
        runOnHandler(() -> updatePromptAndParams2(newPromptAndParams));
    }

    @Override
    public void connect(@NonNull ConnectParams params) {
        runOnHandler(() -> connectRequest(params));
    }

    @Override
    public void disconnect() {
        runOnHandler(this::disconnectImpl);
    }

    @Override
    public void sendVideoFrame(@NonNull EffectProcessData effectProcessData, long receiveSendFrameTimes) {
        runOnHandler(() -> sendVideoFrame2(effectProcessData, receiveSendFrameTimes));
    }

    @Override
    public void setCallback(@Nullable Callback callback) {
        runOnHandler(() -> setCallbackImpl(callback));
    }

    @WorkerThread
    private void connectImpl(@NonNull ConnectParams params) {
        connectWebSocket(params);
    }

    private void connectRequest(ConnectParams params) {
        connectImpl(params);
    }

    private void connectWebSocket(@NonNull ConnectParams params) {
        FileLogger.debug("SignalingChannel", "connectWebSocket : params=" + params);

        final String url = params.getUrl();
        // Secure only when the URL starts with lowercase wss; an empty URL counts as not secure.
        boolean secure = !TextUtils.isEmpty(url) && url.startsWith("wss");

        final WebSocketTransportFactory factory = new WebSocketTransportFactory();
        final TimestampedFlag secureFlag = new TimestampedFlag();
        secureFlag.setFlag(secure); // 是否启用 wss 协议
        factory.init(secureFlag);

        // Cancelling the old transport first keeps one active at a time; its later state reports
        // then fail the check against current below.
        if (transport != null) {
            transport.cancel();
        }
        // 创建 IWebSocketTransport，用于附加监听器和发送消息
        final IWebSocketTransport current = factory.createTransport(new IWebSocketTransport.Request(params.getUrl()));
        transport = current;

        // 使用 IWebSocketTransport 附加监听器
        transport.connect(new IWebSocketTransport.Listener() {
            @Override
            public void onStateChanged(IWebSocketTransport.State state) {
                FileLogger.debug("SignalingChannel", "onStateChanged : state=" + state);
                runOnHandler(() -> {
                    // A transport that has been replaced no longer changes the state.
                    if (transport == null || transport == current) {
                        // Also reached after disconnect has cleared the field, so a closing report
                        // still sets DISCONNECTED, as can a report from an earlier transport.
                        handleState(state);
                    }
                });
            }

            @Override
            public void onMessage(String text) {
                runOnHandler(() -> handleMessage(text));
            }

            @Override
            public void onFailure(Throwable t) {
                // Posted to the handler. Nothing is reported once disconnect has cleared
                // the transport.
                runOnHandler(() -> {
                    // Checks only that some transport is set, not that it is this listener's
                    // transport.
                    if (transport != null) {
                        if (callback != null) {
                            callback.onError(t);
                        }
                    }
                });
            }

            private void handleMessage(String text) {
                // A message that fails to parse is logged and dropped, and the callback is not
                // told.
                try {
                    // 解析状态通知
                    StatusNotification statusNotification = GsonUtils.getInstance().getOrdinaryGson().fromJson(text, StatusNotification.class);
                    if (callback != null) {
                        callback.onStatusNotification(statusNotification);
                    }
                } catch (Exception e) {
                    String msg = ExceptionUtils.getStackTraceString(e);
                    FileLogger.error("SignalingChannel", msg);
                }
            }

            private void handleState(IWebSocketTransport.State state) {
                SignalingChannelState newState = null;
                if (state != null) {
                    switch (state) {
                        // CLOSING already counts as DISCONNECTED and RECONNECTING as CONNECTING;
                        // any other state, or null, leaves the state unchanged.
                        case CLOSED:
                        case CLOSING:
                        case CANCELED:
                            newState = SignalingChannelState.DISCONNECTED;
                            break;
                        case OPEN:
                            newState = SignalingChannelState.CONNECTED;
                            break;
                        case CONNECTING:
                        case RECONNECTING:
                            newState = SignalingChannelState.CONNECTING;
                            break;
                        default:
                            break;
                    }
                }
                if (newState != null) {
                    updateCurrentState(newState);
                }
            }
        });
    }

    @WorkerThread
    private void disconnectImpl() {
        FileLogger.debug("SignalingChannel", "disconnectImpl");
        // The state is left alone here; DISCONNECTED comes from the transport's own report, which
        // handleState accepts because the field is now null.
        if (transport != null) {
            transport.cancel();
            transport = null;
        }
    }

    @WorkerThread
    private void sendVideoFrameImpl(@NonNull EffectProcessData processData, long receiveSendFrameTimes) {

        // For a frame that was already sent, no image is encoded and an empty binary message
        // follows the two text messages.
        byte[] imgBytes = emptyBytes;
        boolean imgBytesHasSentLastTime = processData.isSent();
        if (!imgBytesHasSentLastTime) {
            // 需要发送最新的
            imgBytes = ImageEncoder.makeThumbnail(processData);
        }

        // A null thumbnail skips all three sends. Otherwise they go out in this fixed order, and
        // their results only appear in the debug log.
        if (transport != null && imgBytes != null) {
            // 1、发送NextFrame信号
            boolean nextFrameResult = transport.sendMessage(nextFrameJson);
            // 2、发送prompt
            boolean promptResult = transport.sendMessage(promptAndParams);
            // 3. 发送图片数据
            int length = imgBytes.length;
            ByteString bytes = (length == 0 ? ByteString.EMPTY : ByteString.of(imgBytes, 0, length));
            boolean bytesResult = transport.sendByteString(bytes);

            // Marked even if a send returned false, so the next call with the same data sends an
            // empty image.
            processData.setHasSent(true);
            // effectData is inherited from PelriRiaEffectBase; this detailed log is written only
            // when it reports supported, and receiveSendFrameTimes is used nowhere else.
            if (effectData.isSupported()) {
                FileLogger.debug("SignalingChannel", "sendVideoFrameImpl : receiveSendFrameTimes=" + receiveSendFrameTimes + ","
                        + "imgBytesHasSentLastTime=" + imgBytesHasSentLastTime + ",bytesLength=" + length +
                        ",nextFrameResult=" + nextFrameResult + ",promptResult=" + promptResult + ",bytesResult=" + bytesResult +
                        ",queueSize=" + transport.queueSize());
            }
        }
    }

    private void sendVideoFrame2(EffectProcessData effectProcessData, long receiveSendFrameTimes) {
        sendVideoFrameImpl(effectProcessData, receiveSendFrameTimes);
    }


    private void setCallbackImpl(ISignalingChannel.Callback callback) {
        // 设置回调函数
        this.callback = callback;
    }


    @WorkerThread
    private void updateCurrentState(@NonNull SignalingChannelState newState) {
        // Equal states are dropped, so repeated CONNECTING reports from a reconnecting transport
        // notify only once.
        if (state != newState) {
            FileLogger.debug("SignalingChannel", "updateCurrentState : newState=" + newState);
            state = newState;
            notifyState(newState);
        }
    }

    private void updatePromptAndParams2(String newPromptAndParams) {
        updatePromptAndParamsImpl(newPromptAndParams);
    }

    private void updatePromptAndParamsImpl(@NonNull String newPromptAndParams) {
        FileLogger.debug("SignalingChannel", "updatePromptAndParamsImpl : promptAndParams=" + newPromptAndParams);
        // TextUtils.isEmpty treats null and "" alike, so neither one clears the current prompt.
        if (!TextUtils.isEmpty(newPromptAndParams)) {
            this.promptAndParams = newPromptAndParams;
        }
    }

    private void notifyState(@NonNull ISignalingChannel.SignalingChannelState newState) {
        ISignalingChannel.Callback c = callback;
        if (c != null) {
            c.onStateChanged(newState);
        }
    }


}
