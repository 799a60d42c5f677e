/*
 * Binds the settings row that holds the original-audio volume slider, mapping the item's volume
 * ratio onto the seek bar and back. Bind positions the bar without notifying the item, then
 * attaches a listener. That listener passes every progress change to the item's callback as a
 * ratio and refreshes the label. When the user releases the bar, it sends the final ratio to
 * InMeetingConstants.setOriAudioVol.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.OriginVolumeSettingItem;

import java.util.List;

import app.group.ItemDecorationFactory;
import app.recycler.ListItem;
import app.util2.FileLogger;

public class OriginVolumeViewHolder extends BaseChildViewHolder<OriginVolumeSettingItem> {

    private TextView volumeValueView;
    private AppCompatSeekBar progressSeekBar;

    public OriginVolumeViewHolder(@NonNull ChildDrawBgWithBottomDividerView itemView, @Nullable ItemDecorationFactory itemDecorationFactory) {
        super(itemView, itemView, itemDecorationFactory);
        volumeValueView = itemView.findViewById(R.id.volumeValueTv);
        progressSeekBar = itemView.findViewById(R.id.progressSeekBar);
    }

    @Override
    protected void bindChildContent(@NonNull OriginVolumeSettingItem originVolumeSettingItem, @NonNull List<ListItem> items, int position) {
        //NOTE: setProgress以后, setOnSeekBarChangeListener才生效
        final int progress = (int) (progressSeekBar.getMax() * originVolumeSettingItem.getVolume());
        // Detaching first keeps the setProgress call below, and any listener left from a previous
        // item, from feeding back into the item's callback.
        progressSeekBar.setOnSeekBarChangeListener(null);
        if (progress != progressSeekBar.getProgress()) {
            progressSeekBar.setProgress(progress);
        }

        updateVolumeText(originVolumeSettingItem);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The ratio is recomputed from the bar rather than taken from the progress
                // argument, and the label reads the item's description only after the callback has
                // run.
                float volumeRatio = getProgressRatio();
                originVolumeSettingItem.getVolumeCallback().invoke(volumeRatio);
                updateVolumeText(originVolumeSettingItem);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FileLogger.debug(logTag, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FileLogger.debug(logTag, "onStopTrackingTouch");
                InMeetingConstants.setOriAudioVol("setting", getProgressRatio());
            }
        });
    }

    /**
     * Multiplying by 1.0f forces float division, so progress 35 of max 100 gives 0.35 rather than
     * integer 0.
     */
    private float getProgressRatio() {
        return 1.0f * progressSeekBar.getProgress() / progressSeekBar.getMax();
    }

    private void updateVolumeText(@NonNull OriginVolumeSettingItem item) {
        volumeValueView.setText(item.getVolumeDesc());
    }
}
