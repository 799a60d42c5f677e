/*
 * Draws one beauty effect: its label, a dot when its current value is non-zero, and a stroke, icon
 * background and text color picked from the item's selected or unselected resources.
 */
package com.ellevik.teameet.preview.effect.item.beauty;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.item.BaseEffectItemViewHolder;

public class BeautyEffectItemViewHolder extends BaseEffectItemViewHolder<BeautyItemVo> {

    private Context context;
    private View selectedStrokeView;
    private View iconView;
    private TextView descView;
    private View valueDotView;

    public BeautyEffectItemViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext().getApplicationContext();
        selectedStrokeView = itemView.findViewById(R.id.selected_stroke_view);
        iconView = itemView.findViewById(R.id.icon_view);
        descView = itemView.findViewById(R.id.desc_tv);
        valueDotView = itemView.findViewById(R.id.value_dot_view);
    }

    @Override
    public void bind(@NonNull BeautyItemVo item, int position, boolean selected) {
        descView.setText(item.getTextResId());
        int value = item.getCurrentValue();
        // INVISIBLE keeps the dot's space, so the row layout stays the same whether or not the
        // value is 0.
        valueDotView.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);

        applySelectionStyle(item, selected);
    }

    private void applySelectionStyle(@NonNull BeautyItemVo item, boolean selected) {
        selectedStrokeView.setVisibility(selected ? View.VISIBLE : View.GONE);
        iconView.setBackgroundResource(selected ? item.getSelectedIcon() : item.getUnSelectedIcon());
        // The item stores color resource ids, so each one is resolved to a color through the app
        // resources before it is applied.
        descView.setTextColor(context.getResources().getColor(selected ? item.getSelectedTextColor() : item.getUnSelectedTextColor()));
    }
}
