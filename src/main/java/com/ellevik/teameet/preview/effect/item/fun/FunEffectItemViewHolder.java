/*
 * Binds one fun effect item to a grid cell: the constructor looks up the child views once, bind
 * sets the background and label that do not change with selection, and then updateSelection
 * switches the stroke, icon and text colour between the item's selected and unselected resources.
 */
package com.ellevik.teameet.preview.effect.item.fun;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.item.BaseEffectItemViewHolder;

public class FunEffectItemViewHolder extends BaseEffectItemViewHolder<FunItemVo> {

    private Context context;

    private View iconBgView;

    private View strokeView;

    private View iconView;

    private TextView descView;

    public FunEffectItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // The application context is kept only to resolve the label colour resources in
        // updateSelection.
        context = itemView.getContext().getApplicationContext();
        iconBgView = itemView.findViewById(R.id.icon_bg_view);
        strokeView = itemView.findViewById(R.id.selected_stroke_view);
        iconView = itemView.findViewById(R.id.icon_view);
        descView = itemView.findViewById(R.id.desc_tv);
    }

    private void updateSelection(@NonNull FunItemVo vo, boolean selected) {
        strokeView.setVisibility(selected ? View.VISIBLE : View.GONE);
        int res = selected ? vo.getSelectedIcon() : vo.getUnSelectedIcon();
        // A resource id of 0 means the item has no icon for this state, so the icon view is hidden
        // instead of being given a background.
        if (res == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(res);
        }
        int color = selected ? vo.getSelectedTextColor() : vo.getUnSelectedTextColor();
        descView.setTextColor(context.getResources().getColor(color));
    }

    @Override
    public void bind(@NonNull FunItemVo bindItem, int position, boolean selected) {
        iconBgView.setBackgroundResource(bindItem.getItemBgResId());
        descView.setText(bindItem.getTextResId());
        updateSelection(bindItem, selected);
    }
}
