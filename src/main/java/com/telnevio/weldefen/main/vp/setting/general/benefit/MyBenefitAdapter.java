/*
 * Supplies the rows of the benefit list. Each view holder is built by inflating the benefit item
 * layout against the parent without attaching it. The holder's bindData then fills and sizes the
 * row.
 */
package com.telnevio.weldefen.main.vp.setting.general.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

public class MyBenefitAdapter extends BaseRVAdapter<MyBenefitViewHolder> {
    public MyBenefitAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected MyBenefitViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyBenefitViewHolder(LayoutInflater.from(context).inflate(R.layout.tmt_item_my_benefit, parent, false));
    }
}
