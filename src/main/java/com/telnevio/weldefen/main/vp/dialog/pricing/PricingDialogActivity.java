/*
 * Shows a pricing panel as a slide-in popup inside a dialog host activity. start stores an
 * optional static DismissCallback and puts a serializable Params into the launch bundle under
 * "pricing_dialog". initData creates the view model and observes its params, then handleIntent
 * pushes the inner component params into it, so each value emitted, including the one re-emitted
 * on rotation, calls showPricing. showPricing picks popup sizing by orientation and shows one
 * cached component view. The component's listener reports close, payment flow, loading, success
 * and load failure; while a payment is running, back presses are swallowed. Event-bus events for a
 * failed rejoin, a dismiss toggle and a kick-out all finish the activity.
 */
package com.telnevio.weldefen.main.vp.dialog.pricing;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;
import com.telnevio.weldefen.main.vp.dialog.BaseDialogHostActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;

import app.callback2.LabeledFlag;

import app.util2.FileLogger;
import app.util2.ActivityLauncher;

import org.greenrobot.eventbus.ThreadMode;

import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;

import app.event.BooleanToggle;
import app.event.KickedOutEvent;

public class PricingDialogActivity extends BaseDialogHostActivity {
    private PricingComponent component;
    /**
     * Set only through the component's onPaymentFlowChanged; while it is true, onBackPressed
     * returns without closing anything.
     */
    private boolean inPaymentFlow;
    /**
     * The orientation the popup was last laid out for, compared in onConfigurationChanged to
     * decide whether params must be emitted again.
     */
    private int orientation;
    /**
     * Static so that start can hand the callback over before the activity instance exists; a
     * second start before onRelease replaces it.
     */
    private static DismissCallback dismissCallback;
    private View stubView;
    private PricingDialogViewModel viewModel;

    private void handleIntent(Intent intent) {
        if (intent == null) {
            FileLogger.error(tag, "dealBundle: intent is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            FileLogger.error(tag, "dealBundle: bundle is null");
            return;
        }
        Object object = bundle.getSerializable("pricing_dialog");
        // An extra that is not a Params is ignored without logging, which leaves the view model
        // empty and shows nothing.
        if (object instanceof Params) {
            Params paramsWrapper = (Params) object;
            viewModel.setParams(paramsWrapper);
            // The flags are only ever added, so a later intent with keepScreenOn false does not
            // clear them.
            if (paramsWrapper.isKeepScreenOn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
    }

    private void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
        }
    }

    private View createComponentView(@NonNull PricingComponent.Params params) {
        // The view and component are built once; later calls return the same stubView and ignore
        // the params argument, so a re-emitted value only re-lays out the existing view.
        if (stubView == null) {
            stubView = LayoutInflater.from(this).inflate(R.layout.tmt_view_stub_user_level_upgrade, null);
            ViewStub stub = stubView.findViewById(R.id.userLevelUpgradeViewStub);
            component = new PricingComponent(this, stub, params, new PricingComponent.PricingListener() {
                @Override
                public void onClickClose() {
                    FileLogger.debug(tag, "onClickClose");
                    // Closing hides the popup at its slot in the slide container rather than
                    // finishing the activity.
                    int slideIndex = getSlideContainer().indexOf(stubView);
                    getSlideContainer().hideChildAt(slideIndex);
                }

                @Override
                public void onPaymentFlowChanged(boolean flag) {
                    FileLogger.debug(tag, "inPaymentFlowChanged : inPaymentFlow=" + flag);
                    inPaymentFlow = flag;
                }

                @Override
                public void onLoadingStateChanged(@NonNull LabeledFlag labeledFlag) {
                    if (labeledFlag.getFlag()) {
                        showLoadingMessage(labeledFlag.getLabel());
                    } else {
                        hideLoading();
                    }
                }

                @Override
                public void onPaySuccessAfterShowPrompt() {
                    FileLogger.debug(tag, "onPaySuccessAfterShowPrompt");

                    // Only a successful payment notifies the dismiss callback; a close or a load
                    // failure never calls it.
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }

                    finish();
                }

                @Override
                public void onLoadDataFailed() {
                    FileLogger.debug(tag, "onLoadDataFailed");
                    finish();
                }
            });
        }

        return stubView;
    }

