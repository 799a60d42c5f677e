/*
 * Binds one playback speed row: its label, the selected styling (accent color, medium font, check
 * mark) and a click handler. A click on an unselected row reports its bind-time position and item
 * to the listener shared through the adapter. The holder does not change isSelected itself and
 * leaves selection to that listener.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.speed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.entity.PlaybackSpeedVo;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.FontUtils;

public class PlaybackSpeedSelectDialogViewHolder extends TypeAbstractViewHolder<PlaybackSpeedVo> {

    private Context context;
    private TextView speedTv;
    private ImageView checkedIv;
    private final BasePlaybackSpeedSelectDialogAdapter.OnSpeedSelectListener listener;

    public PlaybackSpeedSelectDialogViewHolder(View itemView, BasePlaybackSpeedSelectDialogAdapter.OnSpeedSelectListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        speedTv = itemView.findViewById(R.id.speed_tv);
        checkedIv = itemView.findViewById(R.id.checked_iv);
    }

    private void onItemClick(PlaybackSpeedVo item, int position, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // Tapping the speed already in use does nothing.
        if (item.isSelected()) {
            return;
        }
        if (listener != null) {
            listener.onSpeedSelected(position, item);
        }

    }

    @Override
    public void bindData(PlaybackSpeedVo item, List<PlaybackSpeedVo> items, int position) {
        speedTv.setText(item.getLabel());
        // Color, font and check mark are all set on every bind, so a recycled row loses any
        // earlier selected look.
        speedTv.setTextColor(context.getResources().getColor(item.isSelected() ? R.color.bg_common_button_normal : R.color.black));
        if (item.isSelected()) {
            FontUtils.setSansSerifMediumFont(speedTv);
        }else {
            FontUtils.setSansSerifFont(speedTv);
        }
        checkedIv.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The position is captured at bind time, so a click reports the index the row had when it
        // was bound.
        itemView.setOnClickListener(v -> onItemClick(item, position, v));
    }

}
