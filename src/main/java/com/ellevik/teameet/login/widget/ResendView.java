/*
 * A Resend link that runs a 60-second countdown driven by main-looper Handler messages whose what
 * is 1. A click or startCountdown moves the state to COUNTDOWN through setState, which refreshes
 * the views only on a real change. Entering COUNTDOWN disables the view, resets the counter to 60,
 * shows it and schedules the first tick. Each tick decrements the counter and reschedules while
 * still counting; at zero the state becomes COUNTDOWN_END, which re-enables the view. Detaching
 * resets the state to IDLE and cancels pending ticks, and attaching reapplies the views for the
 * current state.
 */
package com.ellevik.teameet.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.login.R;

import app.util2.ClickUtils;
import app.util2.FileLogger;

/**
 * 输入验证码页面中的 Resend 控件，点击后进入 60 秒倒计时，
 * 倒计时期间不可点击。
 */
public class ResendView extends LinearLayout {

    public interface ResendCallback {

        /**
         * Receives false after a user click and true after startCountdown.
         */
        void onCountdownStart(boolean resetTimerFromString);

        void onStateChanged(State state);
    }

    public enum State {
        IDLE,       // 空闲
        COUNTDOWN,  // 倒计时中
        COUNTDOWN_END,  // 倒计时结束
    }

    private TextView resendText;
    private TextView countdownText;

    @NonNull
    private State state = State.IDLE;
    private ResendCallback callback;
    /**
     * Counts down from 60; zero on a tick ends the countdown.
     */
    private int countdownSeconds = 60;     // 从 60 开始计时，到 0 时刻，即表示结束计时

    public ResendView(Context context) {
        this(context, null);
    }

    public ResendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        // setEnabled(false) during COUNTDOWN is what blocks clicks on this listener.
        setOnClickListener(this::onResendClick);

        LayoutInflater.from(getContext()).inflate(R.layout.tmt_login_resend, this, true);
        resendText = findViewById(R.id.resendTv);
        countdownText = findViewById(R.id.countdownTv);
    }

    private void onResendClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        beginCountdown(false);
    }

    private void beginCountdown(boolean resetTimerFromString) {
        // If the state is already COUNTDOWN, setState does nothing and the counter keeps running,
        // but onCountdownStart still fires.
        setState(State.COUNTDOWN);
        if (callback != null) {
            callback.onCountdownStart(resetTimerFromString);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Trace: 60 is shown at start, the first tick after one second shows 59, the
                // sixtieth tick shows 0, and the next tick finds 0 and ends, about 61 seconds
                // after the start.
                if (countdownSeconds == 0) {
                    handler.removeMessages(1);
                    setState(State.COUNTDOWN_END);
                } else {
                    showCountdown(--countdownSeconds);
                    // Stops rescheduling once the state has left COUNTDOWN.
                    if (state == State.COUNTDOWN) {
                        // 仍在倒计时中，继续发送下一秒的消息
                        sendCountdownTick();
                    } else {
                        FileLogger.debug("ResendView", "handleMessage : currentState is" + state + " no need to send countdown message");
                    }
                }
            }
        }
    };

    private void sendCountdownTick() {
        // Clearing first keeps at most one tick queued, so the counter never drops twice per
        // second.
        handler.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 1000);
    }

    private void showCountdown(int secondsRemain) {
        countdownText.setText(getContext().getString(R.string.tmt_login_countdown, secondsRemain));
    }

    private void setState(@NonNull State newState) {
        FileLogger.debug("ResendView", "updateState state=" + newState);
        // A call with the current state is logged but causes no view update or callback.
        if (newState != this.state) {
            this.state = newState;
            updateViews();
            if (callback != null) {
                callback.onStateChanged(this.state);
            }
        }
    }

    private void updateViews() {
        if (state == State.IDLE || state == State.COUNTDOWN_END) {

            setEnabled(true);
            // Leaving COUNTDOWN cancels any queued tick.
            handler.removeMessages(1);

            resendText.setTextColor(getContext().getResources().getColor(R.color.tmt_color_primary));
            countdownText.setVisibility(GONE);

        } else if (state == State.COUNTDOWN) {
            setEnabled(false);

            resendText.setTextColor(getContext().getResources().getColor(R.color.tmt_color_text_1));
            countdownText.setVisibility(VISIBLE);
            // The counter restarts at 60 on every entry to this branch; if startCountdown ran
            // before the view was attached, onAttachedToWindow reruns it and the countdown starts
            // again from 60.
            countdownSeconds = 60;
            showCountdown(countdownSeconds);

            // 倒计时开始，立即发送第一条倒计时消息
            sendCountdownTick();
        }
    }

    public void startCountdown() {
        beginCountdown(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FileLogger.debug("ResendView", "onAttachedToWindow");
        // 在页面出现的时候
        updateViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FileLogger.debug("ResendView", "onDetachedFromWindow");
        // Forces IDLE, which cancels ticks and, if the state was different, reports IDLE through
        // onStateChanged.
        setState(State.IDLE);
    }

    public void setCallback(ResendCallback callback) {
        this.callback = callback;
    }
}
