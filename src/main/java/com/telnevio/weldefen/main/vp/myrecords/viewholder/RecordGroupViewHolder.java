/*
 * Shows a section header of the records list, setting its one title TextView from the group's
 * preformatted time string on each bind; the view is looked up once in the constructor.
 */
package com.telnevio.weldefen.main.vp.myrecords.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.recycler.ListItem;

import com.telnevio.core.view.recyclerview.group.BaseGroupViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.myrecords.RecordGroupVo;

import java.util.List;

public class RecordGroupViewHolder extends BaseGroupViewHolder<RecordGroupVo> {

    private final TextView groupTitleTv;

    public RecordGroupViewHolder(@NonNull View view) {
        super(view);
        groupTitleTv = view.findViewById(R.id.groupTitleTv);
    }

    @Override
    public void bindData(RecordGroupVo group, List<ListItem> list, int position) {
        groupTitleTv.setText(group.getTimeFormatStr());
    }
}
