package subtitle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.ellevik.teameet.component.vo.SubtitleMsgVo;
import com.ellevik.teameet.component.vo.SubtitleViewVo;

import java.util.List;

/**
 * 监听字幕渲染事件的回调
 */
public interface SubtitleListener {
    /**
     * 通知字幕的完整vo列表变化了
     *
     * @param subtitles 完整的字幕vo列表
     */
    @MainThread
    void onSubtitleListChanged(@NonNull List<SubtitleMsgVo> subtitles);

    /**
     * 通知字幕视图渲染状态变化了
     *
     * @param newState 新状态
     */
    @MainThread
    void onStateChanged(@NonNull SubtitleViewVo.SubtitleViewState newState);
}
