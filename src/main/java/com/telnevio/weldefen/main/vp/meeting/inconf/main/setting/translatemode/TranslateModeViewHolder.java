/*
 * Binds one translation mode row: title, subtitle, an energy icon with its text, a check mark and
 * a background that depends on the selected state. Rows that can be selected get full colours and
 * a click listener. Rows that cannot are greyed out and made not clickable. A click goes through
 * the shared DataProvider to the current model's callback, and the holder never changes selection
 * itself.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.translatemode;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.translate.TranslateModeSelectListData;
import app.util2.ClickUtils;
import app.badge.BadgeFormatter;

public class TranslateModeViewHolder extends TypeAbstractViewHolder<TranslateModeSelectListData.TranslateModeData> {
    private Context context;

    private TextView titleTv;

    private TextView subtitleTv;

    private View checkedIcon;

    private ImageView teldaLioIcon;

    private TextView teldaLioTv;

    @NonNull
    private final TranslateModeSelectDialogView.DataProvider provider;

    public TranslateModeViewHolder(View itemView, @NonNull TranslateModeSelectDialogView.DataProvider provider) {
        super(itemView);
        this.context = itemView.getContext();
        this.provider = provider;
        titleTv = itemView.findViewById(R.id.titleTv);
        checkedIcon = itemView.findViewById(R.id.checkedIv);
        teldaLioIcon = itemView.findViewById(R.id.teldaLioIv);
        teldaLioTv = itemView.findViewById(R.id.teldaLioTv);
        subtitleTv = itemView.findViewById(R.id.subtitleTv);
    }

    @Override
    public void bindData(TranslateModeSelectListData.TranslateModeData data, List<TranslateModeSelectListData.TranslateModeData> dataList, int position) {
        BadgeFormatter.setTextRes(titleTv, data.getTitleResId());
        BadgeFormatter.setTextRes(subtitleTv, data.getSubtitleResId());
        // The energy icon and text follow isShowTeldaLio on their own, so a row that cannot be
        // selected can still show them, only in the translucent style set below.
        teldaLioIcon.setVisibility(data.isShowTeldaLio() ? View.VISIBLE : View.GONE);
        teldaLioTv.setText(data.getEnergyDesc());
        teldaLioTv.setVisibility(data.isShowTeldaLio() ? View.VISIBLE : View.GONE);
        // For a selectable row, being selected switches the title colour, shows the check mark and
        // adds the primary border background.
        if (data.isSelectable()) {
            titleTv.setTextColor(context.getResources().getColor(data.isSelected() ? R.color.tmt_color_text_main : R.color.tmt_color_text_1));
            checkedIcon.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            teldaLioIcon.setImageResource(R.drawable.tmt_ic_energy_point);
            teldaLioTv.setTextColor(context.getResources().getColor(R.color.tmt_color_FFAA02));
            subtitleTv.setTextColor(context.getResources().getColor(R.color.tmt_color_text_3));
            itemView.setBackgroundResource(data.isSelected() ? R.drawable.tmt_shape_action_sheet_dialog_single_group_bg_normal_with_primary_border : R.drawable.tmt_shape_action_sheet_dialog_single_group_bg_normal);
            // The listener captures this bind's data object, so a rebind is needed before a click
            // reports a different entry.
            itemView.setOnClickListener(v -> onItemClick(data, v));
        } else {
            titleTv.setTextColor(context.getResources().getColor(R.color.tmt_color_cdcdcd));
            checkedIcon.setVisibility(View.GONE);
            teldaLioIcon.setImageResource(R.drawable.tmt_ic_energy_point_translucent);
            teldaLioTv.setTextColor(context.getResources().getColor(R.color.tmt_color_80FFAA02));
            subtitleTv.setTextColor(context.getResources().getColor(R.color.tmt_color_cdcdcd));
            itemView.setBackgroundResource(R.drawable.tmt_shape_card_single_group_bg_normal);
            itemView.setClickable(false);
        }

    }

    private void onItemClick(TranslateModeSelectListData.TranslateModeData data, View v) {
        // Clicks that come too soon after another are dropped by the app-wide fast-click guard.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The model is read at click time, not at bind time; if the dialog has no model yet, the
        // click is ignored.
        TranslateModeSelectListData selectListData = provider.getModel();
        if (selectListData != null) {
            TranslateModeSelectListData.TranslateModeCallback callback = selectListData.getCallback();
            if (callback != null) {
                // Only the callback is told. The row looks unchanged until the list is rebound,
                // for example through setItems, and the confirm button later reads the selected
                // flag from the same list.
                callback.onModeSelected(data);
            }
        }
    }
}
