/*
 * Shows a one-time bubble tip pointing up at an anchor view after a past-meetings event arrives,
 * and hides it again on request. The component registers itself on the default EventBus in onInit
 * and unregisters in detach. Each CheckOutPastMeetingsEvent is forwarded to a RecordTipViewModel
 * scoped to the host fragment. The view model's tipState drives the popup: each emitted
 * OneShotValue is consumed here, where true shows the bubble and false dismisses it. Pause and
 * resume are passed on to the view model, which uses them to decide whether the tip may appear, so
 * onInit must have run before those callbacks arrive.
 */
package com.telnevio.weldefen.main.vp.home.history.recordtip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util2.AppLogger;

import org.greenrobot.eventbus.ThreadMode;

import app.events.CheckOutPastMeetingsEvent;

public class RecordTipComponent extends BaseComponent {
    /**
     * Created lazily on the first show and then reused, so later shows and dismissals act on the
     * same window.
     */
    private BubblePopupWindow bubblePopup = null;
    private RecordTipViewModel viewModel;
    private View anchorView;
    private Fragment fragment;
    private Context context;

    public RecordTipComponent(@NonNull Fragment fragment, @NonNull View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        // The application context is kept instead of the anchor's own context; it is used only to
        // inflate the tip layout.
        this.context = anchorView.getContext().getApplicationContext();
    }

    private void dismissBubble() {
        if (bubblePopup != null) {
            bubblePopup.dismiss();
        }
    }

    /**
     * Acts only on a non-null consumed value: true shows the bubble, false hides it, and null
     * leaves the popup as it is.
     */
    private void onTipStateChanged(OneShotValue<Boolean> showOneShotValue) {
        Boolean shouldShow = showOneShotValue.consume();
        if (shouldShow != null) {
            if (shouldShow) {
                showBubble();
            } else {
                dismissBubble();
            }
        }
    }

    private void showBubble() {
        if (bubblePopup == null) {
            // Inflated with a null parent because the popup window, not a view tree, hosts this
            // layout.
            View tipView = LayoutInflater.from(context).inflate(R.layout.tmt_component_record_tip, null);
            BubbleTextView bubbleText = tipView.findViewById(R.id.bubble_record_tip);
            bubblePopup = new BubblePopupWindow(tipView, bubbleText);
            // Touching the bubble or outside it dismisses it, so the tip can close before the view
            // model's delayed hide arrives.
            bubblePopup.setCancelOnTouch(true);
            bubblePopup.setCancelOnTouchOutside(true);
        }

        // Keeps a repeated show request from showing the popup a second time while it is already
        // up.
        if (!bubblePopup.isShowing()) {
            bubblePopup.showArrowTo(anchorView, BubbleStyle.ArrowDirection.Up);
        }
    }

    /**
     * Checked first so detach does nothing when onInit never registered this component.
     */
    @Override
    public void detach(LifecycleOwner activity) {
        super.detach(activity);

        // 反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onInit() {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Scoped to the fragment, so the view model and its shown flag belong to the fragment
        // rather than to this component.
        viewModel = new ViewModelProvider(fragment).get(RecordTipViewModel.class);
        // Loads the stored shown flag before any resume or event can trigger the tip.
        viewModel.initialize();

        // 观察数据
        viewModel.tipState.observe(this, this::onTipStateChanged);
    }

    @Override
    protected void onBind() {

    }

    @Override
    protected void onReady() {
    }

    /**
     * Uses the viewModel field set in onInit, so these callbacks rely on onInit having run first.
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        super.onPause(owner);
        viewModel.onPaused();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        super.onResume(owner);
        viewModel.onResumed();
    }

    /**
     * Delivered on the main thread, which the view model needs because it calls LiveData.setValue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckOutPastMeetingsEvent event){
        AppLogger.debug(simpleName, "onEventMainThread EBCheckOutPastMeetingsAndRecordings");
        // Skips an event that arrives while viewModel is still unset.
        if (viewModel != null) {
            viewModel.onMeetingRecorded();
        }
    }
}
