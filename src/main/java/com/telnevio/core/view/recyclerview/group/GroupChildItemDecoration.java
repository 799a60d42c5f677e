/*
 * Decoration that walks the visible children on each draw and, for each one, asks the group config
 * for the UI type of the next adapter position. A divider is drawn under the child only when that
 * next item is a middle or last child of a group. The last visible child is skipped unless
 * drawLast is set. The config must be present before drawing; GroupRecyclerView supplies it when
 * the decoration is added.
 */
package com.telnevio.core.view.recyclerview.group;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.FileLogger;

import app.group.GroupChildUITypeGetter;

public class GroupChildItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分组配置，用于获取各位置成员的分组UI类型。
     */
    private GroupChildUITypeGetter groupConfig;

    /**
     * 是否为最后一项绘制分隔线。
     */
    private boolean drawLast;

    /**
     * Leaves outRect untouched, so no extra space is reserved around children.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childNum = parent.getChildCount();
        for (int i = 0; i < childNum; i++) {
            // childNum - 1 is the last attached child, which need not be the last adapter item.
            if (i == childNum - 1 && !drawLast) {
                continue;
            }

            // The type at the adapter position after child i decides the divider below child i:
            // only a following middle or last child gets one.
            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            // A child without an adapter position gets no divider.
            if (position != RecyclerView.NO_POSITION && shouldDrawDivider(position + 1)) {
                drawBetweenDivider(c, parent, i);
            }
        }
    }

    private void drawBetweenDivider(@NonNull Canvas canvas, @NonNull RecyclerView parent, int childIndex) {
    }

    /**
     * Logs the looked-up type on every call, so once per visible child per draw.
     */
    private boolean shouldDrawDivider(int position) {
        GroupChildUIType groupChildUIType = groupConfig.getGroupChildUIType(position);
        FileLogger.debug("GroupChildItemDecoration", "ifDrawBetweenChildItemDivider : groupChildUIType = "
                + groupChildUIType);
        //如果该条目为子元素中间或最后的元素则绘制分割线
        return groupChildUIType == GroupChildUIType.CHILD_MIDDLE
                || groupChildUIType == GroupChildUIType.CHILD_LAST;
    }

    public void setGroupConfig(GroupChildUITypeGetter groupConfig) {
        this.groupConfig = groupConfig;
    }
}
