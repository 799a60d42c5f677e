/*
 * Shows or hides the conference chrome as one 300 ms animation covering the title bar, a fake
 * title bar's height, the bottom bar, the danmuku layout, the quick-reply layout and a panel alpha
 * published through alphaLive. toggleScreen picks the in or out builders from the current state,
 * merges their animators with addAnim and flips state at once. FullScreenAnimatorListener clears
 * the animating flag at the end, and further toggles are refused until then. Builders read view
 * heights when called, so the views must already be laid out.
 */
package conference.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.telnevio.core2.view.ViewWidthHeightWrapper;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class FullScreenHandler {
    /**
     * Only these two values are ever assigned; the instance starts IN, with the chrome shown.
     */
    private static final int STATE_OUT = 0;
    private static final int STATE_IN = 1;

    private final String tag = "FullScreenHandler";
    private int state;
    /**
     * Package-visible so FullScreenAnimatorListener can clear it when the set ends; it is true
     * from toggleScreen until then.
     */
    boolean animating;
    private boolean canAnimate;

    private View titleBar;
    private View fakeTitleBar;
    /**
     * Wraps fakeTitleBar so ObjectAnimator can drive its height through a trueHeight property.
     */
    private ViewWidthHeightWrapper fakeTitleBarWrapper;
    private View bottomBar;
    private View operateBar;
    private View danmukuLayout;
    /**
     * Package-visible because FullScreenAnimatorListener changes its visibility at animation start
     * and end.
     */
    View quickReplyLayout;

    public FullScreenHandler(View titleBar, View fakeTitleBar, View bottomBar, View operateBar, View danmukuLayout, View quickReplyLayout) {
        animating = false;
        state = STATE_IN;
        canAnimate = true;

        this.titleBar = titleBar;
        this.fakeTitleBar = fakeTitleBar;
        fakeTitleBarWrapper = new ViewWidthHeightWrapper(fakeTitleBar);
        this.bottomBar = bottomBar;
        this.operateBar = operateBar;
        this.danmukuLayout = danmukuLayout;
        this.quickReplyLayout = quickReplyLayout;
    }

    /**
     * Flattens the builder results into one list and plays them together in set, so they share its
     * duration and start time. Builders log and return null when a view is missing. Those lists,
     * lists CollectionUtils reports empty, and null animators are skipped, so a missing view drops
     * only its own part.
     */
    private void addAnim(AnimatorSet set, List<ValueAnimator>... listArr) {
        if (set == null) {
            FileLogger.error(tag, "addAnim() set is null>error!");
            return;
        }

        if (listArr == null) {
            FileLogger.error(tag, "addAnim() list is null>error!");
        }

        List<Animator> allAnimList = new ArrayList<>();
        for (List<ValueAnimator> list : listArr) {
            if (CollectionUtils.isListNotEmpty(list)) {
                for (ValueAnimator valueAnimator : list) {
                    if (valueAnimator == null) {
                        continue;
                    }
                    allAnimList.add(valueAnimator);
                }
            }
        }

        set.playTogether(allAnimList);
    }

    private boolean checkIfDoAnimation() {
        if (!canAnimate) {
            FileLogger.error(tag, "checkIfDoAnimation cant do animation");
            return false;
        }

        if (animating) {
            FileLogger.error(tag, "checkIfDoAnimation is animate ing>error!");
            return false;
        }

        return true;
    }

    /**
     * Slides danmukuLayout up from below to its resting place, by the quick-reply layout's full
     * outer height. Example: height 120 with top and bottom margins of 8 each gives startY 136, so
     * translationY runs from 136 to 0.
     */
    private List<ValueAnimator> getDanmukuLayoutInAnim() {
        if (danmukuLayout == null) {
            FileLogger.error(tag, "getDanmukuLayoutInAnim() mDanmukuLayout is null>error!");
            return null;
        }

        if (quickReplyLayout == null) {
            FileLogger.error(tag, "getDanmukuLayoutInAnim() mQuickReplyLayout is null>error!");
            return null;
        }

        int startY;
        int endY = 0;
        // The quick-reply layout's params must be MarginLayoutParams, otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) quickReplyLayout.getLayoutParams();
        startY = quickReplyLayout.getHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

        List<ValueAnimator> animList = new ArrayList<>();
        ObjectAnimator danmukuLayoutAnim = ObjectAnimator.ofFloat(danmukuLayout, "translationY", startY, endY);
        animList.add(danmukuLayoutAnim);

        return animList;
    }

    /**
     * Mirror of the in animation: translationY runs from 0 to the same outer height, e.g. 0 to
     * 136, pushing danmukuLayout down by the space the quick-reply layout takes up.
     */
    private List<ValueAnimator> getDanmukuLayoutOutAnim() {
        if (danmukuLayout == null) {
            FileLogger.error(tag, "getDanmukuLayoutOutAnim() mDanmukuLayout is null>error!");
            return null;
        }

        if (quickReplyLayout == null) {
            FileLogger.error(tag, "getDanmukuLayoutInAnim() mQuickReplyLayout is null>error!");
            return null;
        }

        int startY = 0;
        int endY;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) quickReplyLayout.getLayoutParams();
        endY = quickReplyLayout.getHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

        List<ValueAnimator> animList = new ArrayList<>();
        ObjectAnimator danmukuLayoutAnim = ObjectAnimator.ofFloat(danmukuLayout, "translationY", startY, endY);
        animList.add(danmukuLayoutAnim);

        return animList;
    }

    /**
     * Panel alpha from 0 to 1, delivered only through alphaLive; no view is targeted.
     */
    private List<ValueAnimator> getPanelIn() {
        return getFloatAnim(0f, 1f);
    }

    private List<ValueAnimator> getFakeTitleBarEnterAnim() {

        if (fakeTitleBarWrapper == null) {
            FileLogger.error(tag, "getFakeTitleBarEnterAnim() mFakeTitleBarWrapper is null>error!");
            return null;
        }

        List<ValueAnimator> animList = new ArrayList<>();
        // Each frame, ObjectAnimator sets trueHeight on the wrapper by reflection, growing it from
        // 0 to the height the wrapper reports as the view's initial one.
        ObjectAnimator fakeTitleBarAnim = ObjectAnimator.ofInt(fakeTitleBarWrapper, "trueHeight", 0, fakeTitleBarWrapper.getTargetViewInitHeight());
        animList.add(fakeTitleBarAnim);
        return animList;
    }

    private List<ValueAnimator> getFakeTitleBarLeftAnim() {
        List<ValueAnimator> animList = new ArrayList<>();
        ObjectAnimator fakeTitleBarAnim = ObjectAnimator.ofInt(fakeTitleBarWrapper, "trueHeight", fakeTitleBarWrapper.getTargetViewInitHeight(), 0);
        animList.add(fakeTitleBarAnim);
        return animList;
    }

    private List<ValueAnimator> getPanelOut() {
        return getFloatAnim(1f, 0f);
    }

    private List<ValueAnimator> getParticipantViewEnterAnim() {
        if (operateBar == null) {
            FileLogger.error(tag, "getParticipantViewEnterAnim() mOperateBar is null>error!");
            return null;
        }

        if (bottomBar == null) {
            FileLogger.error(tag, "getParticipantViewEnterAnim() mBottomBar is null>error!");
            return null;
        }
        List<ValueAnimator> animList = new ArrayList<>();

        // bottomBar returns from an offset equal to operateBar's height, e.g. 96 to 0 for a
        // 96-pixel bar. Both views must exist even though only bottomBar moves.
        animList.add(ObjectAnimator.ofFloat(bottomBar, "translationY", operateBar.getHeight(), 0));
        return animList;
    }

    private List<ValueAnimator> getOperateBarLeftAnim() {
        if (operateBar == null) {
            FileLogger.error(tag, "getOperateBarLeftAnim() mOperateBar is null>error!");
            return null;
        }

        if (bottomBar == null) {
            FileLogger.error(tag, "getOperateBarLeftAnim() mBottomBar is null>error!");
            return null;
        }
        List<ValueAnimator> animList = new ArrayList<>();

        // Pushes bottomBar down by operateBar's height, the reverse of the enter animation.
        animList.add(ObjectAnimator.ofFloat(bottomBar, "translationY", 0, operateBar.getHeight()));
        return animList;
    }

    private List<ValueAnimator> getQuickReplyLayoutInAnim() {
        if (quickReplyLayout == null) {
            FileLogger.error(tag, "getQuickReplyLayoutInAnim() mQuickReplyLayout is null>error!");
            return null;
        }
        List<ValueAnimator> animList = new ArrayList<>();
        // Fades the quick-reply layout in; the animator listener switches it to VISIBLE at start.
        animList.add(ObjectAnimator.ofFloat(quickReplyLayout, "alpha", 0f, 1f));
        return animList;
    }

    private List<ValueAnimator> getQuickReplyLayoutOutAnim() {
        if (quickReplyLayout == null) {
            FileLogger.error(tag, "getQuickReplyLayoutOutAnim() mQuickReplyLayout is null>error!");
            return null;
        }

        List<ValueAnimator> animList = new ArrayList<>();
        // Fades it out; the listener sets it GONE once the set ends.
        animList.add(ObjectAnimator.ofFloat(quickReplyLayout, "alpha", 1f, 0f));
        return animList;
    }

    private List<ValueAnimator> getTitleBarEnterAnim() {
        if (titleBar == null) {
            FileLogger.error(tag, "getTitleBarEnterAnim() mTitleBar is null>error!");
            return null;
        }

        List<ValueAnimator> animList = new ArrayList<>();
        ObjectAnimator titlerBarAlphaAnim = ObjectAnimator.ofFloat(titleBar, "alpha", 0f, 1f);
        // Drops the title bar in from one full height above, e.g. -56 to 0 for a 56-pixel bar,
        // while it fades in.
        ObjectAnimator titleBarTransYAnim = ObjectAnimator.ofFloat(titleBar, "translationY", -titleBar.getHeight(), 0);
        animList.add(titlerBarAlphaAnim);
        animList.add(titleBarTransYAnim);
        return animList;
    }

    private List<ValueAnimator> getTitleBarLeftAnim() {
        if (titleBar == null) {
            FileLogger.error(tag, "getTitleBarLeftAnim() mTitleBar is null>error!");
            return null;
        }

        List<ValueAnimator> animList = new ArrayList<>();
        ObjectAnimator titlerBarAlphaAnim = ObjectAnimator.ofFloat(titleBar, "alpha", 1f, 0f);
        // Moves the title bar up by its own height while it fades out, the reverse of the enter
        // pair.
        ObjectAnimator titleBarTransYAnim = ObjectAnimator.ofFloat(titleBar, "translationY", 0, -titleBar.getHeight());
        animList.add(titlerBarAlphaAnim);
        animList.add(titleBarTransYAnim);
        return animList;
    }

    /**
     * Builds a target-less ValueAnimator whose only effect is pushing each frame's value into
     * alphaLive. LiveData.setValue must run on the main thread, and update callbacks run on the
     * thread that started the animator, so toggleScreen has to be called from the main thread.
     */
    private List<ValueAnimator> getFloatAnim(float start, float end) {
        List<ValueAnimator> animList = new ArrayList<>();
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(start, end);
        alphaAnim.addUpdateListener((ValueAnimator animation) -> {
            float alpha = (float) animation.getAnimatedValue();
            alphaLive.setValue(alpha);
        });
        animList.add(alphaAnim);
        return animList;
    }


    /**
     * Starts at 1, matching the initial shown state; observers receive every frame of a panel
     * fade.
     */
    public MutableLiveData<Float> alphaLive = new MutableLiveData<>(1f);


    /**
     * Does nothing while a previous toggle runs or animation is disabled. state is flipped when
     * the set is built, not when it ends, so isVisible and isHidden already report the target
     * during the animation.
     */
    public void toggleScreen(final ScreenToggleListener listener) {
        if (!checkIfDoAnimation()) {
            FileLogger.warn(tag, "clickScreen checkIfDoAnimation is false>warn!");
            return;
        }

        animating = true;
        AnimatorSet set = new AnimatorSet();
        // The set's duration overrides every child's, so all parts run for 300 ms together.
        set.setDuration(300);

        if (state == STATE_OUT) {
            addAnim(set, getPanelIn()
                    , getTitleBarEnterAnim()
                    , getFakeTitleBarEnterAnim()
                    , getParticipantViewEnterAnim()
                    , getDanmukuLayoutInAnim()
                    , getQuickReplyLayoutInAnim());

            state = STATE_IN;
        } else if (state == STATE_IN) {
            addAnim(set, getPanelOut()
                    , getTitleBarLeftAnim()
                    , getFakeTitleBarLeftAnim()
                    , getOperateBarLeftAnim()
                    , getDanmukuLayoutOutAnim()
                    , getQuickReplyLayoutOutAnim());

            state = STATE_OUT;
        }

        // Added before start so the listener also receives the start callback.
        set.addListener(new FullScreenAnimatorListener(this, listener));
        set.start();
    }


    public interface ScreenToggleListener {
        void onAnimationStart();
        void onAnimationEnd();
    }


    /**
     * True as soon as a hide has begun, even before its animation finishes.
     */
    public boolean isHidden() {
        return state == STATE_OUT;
    }

    public boolean isVisible() {
        return state == STATE_IN;
    }


    /**
     * Same test as isVisible.
     */
    public boolean isShowing() {
        return state == STATE_IN;
    }

    /**
     * No-op AnimatorListener so subclasses override only the callbacks they need. As an inner
     * class, it needs an enclosing FullScreenHandler instance.
     */
    class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
