/*
 * Landscape variant of the speed selection dialog, which pairs the landscape dialog layout with
 * LandscapePlaybackSpeedSelectDialogAdapter.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.speed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

public class LandscapePlaybackSpeedSelectDialogView extends BasePlaybackSpeedSelectDialogView {

    public LandscapePlaybackSpeedSelectDialogView(Context context) {
        super(context);
    }

    public LandscapePlaybackSpeedSelectDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapePlaybackSpeedSelectDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BasePlaybackSpeedSelectDialogAdapter createAdapter(Context context, BasePlaybackSpeedSelectDialogAdapter.OnSpeedSelectListener listener) {
        // Each call returns a new adapter, and the base class keeps the first one.
        return new LandscapePlaybackSpeedSelectDialogAdapter(context, listener);
    }
    
    @Override
    protected int getResource() {
        return R.layout.tmt_layout_record_detail_playback_speed_select_dialog_landscape;
    }
}
