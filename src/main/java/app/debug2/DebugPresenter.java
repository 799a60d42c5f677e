/*
 * Backs a debug settings screen: it shows the current server environment, the log switch, build
 * and version details, and per-type push message switches, and lets the user change them or upload
 * the zipped log. Switching environment clears account data and server config, resets the service
 * factory and push token, then closes the activity. Log upload first checks the account, then zips
 * the log on a background executor and uploads the zip from the UI thread, reporting progress and
 * outcome through DebugView.
 */
package app.debug2;

import android.app.Activity;
import android.content.Context;

import app.base2.BasePresenter;
import app.conference.ZendaNexEngine;
import app.events.EBRecordCountChanged;
import app.logupload.LogUploader;
import app.push.PushManager;
import app.serverinfo.ServerInfoMemory;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.JsonUtils;

import task.AsyncTask2;
import task.TaskCallback;

import app.badge.BadgeFormatter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.debug.Env;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountManager;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageHandlerKey;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageValidator;

import debug.config.DebugConfig;
import debug.config.UnsupportedMsgStore;

import org.greenrobot.eventbus.EventBus;

import session.SessionExpiredBase;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DebugPresenter extends BasePresenter<DebugView> {
    /**
     * Push switch map built once by loadPushSwitches; setPushSwitch writes into it and stores the
     * whole map, so loadPushSwitches must have run first.
     */
    private Map<String, Boolean> pushSwitches = null;

    public DebugPresenter(DebugView view) {
        super(view);
    }

    /**
     * Refreshes every section of the screen in turn; each step does its own view check.
     */
    public void loadDebugInfo() {
        loadEnvironment();
        setDevModeView();
        loadVersionInfo();
        loadPushSwitches();
    }

    private void loadEnvironment() {
        Env env = DebugConfig.getEnv();

        // Defaults to the main id, so PRO and any environment not listed both select it.
        int selectId = R.id.id_main;

        if (env == Env.PRO) {
            selectId = R.id.id_main;
        } else if (env == Env.TEST) {
            selectId = R.id.id_test;
        } else if (env == Env.PRE) {
            selectId = R.id.id_pre;
        } else if (env == Env.GRAY) {
            selectId = R.id.id_gray;
        }

        if (isViewAttached()) {
            view.selectEnvironment(selectId);
        }
    }

    private void setDevModeView() {
        if (isViewAttached()) {
            view.setDevMode(DebugConfig.isLogOpen(BaseApplication.getInstance()));
        }
    }

    private void loadVersionInfo() {
        StringBuilder sb = new StringBuilder();

        // Any exception while reading the build info, such as a value that is not a String, is
        // logged and the view gets no version text.
        try {
            String buildInfo = BadgeFormatter.getBuildInfo();
            String releaseTime = (String) JsonUtils.getValue(buildInfo, "versionDateTime");
            String flavor = (String) JsonUtils.getValue(buildInfo, "FLAVOR");

            sb.append("Flavor:").append(flavor).append("\n");
            sb.append("Debug:").append(BadgeFormatter.isDebug()).append("\n");
            sb.append("VersionName:").append(AppUtils.getAppVersionName()).append("\n");
            sb.append("VersionCode:").append(AppUtils.getAppVersionCode()).append("\n");
            sb.append("ReleaseTime:").append(releaseTime);

            if (isViewAttached()) {
                view.showVersionInfo(sb.toString());
            }

        } catch (Exception e) {
            FileLogger.error(this.tag, ExceptionUtils.getStackTraceString(e));
        }
    }

    private void loadPushSwitches() {
        // Built only on the first call; later calls show the cached map, including toggles made
        // since.
        if (pushSwitches == null) {
            pushSwitches = new LinkedHashMap<>();

            List<SystemMessageHandlerKey> defaultHandlerKeys = SystemMessageValidator.defaultHandlerKeys();

            if (CollectionUtils.isListNotEmpty(defaultHandlerKeys)) {
                Map<String, Boolean> switches = UnsupportedMsgStore.getUnsupportedMsgTypes();

                // Each non-null default key becomes an entry under its key string, false unless
                // the stored map has a value for it; LinkedHashMap keeps the order of the default
                // list. Example: stored {K:true} and defaults [K, L] give {K:true, L:false}.
                for (SystemMessageHandlerKey defaultHandlerKey : defaultHandlerKeys) {
                    if (null == defaultHandlerKey) {
                        continue;
                    }

                    final String pushKey = defaultHandlerKey.toKeyString();

                    boolean isAccepted = false;

                    if (switches != null) {
                        Boolean s = switches.get(pushKey);

                        if (s != null) {
                            isAccepted = s;
                        }
                    }

                    pushSwitches.put(pushKey, isAccepted);
                }
            }
        }

        if (isViewAttached()) {
            view.showPushSwitches(pushSwitches);
        }
    }

    public void switchEnvironment(Activity activity, Env env) {
        // Account data is cleared and the record count reset to 0 before the new environment is
        // stored; cached server config and services are then dropped and a fresh push token
        // requested.
        AccountManager.clearAccountData();

        EventBus.getDefault().post(new EBRecordCountChanged(0));

        DebugConfig.setEnv(env);
        ServerInfoMemory.getInstance().clearConfig();
        ServiceFactory.reset();
        PushManager.getInstance().refreshToken();

        // The activity is finished 50 ms later through the decor view, after all the calls above
        // have been issued.
        activity
                .getWindow()
                .getDecorView()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 50L);
    }

    /**
     * Switches file logging and engine debug together and resets the service factory along with
     * them.
     */
    public void setDevMode(boolean isDev) {
        DebugConfig.setLogOpen(isDev);
        FileLogger.getInstance().setEnabled(isDev);
        ServiceFactory.reset();
        ZendaNexEngine.updateDebugConfigure(isDev);
    }

    public void setPushSwitch(String key, boolean switchOn) {
        pushSwitches.put(key, switchOn);

        UnsupportedMsgStore.setUnsupportedMsgTypes(pushSwitches);
    }

    /**
     * Log upload needs a valid account; if the check fails, the loading state is cleared and a
     * toast is shown.
     */
    public void uploadLogs(Context context) {
        FileLogger.debug(tag, "uploadLogFile");

        if (view != null) {
            view.showLoading("");
        }

        AccountManager.checkAccount(context, new AccountManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                FileLogger.debug(tag, "clickJoinMeetingButton onLoginSuccess");

                if (view != null) {
                    view.hideLoading();
                }

                zipAndUploadLogs(context);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                FileLogger.debug(tag, "clickJoinMeetingButton onLoginFailed errorMsg=" + errorMsg);

                if (view != null) {
                    view.hideLoading();
                }

                ToastUtils.showShort(R.string.tmt_join_meeting__failed_to_join_meeting);
            }
        });
    }

    private void zipAndUploadLogs(Context context) {
        view.showLoading("正在压缩文件...");

        // The log is exported to log.zip on a background thread; the result is handled on the UI
        // thread, where the zip is looked up again by the same name and uploaded.
        AsyncTask2
                .call(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        String logPath = FileLogger.getInstance().getLogFile("log.zip").getAbsolutePath();

                        return FileLogger.getInstance().exportLog(logPath);
                    }
                }, AsyncTask2.BACKGROUND_EXECUTOR)
                .continueWith(new TaskCallback<Boolean, Void>() {
                    @Override
                    public Void then(AsyncTask2<Boolean> task) {
                        // A false export shows a failure message instead of uploading.
                        if (task.getResult()) {
                            File zipFile = FileLogger.getInstance().getLogFile("log.zip");

                            uploadLogFile(context, zipFile);
                        } else {
                            if (isViewAttached()) {
                                view.showUploadResult("压缩文件失败");
                            }
                        }

                        return null;
                    }
                }, AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private void uploadLogFile(Context context, File zipFile) {
        if (isViewAttached()) {
            view.showLoading("正在上传日志文件...");
        }

        // A missing zip file is only logged; no result is sent to the view.
        if (zipFile != null && zipFile.exists()) {
            LogUploader.uploadFile(zipFile, new SessionExpiredBase<BaseEntity<Object>>(context, false, true) {
                @Override
                public void onFail(BaseEntity<Object> response) {
                    super.onFail(response);

                    if (isViewAttached()) {
                        // On failure the server's message is shown, or an empty string when there
                        // is no response.
                        String msg = "";

                        if (response != null) {
                            msg = response.getMsg();
                        }

                        view.showUploadResult(msg);
                    }
                }

                @Override
                public void onSuccess(BaseEntity<Object> response) {
                    super.onSuccess(response);

                    if (isViewAttached()) {
                        view.showUploadSuccess();
                    }
                }
            });
        } else {
            FileLogger.debug(tag, "zipFile not exists");
        }
    }
}
