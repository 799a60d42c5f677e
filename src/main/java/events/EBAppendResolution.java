package events;

/**
 * EventBus Event 追加视频分辨率信息
 */
public class EBAppendResolution {
}
