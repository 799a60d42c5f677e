/*
 * RecyclerView adapter that shows one row per product and hands each row's buy tap to the listener
 * given at construction. The list is held by reference and replaced as a whole by setProducts, and
 * rows are inflated from tmt_item_test_pay_product and bound by TestPayProductViewHolder.
 */
package com.telnevio.weldefen.main.vp.debug.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.telnevio.weldefen.main.R;

import java.util.List;

public class TestPayProductAdapter extends RecyclerView.Adapter<TestPayProductViewHolder> {
    private List<GooglePayProductInfo> products;
    private final ItemClickListener itemClickListener;

    public TestPayProductAdapter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TestPayProductViewHolder holder, int position) {
        // Called only for positions below getItemCount, which stays zero until setProducts
        // supplies a non-null list, so products is set whenever this runs.
        holder.bindData(products.get(position), products, position);
    }

    @NonNull
    @Override
    public TestPayProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_test_pay_product, parent, false);
        return new TestPayProductViewHolder(itemView, itemClickListener);
    }

    public void setProducts(List<GooglePayProductInfo> products) {
        // Keeps the caller's list object itself and redraws every row.
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public interface ItemClickListener {
        void onItemClick(GooglePayProductInfo productInfo, int position);
    }
}
