/*
 * Runs the work that follows the app returning to the foreground. Unless the top activity is the
 * splash screen, onFront starts the server address poll, an automatic update check, a frequency
 * status request, purchase verification and a profile fetch, and then enables the channel manager.
 * The frequency status response also carries a server time. dealServerTime pairs that time with
 * the midpoint of the request's send and receive times and saves both as strings in GlobalConfig.
 * The same response's payload sets whether the home banner is shown. onBack only logs.
 */
package app.meeting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.FrequencyStatus;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import java.util.TimeZone;

import app.util2.DateFormatUtil;
import app.util2.FileLogger;

import server.config.ServerConfigRequest;
import app.config.GlobalConfig;
import app.activity.ActivityStack;
import app.callback.BusinessCallback;
import app.listener.PurchaseConfig;
import fenlevik.FenleVikChannelManager;
import frequency.FrequencyStatusFetcher;
import app.global.GlobalLogic;
import app.update2.UpdateCallback;
import app.update2.UpdatePresenter;

public class FrontBackManager {
    /**
     * Server time strings are parsed in a fixed GMT+8 zone, whatever zone the device uses.
     */
    private static final TimeZone CHINA_TIME_ZONE = TimeZone.getTimeZone("GMT+8");

    /**
     * Starts an update check from the current top activity, tagged with the source "Auto". Both
     * callbacks only log, so nothing here acts on the result.
     */
    public static void checkUpdate() {
        UpdatePresenter.getInstance().checkUpdate(true, ActivityStack.getInstance().getTopActivity(), new UpdateCallback() {
            @Override
            public void onError(String reason) {
                FileLogger.warn("OnFrontBackManager", "checkUpdateInfo:callBackFailed!");
            }

            @Override
            public void onResult(int isNeedUpdate) {
                FileLogger.warn("OnFrontBackManager", "checkUpdateInfo:callBackNeedUpdateResult success! isNeedUpdate=" + isNeedUpdate);
            }
        }, "Auto");
    }

    /**
     * Only logs when the payload has no function; nothing else is done with the status here.
     */
    private static void dealFrequencyStatus(@NonNull FrequencyStatus frequencyStatus) {
        if (frequencyStatus.getFunction() == null) {
            FileLogger.error("OnFrontBackManager", "dealFrequencyStatus : function is null");
        }
    }

    /**
     * Returns without saving when the time string is empty, when shouldSaveServerTime declines the
     * round trip, or when the parsed timestamp is zero or less.
     */
    private static void dealServerTime(long reqBeforeTimestamp, long reqBackTimestamp, String serverTimeFormat) {
        if (TextUtils.isEmpty(serverTimeFormat)) {
            FileLogger.warn("OnFrontBackManager", "dealServerTime serverTimeFormat is empty");
            return;
        }
        if (!shouldSaveServerTime(reqBeforeTimestamp, reqBackTimestamp)) {
            FileLogger.warn("OnFrontBackManager", "dealServerTime ifSaveServerTime is false reqBeforeTimestamp=" + reqBeforeTimestamp + " reqBackTimestamp=" + reqBackTimestamp);
            return;
        }
        long serverTimestamp = DateFormatUtil.parse("yyyy-MM-dd HH:mm:ss", serverTimeFormat, CHINA_TIME_ZONE);
        if (serverTimestamp <= 0) {
            FileLogger.warn("OnFrontBackManager", "dealServerTime serverTimestamp illegal when serverTimeFormat=" + serverTimeFormat);
            return;
        }
        // The phone time is taken as the midpoint of the request round trip
        long phoneTimestamp = reqBeforeTimestamp + ((reqBackTimestamp - reqBeforeTimestamp) / 2);
        // For example, a request sent at 1000 ms and answered at 1400 ms gives a phone time of
        // 1200, which is saved next to the parsed server time.
        GlobalConfig.saveServerTimeval(String.valueOf(serverTimestamp));
        GlobalConfig.savePhoneTimeval(String.valueOf(phoneTimestamp));
        FileLogger.debug("OnFrontBackManager", "dealServerTime serverTimestamp=" + serverTimestamp + ",phoneTimestamp=" + phoneTimestamp);
    }

    public static void fetchFrequencyStatus(Context context) {
        // Captured before the request is sent, so the success callback can measure the round trip.
        final long currentTimeMillis = System.currentTimeMillis();
        FrequencyStatusFetcher.requestStatus(new BusinessCallback<BaseEntity<FrequencyStatus>>(context, false, true) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<FrequencyStatus> baseEntity) {
                super.onBusinessSuccess(baseEntity);
                long responseTimeMillis = System.currentTimeMillis();
                String time = baseEntity.getTime();
                // Server time is handled before the payload check, so a response that has a time
                // but no payload still updates the saved times.
                FrontBackManager.dealServerTime(currentTimeMillis, responseTimeMillis, time);
                FrequencyStatus payload = baseEntity.getPayload();
                if (payload == null) {
                    FileLogger.error("OnFrontBackManager", "getFrequencyStatus onSuccess : frequencyStatus is null");
                } else {
                    FrontBackManager.dealFrequencyStatus(payload);
                    FrontBackManager.applyHomeBanner(payload);
                }
            }

            @Override
            public void onEmpty(BaseEntity<FrequencyStatus> baseEntity) {
                super.onEmpty(baseEntity);
            }
        });
    }

    /**
     * Returns true when no server time is stored yet, or when the round trip took 500 ms or less.
     * A slow round trip is therefore accepted only for the first save. For example, 800 ms returns
     * false when a value is already stored and true when none is.
     */
    private static boolean shouldSaveServerTime(long reqBeforeTimestamp, long reqBackTimestamp) {
        boolean isEmpty = TextUtils.isEmpty(GlobalConfig.getServerTimeval());
        // A fast round trip gives a reliable server time
        if (reqBackTimestamp - reqBeforeTimestamp <= 500) {
            isEmpty = true;
        }
        FileLogger.debug("OnFrontBackManager", "ifSaveServerTime=" + isEmpty);
        return isEmpty;
    }

    public static void onBack(Activity activity) {
        FileLogger.debug("OnFrontBackManager", "onBack");
    }

    public static void onFront(Activity activity) {
        FileLogger.debug("OnFrontBackManager", "onFront");
        // Returning here skips every foreground task while the splash screen is on top.
        if (activity instanceof SplashActivity) {
            FileLogger.warn("OnFrontBackManager", "onFront top activity is SplashActivity>warn!");
            return;
        }
        ServerConfigRequest.loopGetServerIp();
        checkUpdate();
        fetchFrequencyStatus(BaseApplication.getInstance());
        GlobalLogic.getInstance().getFeature().verifyPurchases(BaseApplication.getInstance(), new PurchaseConfig());
        GlobalLogic.getInstance().getFeature().fetchMyInfo(BaseApplication.getInstance());
        FenleVikChannelManager.getInstance().enable();
    }

    private static void applyHomeBanner(@NonNull FrequencyStatus frequencyStatus) {
        // The banner is shown only when homeBanner equals 1.
        GlobalLogic.getInstance().getBanner().setBannerShown(frequencyStatus.getHomeBanner() == 1);
    }
}
