/*
 * A star-rating panel that sends the chosen rating to its callback when the finger lifts from the
 * bar. onRatingChanged, wired to the bar's change listener, keeps the latest value and whether the
 * user produced it. handleTouchEvent, wired to the bar's forwarded touches, acts only on ACTION_UP
 * and submits that stored value once; the submitting flag then blocks further releases until
 * setSubmitting(false) is called. The close button forwards to onClose, dropping clicks that
 * ClickUtils reports as too fast.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.meetingquality;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality.MyScaleRatingBar;
import com.willy.ratingbar.BaseRatingBar;

import app.util2.ClickUtils;
import app.util2.FileLogger;

public class MeetingQualityEvaluateView extends FrameLayout {

    private View closeLayout;

    private MyScaleRatingBar ratingBar;

    private RatingCallback callback;

    /**
     * Stays 0 until the bar reports a change; a release while it is 0 submits nothing.
     */
    private float rating;                   // 暂存用户点击的星级
    private boolean fromUser = false;       // 星级评分是否由用户点击评分
    /**
     * Once true, every later release is ignored; only setSubmitting(false) lets the next user
     * release submit again.
     */
    private boolean submitting = false;     // 是否已经在提交评分(防抖)

    public interface RatingCallback {

        void onRatingSubmit(int rating);

        void onClose();
    }

    public MeetingQualityEvaluateView(@NonNull Context context) {
        this(context, null);
    }

    public MeetingQualityEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetingQualityEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout inside this view, so the findViewById
        // calls below can find close_layout and rating_bar.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_component_quality_appraisal, this, true);
        closeLayout = findViewById(R.id.close_layout);
        ratingBar = findViewById(R.id.rating_bar);
        // The bar runs its own touch handling before forwarding, so a change it reports from the
        // same touch is already stored when ACTION_UP reaches handleTouchEvent.
        ratingBar.setMyTouchEventListener(this::handleTouchEvent);
        ratingBar.setOnRatingChangeListener(this::onRatingChanged);
        closeLayout.setOnClickListener(this::onCloseClicked);
    }

    /**
     * handle touch event(by setMyTouchEventListener) on ratingBar
     */
    private void handleTouchEvent(MotionEvent event) {
        // 不管点了几次星, 提交评分时应该总是提交用户最后一次点击的星级
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This check comes before the fromUser and submitting checks, so a zero rating never
            // sets submitting.
            if (rating == 0) {
                FileLogger.debug("MeetingQualityEvaluateView", "onTouchEvent() | action_up rating is 0, no need to submit");
                return;
            }
            // 由用户发起的评分
            if (fromUser && !submitting) {
                submitting = true;
                if (callback != null) {
                    // The cast truncates, so a stored 3.5 is submitted as 3.
                    callback.onRatingSubmit((int) rating);
                }
            }
        }
    }

    /**
     * defined in OnRatingChangeListener(communicate with RatingBar)
     * remembers the latest rating and whether it came from the user
     */
    private void onRatingChanged(BaseRatingBar ratingBar, float rating, boolean fromUser) {
        FileLogger.debug("MeetingQualityEvaluateView", "onRatingChanged() | rating=" + rating + ",fromUser=" + fromUser);
        this.rating = rating;
        this.fromUser = fromUser;
    }

    /**
     * close layout btn clicked, notifies the callback
     */
    private void onCloseClicked(View v) {
        // A click that ClickUtils reports as too fast returns here, so onClose does not fire for
        // it.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    public void setCallback(RatingCallback callback) {
        this.callback = callback;
    }

    /**
     * Ratings set here reach onRatingChanged like any other change. Whether a release then
     * submits them depends on the fromUser flag reported there.
     */
    public void setRating(int rating) {
        ratingBar.setRating(rating);
    }

    public void setSubmitting(boolean submitting) {
        // Passing false after a submit lets the next user release submit again; passing true
        // blocks releases until it is cleared.
        this.submitting = submitting;
    }
}
