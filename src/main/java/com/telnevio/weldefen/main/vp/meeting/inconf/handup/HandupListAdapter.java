/*
 * RecyclerView adapter over an internal list of ParticipantPojo requests, where each row shows an
 * avatar, a name and refuse and agree buttons. setItems replaces the contents without notifying,
 * while removePojo and removeAll edit the list and notify on their own. getItems exposes that same
 * internal list, and button taps go to whatever OnHandUpActionListener is set, looked up at click
 * time.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.handup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.ArrayList;
import java.util.List;

public class HandupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is created once in the constructor and never reassigned, so a reference taken from
     * getItems stays current across setItems and removals.
     */
    private List<ParticipantPojo> items;
    private Context context;
    private OnHandUpActionListener actionListener;

    public HandupListAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    public void removeAll(List<ParticipantPojo> list) {
        String TAG = "HandupListAdapter";
        FileLogger.debug(TAG, "deleteAll");
        if (!CollectionUtils.isListNotEmpty(list)) {
            FileLogger.error(TAG, "deleteAll list is null>error!");
        }
        // Matches by ParticipantPojo equality, unlike removePojo, which matches by code, and then
        // refreshes every row.
        items.removeAll(list);
        notifyDataSetChanged();
    }


    public void removePojo(ParticipantPojo participantPojo) {
        String TAG = "HandupListAdapter";
        FileLogger.debug(TAG, "deletePojo");
        if (participantPojo == null) {
            FileLogger.error(TAG, "deletePojo pojo is null>error!");
            return;
        }
        String deletedPojoCode = participantPojo.getCode();
        // Finds the first item whose code equals the given code. For codes [a, b, c] and code b,
        // position becomes 1 and only that row is animated out.
        int position = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ParticipantPojo pojo = items.get(i);
            String oneOfItemCode = pojo.getCode();
            if (deletedPojoCode.equals(oneOfItemCode)) {
                position = i;
                break;
            }
        }
        // A code that is not in the list leaves the items and the rows unchanged.
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }

    }




    /**
     * Returns the live internal list, so callers see later removals and setItems calls.
     */
    public List<ParticipantPojo> getItems() {
        return items;
    }

    public interface OnHandUpActionListener {
        void onRefuse(ParticipantPojo item);

        void onAgree(ParticipantPojo item);
    }

    public void setActionListener(OnHandUpActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Copies into the internal list, and null or empty input just clears it. Callers must notify
     * the adapter afterwards.
     */
    public void setItems(List<ParticipantPojo> list) {
        items.clear();
        if (CollectionUtils.isListNotEmpty(list)) {
            items.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The cast holds because onCreateViewHolder creates only HandupViewHolder rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((HandupViewHolder) viewHolder).bind(items.get(i), i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses a single row type, inflated without attaching it to the parent, as RecyclerView
        // requires.
        return new HandupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_handup_list, viewGroup, false));
    }


    private class HandupViewHolder extends RecyclerView.ViewHolder {
        private AvatarImageView avatarView;
        private TextView nameView;
        private TextView refuseView;
        private TextView agreeView;

        public HandupViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_participant_name);
            refuseView = itemView.findViewById(R.id.btn_refuse);
            agreeView = itemView.findViewById(R.id.btn_agree);
        }


        public void bind(ParticipantPojo pojo, int position) {
            // Null entries are skipped.
            if (pojo == null) {
                return;
            }
            String avatar = pojo.getAvatar();
            // The default avatar drawable is passed as both fallback images to the loader.
            ImageLoaderUtil.loadImageWithFallback(avatarView, avatar, 0, 0, context.getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar), context.getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));
            nameView.setText(pojo.getNameExpandInParticipantList());
            // Listeners are replaced on every bind so each button reports the pojo currently bound
            // to this recycled row. actionListener is read at click time, so a listener set after
            // binding still receives taps.
            refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onRefuse(pojo);
                    }
                }
            });
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAgree(pojo);
                    }
                }
            });
        }

    }
}
