/*
 * Declares the contract of a channel that pulls an MJPEG stream from a URL: a caller sets a
 * callback, connects with ConnectParams and later disconnects, and gets decoded frames, state
 * changes and coded errors back through the callback.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.mjpeg;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.message2.CodedMessage;

public interface IMjpegChannel {

    // 设置回调
    void setCallback(@Nullable Callback callback);

    // 构建和服务器的连接
    void connect(@NonNull ConnectParams params);

    // 释放连接
    void disconnect();

    enum MjpegChannelState {
        IDLE,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
    }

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
     * onFrame and onStateChanged are marked for the worker thread, but onError is not, and
     * MjpegChannelImpl calls onError straight from its reading thread.
     */
    interface Callback {
        @WorkerThread
        void onFrame(@NonNull Bitmap bitmap);

        @WorkerThread
        void onStateChanged(MjpegChannelState state);

        void onError(@NonNull CodedMessage codedMessage);
    }
}
