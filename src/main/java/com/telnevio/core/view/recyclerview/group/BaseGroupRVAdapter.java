/*
 * Base adapter for grouped lists whose holders are group-member holders; it stores the group type
 * getter that the list view passes in through setGroupConfig.
 */
package com.telnevio.core.view.recyclerview.group;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;

import app.group.GroupChildUITypeGetter;

public abstract class BaseGroupRVAdapter<VH extends BaseGroupChildViewHolder> extends BaseRVAdapter<VH> {

    /**
     * GroupRecyclerView sets this before the adapter is attached; it stays unset until
     * setGroupConfig is called.
     */
    @NonNull
    private GroupChildUITypeGetter groupConfig;

    public BaseGroupRVAdapter(@NonNull Context mContext) {
        super(mContext);
    }

    /**
     * 绑定Group配置。
     */
    public void setGroupConfig(@NonNull GroupChildUITypeGetter groupConfig) {
        this.groupConfig = groupConfig;
    }
}
