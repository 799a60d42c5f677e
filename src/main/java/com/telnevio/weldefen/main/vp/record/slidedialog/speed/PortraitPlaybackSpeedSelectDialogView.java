/*
 * Portrait variant of the speed selection dialog. It uses the portrait layout and adapter and caps
 * its measured height at the inherited maxHeight.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

public class PortraitPlaybackSpeedSelectDialogView extends BasePlaybackSpeedSelectDialogView {

    public PortraitPlaybackSpeedSelectDialogView(Context context) {
        super(context);
    }

    public PortraitPlaybackSpeedSelectDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitPlaybackSpeedSelectDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BasePlaybackSpeedSelectDialogAdapter createAdapter(Context context, BasePlaybackSpeedSelectDialogAdapter.OnSpeedSelectListener listener) {
        return new PortraitPlaybackSpeedSelectDialogAdapter(context, listener);
    }

    @Override
    protected int getResource() {
        return R.layout.tmt_layout_record_detail_playback_speed_select_dialog_portrait;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (hMode == View.MeasureSpec.EXACTLY) {
            if (hSize > maxHeight) {
                hSize = maxHeight;
            }
        }

        if (hMode == View.MeasureSpec.UNSPECIFIED) {
            if (hSize > maxHeight) {
                hSize = maxHeight;
            }
        }

        if (hMode == View.MeasureSpec.AT_MOST) {
            if (hSize > maxHeight) {
                hSize = maxHeight;
            }
        }

        // The superclass measures with the rebuilt spec, so children are measured against the
        // capped size.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(hSize, hMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
