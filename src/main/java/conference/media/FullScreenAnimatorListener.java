/*
 * Animator callbacks that keep FullScreenHandler's quick-reply visibility and busy flag in step
 * with a toggle animation. Start and end are then passed on to the caller's ScreenToggleListener
 * when one was given.
 */
package conference.media;

import android.animation.Animator;
import android.view.View;

class FullScreenAnimatorListener extends FullScreenHandler.EmptyAnimatorListener {
    final FullScreenHandler handler;

    final FullScreenHandler.ScreenToggleListener listener;

    FullScreenAnimatorListener(FullScreenHandler handler, FullScreenHandler.ScreenToggleListener listener) {
        // EmptyAnimatorListener is an inner class of FullScreenHandler, so its constructor needs
        // this enclosing instance.
        handler.super();
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        handler.animating = false;
        // toggleScreen flipped state before starting, so isVisible already gives the target: GONE
        // only at the end of a hide, VISIBLE at the start of a show.
        if (!handler.isVisible() && handler.quickReplyLayout != null) {
            handler.quickReplyLayout.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (handler.isVisible() && handler.quickReplyLayout != null) {
            handler.quickReplyLayout.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onAnimationStart();
        }
    }
}
