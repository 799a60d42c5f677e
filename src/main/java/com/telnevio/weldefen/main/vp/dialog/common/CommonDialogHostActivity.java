/*
 * Hosts the app's common dialogs. An intent carrying a Params under the "common_dialog" key is
 * handed to CommonDialogHostViewModel, and the activity renders what the view model emits. A
 * dialog info is shown as a LimitFreeEndView in the bottom slide container, a finish event closes
 * the activity, and a toast event shows or hides a loading message. start builds that intent,
 * onNewIntent sends later requests through the same path, and dismissing the slide container
 * finishes the activity.
 */
package com.telnevio.weldefen.main.vp.dialog.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;

import com.telnevio.weldefen.main.vp.dialog.BaseDialogHostActivity;
import com.telnevio.weldefen.main.vp.dialog.common.dialogview.LimitFreeEndView;

import java.io.Serializable;

import app.dialog.global.GlobalDialogInfo;
import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;
import app.util2.ActivityLauncher;
import app.util2.FileLogger;

/**
 * 通用弹框宿主页面
 */
public class CommonDialogHostActivity extends BaseDialogHostActivity {
    private CommonDialogHostViewModel viewModel;
    private LimitFreeEndView limitFreeEndView;

    /**
     * Uses viewModel, so it must run after initData creates it. A missing intent or extras is
     * logged and ignored; an extra that is not a Params is ignored without a log, which leaves the
     * activity open with nothing shown.
     */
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
        Serializable serializable = bundle.getSerializable("common_dialog");
        if (serializable instanceof Params) {
            Params params = (Params) serializable;
            viewModel.showCommonDialog(params);
        }
    }

    /**
     * The view and its callback are built once and reused; only the data is replaced on each call.
     */
    private LimitFreeEndView getLimitFreeEndView(@NonNull GlobalDialogInfo dialogInfo) {
        if (limitFreeEndView == null) {
            limitFreeEndView = new LimitFreeEndView(this);
            limitFreeEndView.setCallback(new LimitFreeEndView.LimitFreeEndCallback() {
                @Override
                public void onUpdate(GlobalDialogInfo dialogInfo) {
                    viewModel.onUpgradeClicked(CommonDialogHostActivity.this, dialogInfo);
                }

                @Override
                public void onClose() {
                    // Closing hides the container rather than finishing the activity directly.
                    getSlideContainer().hide();
                }
            });
        }
        limitFreeEndView.setData(dialogInfo);
        return limitFreeEndView;
    }

    private void onFinishRequested(Boolean shouldFinish) {
        if (shouldFinish) {
            finish();
        }
    }

    private void showMessage(@StringRes Integer messageRes) {
        // A resource id of 0 hides the loading indicator; any other id is shown as a loading
        // message.
        if (messageRes == 0) {
            hideLoading();
        } else {
            showLoadingMessage(getString(messageRes));
        }
    }

    private void showGlobalDialog(@NonNull GlobalDialogInfo dialogInfo) {
        // Every dialog is laid out with the default bottom popup parameters.
        PopupLayoutParams popupLayoutParams = PopupLayouts.createDefaultBottomParams(this);
        getSlideContainer().show(getLimitFreeEndView(dialogInfo), popupLayoutParams);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The view model is scoped to this activity and is created before handleIntent, which
        // calls into it.
        viewModel = new ViewModelProvider(this).get(CommonDialogHostViewModel.class);
        viewModel.dialogData.observe(this, this::showGlobalDialog);
        viewModel.finishEvent.observe(this, this::onFinishRequested);
        viewModel.toastEvent.observe(this, this::showMessage);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onContainerDismissed() {
        FileLogger.debug(tag, "onSlideInOutContainerDismiss");
        finish();
    }

    /**
     * The Params goes in as a Serializable extra under the same key that handleIntent reads.
     */
    public static void start(Context context, @NonNull Params params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("common_dialog", params);
        ActivityLauncher.start(context, CommonDialogHostActivity.class, bundle);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    public static class Params implements Serializable {
        /**
         * A fixed serial version keeps the serialized form compatible across builds of this class.
         */
        private static final long serialVersionUID = 3354097197410846367L;

        @NonNull
        private final GlobalDialogType globalDialogType;

        public Params(@NonNull GlobalDialogType globalDialogType) {
            this.globalDialogType = globalDialogType;
        }

        @NonNull
        public GlobalDialogType getGlobalDialogType() {
            return globalDialogType;
        }
    }
}
