/*
 * Binds one AlnotixVo to a grid cell. The icon is loaded with Glide, the name is shown, and the
 * stroke and text colour follow the effected and checked flags. Horizontal padding depends on the
 * position, and clicks are forwarded to the item's own callback. The padding amount is computed
 * once per holder from the RecyclerView's width at creation time.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model.AlnotixVo;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.CollectionUtils;

import com.bumptech.glide.Glide;

import app.recycler.ListItem;

public class AlnotixViewHolder extends BaseViewHolder<AlnotixVo> {

    private final ImageView iconImageView;
    private final View selectedStrokeView;
    private final TextView descTextView;

    private final int itemPadding;

    public AlnotixViewHolder(@NonNull RecyclerView recyclerView, @NonNull View itemView) {
        super(itemView);

        iconImageView = itemView.findViewById(R.id.icon_bg_iv);
        selectedStrokeView = itemView.findViewById(R.id.selected_stroke_view);
        descTextView = itemView.findViewById(R.id.desc_tv);

        int itemWidthHeight = context.getResources().getDimensionPixelSize(R.dimen.tmt_alnotix_item_width_height);
        int marginStartEnd = context.getResources().getDimensionPixelSize(R.dimen.tmt_alnotix_recycler_view_margin_start_end);
        int recyclerViewWidth = recyclerView.getMeasuredWidth();
        // Four gaps separate five items, and each gap is split between two neighbours. Example:
        // width 1080, margin 30, item 180 gives (1080 - 60 - 900) / 4 / 2 = 15 px per side.
        itemPadding = (int) ((recyclerViewWidth - marginStartEnd * 2 - itemWidthHeight * 5) * 1.0f / 4 / 2);
    }

    private RequestOptions buildRequestOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.tmt_preview_shape_effect_bg)
                .error(R.drawable.tmt_preview_shape_effect_bg)
                .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.hil_dimen_8_dip)))
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate()
                .fallback(R.drawable.tmt_preview_shape_effect_bg);
    }

    /**
     * A global fast-click check drops rapid repeat taps. The position passed on is the one
     * captured at bind time.
     */
    private static void onItemClick(AlnotixVo alnotixVo, int position, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        alnotixVo.getItemCLick().onResult(position, alnotixVo);
    }

    // region - ############### bind ###############

    private void updateTextColor(@NonNull AlnotixVo alnotixVo) {
        // Only the effected flag changes the text colour; an item that is merely checked keeps
        // white text.
        int colorId = alnotixVo.isEffected() ? R.color.tmt_color_text_main : R.color.tmt_color_text_white;
        descTextView.setTextColor(context.getResources().getColor(colorId));
    }

    private void bindName(@NonNull AlnotixVo alnotixVo) {
        descTextView.setText(alnotixVo.getName());
    }

    private void bindIcon(@NonNull AlnotixVo alnotixVo) {
        // icon
        RequestOptions options = buildRequestOptions();
        String viewImg = alnotixVo.getViewImg();
        Glide.with(iconImageView.getContext())
                .load(viewImg)
                .apply(options)
                .into(iconImageView);
    }

    /**
     * Works on the position in the whole list, not the column. The first item has no start
     * padding, the last has no end padding, and all others get half a gap on each side.
     */
    private void updatePadding(int position, int dataSize) {
        if (position == 0) {
            itemView.setPadding(0, itemView.getPaddingTop(), itemPadding, itemView.getPaddingBottom());
        } else if (position == dataSize - 1) {
            itemView.setPadding(itemPadding, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
        } else {
            itemView.setPadding(itemPadding, itemView.getPaddingTop(), itemPadding, itemView.getPaddingBottom());
        }
    }

    private void updateStroke(@NonNull AlnotixVo alnotixVo) {
        // A value of 0 clears the background. Effected takes precedence over checked, so an item
        // that is both shows the purple stroke.
        int resId = 0;
        if (alnotixVo.isEffected()) {
            resId = R.drawable.tmt_preview_shape_effect_purple_stroke;
        } else if (alnotixVo.isChecked()) {
            resId = R.drawable.tmt_preview_shape_effect_gray_stroke;
        }
        selectedStrokeView.setBackgroundResource(resId);
    }

    @Override
    public void bindData(final AlnotixVo data, final List<ListItem> dataSet, final int position) {
        int dataSize = CollectionUtils.size(dataSet);
        updatePadding(position, dataSize);
        // The listener is replaced on every bind so it captures the current item and position.
        itemView.setOnClickListener(view -> onItemClick(data, position, view));

        bindIcon(data);
        updateStroke(data);
        bindName(data);
        updateTextColor(data);
    }

    // endregion

}
