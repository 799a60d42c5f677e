package app.event;

/**
 * EventBus Event 屏幕共享悬浮窗被点击：回到会议并停止共享
 */
public class ScreenShareClickEvent {
}
