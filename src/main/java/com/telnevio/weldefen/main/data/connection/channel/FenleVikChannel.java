/*
 * Keeps one long-lived WebSocket connection and reports its state changes and messages to a
 * ChannelListener. connect and release are funnelled onto the worker Handler's thread, where
 * connectInternal builds a request from the RequestInfo URL, query parameters and headers. It then
 * cancels any previous transport and creates a new one from WebSocketTransportFactory, with the
 * BackoffStrategy as its retry strategy. Transport callbacks are re-posted to the worker, mapped
 * onto the channel's own State, deduplicated and forwarded, while events from a replaced or
 * released transport are dropped. send works only while CONNECTED, and release cancels the
 * transport, resets to IDLE and detaches the listener.
 */
package com.telnevio.weldefen.main.data.connection.channel;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.request.RequestInfo;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import backoff.BackoffStrategy;
import backoff.TimestampedFlag;

import com.telnevio.core.websocket2.IWebSocketTransport;
import com.telnevio.core.websocket2.WebSocketTransportFactory;

import java.util.Map;

/**
 * 长连接渠道
 */

public class FenleVikChannel implements IFenleVikChannel {
    private static final String TAG = "FenleVikChannel";

    @NonNull
    private State state = State.IDLE;

    @NonNull
    private final Handler workerHandler;

    @NonNull
    private final Handler mainHandler;

    @NonNull
    private final RequestInfo connectionInfoProvider;

    @NonNull
    private final BackoffStrategy sessionConfig;

    /**
     * Set to null by release, after which no state change or message reaches the caller.
     */
    @Nullable
    private ChannelListener listener;

    private IWebSocketTransport transport;