    public static void start(Context context, @NonNull Params params, @Nullable DismissCallback dismissCallback) {
        // Stored before launching because the callback cannot travel inside the bundle.
        PricingDialogActivity.dismissCallback = dismissCallback;

        Bundle bundle = new Bundle();
        bundle.putSerializable("pricing_dialog", params);
        ActivityLauncher.start(context, PricingDialogActivity.class, bundle);
    }

    private void onComponentDismissed() {
        if (component != null) {
            registerComponent(component);
        }
    }

    private void showPricing(PricingComponent.Params params) {
        // Saved so that onConfigurationChanged can compare against it; portrait and every other
        // orientation use different PopupLayouts sizing.
        orientation = getResources().getConfiguration().orientation;
        PopupLayoutParams popupLayoutParams;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupLayoutParams = PopupLayouts.createMaxMinusToolbarParams(this);
        } else {
            popupLayoutParams = PopupLayouts.createBottomParamsMinusToolbar(this);
        }

        getSlideContainer().showWithCallback(createComponentView(params), popupLayoutParams, this::onComponentDismissed);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(PricingDialogViewModel.class);
        // The observer is registered before handleIntent sets a value, and LiveData delivers the
        // latest value to it once this activity is active.
        viewModel.params.observe(this, this::showPricing);

        handleIntent(getIntent());
    }

    @Override
    protected void onContainerDismissed() {
        FileLogger.debug(tag, "onSlideInOutContainerDismiss");
        // 容器被关闭时按返回键处理
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // During payment, back does nothing at all: the activity stays open and onDoneClick is not
        // called, even when the call comes from onContainerDismissed.
        if (inPaymentFlow) {
            FileLogger.debug(tag, "clickBackLayout : in payment flow, prohibit close page");
            return;
        }
        super.onBackPressed();
        // The component is told the user is done only after the base class has handled back.
        if (component != null) {
            component.onDoneClick();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real orientation change re-emits the same params, which makes showPricing run
        // again and choose the other popup sizing; other configuration changes are ignored.
        if (newConfig.orientation != orientation) {
            viewModel.onOrientationChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRejoinMeeting event) {
        FileLogger.debug(tag, "onEventMainThread EBRejoinMeeting event=" + event);
        EBRejoinMeeting.State state = event.getState();
        if (state == EBRejoinMeeting.State.PROGRESS) {
            // The reconnecting message is skipped while finishing or when a loading message is
            // already showing, so no second message stacks up.
            if (!isFinishing() && !isLoadingShowing()) {
                showLoadingMessage(getString(R.string.weldefen_reconnecting));
            }
        } else if (state == EBRejoinMeeting.State.SUCCESS) {
            hideLoading();
        } else if (state == EBRejoinMeeting.State.FAILED) {
            hideLoading();
            // A failed rejoin closes the pricing page after hiding the loading message.
            finishIfNotFinishing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanToggle event) {
        FileLogger.debug(tag, "onEventMainThread EBConfDismiss");
        finishIfNotFinishing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KickedOutEvent event) {
        FileLogger.debug(tag, "onEventMainThread EBKickedOut isJoinKick = " + event.joinKick);
        finishIfNotFinishing();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch delivered to this instance pushes its params into the view model, but because
        // the component is cached, the existing component keeps its first params.
        handleIntent(intent);
    }

    @Override
    protected boolean shouldLockOrientation() {
        return true;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Cleared so the static reference does not outlive this activity.
        dismissCallback = null;
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Serialized into the launch bundle, so the wrapped PricingComponent.Params must also be
     * serializable for the launch to work.
     */
    public static class Params implements Serializable {
        private static final long serialVersionUID = -4348223320823630993L;
        private final boolean keepScreenOn;
        @NonNull
        private final PricingComponent.Params params;

        public Params(boolean keepScreenOn, @NonNull PricingComponent.Params params) {
            this.keepScreenOn = keepScreenOn;
            this.params = params;
        }

        @NonNull
        public PricingComponent.Params getParams() {
            return params;
        }

        public boolean isKeepScreenOn() {
            return keepScreenOn;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "keepScreenOn=" + keepScreenOn +
                    ", params=" + params +
                    '}';
        }
    }
}
