/*
 * Adapter for the AI function list that only supplies how each row is built; item storage and
 * binding come from BaseRVAdapter.
 */
package com.telnevio.weldefen.main.vp.credit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

public class AICreditsFunctionAdapter extends BaseRVAdapter<AICreditsFunctionViewHolder> {
    public AICreditsFunctionAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected AICreditsFunctionViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView does the attaching itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tmt_item_ai_credits_function, viewGroup, false);
        return new AICreditsFunctionViewHolder(itemView);
    }
}
