/*
 * Drives a remote effect session: it fetches a token, opens a signaling channel, then an MJPEG
 * channel, and turns the returned images into processed frames for a listener. Public methods post
 * their work to a dedicated worker thread, so connection state, the stored input frame and the
 * shared effect data change there in order, while the one-shot frame renderer lives on the main
 * thread. Input frames pass through a concurrent queue to the worker, which keeps only the newest;
 * a "send_frame" notification sends it on the signaling channel, and each MJPEG image is converted
 * into a copy of it. Until the first MJPEG image arrives, and again after a disconnect, input
 * frames go to the listener unchanged. Either channel dropping tears down the other and reports
 * DISCONNECT.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.magic.api.MagicApi;
import app.callback.BusinessCallback;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.analytics.app.AppConstants;
import com.telnevio.weldefen.main.data.domain.MagicToken;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.mjpeg.IMjpegChannel;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.mjpeg.MjpegChannelImpl;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling.ISignalingChannel;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling.SignalingChannelImpl;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling.entity.StatusNotification;
import app.error.ErrorInfo;
import app.effect2.EffectProcessData;
import app.image.MagicError;
import app.message2.CodedMessage;
import result.FailureResult;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * After release() the worker looper quits, so tasks posted to it afterwards are not run.
 */
public class PelriRiaEffectImpl implements IPelriRiaEffect {

    /**
     * Shared with both channels through their constructors: params, connect params, target action,
     * connect state, token, flags and timings.
     */
    @NonNull
    private final IPelriRiaEffect.PelriRiaData effectData = new IPelriRiaEffect.PelriRiaData();

    private final Context context;

    @Nullable
    private IPelriRiaEffect.EffectListener listener;
    @NonNull
    private final Handler mainHandler;
    /**
     * Looper for every worker step; started in the constructor and quit only by releaseImpl.
     */
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    private IMjpegChannel mjpegChannel;
    private ISignalingChannel signalingChannel;
    /**
     * Newest input frame, owned here: a replaced frame and the last one at release are recycled,
     * and the listener and MJPEG output get copies, so it stays valid for the signaling sends that
     * read it later.
     */
    private EffectProcessData frame;
    /**
     * Hands frames from the caller's thread to the worker; each add is paired with one posted
     * poll, and frames left behind when disconnect removes those posts are recycled by
     * recyclePendingFrames.
     */
    private final ConcurrentLinkedQueue<EffectProcessData> pendingFrames = new ConcurrentLinkedQueue<>();
    /**
     * One-shot receiver for the next MJPEG image, read and written on the main thread; dropped
     * after one delivery or after 10 seconds.
     */
    private FrameCallback renderer;
    /**
     * Kept as a single instance so removeCallbacks can cancel the pending 10-second clear.
     */
    private final Runnable clearRendererTask = () -> clearRenderer();
    /**
     * Runs 10 seconds after the last MJPEG image unless another image or a DISCONNECT cancels it
     * first.
     */
    private final Runnable keepAliveTask = AppConstants::reportMagicTimeout;

