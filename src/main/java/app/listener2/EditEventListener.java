package app.listener2;

import app.refresh.EditItem;
import app.refresh.RefreshLayoutAction;
import stats.MediaEventListener;

/**
 * 轨道编辑事件监听器
 */
public interface EditEventListener extends TrackEventListener, ClipEventListener, MediaEventListener {

    /**
     * 轨道大小改变
     */
    void onTrackResized(RefreshLayoutAction action, boolean isLeftChange, float xVel,
                        int oldLeft, int newLeft, int newWidth);

    /**
     * Clip拖动
     */
    void onItemDragged(EditItem editItem, int newX, int newY);

    /**
     * 轨道选中更改
     */
    void onTrackSelectedChanged(RefreshLayoutAction action, boolean selectChanged);

    /**
     * 轨道拖动
     */
    void onTrackDragged(RefreshLayoutAction action, int newX, int newY);

    /**
     * Clip选中更改
     */
    void onItemSelectedChanged(EditItem editItem, boolean selectChanged);

    /**
     * 轨道拖动开始
     */
    void onTrackDragStarted(RefreshLayoutAction action, int left, int top);

    /**
     * Clip拖动开始
     */
    void onItemDragStarted(EditItem editItem, int left, int top);

    /**
     * Clip大小改变
     */
    void onItemResized(EditItem editItem, boolean isLeftChange, float xVel,
                       int oldLeft, int newLeft, int newWidth);
}
