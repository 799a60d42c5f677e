package app.subtitle;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;

/**
 * 字幕过滤器
 */
public interface SubtitleFilter {

    /**
     * 过滤字幕数据
     *
     * @param msg 字幕数据
     * @return 过滤后的字幕数据，被过滤掉时返回null
     */
    SubtitleMsg filter(@NonNull SubtitleMsg msg);
}
