package com.telnevio.weldefen.main.vp.record.adapter;

import android.view.View;

import com.telnevio.core.base.TypeAbstractViewHolder;

/**
 * Base of the record detail list rows; each row binds one RecordDetailProvider item.
 */
public abstract class BaseRecordDetailViewHolder<T> extends TypeAbstractViewHolder<T> {

    public BaseRecordDetailViewHolder(View itemView) {
        super(itemView);
    }
}
