/*
 * Builds the rows of a subtitle message list for a RecyclerView-style adapter base. For each row
 * it inflates the subtitle message item layout and wraps it in a SubtitleMsgViewHolder, which
 * binds each message.
 */
package com.ellevik.teameet.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

public class SubtitleMsgAdapter extends BaseRVAdapter<SubtitleMsgViewHolder> {

    public SubtitleMsgAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected SubtitleMsgViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params apply while the RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_subtitle_msg_list, parent, false);
        return new SubtitleMsgViewHolder(itemView);
    }
}
