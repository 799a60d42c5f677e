/*
 * Landing page for a message type the app cannot show, offering a version check from its upgrade
 * button. Callers open it with start, which packs the params into the extras. getLandingParams
 * reads them back lazily, and getLandingPageKey reports a key only when they are present. The
 * upgrade tap logs an analytics event, asks UpdatePresenter for a check and shows a loading
 * message while it runs. The callback hides that message and shows a toast for an error or an
 * up-to-date result.
 */
package com.telnevio.weldefen.main.vp.unsupportedmsg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.unsupmsg.UnsupportedMsgAS;
import com.telnevio.weldefen.main.data.domain.UpdateInfo;

import java.io.Serializable;

import app.util2.ActivityLauncher;
import app.util2.ClickUtils;
import app.util2.FileLogger;

import app.analytics2.AnalyticsManager;

import app.update2.UpdateCallback;
import app.update2.UpdatePresenter;

import app.callback3.LandingPageKey;
import app.callback3.Dispatcher;

import unsupportedmsg.UnsupportedMessage;

public class UnsupportedMsgLandingActivity extends BaseActivity implements Dispatcher<UnsupportedMessage> {

    private View upgradeBtn;
    private UnsupportedMsgLandingParams params = null;

    private UnsupportedMsgLandingParams getLandingParams() {
        // Cached only once a value of the right type is found; while the extras are missing or
        // hold something else, each call reads the intent again and returns null.
        if (params == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Serializable param = bundle.getSerializable(
                        UnsupportedMsgLandingParams.KEY);

                if (param instanceof UnsupportedMsgLandingParams) {
                    params = (UnsupportedMsgLandingParams) param;
                }
            }
        }
        return params;
    }

    /**
     * The params travel as a Serializable under KEY, which is the key getLandingParams reads back.
     */
    public static void start(Context context, @NonNull UnsupportedMsgLandingParams params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(UnsupportedMsgLandingParams.KEY, params);
        ActivityLauncher.startActivity(context, UnsupportedMsgLandingActivity.class, bundle);
    }

    private void initData() {
    }

    private void initViews() {
        upgradeBtn = findViewById(R.id.upgrade_btn);
        upgradeBtn.setOnClickListener(view -> UnsupportedMsgLandingActivity.this.onUpgradeClick(view));
    }

    private void onUpgradeClick(View view) {

        // Rapid repeat taps are dropped before any event is logged or check started.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        AnalyticsManager.getService(UnsupportedMsgAS.class).logSimpleEvent("UnsupMessage_Click_CheckVersion");

        UpdateCallback updateCallback = new UpdateCallback() {
            @Override
            public void onError(String msg) {
                FileLogger.debug(tag, "callBackFailed() | msg=" + msg);
                hideLoading();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onResult(int isNeedUpdate) {
                FileLogger.debug(tag, "callBackNeedUpdateResult() | isNeedUpdate=" + isNeedUpdate);
                // An up-to-date result gets a toast; any other result only hides the loading
                // message.
                if (isNeedUpdate == UpdateInfo.NOT_NEED_UPDATE) {// 已经是最新版本
                    ToastUtils.showShort(R.string.tmt_common_up_to_the_latest_version);
                }
                hideLoading();
            }
        };

        // Loading is shown only when checkUpdate reports that a check started. The callbacks
        // above hide it again.
        if (UpdatePresenter.getInstance().checkUpdate(false, this, updateCallback, "UnsupMessage")) {
            showLoadingMessage(BaseApplication.getInstance().getResources().getString(R.string.setting_request_new_version_loading));
        }
    }

    @Override
    public void dispatch(UnsupportedMessage message) {
    }

    /**
     * A key is returned only when valid params were passed in; otherwise the result is null.
     */
    @Override
    public LandingPageKey getLandingPageKey() {
        if (getLandingParams() != null) {
            return new LandingPageKey(null);
        }
        return null;
    }

    @Override
    protected void init() {
        // Called from the base class init hook; views are found before initData, which has no
        // steps.
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_unsupported_msg_landing;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected void onRelease() {

    }

    public static class UnsupportedMsgLandingParams implements Serializable {

        public static final String KEY = "UnsupportedMsgLandingParams";

        /**
         * A fixed serialVersionUID keeps the serialized form carried in the intent compatible even
         * if the class is recompiled.
         */
        private static final long serialVersionUID = -6006149385520867005L;

        private String channel;

        /**
         * The channel is stored as given, null included.
         */
        public UnsupportedMsgLandingParams(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }
}
