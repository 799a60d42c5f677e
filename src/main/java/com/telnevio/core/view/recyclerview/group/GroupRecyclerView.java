/*
 * List view that keeps one group type getter and shares it with its adapter and its child
 * decoration, so both read the same grouping. setList hands the items to the getter first and then
 * to the adapter, so the types are ready before the adapter sees the data. Only group adapters are
 * accepted. The getter is pushed into the adapter before the adapter is attached, and into each
 * group decoration when that decoration is added.
 */
package com.telnevio.core.view.recyclerview.group;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.core.view.recyclerview.BaseRecyclerView;

import java.util.List;

import app.recycler.ListItem;

import app.group.DefaultGroupChildUITypeGetter;
import app.group.GroupChildUITypeGetter;

public class GroupRecyclerView extends BaseRecyclerView {

    /**
     * Created with the view and never replaced here, so the adapter and the decorations share this
     * one instance.
     */
    @NonNull
    private GroupChildUITypeGetter config = new DefaultGroupChildUITypeGetter();

    private GroupChildItemDecoration childDecoration;

    private BaseGroupRVAdapter groupAdapter;

    public GroupRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GroupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pushes the getter into whichever of the adapter and the decoration is present; a null one is
     * skipped.
     */
    private void bindConfig() {
        if (groupAdapter != null) {
            groupAdapter.setGroupConfig(config);
        }
        if (childDecoration != null) {
            childDecoration.setGroupConfig(config);
        }
    }

    /**
     * Each group decoration gets the shared getter when it is added; the field tracks only the
     * latest one.
     */
    @Override
    public void addItemDecoration(@NonNull RecyclerView.ItemDecoration decor) {
        if (decor instanceof GroupChildItemDecoration) {
            childDecoration = (GroupChildItemDecoration) decor;
            childDecoration.setGroupConfig(config);
        }
        super.addItemDecoration(decor);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter also fails the instanceof test and throws, so the adapter cannot be
        // cleared through this method.
        if (adapter instanceof BaseGroupRVAdapter) {
            groupAdapter = (BaseGroupRVAdapter) adapter;
            bindConfig();
            super.setAdapter(adapter);
        } else {
            throw new IllegalStateException("Adapter must instanceof BaseGroupRVAdapter");
        }
    }

    /**
     * 绑定数据。
     */
    @SuppressWarnings("unchecked")
    public void setList(List<? extends ListItem> items) {
        // 绑定Group配置
        if (config != null) {
            // Items reach the getter before the adapter, so type lookups made during the rebind
            // see the new list.
            config.setItems(items);
        }
        // 绑定数据
        BaseRVAdapter adapter = groupAdapter;
        if (adapter != null) {
            // With no adapter attached, only the getter holds the items; a later setAdapter does
            // not resend them.
            adapter.setItems(items);
        }
    }
}
