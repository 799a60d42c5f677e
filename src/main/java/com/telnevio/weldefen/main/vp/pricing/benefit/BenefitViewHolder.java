/*
 * Shows one benefit row by writing the item's description into a single TextView; the benefit's id
 * and name are not displayed.
 */
package com.telnevio.weldefen.main.vp.pricing.benefit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.recycler.ListItem;

public class BenefitViewHolder extends BaseViewHolder<BenefitVo> {

    private final TextView descriptionView;

    public BenefitViewHolder(@NonNull View itemView) {
        super(itemView);

        // Looked up once at construction, so each rebind only sets text.
        descriptionView = itemView.findViewById(R.id.benefitDescTv);
    }

    @Override
    public void bindData(BenefitVo data, List<ListItem> items, int position) {
        descriptionView.setText(data.getBenefitDesc());
    }
}
