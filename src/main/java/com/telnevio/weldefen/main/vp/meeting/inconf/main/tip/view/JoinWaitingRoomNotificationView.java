/*
 * Shows a waiting-room join notification from a JoinWaitingRoomDialogUiState and reports window
 * attachment to an optional listener. bind stores the state, sets the tip text and toggles the
 * view-waiting-room and approve buttons from the state's flags. Click handlers read the stored
 * state when clicked and call its callback, doing nothing before the first bind or when
 * ClickUtils.isGlobalFastClick() reports true. onAttachedToWindow and onDetachedFromWindow forward
 * to the WindowAttachListener given through setCallback, so a host can follow when the card enters
 * and leaves a window.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.JoinWaitingRoomDialogUiState;

import app.util2.ClickUtils;

/**
 * 加入等候室通知
 */
public class JoinWaitingRoomNotificationView extends FrameLayout {

    private TextView msgText;
    private View closeLayout;
    private TextView viewWaitingRoomBtn;
    private TextView approveBtn;

    /**
     * Most recent state passed to bind; handlers read it when clicked, so a rebind redirects later
     * clicks to the new state's callback.
     */
    private JoinWaitingRoomDialogUiState uiState;

    private WindowAttachListener listener;

    private boolean attached = false;

    public JoinWaitingRoomNotificationView(@NonNull Context context) {
        this(context, null);
    }

    public JoinWaitingRoomNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoinWaitingRoomNotificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_in_meeting_join_waiting_room_notification, this, true);
        msgText = findViewById(R.id.msgTv);
        closeLayout = findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(this::onCloseClick);
        viewWaitingRoomBtn = findViewById(R.id.viewWaitingRoomBtn);
        approveBtn = findViewById(R.id.approveBtn);
        viewWaitingRoomBtn.setOnClickListener(this::onViewWaitingRoomClick);
        approveBtn.setOnClickListener(this::onApproveClick);
    }

    private void onCloseClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            uiState.getCallback().onApprove();
        }
    }

    private void onViewWaitingRoomClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            uiState.getCallback().onViewWaitingRoom();
        }
    }

    /**
     * The user id is read from the bound state when the button is clicked, not captured at bind
     * time, so after a rebind the new state's user is passed to onUserClick.
     */
    private void onApproveClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            String userId = uiState.getUserId();

            uiState.getCallback().onUserClick(userId);
        }
    }

    /**
     * Only the two buttons' visibility is driven by flags, and both branches set it, so a reused
     * view never keeps a button from an earlier state.
     */
    public void bind(@NonNull JoinWaitingRoomDialogUiState uiState) {
        this.uiState = uiState;

        msgText.setText(uiState.getTip());
        viewWaitingRoomBtn.setVisibility(uiState.getShowViewWaitingRoom() ? View.VISIBLE : View.GONE);
        approveBtn.setVisibility(uiState.getShowApprove() ? View.VISIBLE : View.GONE);
    }

    /**
     * super runs first, then the flag is set and the listener told; a listener set after
     * attachment misses this event and only sees later ones.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        if (listener != null)
            listener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        if (listener != null)
            listener.onDetachedFromWindow();
    }

    /**
     * Replaces any earlier listener; passing null stops both notifications.
     */
    public void setCallback(WindowAttachListener listener) {
        this.listener = listener;
    }


    /**
     * Pair of hooks invoked after the superclass handles attach and detach.
     */
    public interface WindowAttachListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
