/*
 * Contract for a subtitle sink: onReceive takes signalling JSON, getSubtitleVos returns display
 * objects, and enable, disable and clear control reception.
 */
package subtitle2;

import com.ellevik.teameet.component.vo.SubtitleMsgVo;

import java.util.List;

import org.json.JSONObject;

/**
 * 接收字幕信令，交给匹配到的 converter 转换为 SubtitleMsg 对象，进行加入到队列等处理
 */
public interface SubtitleHandler {

    List<SubtitleMsgVo> getSubtitleVos();

    void onReceive(JSONObject jsonObject);

    void enable();

    void disable();

    void clear();
}
