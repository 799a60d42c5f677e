/*
 * Shows a notification card built from a CommonCardUiState. bind stores the state, sets its
 * message, and shows each button and the close area only when the state asks for them. The three
 * click handlers read the stored state when clicked and forward to its CommonCardCallback. So
 * nothing happens before the first bind, when the callback is null, or when
 * ClickUtils.isGlobalFastClick() reports true.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.conference.card.uistate.CommonCardUiState;

import app.util2.ClickUtils;

/**
 * 头部通用通知
 */
public class InMeetingCommonNotificationView extends FrameLayout {

    private TextView msgText;
    private View closeLayout;
    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * Last state passed to bind; null until then and replaced by each later bind, so clicks always
     * reach the most recent state's callback.
     */
    private CommonCardUiState uiState;

    public InMeetingCommonNotificationView(@NonNull Context context) {
        this(context, null);
    }

    public InMeetingCommonNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InMeetingCommonNotificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout
     * and findViewById on this view finds them; the other two constructors chain into the one that
     * calls this.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_in_meeting_common_notification, this, true);
        msgText = findViewById(R.id.msgTv);
        closeLayout = findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(this::onCloseClick);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        leftBtn.setOnClickListener(this::onLeftBtnClick);
        rightBtn.setOnClickListener(this::onRightBtnClick);
    }

    private void onCloseClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            CommonCardUiState.CommonCardCallback callback = uiState.getCallback();
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    private void onLeftBtnClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            CommonCardUiState.CommonCardCallback callback = uiState.getCallback();
            if (callback != null) {
                callback.onLeftClick();
            }
        }
    }

    private void onRightBtnClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            CommonCardUiState.CommonCardCallback callback = uiState.getCallback();
            if (callback != null) {
                callback.onRightClick();
            }
        }
    }

    /**
     * Each branch sets visibility explicitly, so binding again with a state that lacks a button
     * hides a button shown by an earlier state. TextUtils.isEmpty treats null and "" alike: a left
     * text of "" gives GONE, while "OK" gives VISIBLE with the label "OK".
     */
    public void bind(@NonNull CommonCardUiState uiState) {
        this.uiState = uiState;

        msgText.setText(uiState.getMsg());

        String leftBtnText = this.uiState.getLeftBtnText();

        if (TextUtils.isEmpty(leftBtnText)) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(leftBtnText);
        }

        String rightBtnText = this.uiState.getRightBtnText();

        if (TextUtils.isEmpty(rightBtnText)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnText);
        }

        closeLayout.setVisibility(uiState.getShowCloseBtn() ? View.VISIBLE : View.GONE);
    }
}
