/*
 * Row view holder that shows a product's toString text in an edit field and turns a buy-button tap
 * into the adapter's item-click callback after a fast-click check.
 */
package com.telnevio.weldefen.main.vp.debug.pay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

import java.util.List;

public class TestPayProductViewHolder extends TypeAbstractViewHolder<GooglePayProductInfo> {
    private TestPayProductAdapter.ItemClickListener clickListener;
    private EditText infoText;
    private Button buyButton;

    public TestPayProductViewHolder(View itemView, TestPayProductAdapter.ItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        infoText = itemView.findViewById(R.id.productInfoEt);
        buyButton = itemView.findViewById(R.id.buyBtn);
    }

    private void onBuyClick(GooglePayProductInfo productInfo, int position, View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // With a null listener the tap does nothing.
        if (clickListener != null) {
            clickListener.onItemClick(productInfo, position);
        }
    }

    @Override
    public void bindData(GooglePayProductInfo data, List<GooglePayProductInfo> dataList, int position) {
        infoText.setText(data.toString());
        // A fresh listener is set on every bind, so a recycled row buys the product and position
        // it now shows, not the ones it held before.
        buyButton.setOnClickListener(v -> onBuyClick(data, position, v));
    }
}
