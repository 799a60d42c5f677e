/*
 * Lists subscription products and tracks which row is selected; each ProductViewHolder gets this
 * adapter to read the selected position and gets the listener to report taps. Selection moves only
 * through setSelectedPosition, which rebinds every row so the old and new rows both restyle.
 */
package com.telnevio.weldefen.main.vp.pricing.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.recycler.ListItem;

public class ProductAdapter extends BaseRVAdapter<ProductViewHolder> {

    /**
     * Called with the tapped row's position and its item; the adapter does not change the
     * selection itself, so the caller has to call setSelectedPosition.
     */
    public interface OnProductClickListener {
        void onProductClick(int position, @NonNull ProductVo productVo);
    }


    /**
     * Defaults to 0, so the first row shows as selected until it is set; a value outside the list
     * leaves no row highlighted.
     */
    private int selectedPosition;
    @NonNull
    private final OnProductClickListener listener;


    public ProductAdapter(@NonNull Context context, @NonNull OnProductClickListener listener) {
        this(context, null, listener);
    }

    public ProductAdapter(@NonNull Context context, List<? extends ListItem> items, @NonNull OnProductClickListener listener) {
        super(context, items);

        this.listener = listener;
    }

    @NonNull
    @Override
    protected ProductViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tmt_item_product, viewGroup, false);
        return new ProductViewHolder(view, this, listener);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

        // A full refresh is used because the previously selected row is not remembered here, and
        // both it and the new row must rebind.
        notifyDataSetChanged();
    }
}
