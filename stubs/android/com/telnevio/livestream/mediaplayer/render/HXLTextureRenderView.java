// Stand-in for the native player's render views (com.telnevio.livestream), which no registry serves.
package com.telnevio.livestream.mediaplayer.render;

import android.content.Context;
import android.util.AttributeSet;

import com.telnevio.livestream.ijkplayer.video.BaseRenderViewContainer;

public class HXLTextureRenderView extends BaseRenderViewContainer {
    public HXLTextureRenderView(Context context) {
        super(context);
    }

    public HXLTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXLTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
