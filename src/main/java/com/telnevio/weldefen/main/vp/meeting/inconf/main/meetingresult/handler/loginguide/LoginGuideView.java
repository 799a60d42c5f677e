/*
 * Inflates the post-meeting login prompt and forwards taps on its close and log-in controls to a
 * single callback. Each tap is dropped when ClickUtils reports a global fast click or when no
 * callback is set, so the host must call setCallback before taps reach it.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.loginguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

public class LoginGuideView extends FrameLayout {

    private View closeLayout;
    private View logInButton;

    /**
     * Null until setCallback is called, and while it is null every tap is ignored.
     */
    private LoginGuideCallback callback;

    public LoginGuideView(@NonNull Context context) {
        this(context, null);
    }

    public LoginGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the layout is inflated exactly once.
     */
    public LoginGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout's root is attached to this view, so findViewById below searches it.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_login_guide_dialog, this, true);

        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this::onCloseClicked);

        logInButton = findViewById(R.id.log_in_btn);
        logInButton.setOnClickListener(this::onLoginClicked);
    }

    private void onCloseClicked(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // 返回
        if (callback != null) {
            callback.onClose();
        }
    }

    private void onLoginClicked(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // 登录
        if (callback != null) {
            callback.onLoginClick();
        }
    }

    /**
     * Replaces any earlier callback; passing null stops taps from being forwarded.
     */
    public void setCallback(LoginGuideCallback callback) {
        this.callback = callback;
    }

    public interface LoginGuideCallback {
        void onClose();

        void onLoginClick();
    }
}
