/*
 * Builds the benefit rows of a RecyclerView; the base adapter holds the items and binding, and
 * this subclass only inflates the benefit row layout and wraps it in a BenefitViewHolder.
 */
package com.telnevio.weldefen.main.vp.pricing.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

public class BenefitAdapter extends BaseRVAdapter<BenefitViewHolder> {
    public BenefitAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected BenefitViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, since the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tmt_item_benefit, viewGroup, false);
        return new BenefitViewHolder(view);
    }
}
