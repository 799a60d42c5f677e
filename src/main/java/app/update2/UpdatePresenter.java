/*
 * Checks the server for an app update and, when one is due, shows an upgrade dialog on the top
 * unfinished activity. A single lazily created presenter holds the open dialog and the activity it
 * was built on, and the lifecycle listener it registers at creation dismisses that dialog when its
 * activity is destroyed. checkUpdate reports the result to the caller's callback and stores the
 * update info in GlobalLogic and UpdateManager. It then decides whether to prompt, using UpdateSp
 * to limit repeat prompts. The dialog's buttons log analytics, and its update button opens Google
 * Play.
 */
package app.update2;

import update.UpdateManager;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.UpdateInfo;
import com.telnevio.weldefen.main.vp.msgcenter.MessageCenterHandler;

import java.util.HashMap;
import java.util.Map;

import app.activity.ActivityLifecycleDispatcher;
import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import app.base2.BasePresenter;
import app.conference.ConferenceMemory;
import app.global.GlobalLogic;
import app.update.AppUpdateRequest;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GooglePlayLauncher;

import backpress.CloseInterceptorHelper;
import backpress.DialogHostListener;

import dialog.AppUpgradeDialog;
import dialog.BaseDialog;

import session.SessionExpiredBase;

public class UpdatePresenter extends BasePresenter<UpdateView> {
    /**
     * The only presenter, built by getInstance because the constructor is private.
     */
    private static UpdatePresenter instance;
    /**
     * Non-null from when a dialog is built until it is cancelled, dismissed or its host activity
     * is destroyed. While it is set, later checks show this same dialog again.
     */
    private AppUpgradeDialog upgradeDialog;
    /**
     * The activity the current dialog was built on, so the destroy listener can tell when that
     * dialog's host goes away.
     */
    private Activity dialogActivity;

    /**
     * Logs the confirm click with the channel that started the check.
     */
    private static void trackUpdateConfirm(@NonNull String channel) {
        FileLogger.debug("UpdatePresenter", "appClickUpdateAnalytics channel=" + channel);
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("channel", channel);
        AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Click_UpdateConfirm", eventParam);
    }

