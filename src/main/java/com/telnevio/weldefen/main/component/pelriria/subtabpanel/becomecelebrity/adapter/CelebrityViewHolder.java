/*
 * Binds one Celebrity to a list row: the name is shown in a color chosen by the item's checked
 * flag, and a tap hands the item and its position back through the item's own click callback.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model.Celebrity;

import java.util.List;

import app.util2.ClickUtils;

import app.recycler.ListItem;

public class CelebrityViewHolder extends BaseViewHolder<Celebrity> {

    private final TextView nameTv;

    public CelebrityViewHolder(@NonNull View itemView) {
        super(itemView);
        nameTv = itemView.findViewById(R.id.nameTv);
    }

    /**
     * Taps the global click throttle reports as too fast are dropped; otherwise the callback gets
     * the index captured at bind time.
     */
    private static void onItemClicked(Celebrity item, int index, View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        item.getItemClick().onResult(index, item);
    }

    @Override
    public void bindData(Celebrity item, List<ListItem> dataList, int index) {
        // The listener is replaced on every bind, so a recycled row reports the item and index it
        // was last bound with.
        itemView.setOnClickListener(v -> onItemClicked(item, index, v));
        nameTv.setText(item.getName());
        // Checked items use the main text color and unchecked ones white.
        nameTv.setTextColor(context.getResources().getColor(item.getChecked() ?
                R.color.tmt_color_text_main :
                R.color.tmt_color_text_white));
    }
}
