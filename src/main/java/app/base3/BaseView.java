package app.base3;

/**
 * 会议内逻辑单元的标记接口
 * Marks the in-meeting presenters and the listeners they serve.
 */
public interface BaseView {
}
