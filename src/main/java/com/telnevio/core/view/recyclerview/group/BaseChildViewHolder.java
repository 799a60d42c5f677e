/*
 * Base holder for child rows of a group. Each bind paints the host container's background from the
 * item's group child type, lets the subclass fill in the content, then decides whether the divider
 * under the row shows. The divider shows only when a divider config exists and the next item in
 * the full list is a group child whose type the background map marks visible; in every other case
 * it is hidden.
 */
package com.telnevio.core.view.recyclerview.group;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.util2.CollectionUtils;

import app.recycler.ListItem;

import app.group.GroupChildBackgroundMap;
import app.group.GroupChildItem;
import app.group.ItemDecorationFactory;

/**
 * 子元素的ViewHolder基类。<br>
 * 默认会添加一个容器来绘制背景，并在底部多画一条分隔线。
 *
 * @param <T> 子元素类型。
 */
public abstract class BaseChildViewHolder<T extends GroupChildItem> extends BaseGroupChildViewHolder<T> {

    /**
     * Container that draws the row background and owns the bottom divider; it is given to the
     * constructor and restyled on every bind.
     */
    @NonNull
    protected ChildDrawBgWithBottomDividerView childView;

    /**
     * Margins, height and color for the bottom divider; when null the divider is always hidden and
     * its layout is left as it was.
     */
    @Nullable
    private final ItemDecorationFactory dividerConfig;

    public BaseChildViewHolder(@NonNull View itemView, @NonNull ChildDrawBgWithBottomDividerView hostLayout, @Nullable ItemDecorationFactory dividerConfig) {
        super(itemView);
        this.childView = hostLayout;
        this.dividerConfig = dividerConfig;
    }

    /**
     * Final, so every subclass keeps the order background, content, divider.
     */
    @Override
    public final void bindData(T data, List<ListItem> allItems, int allItemsIndex) {
        // update background
        updateBackground(data);
        bindChildContent(data, allItems, allItemsIndex);
        updateBelowDivider(allItems, allItemsIndex);
    }

    /**
     * 填充本Item的实际内容。
     */
    protected abstract void bindChildContent(@NonNull T data, @NonNull List<ListItem> allItems, int allItemsIndex);

    private void updateBackground(T data) {
        childView.setBackgroundResource(GroupChildBackgroundMap.getBackgroundRes(data.getGroupChildType()));
    }

    private void updateBelowDivider(List<ListItem> allItems, int allItemsIndex) {
        int belowDividerVisibility = View.GONE;

        if (dividerConfig != null) {
            // Example: at index 4 of a 5-item list nextIndex is 5, which is out of range, so the
            // divider stays GONE; at index 3 the type of item 4 decides.
            int nextIndex = allItemsIndex + 1;
            if ((nextIndex >= 0) && (nextIndex < CollectionUtils.listSize(allItems))) {
                ListItem nextItem = allItems.get(nextIndex);
                if (nextItem instanceof GroupChildItem) {
                    belowDividerVisibility = GroupChildBackgroundMap.getLineVisibility(((GroupChildItem) nextItem).getGroupChildType());
                }
            }

            // Top and bottom margins are forced to 0; only left and right come from the config.
            childView.setBelowItemDividerMargin(
                    dividerConfig.getDividerMarginLeft(), 0,
                    dividerConfig.getDividerMarginRight(), 0
            );

            childView.setBelowItemDividerHeight(dividerConfig.getDividerHeight());

            childView.setBelowItemDividerColor(dividerConfig.getDividerColor());
        }

        // Runs even without a config, so a recycled holder never keeps a divider that an earlier
        // bind showed.
        childView.setBelowItemDividerVisibility(belowDividerVisibility);
    }

}
