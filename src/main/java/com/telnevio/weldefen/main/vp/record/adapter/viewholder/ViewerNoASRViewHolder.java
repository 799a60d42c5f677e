/*
 * Holder for a row with fixed content: it keeps the inflated view, and bindData ignores the item,
 * list and position.
 */
package com.telnevio.weldefen.main.vp.record.adapter.viewholder;

import android.view.View;

import com.telnevio.weldefen.main.vp.record.adapter.BaseRecordDetailViewHolder;

import java.util.List;

public class ViewerNoASRViewHolder extends BaseRecordDetailViewHolder {

    public ViewerNoASRViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(Object item, List list, int indexInList) {

    }
}