    public PelriRiaEffectImpl(@NonNull Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("PelriRia-Thread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Used only after handleSuccess stored the token: the server URL, a slash, then the token.
     */
    private String buildMjpegUrl() {
        return effectData.getConnectParams().getMjpegServerUrl() + "/" + effectData.getStatistics().getToken();
    }

    private String buildSignalingUrl() {
        return effectData.getConnectParams().getSignalingServerUrl() + "/" + effectData.getStatistics().getToken();
    }

    /**
     * Errors are always logged, but with no listener set they are not delivered anywhere else.
     */
    private void reportError(@NonNull PelriRiaError.ErrorType errorType, ErrorInfo errorInfo) {
        FileLogger.debug("PelriRiaEffect", "callbackMagicError : errorType=" + errorType +
                ",errorInfo=" + errorInfo);
        if (listener != null) {
            listener.onError(new PelriRiaError(errorType, errorInfo));
        }
    }

    /**
     * Runs when signaling reports "connected"; if a disconnect was requested meanwhile, it closes
     * signaling instead of opening MJPEG.
     */
    private void checkAndCreateMjpegChannel() {
        PelriRiaData.TargetAction nextAction = effectData.getTargetAction();
        FileLogger.debug("PelriRiaEffect", "checkAndCreateMjpegChannel : nextAction=" + nextAction);
        if (nextAction == PelriRiaData.TargetAction.CONNECT) {
            createMjpegChannel();
        } else if (nextAction == PelriRiaData.TargetAction.DISCONNECT) {
            // disconnect signaling channel
            disconnectSignalingChannel();
        }
    }

    @WorkerThread
    private void checkAndCreateSignalingChannel() {
        // The token reply is posted later from the network callback, so a disconnect may have been
        // requested after the fetch started.
        PelriRiaData.TargetAction nextAction = effectData.getTargetAction();
        FileLogger.debug("PelriRiaEffect", "checkAndCreateSignalingChannel : nextAction=" + nextAction);
        if (nextAction == PelriRiaData.TargetAction.CONNECT) {
            createSignalingChannel();
        } else if (nextAction == PelriRiaData.TargetAction.DISCONNECT) {
            FileLogger.warn("PelriRiaEffect", "checkAndCreateSignalingChannel : targetAction is disconnected," +
                    " no need to createSignalingChannel");
            // State is still CONNECTING from requestMagicToken, so it is set back to DISCONNECT,
            // which notifies the listener.
            updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.DISCONNECT);
        }
    }

    @WorkerThread
    private void connectImpl(@Nullable PelriRiaParams pelriRiaParams, @NonNull IPelriRiaEffect.ConnectParams connectParams) {
        FileLogger.debug("PelriRiaEffect", "connectImpl : connectParams=" + connectParams);
        // A null pelriRiaParams keeps the params from the previous connect.
        if (pelriRiaParams != null) {
            effectData.setParams(pelriRiaParams);
        }
        // A second connect while one is under way or done is ignored, though the params above are
        // still stored.
        IPelriRiaEffect.PelriRiaConnectState connectState = effectData.getConnectState();
        if (connectState == IPelriRiaEffect.PelriRiaConnectState.CONNECTED) {
            FileLogger.warn("PelriRiaEffect", "connectImpl : magic cam has connected, no need to reconnect");
            return;
        }
        if (connectState == IPelriRiaEffect.PelriRiaConnectState.CONNECTING) {
            FileLogger.warn("PelriRiaEffect", "connectImpl : magic cam is connecting, no need to reconnect");
            return;
        }
        // Connect params and the CONNECT target are set before the token request, since every
        // later step reads them from effectData.
        effectData.setConnectParams(connectParams);
        effectData.setTargetAction(PelriRiaData.TargetAction.CONNECT);
        // Clears the output flag and frame timings left from an earlier session.
        resetFlagsAndStats();
        requestMagicToken();
    }

    @WorkerThread
    private void createMjpegChannel() {
        IMjpegChannel.ConnectParams params = new IMjpegChannel.ConnectParams(
                buildMjpegUrl()
        );
        FileLogger.debug("PelriRiaEffect", "createMjpegChannel : params=" + params);
        // The channel is created once and reused on later connects.
        getMjpegChannel().connect(params);
    }

    @WorkerThread
    private void createSignalingChannel() {
        ISignalingChannel.ConnectParams params = new ISignalingChannel.ConnectParams(
                buildSignalingUrl()
        );
        FileLogger.debug("PelriRiaEffect", "createSignalingChannel : params=" + params);
        getSignalingChannel().connect(params);
    }

    @WorkerThread
    private void applyFrameImpl(@NonNull EffectProcessData frame) {
        // Only the newest frame is kept, so the one it replaces is recycled here.
        if (this.frame != null) {
            EffectProcessData.recycle(this.frame);
        }
        this.frame = frame;

        // Until PelriRia has produced output, input frames pass straight to the listener, flagged
        // true; the listener gets a copy, so the stored frame stays valid for sending.
        if (!effectData.getFlags().hasOutputByPelriRia()) {
            if (listener != null) {
                listener.onFrame(EffectProcessData.copy(this.frame), true);
            }
        }
    }

    @WorkerThread
    private void disconnectImpl() {
        FileLogger.debug("PelriRiaEffect", "disconnectImpl");
        // The target is set first so callbacks still in flight see DISCONNECT and neither open
        // MJPEG nor mark the session connected.
        effectData.setTargetAction(PelriRiaData.TargetAction.DISCONNECT);
        disconnectSignalingChannel();
        disconnectMjpegChannel();
        resetFlagsAndStats();
        // disconnect() removed the posted applyFrame tasks, so frames still in the queue are freed
        // here.
        recyclePendingFrames();
    }

    private void recyclePendingFrames() {
        EffectProcessData pending;
        while ((pending = pendingFrames.poll()) != null) {
            EffectProcessData.recycle(pending);
        }
    }

    @WorkerThread
    private void disconnectMjpegChannel() {
        FileLogger.debug("PelriRiaEffect", "disconnectMjpegChannel");
        if (mjpegChannel != null) {
            mjpegChannel.disconnect();
        }
    }

    @WorkerThread
    private void disconnectSignalingChannel() {
        FileLogger.debug("PelriRiaEffect", "disconnectSignalingChannel");
        if (signalingChannel != null) {
            signalingChannel.disconnect();
        }
    }

    /**
     * Builds the channel on first use and wires its callbacks; it shares the worker handler and
     * effectData.
     */
    private IMjpegChannel getMjpegChannel() {
        if (mjpegChannel == null) {
            mjpegChannel = new MjpegChannelImpl(workerHandler, effectData);
            mjpegChannel.setCallback(new IMjpegChannel.Callback() {

                // Main thread only: hands one image to the renderer, cancels the 10-second clear
                // and drops the renderer so later images are not delivered.
                private void deliverFrame(Bitmap frame) {
                    if (PelriRiaEffectImpl.this.renderer != null) {
                        PelriRiaEffectImpl.this.renderer.onFrame(frame);
                        mainHandler.removeCallbacks(clearRendererTask);
                        PelriRiaEffectImpl.this.renderer = null;
                    }
                }

                @Override
                public void onError(@NonNull CodedMessage errorInfo) {
                    FileLogger.debug("PelriRiaEffect", "MjpegChannel onError : errorInfo=" + errorInfo);
                    reportError(PelriRiaError.ErrorType.MJPEG_CHANNEL,
                            errorInfo);
                }

                @Override
                public void onFrame(@NonNull final Bitmap frame) {
                    if (effectData.isSupported()) {
                        FileLogger.debug("PelriRiaEffect", "onNewFrame");
                    }

                    // Checked again inside deliverFrame, since the renderer may be cleared before
                    // the posted task runs.
                    if (PelriRiaEffectImpl.this.renderer != null) {
                        mainHandler.post(() -> deliverFrame(frame));
                    }
                    // From now on applyFrameImpl stops passing raw input to the listener.
                    updateHasOutputByPelriRia(true);
                    // Cancel then schedule keeps a single timeout pending, restarted by each
                    // image.
                    cancelKeepAlive();
                    scheduleKeepAlive();
                    // The image is converted into a copy of the stored input frame, leaving the
                    // frame itself intact; with no input yet the image only updates stats.
                    if (listener != null && PelriRiaEffectImpl.this.frame != null) {
                        EffectProcessData effectProcessData = EffectProcessData.copy(PelriRiaEffectImpl.this.frame);
                        YuvConverter.convertFrame(frame, effectProcessData);
                        listener.onFrame(effectProcessData, false);
                    }
                    // The latency field counts received images: each one adds 1, logged as
                    // downloadTimes.
                    FrameTimings timings = effectData.getTimings();
                    timings.setLatencyMs(timings.getLatencyMs() + 1);
                    sendReceiveStat();
                }

                @Override
                public void onStateChanged(IMjpegChannel.MjpegChannelState mjpegChannelState) {
                    FileLogger.debug("PelriRiaEffect", "MjpegChannel onStateChanged : mjpegChannelState=" + mjpegChannelState);
                    if (mjpegChannelState == IMjpegChannel.MjpegChannelState.CONNECTED) {
                        PelriRiaData.TargetAction nextAction = effectData.getTargetAction();
                        FileLogger.debug("PelriRiaEffect", "MjpegChannel onStateChanged : nextAction=" + nextAction);
                        // 当前，MagicCam连接命令被发出
                        if (nextAction == PelriRiaData.TargetAction.CONNECT) {
                            // update currentPelriRiaConnectState to connected
                            updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.CONNECTED);
                        }
                        // 当前，MagicCam断开连接命令被发出，但还未断开
                        else if (nextAction == PelriRiaData.TargetAction.DISCONNECT) {
                            // need to disconnect all channel
                            FileLogger.warn("PelriRiaEffect", "MjpegChannel onStateChanged : targetAction is disconnected," +
                                    " need to disconnect all channel");
                            // A disconnect was requested while MJPEG was still connecting, so both
                            // channels are closed now.
                            disconnectSignalingChannel();
                            disconnectMjpegChannel();
                        }
                    } else if (mjpegChannelState == IMjpegChannel.MjpegChannelState.DISCONNECTED) {
                        // Losing MJPEG ends the session and takes signaling down too; the state
                        // change also clears the output flag and the timeout.
                        updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.DISCONNECT);
                        disconnectSignalingChannel();
                    }
                }
            });
        }
        return mjpegChannel;
    }

    /**
     * Builds the signaling channel once and wires its callbacks; it is reused across connects.
     */
    private ISignalingChannel getSignalingChannel() {
        if (signalingChannel == null) {
            signalingChannel = new SignalingChannelImpl(workerHandler, effectData);
            signalingChannel.setCallback(new ISignalingChannel.Callback() {

                // Reads the stored frame when the delayed task runs, so it may send a newer frame
                // than the first send, with the original endTimeMs.
                private void sendFrameAfter25ms(long endTimeMs) {
                    if (PelriRiaEffectImpl.this.frame != null) {
                        signalingChannel.sendVideoFrame(PelriRiaEffectImpl.this.frame, endTimeMs);
                    }
                }

                private void sendFrameAfter50ms(long endTimeMs) {
                    if (PelriRiaEffectImpl.this.frame != null) {
                        signalingChannel.sendVideoFrame(PelriRiaEffectImpl.this.frame, endTimeMs);
                    }
                }

                @Override
                public void onStateChanged(ISignalingChannel.SignalingChannelState signalingChannelState) {
                    FileLogger.debug("PelriRiaEffect", "SignalingChannel onStateChanged : signalingChannelState=" + signalingChannelState);
                    // Losing signaling ends the session and closes MJPEG as well.
                    if (signalingChannelState == ISignalingChannel.SignalingChannelState.DISCONNECTED) {
                        updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.DISCONNECT);
                        disconnectMjpegChannel();
                    }
                }

                @Override
                public void onStatusNotification(@NonNull StatusNotification statusNotification) {
                    if (effectData.isSupported()) {
                        FileLogger.debug("PelriRiaEffect", "SignalingChannel onReceiveNotification : statusNotification=" + statusNotification);
                    }

                    String status = statusNotification.getStatus();
                    String message;
                    // Status values other than the four cases fall through to default and are
                    // ignored.
                    switch (status) {
                        case "connected":
                            FileLogger.debug("PelriRiaEffect", "SignalingChannel onReceiveNotification : status=" + status);
                            // Signaling is up, so MJPEG is opened next unless a disconnect is
                            // pending.
                            checkAndCreateMjpegChannel();
                            break;
                        case "error":
                            message = statusNotification.getMessage();
                            FileLogger.debug("PelriRiaEffect", "SignalingChannel onReceiveNotification : status=" + status +
                                    ", errorMsg=" + message);
                            reportError(PelriRiaError.ErrorType.SIGNALING_CHANNEL,
                                    new MagicError(1, message));
                            break;
                        case "send_frame":
                            // Stats are updated before sending, so endTimeMs below already counts
                            // this request.
                            sendFrameStat();
                            sendReceiveStat();
                            final long endTimeMs = effectData.getTimings().getEndTimeMs();
                            // Nothing is sent until the first input frame has been applied.
                            if (frame != null) {
                                signalingChannel.sendVideoFrame(frame, endTimeMs);
                            }
                            // Set in the shared flags; the two delayed sends happen once per time
                            // it is set.
                            if (effectData.getFlags().shouldResendFrame()) {
                                // send the frame twice more, then clear the flag
                                workerHandler.postDelayed(() -> sendFrameAfter25ms(endTimeMs), 25L);
                                workerHandler.postDelayed(() -> sendFrameAfter50ms(endTimeMs), 50L);
                                effectData.getFlags().setShouldResendFrame(false);
                            }
                            break;
                        case "stop":
                            message = statusNotification.getMessage();
                            FileLogger.debug("PelriRiaEffect", "SignalingChannel onReceiveNotification : status=" + status +
                                    ",message=" + message);
                            // Stop notifications use code 2; the message "out of points" also gets
                            // sub-code 201.
                            ErrorInfo errorInfo = new MagicError(2, message);
                            if ("out of points".equals(message)) {
                                errorInfo.setSubErrorCode(201);
                            }
                            reportError(PelriRiaError.ErrorType.SIGNALING_CHANNEL, errorInfo);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // A null throwable is reported under code 3 with a null message.
                    final String errorMsg = t != null ? t.getMessage() : null;
                    FileLogger.debug("PelriRiaEffect", "onFailure : errorMsg=" + ExceptionUtils.toLogString(t));
                    reportError(PelriRiaError.ErrorType.SIGNALING_CHANNEL,
                            new MagicError(3, errorMsg));
                }
            });

        }
        return signalingChannel;
    }

    private void connectOnThread(PelriRiaParams params, ConnectParams connectParams) {
        connectImpl(params, connectParams);
    }

    /**
     * The posted poll may find the queue already drained by recyclePendingFrames, so null is
     * skipped.
     */
    private void applyFrame(EffectProcessData effectProcessData) {
        if (effectProcessData != null) {
            applyFrameImpl(effectProcessData);
        }
    }

    private void assignRenderer(FrameCallback frameCallback) {
        renderer = frameCallback;
    }

    /**
     * Runs on the main thread 10 seconds after setFrameCallback if no image arrived; onClosed
     * tells the callback it will get none.
     */
    private void clearRenderer() {
        if (renderer != null) {
            renderer.onClosed();
            renderer = null;
        }
    }

    /**
     * Used by release: the renderer is dropped without calling onClosed.
     */
    private void clearRendererOnThread() {
        renderer = null;
    }

    private void assignListener(EffectListener effectListener) {
        this.listener = effectListener;
    }

    /**
     * Runs on the worker and creates the signaling channel if needed, whether or not a session is
     * active.
     */
    private void sendSignalingMessage(String conferenceUri) {
        getSignalingChannel().updatePromptAndParams(conferenceUri);
    }

    /**
     * Called on the caller's thread by offerFrame, so it sees the last state the worker wrote.
     */
    private boolean isConnectingOrConnected() {
        IPelriRiaEffect.PelriRiaConnectState connectState = effectData.getConnectState();
        return connectState == IPelriRiaEffect.PelriRiaConnectState.CONNECTING
                || connectState == IPelriRiaEffect.PelriRiaConnectState.CONNECTED;
    }

    @WorkerThread
    private void releaseImpl() {
        FileLogger.debug("PelriRiaEffect", "releaseImpl");
        // Channels are closed before the looper stops.
        disconnectImpl();
        if (workerThread != null) {
            // quitSafely lets tasks already due finish, then stops the thread; later posts are not
            // run.
            workerThread.quitSafely();
        }
        if (frame != null) {
            // The last stored frame is freed only after the disconnect steps.
            EffectProcessData.recycle(frame);
        }
    }

    /**
     * Marks CONNECTING, then fetches the token; both reply paths post to the worker so their state
     * changes stay on that thread.
     */
    @WorkerThread
    private void requestMagicToken() {
        PelriRiaParams magicParams = effectData.getParams();
        FileLogger.debug("PelriRiaEffect", "requestMagicToken : connectParams=" + effectData.getConnectParams());
        updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.CONNECTING);
        MagicApi.fetchMagicToken(magicParams.isUsedInMeeting(), magicParams.getConferenceUri(), new BusinessCallback<BaseEntity<MagicToken>>(context, false, true) {

            private void handleError(BaseEntity<MagicToken> result) {
                updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.DISCONNECT);
                // A null result means no response: status 0 and "network error", which maps to
                // code 3. Status 4023 maps to 2, any other status to 3; for example status 500
                // with message m gives FailureResult(3, m).
                int sysErrorCode = 0;
                String errorMsg = "network error";
                if (result != null) {
                    sysErrorCode = result.getStatus();
                    errorMsg = result.getMsg();
                }
                int errorCode;
                if (sysErrorCode == 4023) {
                    errorCode = 2;
                } else {
                    errorCode = 3;
                }
                reportError(PelriRiaError.ErrorType.REQ_MAGIC_TOKEN,
                        new FailureResult(errorCode, errorMsg));
            }

            private void handleSuccess(BaseEntity<MagicToken> result) {
                MagicToken data = result.getPayload();
                String token = data != null ? data.getToken() : null;
                // A null payload and an empty token both end the attempt with code 1.
                if (TextUtils.isEmpty(token)) {
                    final String errorMsg = "requestMagicToken response token is null";
                    FileLogger.error("PelriRiaEffect", errorMsg);
                    updateCurrentPelriRiaConnectState(IPelriRiaEffect.PelriRiaConnectState.DISCONNECT);
                    reportError(PelriRiaError.ErrorType.REQ_MAGIC_TOKEN,
                            new FailureResult(1, errorMsg));
                    return;
                }

                // The token must be stored first, since the signaling URL is built from it.
                effectData.getStatistics().setToken(token);
                checkAndCreateSignalingChannel();
            }

            @Override
            public void onEmpty(BaseEntity<MagicToken> result) {
                // An empty reply is handled as a failed token request.
                super.onEmpty(result);
                workerHandler.post(() -> handleError(result));
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<MagicToken> result) {
                super.onBusinessSuccess(result);
                workerHandler.post(() -> handleSuccess(result));
            }
        });
    }

    /**
     * Called on both connect and disconnect, so stats and the output flag never carry over between
     * sessions.
     */
    private void resetFlagsAndStats() {
        FileLogger.debug("PelriRiaEffect", "resetFlagsAndStats");
        effectData.getFlags().reset();
        effectData.getTimings().reset();
    }

    /**
     * Keeps a running mean of gaps between send_frame requests in the fps field, with endTimeMs as
     * the sample count. Example: mean 40, count 3, gap 60 gives (60 + 40 * 3) / 4 = 45 and count
     * 4. A gap of 2000 ms or more is left out of the mean but still restarts the interval.
     */
    private void sendFrameStat() {
        if (effectData.isSupported()) {
            FrameTimings timings = effectData.getTimings();
            long currTime = System.currentTimeMillis();
            long timeInterval = currTime - timings.getStartTimeMs();
            if (timeInterval < 2000) {
                float averageDiff = timings.getFps();
                final long endTimeMs = timings.getEndTimeMs();
                timings.setEndTimeMs(endTimeMs + 1);
                averageDiff = (timeInterval + averageDiff * endTimeMs) / (endTimeMs + 1);
                timings.setFps(averageDiff);
                FileLogger.debug("PelriRiaEffect", "sendFrameStat : timeInterval=" + timeInterval +
                        ",averageDiff=" + averageDiff);
            }
            timings.setStartTimeMs(currTime);
        }
    }

    /**
     * Logging only, when effectData.isSupported() is true: counts of sent and received frames.
     */
    private void sendReceiveStat() {
        if (effectData.isSupported()) {
            FrameTimings timings = effectData.getTimings();
            FileLogger.debug("PelriRiaEffect", "sendReceiveStat uploadTimes=" + timings.getEndTimeMs()
                    + ",downloadTimes=" + timings.getLatencyMs());
        }
    }

    /**
     * Each postDelayed adds another entry, so callers cancel first to keep one pending.
     */
    private void scheduleKeepAlive() {
        workerHandler.postDelayed(keepAliveTask, 10_000L); // keepAlive around 10 seconds
    }

    private void cancelKeepAlive() {
        workerHandler.removeCallbacks(keepAliveTask);
    }

    @WorkerThread
    private void updateCurrentPelriRiaConnectState(@NonNull PelriRiaConnectState newPelriRiaConnectState) {
        // Only real changes are applied and reported, so DISCONNECT arriving from both channels
        // notifies the listener once.
        if (newPelriRiaConnectState != effectData.getConnectState()) {
            FileLogger.debug("PelriRiaEffect", "updateCurrentPelriRiaConnectState : newPelriRiaConnectState=" + newPelriRiaConnectState);
            effectData.setConnectState(newPelriRiaConnectState);
            if (listener != null) {
                listener.onStateChanged(newPelriRiaConnectState);
            }
            // After a disconnect, input passes straight to the listener again and no timeout stays
            // pending.
            if (newPelriRiaConnectState == IPelriRiaEffect.PelriRiaConnectState.DISCONNECT) {
                updateHasOutputByPelriRia(false);
                cancelKeepAlive();
            }
        }
    }

    private void updateHasOutputByPelriRia(boolean hasOutputByPelriRia) {
        if (effectData.getFlags().hasOutputByPelriRia() != hasOutputByPelriRia) {
            FileLogger.debug("PelriRiaEffect", "updateHasOutputByPelriRia : hasOutputByPelriRia=" + hasOutputByPelriRia);
            effectData.getFlags().setHasOutputByPelriRia(hasOutputByPelriRia);
        }
    }

    @Override
    public void setConferenceUri(@NonNull String conferenceUri) {
        // Posted so the update runs in order with connect and disconnect on the worker.
        workerHandler.post(() -> sendSignalingMessage(conferenceUri));
    }

    @Override
    public boolean offerFrame(@NonNull EffectProcessData effectProcessData) {
        // Frames are taken only while connecting or connected; on false the frame is not queued
        // and stays with the caller.
        boolean consumed = isConnectingOrConnected();
        if (consumed) {
            pendingFrames.add(effectProcessData);
            // Each post polls one frame, so frames are applied in arrival order and only the
            // newest survives applyFrameImpl.
            workerHandler.post(() -> applyFrame(pendingFrames.poll()));
        }
        return consumed;
    }

    @Override
    public void setFrameCallback(@NonNull FrameCallback frameCallback) {
        // Assigned on the main thread, where deliverFrame and clearRenderer also read it.
        mainHandler.post(() -> assignRenderer(frameCallback));
        mainHandler.postDelayed(clearRendererTask, 10000L); // 设置10s后清除renderer
    }

    @Override
    public void connect(@Nullable PelriRiaParams pelriRiaParams, @NonNull ConnectParams connectParams) {
        // Repeated calls queue up on the worker; those after the first see CONNECTING and return
        // early.
        workerHandler.post(() -> connectOnThread(pelriRiaParams, connectParams));
    }

    @Override
    public void disconnect() {
        // Pending worker tasks, including queued frame posts, connect requests and the timeout,
        // are dropped before disconnectImpl runs.
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.post(this::disconnectImpl);
    }

    @Override
    public void updateParams(@NonNull PelriRiaParams params) {
        // Equal params are ignored; unlike the posted methods, this runs on the caller's thread.
        if (!Objects.equals(params, effectData.getParams())) {
            effectData.setParams(params);
            String token = effectData.getStatistics().getToken();
            // Before a token exists the new params are only stored; a later connect with null
            // params uses them.
            if (TextUtils.isEmpty(token)) {
                FileLogger.warn("PelriRiaEffect", "updatePelriRiaParams : token is null");
                return;
            }
            IPelriRiaEffect.PelriRiaConnectState connectState = effectData.getConnectState();
            if (connectState == IPelriRiaEffect.PelriRiaConnectState.CONNECTING
                    || connectState == IPelriRiaEffect.PelriRiaConnectState.CONNECTED) {
                // The server is told of the change only while a session is connecting or live; no
                // callback is passed.
                MagicApi.updateMagicType(token, params.isUsedInMeeting(), params.getConferenceUri(), null);
            } else {
                FileLogger.debug("PelriRiaEffect", "updatePelriRiaParams : pelriRia not effected, no need to update pelriRia params");
            }
        }
    }

    @Override
    public void setStateListener(@Nullable EffectListener listener) {
        // Posted, so the listener changes in order with the worker steps that read it.
        workerHandler.post(() -> assignListener(listener));
    }

    @Override
    public void release() {
        // Queued work is dropped so only releaseImpl runs on the worker.
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.post(this::releaseImpl);
        // The pending 10-second clear is cancelled, so onClosed is not called after release.
        mainHandler.removeCallbacks(clearRendererTask);
        mainHandler.post(this::clearRendererOnThread);
    }
}
