/*
 * Leave-meeting dialog handler that decides whether to offer the app rating dialog. It uses a
 * per-account record kept in memory and stored through AppQualityStorage. shouldHandle checks the
 * record, handle shows the dialog and stores the current version code, and countValidMeeting adds
 * a meeting. The feedback and rate-us clicks mark the record evaluated so the dialog is not
 * offered again. Each change is saved synchronously under the current account code.
 */
package app.quality;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.LeaveMeetingDialogType;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.appquality.AppQualityEvaluateRecord;
import com.telnevio.weldefen.main.vp.setting.general.SettingGeneralPresenter;

import app.analytics2.AnalyticsManager;
import leavemeeting.LeaveMeetingDialogChain;
import leavemeeting.LeaveMeetingDialogHandler;
import app.util2.AppInfo;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GooglePlayLauncher;

/**
 * @Description : App 质量评价
 */
public class AppQualityEvaluator extends LeaveMeetingDialogHandler {

    /**
     * Loaded once and then reused; it is not reloaded if the account code changes later.
     */
    private AppQualityEvaluateRecord evaluateRecord;

    /**
     * Never returns null. A failed load is logged and a new record is used, which is only saved
     * when a later change writes it.
     */
    @NonNull
    private AppQualityEvaluateRecord loadRecord() {
        if (evaluateRecord == null) {
            try {
                evaluateRecord = AppQualityStorage.loadRecord(AccountMemory.getInstance().getCode());
            } catch (Exception e) {
                FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
            }
        }
        if (evaluateRecord == null) {
            evaluateRecord = new AppQualityEvaluateRecord();
        }
        return evaluateRecord;
    }

    /**
     * 标记已评价，不再主动弹评价对话框。
     */
    private void markEvaluated() {
        FileLogger.debug(tag, "updateEvaluated");
        loadRecord()
                .setEvaluated(true)
                .syncSaveToCache(AccountMemory.getInstance().getCode());
    }

    @Override
    protected boolean shouldHandle(@NonNull MeetingResult result, @NonNull LeaveMeetingDialogChain handler) {
        // Three checks run in order: already evaluated, fewer than one valid meeting, and already
        // shown in this version. For example, a dialog shown at version 20 is blocked while still
        // on 20 and allowed again on 21 unless evaluated.
        AppQualityEvaluateRecord record = loadRecord();

        // 已评价，不再显示
        if (record.isEvaluated()) {
            FileLogger.debug(tag, "canHandleEvent() | isEvaluated");
            return false;
        }

        // 有效会议未达到足够次数，不显示
        int validMeetingTimes = record.getValidMeetingTimes();
        if (validMeetingTimes < 1) {
            FileLogger.debug(tag, "canHandleEvent() | validMeetingTimes < 1 "
                            + "validMeetingTimes=" + validMeetingTimes);
            return false;
        }

        // 当前版本已经弹过，不再显示
        int currentVersionCode = AppInfo.getVersionCode(BaseApplication.getInstance());
        int popupVersionCode = record.getPopupVersionCode();
        if (currentVersionCode == popupVersionCode) {
            FileLogger.debug(tag, "canHandleEvent() | current version has popup dialog "
                    + "currentVersionCode=" + currentVersionCode
                    + ",popupVersionCode=" + popupVersionCode);
            return false;
        }

        FileLogger.debug(tag, "canHandleEvent() | need to show app quality evaluate dialog");
        return true;
    }

    public void onFeedbackClick(Context context) {
        FileLogger.debug(tag, "doFeedback");
        AnalyticsManager.getService(AppAnalyticsService.class)
                .logSimpleEvent("App_Click_Feedback");
        markEvaluated();
        // The presenter is created with a null view and used only to run its feedback action.
        SettingGeneralPresenter presenter = new SettingGeneralPresenter(null);
        presenter.doClickFeedbackButton(context);
    }

    @Override
    protected void handle(@NonNull MeetingResult result, @NonNull LeaveMeetingDialogChain handler) {
        // The dialog is shown first, then the current version is saved, so shouldHandle rejects it
        // for the rest of this version.
        handler.showDialog(LeaveMeetingDialogType.APP_EVALUATE);

        int currentVersionCode = AppInfo.getVersionCode(BaseApplication.getInstance());
        loadRecord()
                .setPopupVersionCode(currentVersionCode)
                .syncSaveToCache(AccountMemory.getInstance().getCode());
    }

    public void onRateUsClick(Context context) {
        AnalyticsManager.getService(AppAnalyticsService.class)
                .logSimpleEvent("App_Click_RateUs");
        markEvaluated();

        // The result is only logged; the record was already marked evaluated whether or not the
        // store opens.
        boolean result = GooglePlayLauncher.openApp(context);
        FileLogger.debug(tag, "doRateUs result=" + result);
    }

    /**
     * 记录一次有效会议。
     */
    public void countValidMeeting() {
        // Adds to the count and saves at once, so the first valid meeting can already make
        // shouldHandle pass.
        loadRecord()
                .updateValidMeetingTimes()
                .syncSaveToCache(AccountMemory.getInstance().getCode());
    }

}
