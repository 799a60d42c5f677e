/*
 * Renders the cloud-storage usage header of the records list: a coloured text summary of the space
 * figures and a progress bar whose fill and colour come from the RecordSpaceVo. Both views are
 * looked up once and rewritten on every bind.
 */
package com.telnevio.weldefen.main.vp.myrecords.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.util2.ExceptionUtils;

import com.telnevio.core.view.SpaceUsageProgressBar;
import com.telnevio.core.view.recyclerview.group.BaseGroupViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.record.RecordFormat;

import records.RecordSpaceVo;

public class RecordCloudSpaceViewHolder extends BaseGroupViewHolder<RecordSpaceVo> {
    private TextView cloudSpaceTv;

    private SpaceUsageProgressBar spaceUsageProgressBar;

    public RecordCloudSpaceViewHolder(@NonNull View view) {
        super(view);

        cloudSpaceTv = view.findViewById(R.id.cloudSpaceTv);
        spaceUsageProgressBar = view.findViewById(R.id.spaceUsageProgressBar);
    }

    @Override
    public void bindData(RecordSpaceVo recordSpace, List<ListItem> list, int position) {
        RecordFormat.applyColoredSpan(recordSpace, cloudSpaceTv);

        try {
            // The percent is divided by 100 to give a 0–1 fraction, so 42 becomes 0.42. Any
            // exception from the bar or from resolving the colour resource goes to ExceptionUtils
            // instead of breaking the bind.
            spaceUsageProgressBar.setProgressWithColor(
                    recordSpace.getSpaceUsagePercent() / 100.f,
                    context.getResources().getColor(recordSpace.getSpaceUsageBarColorResId())
            );
        } catch (Exception e) {
            ExceptionUtils.handleException(e);
        }
    }
}