    public FenleVikChannel(@NonNull Handler workHandler,
                           @NonNull RequestInfo connectionInfoProvider,
                           @NonNull BackoffStrategy sessionConfig,
                           @NonNull ChannelListener listener) {
        this.workerHandler = workHandler;
        this.connectionInfoProvider = connectionInfoProvider;
        this.sessionConfig = sessionConfig;
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void connect() {
        // When called off the worker this returns at once and the connect runs later; when called
        // on the worker it connects inline.
        runOnWorker(this::connectInternal);
    }

    /**
     * 连接实现
     */
    @WorkerThread
    private void connectInternal() {
        FileLogger.debug(TAG, "connectImpl");
        // 如果当前是连接中或者已连接，则直接返回
        if (state == State.CONNECTING || state == State.CONNECTED) {
            FileLogger.debug(TAG, "connectImpl : current state no need to connect currentState=" + state);
            return;
        }

        // RECONNECTING asks the existing transport to reconnect rather than building a new one.
        if (state == State.RECONNECTING) {
            FileLogger.debug(TAG, "connectImpl : current state is reconnecting, disconnect first, then " + state);
            if (transport == null) {
                FileLogger.error(TAG, "connectImpl : webSocketTransport is null");
                return;
            }
            transport.reconnect();
            return;
        }


        IWebSocketTransport.Request request = buildConnectUrl();
        String url = request.getUrl();
        boolean securityWs;
        if (!TextUtils.isEmpty(url) && (url.startsWith("wss"))) {
            securityWs = true;
        } else {
            securityWs = false;
        }
        WebSocketTransportFactory socketTransportFactory = new WebSocketTransportFactory();
        TimestampedFlag binaryFlag = new TimestampedFlag();
        binaryFlag.setFlag(securityWs);
        binaryFlag.setTimestamp(10 * 1000L);
        socketTransportFactory.init(binaryFlag);
        // The previous transport is cancelled and dropped before the new one is assigned, so the
        // channel holds at most one transport.
        disconnectInternal();
        final IWebSocketTransport newTransport = socketTransportFactory.createTransport(request);
        transport = newTransport;
        transport.setRetryStrategy(sessionConfig);
        transport.connect(new IWebSocketTransport.Listener() {
            @Override
            public void onFailure(Throwable t) {
                FileLogger.error(TAG, "onFailure : t=" + ExceptionUtils.toLogString(t));
            }

            @Override
            public void onStateChanged(IWebSocketTransport.State state) {
                FileLogger.debug(TAG, "onStateChanged : state=" + state);
                // Transport callbacks may come on any thread. State changes and messages both move
                // to the worker, so listener calls happen there, as IFenleVikChannel documents.
                runOnWorker(() -> {
                    // After release or a newer connect, transport no longer equals newTransport,
                    // so this stale event is ignored.
                    if (transport == newTransport) {
                        notifyStateChanged(state);
                    }
                });
            }

            @Override
            public void onMessage(String data) {
                runOnWorker(() -> {
                    if (transport == newTransport) {
                        deliverMessage(data);
                    }
                });
            }

            // CLOSING, CLOSED and CANCELED all become DISCONNECTED. Any other value leaves
            // innerState null, which updateCurrentState ignores.
            private void notifyStateChanged(IWebSocketTransport.State newState) {
                State innerState = null;
                if (newState == IWebSocketTransport.State.CONNECTING) {
                    innerState = State.CONNECTING;
                } else if (newState == IWebSocketTransport.State.OPEN) {
                    innerState = State.CONNECTED;
                } else if (newState == IWebSocketTransport.State.CLOSED
                        || newState == IWebSocketTransport.State.CLOSING
                        || newState == IWebSocketTransport.State.CANCELED) {
                    innerState = State.DISCONNECTED;
                } else if (newState == IWebSocketTransport.State.RECONNECTING) {
                    innerState = State.RECONNECTING;
                }
                updateCurrentState(innerState);
            }

            private void deliverMessage(String msg) {
                if (listener != null) {
                    listener.onMessage(msg);
                }
            }
        });
    }

    /**
     * 构造连接请求
     */
    @NonNull
    private IWebSocketTransport.Request buildConnectUrl() {
        Uri.Builder builder = Uri.parse(connectionInfoProvider.getUrl()).buildUpon();
        Map<String, String> queryParams = connectionInfoProvider.getQueryParams();
        if (CollectionUtils.isMapNotEmpty(queryParams)) {
            // Null or empty values are skipped, so {a=1, b=""} appends only a=1, after any query
            // the base URL already has.
            for (String key : queryParams.keySet()) {
                String value = queryParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        String uri = builder.build().toString();
        IWebSocketTransport.Request request = new IWebSocketTransport.Request(uri);
        Map<String, String> headers = connectionInfoProvider.getHeaders();
        request.getHeaders().putAll(headers);
        return request;
    }

    @Override
    public boolean send(String data) {
        boolean sent = false;
        // The field is read once so that the null check and the send use the same transport.
        IWebSocketTransport currentTransport = transport;
        // Returns false without sending unless the state is CONNECTED and a transport exists;
        // otherwise it returns the transport's own result.
        if (state == State.CONNECTED && currentTransport != null) {
            sent = currentTransport.sendMessage(data);
        }
        return sent;
    }

    @Override
    public void release() {
        runOnWorker(this::releaseInternal);
    }

    @WorkerThread
    private void disconnectInternal() {
        FileLogger.debug(TAG, "disconnectImpl");
        if (transport != null) {
            transport.cancel();
            transport = null;
        }
    }

    private boolean isOnLooper(@NonNull Looper looper) {
        return Looper.myLooper() == looper;
    }

    @WorkerThread
    private void releaseInternal() {
        FileLogger.debug(TAG, "releaseImpl");
        // Cancelling first makes late callbacks from that transport fail the identity check.
        disconnectInternal();
        state = State.IDLE;
        listener = null;
    }

    /**
     * 在 worker 线程执行任务
     *
     * @param task 要执行的任务
     */
    protected void runOnWorker(@NonNull Runnable task) {
        // On the worker looper the task runs synchronously, in call order. Otherwise it is queued
        // behind tasks posted earlier.
        if (isOnLooper(workerHandler.getLooper())) {
            task.run();
        } else {
            workerHandler.post(task);
        }
    }

    /**
     * 更新当前状态并通知监听者
     *
     * @param newState 新状态
     */
    @WorkerThread
    private void updateCurrentState(State newState) {
        // Null and repeated states are swallowed: CLOSING then CLOSED both map to DISCONNECTED, so
        // the listener hears DISCONNECTED once.
        if (newState != null && state != newState) {
            FileLogger.debug(TAG, "updateCurrentState : newState=" + newState);
            state = newState;
            if (listener != null) {
                listener.onStateChanged(newState);
            }
        }
    }
}
