/*
 * Mutable holder of the views, duration, start offset and start scale shared by the enter and exit
 * animations.
 */
package transition;

import android.view.View;

public class TransitionParams {
    public View mainView;
    public int duration = 1000;
    public int startX;
    public int startY;
    public float startScaleX;
    public float startScaleY;
    public View secondaryView;
}
