/*
 * Abstract RecyclerView adapter for the playback speed list. Subclasses pick only the row layout.
 * This class inflates it, builds a PlaybackSpeedSelectDialogViewHolder that shares the one
 * OnSpeedSelectListener, and binds each PlaybackSpeedVo with the whole list and its position.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.speed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.vp.record.entity.PlaybackSpeedVo;

import java.util.List;

public abstract class BasePlaybackSpeedSelectDialogAdapter extends RecyclerView.Adapter<PlaybackSpeedSelectDialogViewHolder> {

    public interface OnSpeedSelectListener {
        /**
         * position is the row's index in the list given to setSpeedList.
         */
        void onSpeedSelected(int position, @NonNull PlaybackSpeedVo speed);
    }

    private Context context;
    private List<PlaybackSpeedVo> speedList;
    private OnSpeedSelectListener listener;
    
    public BasePlaybackSpeedSelectDialogAdapter(Context context, OnSpeedSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @LayoutRes
    protected abstract int getItemLayoutRes();
    
    @Override
    public void onBindViewHolder(@NonNull PlaybackSpeedSelectDialogViewHolder holder, int position) {
        // speedList is non-null here, since getItemCount returns 0 until a list is set.
        holder.bindData(speedList.get(position), speedList, position);
    }

    @NonNull
    @Override
    public PlaybackSpeedSelectDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutRes(), parent, false);
        return new PlaybackSpeedSelectDialogViewHolder(view, listener);
    }

    public void setSpeedList(List<PlaybackSpeedVo> speedList) {
        this.speedList = speedList;
        // The list is stored, not copied, and every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return speedList == null ? 0 : speedList.size();
    }
}
