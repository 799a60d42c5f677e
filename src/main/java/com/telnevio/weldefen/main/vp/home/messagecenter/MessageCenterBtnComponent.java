/*
 * Drives the message-center button: taps go to the view model, and the red-dot view follows the
 * view model's LiveData. onInit registers this component with the default EventBus, initializes
 * the view model and starts observing it. Red-dot events posted elsewhere arrive on the main
 * thread and are forwarded to the view model, which stores and persists the new state. detach
 * unregisters from EventBus, so events stop reaching the component after it is torn down.
 */
package com.telnevio.weldefen.main.vp.home.messagecenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.weldefen.main.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util2.ClickUtils;
import app.util2.FileLogger;

import org.greenrobot.eventbus.ThreadMode;

import app.events.EBUpdateShowMessageCenterRedDot;

public class MessageCenterBtnComponent extends BaseComponent {

    private Context context;

    private View view;
    private View redDotView;

    private MessageCenterBtnViewModel viewModel;

    public MessageCenterBtnComponent(@NonNull View view, MessageCenterBtnViewModel messageViewModel) {
        this.context = view.getContext().getApplicationContext();
        this.view = view;

        bindViews();

        // The click listener reads viewModel only when tapped, so assigning it after bindViews is
        // harmless. onInit and the event handler call it directly, however, so a non-null view
        // model is required there.
        this.viewModel = messageViewModel;
    }

    private void bindViews() {
        redDotView = view.findViewById(R.id.readIv);
        view.setOnClickListener(v -> onReadClick(v));
    }

    private void onReadClick(View v) {
        // Uses a per-view fast-click check, unlike the global check the list rows use.
        if(ClickUtils.isFastClickView(v)) {
            return;
        }

        if(viewModel != null) {
            viewModel.onClickMessageCenter();
        }
    }

    private void updateRedDotVisibility(Boolean show) {
        if(redDotView != null) {
            redDotView.setVisibility(
                    show.booleanValue() ? View.VISIBLE : View.GONE
            );
        }
    }

    @Override
    protected void onInit() {
        // The isRegistered check keeps a repeated onInit from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        viewModel.initialize();
        // Observing with this component as lifecycle owner ties the red-dot updates to the
        // component's lifecycle.
        viewModel.redDotLiveData.observe(this, this::updateRedDotVisibility);
    }

    @Override
    protected void onBind() {
    }

    @Override
    protected void onReady() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBUpdateShowMessageCenterRedDot event) {
        FileLogger.debug(simpleName, "onEventMainThread() | EBUpdateShowMessageCenterRedDot event=" + event);
        viewModel.updateShowRedDot(event.isShow());
    }

    @Override
    public void detach(LifecycleOwner lifecycleOwner) {
        super.detach(lifecycleOwner);

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
