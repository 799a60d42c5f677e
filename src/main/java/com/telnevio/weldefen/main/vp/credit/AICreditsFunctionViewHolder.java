/*
 * Fills one AI function row: icon and background, title, subtitle, an optional credit cost with
 * its icon and an optional coming-soon label. Edge rows get extra padding, and coming-soon
 * functions are shown dimmed.
 */
package com.telnevio.weldefen.main.vp.credit;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.util2.CollectionUtils;
import app.util2.ViewUtil;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import me.AIFunctionVo;

/**
 * Binds one AIFunctionVo into a function row; holders are recycled, so every view state is set on
 * each bind.
 */
public class AICreditsFunctionViewHolder extends BaseViewHolder<AIFunctionVo> {
    private final ImageView functionIconView;
    private final TextView titleView;
    private final ImageView aiCreditsIconView;
    private final TextView aiCreditsCostView;
    private final TextView comingSoonView;
    private final TextView subtitleView;

    public AICreditsFunctionViewHolder(@NonNull View itemView) {
        super(itemView);
        functionIconView = itemView.findViewById(R.id.functionIconIv);
        titleView = itemView.findViewById(R.id.titleTv);
        aiCreditsIconView = itemView.findViewById(R.id.aiCreditsIv);
        aiCreditsCostView = itemView.findViewById(R.id.aiCreditsCostTv);
        comingSoonView = itemView.findViewById(R.id.comingSoonTv);
        subtitleView = itemView.findViewById(R.id.subtitleTv);
    }

    @Override
    public void bindData(AIFunctionVo item, List<ListItem> list, int position) {
        // Only the first row gets 12dp on top and only the last gets 12dp below; every other row
        // is reset to 0. Because of the else-if, a one-item list (position 0 is also last) gets
        // only the top padding.
        int topPadding = 0;
        int bottomPadding = 0;
        if (position == 0) {
            topPadding = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_12_dp);
        } else if (position == CollectionUtils.listSize(list) - 1) {
            bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_12_dp);
        }
        ViewUtil.setPaddingTop(itemView, topPadding);
        ViewUtil.setPaddingBottom(itemView, bottomPadding);

        functionIconView.setImageResource(item.getIcon());
        functionIconView.setBackgroundResource(item.getIconBg());
        titleView.setText(item.getTitle());

        String aiCreditsCostDesc = item.getAiCreditsCostDesc();
        // A missing cost uses INVISIBLE rather than GONE, so the icon and text keep their space
        // and rows line up; the coming-soon label below uses GONE and collapses instead.
        if (!TextUtils.isEmpty(aiCreditsCostDesc)) {
            aiCreditsIconView.setVisibility(View.VISIBLE);

            this.aiCreditsCostView.setVisibility(View.VISIBLE);
            this.aiCreditsCostView.setText(aiCreditsCostDesc);
        } else {
            aiCreditsIconView.setVisibility(View.INVISIBLE);
            this.aiCreditsCostView.setVisibility(View.INVISIBLE);
        }

        String comingSoonDesc = item.getComingSoonDesc();
        if (!TextUtils.isEmpty(comingSoonDesc)) {
            comingSoonView.setVisibility(View.VISIBLE);
            comingSoonView.setText(comingSoonDesc);
        } else {
            comingSoonView.setVisibility(View.GONE);
        }

        subtitleView.setText(item.getSubtitle());

        // The dimming follows the boolean flag, not whether coming-soon text exists; e.g. a
        // flagged row draws its title and subtitle at 0.33 opacity, others at 1.
        float titleAlpha = 1.f;
        if (item.getComingSoon()) {
            titleAlpha = 0.33f;
        }
        titleView.setAlpha(titleAlpha);
        subtitleView.setAlpha(titleAlpha);
    }
}
