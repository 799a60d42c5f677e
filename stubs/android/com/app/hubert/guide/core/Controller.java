// Stand-in for the guide Controller of com.app.hubert.guide (NewbieGuide), which no registry the build uses
// serves. Shows a built guide over its fragment's activity, one page after another: each page dims the
// screen, cuts its highlights out, shows its layout and goes away on a tap (anywhere, or on the ids given to
// setLayoutRes). The number of showings is counted per label in SharedPreferences, and a guide is not shown
// again once the count is reached unless alwaysShow was set.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {

    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private GuideLayout currentLayout;
    private int pageIndex;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return currentLayout != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        Activity activity = builder.fragment.getActivity();
        // An empty page list just returns here, whereas NewbieGuide throws an
        // IllegalStateException for a guide with no pages.
        if (activity == null || activity.isFinishing() || builder.guidePages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int shown = prefs.getInt(builder.label, 0);
        if (!builder.alwaysShow && shown >= builder.showCounts) {
            return;
        }
        prefs.edit().putInt(builder.label, shown + 1).apply();
        pageIndex = 0;
        showPage(activity);
    }

    /**
     * Takes the guide off the screen (with the page's exit animation).
     */
    public void remove() {
        GuideLayout layout = currentLayout;
        if (layout == null) {
            return;
        }
        currentLayout = null;
        layout.dismiss();
    }

    private void showPage(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        GuidePage page = builder.guidePages.get(pageIndex);
        GuideLayout layout = new GuideLayout(activity, page);
        currentLayout = layout;
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getEnterAnimation() != null) {
            layout.startAnimation(page.getEnterAnimation());
        }
        if (page.getOnLayoutInflatedListener() != null && layout.content != null) {
            page.getOnLayoutInflatedListener().onViewDraw(layout.content, this);
        }
    }

    /**
     * The current page is done: the next page follows, or the guide ends.
     */
    private void onPageDismissed(Activity activity) {
        if (currentLayout == null) {
            return;
        }
        currentLayout = null;
        if (pageIndex + 1 < builder.guidePages.size()) {
            pageIndex++;
            showPage(activity);
        }
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {
        private final Activity activity;
        private final GuidePage page;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final View content;
        private boolean dismissing;

        GuideLayout(Activity activity, GuidePage page) {
            super(activity);
            this.activity = activity;
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (page.getLayoutResId() != 0) {
                content = LayoutInflater.from(activity).inflate(page.getLayoutResId(), this, false);
                addView(content);
                for (int id : page.getClickToDismissIds()) {
                    View v = content.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(view -> dismissPage());
                    }
                }
            } else {
                content = null;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(page.getBackgroundColor());
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(this);
                if (highLight.getOptions() != null && highLight.getOptions().onHighlightDrewListener != null) {
                    highLight.getOptions().onHighlightDrewListener.draw(canvas, rect);
                } else {
                    clearShape(canvas, highLight, rect);
                }
            }
            canvas.restoreToCount(save);
            super.dispatchDraw(canvas);
        }

        private void clearShape(Canvas canvas, HighLight highLight, RectF rect) {
            switch (highLight.getShape()) {
                case CIRCLE:
                    canvas.drawCircle(rect.centerX(), rect.centerY(),
                            Math.max(rect.width(), rect.height()) / 2f, clearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rect, clearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clearPaint);
                    break;
                default:
                    canvas.drawRect(rect, clearPaint);
                    break;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HighLight highLight : page.getHighLights()) {
                    if (highLight.getRectF(this).contains(event.getX(), event.getY())
                            && highLight.getOptions() != null && highLight.getOptions().onClickListener != null) {
                        highLight.getOptions().onClickListener.onClick(this);
                        return true;
                    }
                }
                if (page.isEverywhereCancelable()) {
                    dismissPage();
                }
            }
            return true;
        }

        private void dismissPage() {
            dismiss();
            onPageDismissed(activity);
        }

        /**
         * Plays the exit animation (if any), then leaves the window.
         */
        void dismiss() {
            if (dismissing) {
                return;
            }
            dismissing = true;
            Animation exit = page.getExitAnimation();
            if (exit == null) {
                detach();
                return;
            }
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    post(GuideLayout.this::detach);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(exit);
        }

        private void detach() {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
