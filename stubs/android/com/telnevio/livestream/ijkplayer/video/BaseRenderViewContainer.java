// Stand-in for the native player's render views (com.telnevio.livestream), which no registry serves.
// A plain container view: the stand-in player draws nothing into it.
package com.telnevio.livestream.ijkplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseRenderViewContainer extends FrameLayout {
    public BaseRenderViewContainer(Context context) {
        super(context);
    }

    public BaseRenderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRenderViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