    private UpdatePresenter(UpdateView view) {
        super(view);
        // Registered only once, because the singleton is built only once.
        ActivityLifecycleDispatcher.getInstance().addListener(new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Every resumed activity triggers a request for system messages, not only the
                // activity hosting the dialog.
                MessageCenterHandler.getInstance().requestSystemMessages();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dismissing here keeps the dialog from staying tied to a destroyed activity.
                // Clearing both fields lets the next check build a new dialog on the new top
                // activity.
                if (dialogActivity == activity) {
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    dialogActivity = null;
                }
            }
        });
    }

    public static UpdatePresenter getInstance() {
        if (instance == null) {
            synchronized (UpdatePresenter.class) {
                if (instance == null) {
                    // The presenter is created with no view attached.
                    instance = new UpdatePresenter(null);
                }
            }
        }
        return instance;
    }

    public static void openGooglePlay(Activity context, @NonNull String channel) {
        boolean result = GooglePlayLauncher.openApp(context);
        FileLogger.debug("UpdatePresenter", "openGooglePlay openGooglePlay channel=" + channel + ",result=" + result);
        // The confirm event is tracked even when GooglePlayLauncher reports that it failed to
        // open.
        trackUpdateConfirm(channel);
    }

    /**
     * Requests the update info and, when needed, shows the upgrade dialog on the top activity.
     * Always returns true.
     */
    public boolean checkUpdate(boolean manual, Context context, UpdateCallback callback, String channel) {
        // The outcome reaches the caller only through the callback methods in this anonymous
        // handler. The boolean returned below says nothing about it.
        AppUpdateRequest.checkUpdate(context, new SessionExpiredBase<BaseEntity<UpdateInfo>>(context, false, true) {
            @Override
            public void onEmpty(BaseEntity<UpdateInfo> businessData) {
                super.onEmpty(businessData);
                if (callback != null) {
                    // If the response is null, the error falls back to the localized network-error
                    // text.
                    String msg = businessData != null ? businessData.getMsg() : BaseApplication.getInstance().getResources().getString(R.string.tmt_common_network_error_try_again);
                    callback.onError(msg);
                }
            }

            @Override
            public void onBusinessSuccess(BaseEntity<UpdateInfo> businessData) {
                super.onBusinessSuccess(businessData);

                UpdateInfo updateInfo = businessData.getPayload();
                if (updateInfo == null) {
                    // A response without a payload stops here, before anything is stored or shown.
                    if (callback != null) callback.onError("data error!");
                    return;
                }

                // The raw flag goes to the caller before any dialog decision, so the caller hears
                // about the update even if no dialog appears later.
                if (callback != null) callback.onResult(updateInfo.getIsNeedUpdate());
                GlobalLogic.getInstance().setUpdateInfo(updateInfo);
                UpdateManager.getInstance().updateInfo.setValue(updateInfo);

                boolean forceUpdate = updateInfo.getIsForceUpdate() == 1;
                // Only NEED_UPDATE can lead to a prompt. A forced update, or any automatic check
                // (manual false), always qualifies. A manual check of an optional update asks
                // UpdateSp whether the show limits allow another prompt for this inner version.
                boolean needShowUpdateDialog = updateInfo.getIsNeedUpdate() == UpdateInfo.NEED_UPDATE ?
                        ((forceUpdate/* 强制更新 */ || !manual) ? true : UpdateSp.ifNeedShowUpdateDialog(updateInfo.getInnerVersion()))
                        : false;

                // If no top activity exists, the info stays stored but no dialog is attempted.
                final Activity stackTopActivity = ActivityStack.getInstance().getTopUnfinishingActivity();
                if (stackTopActivity == null) {
                    FileLogger.debug(tag, "checkUpdate() | stackTopActivity is null");
                    return;
                } else {
                    FileLogger.debug(tag, "checkUpdate() | onSuccess stackTopActivity=" + stackTopActivity.getClass().getName());
                }

                // Any one of three conditions cancels the prompt, and each is logged: the top
                // activity is a DialogHostListener, CloseInterceptorHelper.canActivityClose
                // returns true for it, or the conference media engine is active.
                if (needShowUpdateDialog) {
                    if (stackTopActivity instanceof DialogHostListener) {
                        FileLogger.warn(tag, "checkUpdate() | onSuccess needShowUpdateDialog is true, but current top activity instanceof INotShowAppUpdateDialogPage=" + stackTopActivity.getClass().getName());
                        needShowUpdateDialog = false;
                    }
                    if (CloseInterceptorHelper.canActivityClose(stackTopActivity)) {
                        FileLogger.warn(tag, "checkUpdate: onSuccess current page is landscape, stackTopActivity=" + stackTopActivity);
                        needShowUpdateDialog = false;
                    }
                    if (ConferenceMemory.getInstance().getMediaEngine().isActive()) {
                        FileLogger.warn(tag, "checkUpdate() | onSuccess needShowUpdateDialog is true, is in meeting");
                        needShowUpdateDialog = false;
                    }
                }

                if (needShowUpdateDialog) {
                    try {
                        // A dialog that is still open is shown again as it is. It keeps its
                        // original activity, version text, content and listeners, even if this
                        // response differs.
                        if (upgradeDialog == null) {
                            dialogActivity = stackTopActivity;
                            // A forced update can't be cancelled by back or by touching outside
                            // the dialog. A version of "2.3.0" is shown as "V2.3.0".
                            upgradeDialog = new AppUpgradeDialog(stackTopActivity).build().setCancelable(!forceUpdate).setCanceledOnTouchOutside(!forceUpdate).setVersionName("V" + updateInfo.getVersion()).setContent(updateInfo.getContent()).setForceUpdate(forceUpdate).setDialogListener(new BaseDialog.DialogListener() {
                                @Override
                                public void onCancel() {
                                    FileLogger.debug(tag, "appUpgradeDialog onCancel");
                                    // Clearing the field on cancel or dismiss makes the next check
                                    // build a new dialog.
                                    upgradeDialog = null;
                                }

                                @Override
                                public void onDismiss() {
                                    FileLogger.debug(tag, "appUpgradeDialog onDismiss");
                                    upgradeDialog = null;
                                }
                            }).setUpgradeListener(new AppUpgradeDialog.AppUpgradeListener() {
                                @Override
                                public void onLater() {
                                    Map<String, Object> eventParam = new HashMap<>();
                                    eventParam.put("channel", channel);
                                    AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Click_UpdateCancel", eventParam);
                                }

                                @Override
                                public void onUpdate() {
                                    // Opens the store from the activity captured when this dialog
                                    // was built.
                                    openGooglePlay(stackTopActivity, channel);
                                }
                            });
                        }
                        upgradeDialog.show();
                        // Only optional-update shows are counted. Automatic shows are counted too,
                        // so they use up the limits that later manual checks are held to.
                        if (!forceUpdate) {
                            UpdateSp.increaseShowTimes(updateInfo.getInnerVersion());
                        }
                    } catch (Exception e) {
                        // Any failure while building or showing the dialog is only logged. The
                        // callback has already been notified by this point.
                        FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
                    }
                }
            }
        });
        return true;
    }
}
