/*
 * Draws one effect group row: its label, a medium sans-serif font when selected and a regular one
 * otherwise, and an indicator view shown only on the selected row.
 */
package com.ellevik.teameet.preview.effect.group;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.R;

import app.util2.FontUtils;

import effect.EffectGroupInfo;

public class EffectGroupViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView textView;
    private View indicatorView;

    public EffectGroupViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.textView = itemView.findViewById(R.id.effect_group_tv);
        this.indicatorView = itemView.findViewById(R.id.indicator_view);
    }

    public void bind(EffectGroupInfo group, boolean selected) {
        textView.setText(group.getLabel());
        if (selected) {
            FontUtils.setSansSerifMediumFont(textView);
        } else {
            FontUtils.setSansSerifFont(textView);
        }
        // GONE rather than INVISIBLE, so an unselected row gives up the indicator's space.
        indicatorView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
