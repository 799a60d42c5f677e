/*
 * Speed list adapter for the portrait dialog. It differs from the base only by returning the
 * portrait row layout.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.speed;

import android.content.Context;

import com.telnevio.weldefen.main.R;

public class PortraitPlaybackSpeedSelectDialogAdapter extends BasePlaybackSpeedSelectDialogAdapter {
    

    public PortraitPlaybackSpeedSelectDialogAdapter(Context context, OnSpeedSelectListener listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.tmt_item_record_playback_speed_select_portrait;
    }
}
