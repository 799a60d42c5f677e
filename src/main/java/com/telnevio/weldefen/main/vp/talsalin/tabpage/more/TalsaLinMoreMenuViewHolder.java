package com.telnevio.weldefen.main.vp.talsalin.tabpage.more;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.error.ResultCallback;
import app.talsalin.model.TalsaLinTabHolder;
import app.recycler.ListItem;
import app.util2.ClickUtils;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

/**
 * One row of the "more" menu, showing an item's label and colour and forwarding clicks.
 */
public class TalsaLinMoreMenuViewHolder extends BaseViewHolder<TalsaLinTabHolder.TalsaLinItem> {

    @NonNull
    private final ResultCallback<TalsaLinTabHolder.TalsaLinItem> itemClickListener;
    private final TextView menuText;

    public TalsaLinMoreMenuViewHolder(@NonNull View itemView, @NonNull ResultCallback<TalsaLinTabHolder.TalsaLinItem> itemClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        menuText = itemView.findViewById(R.id.menuTv);
    }

    @Override
    public void bindData(TalsaLinTabHolder.TalsaLinItem data, List<ListItem> list, int position) {
        menuText.setText(data.getIndex());
        // The value from getCount is passed as a color resource id, so it must be a valid resource
        // id or the lookup fails.
        menuText.setTextColor(context.getResources().getColor(data.getCount()));
        // The listener is replaced on every bind, so a recycled row always reports the item and
        // position of its latest bind.
        itemView.setOnClickListener(v -> onMenuClick(position, data, v));
    }

    private void onMenuClick(int position, TalsaLinTabHolder.TalsaLinItem data, View v) {
        // Uses a global fast-click check, so a quick second tap anywhere can drop this click.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The callback runs before the item's own source handles the click.
        itemClickListener.onResult(position, data);
        data.getSource().handleClick(data.getVo());
    }
}
