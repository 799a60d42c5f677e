/*
 * Turns a dialog request into either a dialog to show or a request to finish, and passes the
 * outcome to the host activity through three LiveData streams. Titles and contents for the
 * supported type are resolved once from the application context at construction. showCommonDialog
 * checks the type against the supported list and checks that text is present, then posts a
 * GlobalDialogInfo or a finish event. onUpgradeClicked opens the pricing screen and posts finish,
 * and the limit-free-end type is logged to analytics when shown.
 */
package com.telnevio.weldefen.main.vp.dialog.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.vp.pricing.PricingActivity;

import app.analytics2.AnalyticsManager;
import app.dialog.global.GlobalDialogInfo;
import app.util2.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDialogHostViewModel extends ViewModel {
    /**
     * Static and shared by all instances; only VIDEO_RECORD_LIMIT_FREE_END is added, in the static
     * block below.
     */
    private static final List<GlobalDialogType> supportedTypes = new ArrayList<>();

    static {
        supportedTypes.add(GlobalDialogType.VIDEO_RECORD_LIMIT_FREE_END);
    }

    private final Map<GlobalDialogType, String> titles = new HashMap<>();
    private final Map<GlobalDialogType, String> contents;
    private final MutableLiveData<GlobalDialogInfo> dialogLiveData;
    /**
     * Each public LiveData field points at the matching private MutableLiveData, so observers read
     * through the LiveData type while values are set through the private fields.
     */
    public LiveData<GlobalDialogInfo> dialogData;
    private final MutableLiveData<Boolean> finishLiveData;
    public LiveData<Boolean> finishEvent;
    private final MutableLiveData<Integer> toastLiveData;
    public LiveData<Integer> toastEvent;

    public CommonDialogHostViewModel() {
        super();
        Context appContext = BaseApplication.getInstance();
        String appName = appContext.getString(R.string.app_name);
        // The title string is formatted with the app name as its argument.
        titles.put(GlobalDialogType.VIDEO_RECORD_LIMIT_FREE_END, appContext.getString(R.string.tmt_thank_you_for_experience, appName));
        contents = new HashMap<>();
        contents.put(GlobalDialogType.VIDEO_RECORD_LIMIT_FREE_END, BaseApplication.getInstance().getString(R.string.tmt_video_record_free_end_content));
        dialogLiveData = new MutableLiveData<>();
        dialogData = dialogLiveData;
        finishLiveData = new MutableLiveData<>();
        finishEvent = finishLiveData;
        toastLiveData = new MutableLiveData<>();
        toastEvent = toastLiveData;
    }

    private void trackIfLimitFreeEnd(@NonNull GlobalDialogType dialogType) {
        if (dialogType == GlobalDialogType.VIDEO_RECORD_LIMIT_FREE_END) {
            trackLimitFreeEndShown();
        }
    }

    private void trackLimitFreeEndShown() {
        FileLogger.debug("CommonDialogHostViewModel", "analyticsAppShowLimitFreeEnd");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "Upgrade");
        AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Show_LimitFreeEnd", params);
    }

    public void onUpgradeClicked(Activity activity, GlobalDialogInfo dialogInfo) {
        FileLogger.debug("CommonDialogHostViewModel", "dealClickAppUpgrade");
        PricingActivity.start(activity, new PricingActivity.Params(PricingConstants.Channel.LIMIT_FREE_END));
        // Posting true makes the host activity finish once the pricing screen has been started.
        finishLiveData.setValue(true);
    }

    public void showCommonDialog(@NonNull CommonDialogHostActivity.Params params) {
        GlobalDialogType gType = params.getGlobalDialogType();
        FileLogger.debug("CommonDialogHostViewModel", "dealCommonDialog : globalDialogTypeValue = " + gType);
        boolean isSuccess = false;
        // An unsupported type skips straight to the finish below and shows no dialog.
        if (supportedTypes.contains(gType)) {
            String title = titles.get(gType);
            String content = contents.get(gType);
            // A dialog needs a title or content; when both are empty the activity is told to
            // finish and the method returns before tracking.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                FileLogger.error("CommonDialogHostViewModel", "dealCommonDialog: title and content is empty");
                finishLiveData.setValue(true);
                return;
            }
            GlobalDialogInfo globalDialogInfo = new GlobalDialogInfo(gType, true, title, content);
            // setValue delivers synchronously and must be called on the main thread.
            dialogLiveData.setValue(globalDialogInfo);
            isSuccess = true;
        } else {
            FileLogger.error("CommonDialogHostViewModel", "dealCommonDialog: not support globalDialogType = " + gType);
        }
        if (!isSuccess) {
            finishLiveData.setValue(true);
        }
        // Also reached for unsupported types, but it logs only for VIDEO_RECORD_LIMIT_FREE_END, so
        // in effect it fires after that dialog has been posted.
        trackIfLimitFreeEnd(gType);
    }
}
