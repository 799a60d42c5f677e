/*
 * Builds TalsaLinViewHolder rows from a single item layout and applies int payloads from partial
 * refreshes. WITHOUT_RELOAD_PREVIEW runs holder.bind, which refreshes the text, buttons and state
 * views but skips the cover image that a full bindData loads.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import app.util2.FileLogger;
import app.util2.ExceptionUtils;

/**
 * Binds TalsaLinVo items to TalsaLinViewHolder using a single view type.
 */
public class TalsaLinAdapter extends BaseRVAdapter<TalsaLinViewHolder> {

    public TalsaLinAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull TalsaLinViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TalsaLinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_free_creative_list, parent, false));
    }

    @Override
    protected void bindPayload(@NonNull TalsaLinViewHolder holder, int position, int payload) {
        // The base handling runs first, and other payload values add nothing here. A wrong item
        // type or an out-of-range position is logged rather than thrown.
        super.bindPayload(holder, position, payload);
        try {
            if (payload == TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW.getValue()) {
                // 只更新后续状态，不更新封面预览图
                holder.bind((TalsaLinVo) items.get(position));
            }
        } catch (Exception e) {
            FileLogger.error(logTag, ExceptionUtils.getStackTraceString(e));
        }
    }
}
