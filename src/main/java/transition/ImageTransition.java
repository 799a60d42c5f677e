/*
 * Runs a zoom transition between a source rectangle and a full-size view. buildTransition reads
 * the source position and size through TransitionData, optionally puts a bitmap into the main
 * view, and on a fresh start scales and moves that view from the rectangle to its full size while
 * fading in an optional secondary view. runExitAnimation reverses this from the same
 * TransitionParams and posts an end action once the duration has passed. The bitmap comes from a
 * weakly held static cache. Failing that, it is decoded from a file once bitmapReady becomes true,
 * and the flag is rechecked at least every three seconds.
 */
package transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.util2.DisplayUtils;

public class ImageTransition {
    private static final Object lock = new Object();

    /**
     * Set from outside this class. A live bitmap here is used once, and then the reference is
     * cleared.
     */
    public static WeakReference<Bitmap> cachedBitmap;
    /**
     * Gates decoding of the file: loadBitmapInto blocks the calling thread until this becomes
     * true.
     */
    public static boolean bitmapReady = false;

    private static void runEnterAnimation(final TransitionParams params, final TimeInterpolator interpolator,
                                          final Animator.AnimatorListener animatorListener) {
        View mainView = params.mainView;
        View secondaryView = params.secondaryView;
        // Putting the pivot at the top-left corner keeps that corner fixed while scaling, so the
        // translation alone places the view over the source rectangle.
        mainView.setPivotX(0);
        mainView.setPivotY(0);
        mainView.setScaleX(params.startScaleX);
        mainView.setScaleY(params.startScaleY);
        mainView.setTranslationX(params.startX);
        mainView.setTranslationY(params.startY);
        mainView.animate()
                .setDuration(params.duration)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setListener(animatorListener)
                .setInterpolator(interpolator);
        // The same listener is attached to both animators, so it receives callbacks from each of
        // them.
        if (secondaryView == null) {
            return;
        }
        secondaryView.setAlpha(0);
        secondaryView.animate()
                .alpha(1)
                .setDuration(params.duration)
                .setListener(animatorListener)
                .setInterpolator(interpolator);
    }

    private static void setBitmapToView(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private static void loadBitmapInto(View target, String bitmapPath) {
        Bitmap bitmap = null;

        // The assignment inside the condition takes the cached bitmap only while the weak
        // reference still holds it.
        if (cachedBitmap != null && (bitmap = cachedBitmap.get()) != null) {
            // Clearing consumes the cache, so a later call falls back to decoding the file.
            cachedBitmap.clear();
        } else {
            synchronized (lock) {
                // The loop survives the three-second timeouts, and interruptions are swallowed.
                // The only way out is the flag becoming true.
                while (!bitmapReady) {
                    try {
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        //ignore
                    }
                }
            }

            // BitmapFactory returns null when the file cannot be decoded, and that null is then
            // handed on to the view.
            bitmap = BitmapFactory.decodeFile(bitmapPath);
        }

        setBitmapToView(target, bitmap);
    }

    public static TransitionParams buildTransition(Context context, View mainView, Bundle transitionData, Bundle savedInstanceState, int transitionDurationMillis, TimeInterpolator interpolator, final Animator.AnimatorListener animatorListener, View secondaryView) {
        TransitionData data = new TransitionData(context, transitionData);

        if (data.imagePath != null) {
            loadBitmapInto(mainView, data.imagePath);
        }

        TransitionParams params = new TransitionParams();
        params.mainView = mainView;
        params.duration = transitionDurationMillis;
        params.secondaryView = secondaryView;

        // After recreation no animation runs, and the params keep zero start offsets and scales.
        if (savedInstanceState == null) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int screenHeight = DisplayUtils.getScreenHeight(context);
            params.startX = data.left;
            params.startY = data.top;
            // The start scale is source size divided by screen size. For example, a 270 px wide
            // source on a 1080 px screen gives 0.25.
            params.startScaleX = (float) data.width / (float) screenWidth;
            params.startScaleY = (float) data.height / (float) screenHeight;
            runEnterAnimation(params, interpolator, animatorListener);
        }

        return params;
    }

    /**
     * Animates the main view back to the start scale and offset that buildTransition stored,
     * fading the secondary view out in parallel.
     */
    public static void runExitAnimation(TransitionParams params, TimeInterpolator interpolator, Runnable endAction, Animator.AnimatorListener animatorListener) {
        View mainView = params.mainView;
        int duration = params.duration;
        int startX = params.startX;
        int startY = params.startY;
        float startScaleX = params.startScaleX;
        float startScaleY = params.startScaleY;
        View secondaryView = params.secondaryView;
        mainView.animate()
                .setDuration(
                        duration
                )
                .scaleX(startScaleX)
                .scaleY(startScaleY)
                .setInterpolator(interpolator)
                .translationX(startX)
                .setListener(animatorListener)
                .translationY(startY);

        // Posted separately from the animator, so endAction fires after the duration regardless of
        // the listener.
        mainView.postDelayed(endAction, duration);

        if (secondaryView == null) {
            return;
        }

        // Unlike on entry, the secondary fade carries no listener.
        secondaryView.animate()
                .alpha(0)
                .setDuration(
                        params.duration
                )
                .setInterpolator(interpolator);
    }
}
