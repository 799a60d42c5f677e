/*
 * Declares a websocket signaling channel: the caller sets a callback, connects with a URL, sends
 * frames (each paired with the current prompt and parameters) and disconnects. In return it gets
 * connection states, status notifications and transport errors.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.effect2.EffectProcessData;

import com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling.entity.StatusNotification;

public interface ISignalingChannel {

    /**
     * 更新提示词和参数
     * @param promptAndParams 提示词和参数
     */
    void updatePromptAndParams(@NonNull String promptAndParams);

    /**
     * websocket 连接
     * @param params 构建连接需要的参数
     */
    void connect(@NonNull ConnectParams params);

    /**
     * websocket 断开连接
     */
    void disconnect();

    /**
     * 发送帧数据
     * @param effectProcessData 帧数据
     * @param index 帧序列号
     */
    void sendVideoFrame(@NonNull EffectProcessData effectProcessData, long index);

    /**
     * 设置回调
     * @param callback 回调函数
     */
    void setCallback(@Nullable ISignalingChannel.Callback callback);

    enum SignalingChannelState {
        IDLE,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
    }

    /**
     * Carries only the URL; in SignalingChannelImpl, a URL that starts with wss selects a secure
     * connection.
     */
    class ConnectParams {
        @NonNull
        private final String url;

        public ConnectParams(@NonNull String url) {
            this.url = url;
        }

        @NonNull
        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Params{" + "url='" + url + '\'' + '}';
        }
    }

    /**
     * State changes and status notifications are marked for the worker thread, but onError is not,
     * and it receives the transport's raw Throwable rather than a coded message.
     */
    interface Callback {
        @WorkerThread
        void onStateChanged(SignalingChannelState state);

        @WorkerThread
        void onStatusNotification(@NonNull StatusNotification statusNotification);

        void onError(Throwable throwable);
    }
}
