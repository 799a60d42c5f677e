/*
 * Renders one subscription product card: the name, a discount badge, an annual total, and a
 * per-month price with its currency symbol, and highlights the card when its position matches the
 * adapter's selected position. Taps on the card background pass a global fast-click check and then
 * go to the adapter's listener with the bound position and item. Selection styling is applied at
 * the end of each bind, so the highlight moves when ProductAdapter.setSelectedPosition rebinds
 * every row.
 */
package com.telnevio.weldefen.main.vp.pricing.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo;

import java.util.List;

import app.recycler.ListItem;
import app.util2.ClickUtils;
import app.util2.FontUtils;

public class ProductViewHolder extends BaseViewHolder<ProductVo> {

    @NonNull
    private final ProductAdapter adapter;
    @NonNull
    private final ProductAdapter.OnProductClickListener listener;

    private final ViewGroup bgLayout;
    private final TextView productNameTv;
    private final TextView percentTv;
    private final TextView perYearTv;
    private final TextView symbolTv;
    private final TextView pricePerMonthTv;
    private final TextView perMonthTv;


    public ProductViewHolder(@NonNull View itemView, @NonNull ProductAdapter adapter, @NonNull ProductAdapter.OnProductClickListener listener) {
        super(itemView);

        this.adapter = adapter;
        this.listener = listener;

        bgLayout = itemView.findViewById(R.id.bgLayout);

        productNameTv = itemView.findViewById(R.id.productNameTv);

        percentTv = itemView.findViewById(R.id.percentTv);

        perYearTv = itemView.findViewById(R.id.perYearTv);

        symbolTv = itemView.findViewById(R.id.symbolTv);
        // The symbol, the monthly price and its suffix all get the same font, so the price reads
        // as one figure.
        FontUtils.setDinBlackItalicFont(symbolTv);

        pricePerMonthTv = itemView.findViewById(R.id.pricePerMonthTv);
        FontUtils.setDinBlackItalicFont(pricePerMonthTv);

        perMonthTv = itemView.findViewById(R.id.perMonthTv);
        FontUtils.setDinBlackItalicFont(perMonthTv);
    }

    private void onItemClick(int position, ProductVo data, View v) {
        // Taps inside the global throttle window are dropped, so a quick double tap cannot report
        // the product twice.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        listener.onProductClick(position, data);
    }

    /**
     * Selected and unselected rows differ in the border background and in the colour of the three
     * price views; the name, badge and yearly text keep their colours.
     */
    private void updateSelection(int position) {
        final boolean selected = position == adapter.getSelectedPosition();

        bgLayout.setBackgroundResource(selected ? R.drawable.tmt_shape_product_select_border : R.drawable.tmt_shape_card_single_group_bg_normal);

        symbolTv.setTextColor(context.getResources().getColor(selected ? R.color.tmt_color_text_main : R.color.tmt_color_text_1));

        pricePerMonthTv.setTextColor(context.getResources().getColor(selected ? R.color.tmt_color_text_main : R.color.tmt_color_text_1));

        perMonthTv.setTextColor(context.getResources().getColor(selected ? R.color.tmt_color_text_main : R.color.tmt_color_text_1));
    }

    @Override
    public void bindData(ProductVo data, List<ListItem> items, int position) {
        // The click listener is replaced on every bind so it captures the current position and
        // item, and a recycled view never reports the product it showed before.
        bgLayout.setOnClickListener(v -> onItemClick(position, data, v));

        productNameTv.setText(data.getProductName());

        // Every type that is not monthly gets the badge, so a type other than monthly or annual
        // shows it too; the badge text uses offPercent exactly as set through
        // ProductVo.setOffPercent.
        final boolean showPercentTv = data.getProductType() != SubscriptionInfo.Product.ProductType.MONTHLY;
        percentTv.setVisibility(showPercentTv ? View.VISIBLE : View.GONE);
        if (showPercentTv) {
            percentTv.setText(context.getString(R.string.tmt_user_level_upgrade__off, data.getOffPercent()));
        }

        // Only annual products show the yearly total, built as the symbol followed by the
        // formatted yearly price, e.g. a symbol of $ and 59.99 give $59.99.
        final boolean showPerYearTv = data.getProductType() == SubscriptionInfo.Product.ProductType.ANNUAL;
        perYearTv.setVisibility(showPerYearTv ? View.VISIBLE : View.GONE);
        if (showPerYearTv) {
            final String product = data.getGooglePayProductInfo().getSymbol() + data.getFormattedPricePerYearWithoutSymbol();
            perYearTv.setText(context.getString(R.string.tmt_user_level_upgrade__per_year, product));
        }

        // The symbol sits in its own view, which is why the monthly price is formatted without it.
        symbolTv.setText(data.getGooglePayProductInfo().getSymbol());

        pricePerMonthTv.setText(data.getFormattedPricePerMonthWithoutSymbol());

        updateSelection(position);
    }
}
