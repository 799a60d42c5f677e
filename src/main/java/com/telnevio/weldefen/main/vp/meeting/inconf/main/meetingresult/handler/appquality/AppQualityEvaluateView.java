/*
 * Inflates the app-rating prompt, fills its question text with the app's name, and forwards taps
 * on the close, five-star and feedback controls to a single callback. Every tap is dropped when
 * ClickUtils reports a global fast click or when no callback has been set, so the host must call
 * setCallback to receive any of them.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.appquality;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

public class AppQualityEvaluateView extends FrameLayout {

    private View closeLayout;
    private TextView thinkTextView;
    private View fiveStarButton;
    private View feedbackButton;

    /**
     * Held until replaced; null means taps are ignored.
     */
    private AppQualityEvaluateCallback callback;

    public AppQualityEvaluateView(@NonNull Context context) {
        this(context, null);
    }

    public AppQualityEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so initViews runs once whichever constructor is
     * used.
     */
    public AppQualityEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Attaching to this view (the last argument true) makes the layout's root a child of this
        // FrameLayout, which the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_app_quality_appraisal, this, true);

        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this::onCloseClicked);

        thinkTextView = findViewById(R.id.what_do_you_think_of_app_tv);
        // Inserts the app_name string into the formatted question resource.
        thinkTextView.setText(getContext().getString(R.string.tmt_meeting_result__how_do_you_feel_about_, getContext().getString(R.string.app_name)));

        fiveStarButton = findViewById(R.id.fiveStarReviewBtn);
        fiveStarButton.setOnClickListener(this::onFiveStarClicked);

        feedbackButton = findViewById(R.id.iHaveFeedbackBtn);
        feedbackButton.setOnClickListener(this::onFeedbackClicked);
    }

    private void onCloseClicked(View v) {
        // The fast-click check is global, so a quick tap here may also be dropped because of a tap
        // elsewhere.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // 返回
        if (callback != null) {
            callback.onClose();
        }
    }

    private void onFiveStarClicked(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // 好评五星
        if (callback != null) {
            callback.onFiveStarReviewClick();
        }
    }

    private void onFeedbackClicked(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // 反馈意见
        if (callback != null) {
            callback.onFeedbackClick();
        }
    }

    /**
     * Taps made before this is called are dropped, not queued.
     */
    public void setCallback(AppQualityEvaluateCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host to receive the three button actions.
     */
    public interface AppQualityEvaluateCallback {
        void onClose();

        void onFiveStarReviewClick();

        void onFeedbackClick();
    }
}
