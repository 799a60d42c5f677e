/*
 * Gives the library render view a fixed background colour from the tmt_color_black resource,
 * whichever constructor creates it.
 */
package com.telnevio.weldefen.main.vp.record.playback.controller.video.render;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;
import com.telnevio.livestream.mediaplayer.render.HXLTextureRenderView;

public class TMTRenderView extends HXLTextureRenderView {

    public TMTRenderView(Context context) {
        super(context);
        setupBackground();
    }

    public TMTRenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupBackground();
    }

    public TMTRenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBackground();
    }

    /**
     * Runs after super in each of the three constructors, so views built in code and views
     * inflated from XML get the same background.
     */
    private void setupBackground() {
        setBackgroundColor(getResources().getColor(R.color.tmt_color_black));
    }
}
