/*
 * Keeps a list of seek bars and one lazily built ValueAnimator whose updates set the thumb alpha
 * of every listed bar. Adding a bar starts the animator if it is stopped. Removing a bar restores
 * its full alpha, and the animator is cancelled once the list empties. release also drops the
 * animator, so the next add builds a new one.
 */
package app.recording;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulses the thumbs of the added seek bars (fading them out and in) while playback is loading.
 * One animator serves every bar; it runs while at least one bar is added.
 */
public class ThumbColorAnimManager {
    private static final int ALPHA_MAX = 255;
    /**
     * 80 of 255 is the dimmest point, about a third opaque.
     */
    private static final int ALPHA_MIN = 80;

    private final List<SeekBar> seekBars = new ArrayList<>();
    private ValueAnimator animator;

    public void addSeekBar(@NonNull SeekBar seekBar) {
        // Adding a bar twice is ignored, so one removal always takes it out.
        if (seekBars.contains(seekBar)) {
            return;
        }
        seekBars.add(seekBar);
        if (animator == null) {
            animator = ValueAnimator.ofInt(ALPHA_MAX, ALPHA_MIN);
            // Each fade takes 500 ms and REVERSE plays it back, so one pulse from 255 to 80 and
            // back lasts 1000 ms.
            animator.setDuration(500L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(this::onAlphaUpdate);
        }
        // After the list emptied and the animator was cancelled, the same animator is started
        // again here.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void removeSeekBar(@NonNull SeekBar seekBar) {
        if (!seekBars.remove(seekBar)) {
            return;
        }
        // The removed bar is reset at once; otherwise it would keep the alpha of the last frame.
        setThumbAlpha(seekBar, ALPHA_MAX);
        if (seekBars.isEmpty() && animator != null) {
            animator.cancel();
        }
    }

    public void release() {
        if (animator != null) {
            // The listeners come off first, so onAlphaUpdate no longer runs for the dropped
            // animator.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        for (SeekBar seekBar : seekBars) {
            setThumbAlpha(seekBar, ALPHA_MAX);
        }
        seekBars.clear();
    }

    private void onAlphaUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        for (SeekBar seekBar : seekBars) {
            setThumbAlpha(seekBar, alpha);
        }
    }

    private static void setThumbAlpha(@NonNull SeekBar seekBar, int alpha) {
        Drawable thumb = seekBar.getThumb();
        // A bar without a thumb drawable is skipped.
        if (thumb != null) {
            thumb.setAlpha(alpha);
        }
    }
}
