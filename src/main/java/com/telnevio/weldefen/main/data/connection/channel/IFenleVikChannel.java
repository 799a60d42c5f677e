package com.telnevio.weldefen.main.data.connection.channel;

import androidx.annotation.NonNull;

/**
 * 长连接渠道接口
 */

public interface IFenleVikChannel {

    /**
     * 长连接状态
     */
    enum State {
        /**
         * In FenleVikChannel, IDLE is only the initial state and the state after release.
         * Transport callbacks map only to the other four states.
         */
        IDLE,               // 空闲状态
        CONNECTING,         // 连接中
        CONNECTED,          // 连接成功
        DISCONNECTED,       // 断开连接
        RECONNECTING        // 重连中
    }

    /**
     * 连接
     */
    void connect();

    /**
     * 发送字符串
     *
     * @param data 字符串类型数据
     * @return 是否发送成功
     */
    boolean send(String data);

    /**
     * 资源回收
     */
    void release();

    /**
     * 回调接口
     */
    interface ChannelListener {
        /**
         * 长连接状态变化回调，在worker线程执行
         *
         * @param state State参数
         */
        void onStateChanged(@NonNull State state);

        /**
         * 连接消息回调，已经做过message 切到worker线程，请判断线程
         * @param message 消息内容
         */
        void onMessage(String message);
    }

}
