/*
 * Holds a static row: the constructor looks up the no_view_permission_tv text view once, and
 * bindData ignores its arguments, so the row shows only its layout's content.
 */
package com.telnevio.weldefen.main.vp.record.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.adapter.BaseRecordDetailViewHolder;

import java.util.List;

public class ViewerNoViewPermissionViewHolder extends BaseRecordDetailViewHolder {

    private TextView noViewPermissionTv;

    public ViewerNoViewPermissionViewHolder(View view) {
        super(view);
        noViewPermissionTv = view.findViewById(R.id.no_view_permission_tv);
    }

    @Override
    public void bindData(Object item, List list, int indexInList) {

    }

}
