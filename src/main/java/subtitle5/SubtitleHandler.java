package subtitle5;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;

/**
 * 字幕消息处理器
 */
public interface SubtitleHandler {

    /**
     * 字幕消息监听器
     */
    interface SubtitleListener {
        /**
         * 当字幕消息到达
         *
         * @param msg 消息
         */
        void onSubtitle(@NonNull SubtitleMsg msg);
    }

    /**
     * 处理字幕消息
     *
     * @param msg 消息
     * @return 如果字幕消息被处理, 返回true
     */
    boolean handleMsg(@NonNull SubtitleMsg msg);

    /**
     * 释放
     */
    void release();
}
