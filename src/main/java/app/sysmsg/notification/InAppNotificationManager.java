/*
 * Shows in-app notifications for system messages on the top unfinished activity and keeps one
 * NotificationInActivityManager per activity in a map. A listener registered with ActivityStack
 * when the singleton is created calls updateAllVisibility(false) whenever an activity is pushed,
 * and removes a popped activity's manager. showNotification runs a chain of checks, and every
 * rejection ends in a single warning log that gives the reason rather than an exception.
 */
package app.sysmsg.notification;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageHandlerKey;
import com.telnevio.weldefen.main.data.sysmsg.notification.NotificationInActivityManager;

import java.util.HashMap;
import java.util.Map;

import app.activity.ActivityStack;
import app.msgcenter.click.ClickSystemMessageDispatcher;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import backpress.CloseInterceptorHelper;
import backpress.DialogHostCallback;
import landing.LandingChecker;
import landing.LandingPageCheckerManager;

/**
 * 消息通知管理器
 */
public class InAppNotificationManager {
    private static InAppNotificationManager instance;
    /**
     * 记录Activity与NotificationInActivityManager的关系
     */
    private Map<Activity, NotificationInActivityManager> notifiers = new HashMap<>();

    private InAppNotificationManager() {
        // The listener is registered once, in the private constructor, so it lasts as long as the
        // singleton, and popped activities leave the map through it.
        ActivityStack.getInstance().addListener(new ActivityStack.ActivityStackListener() {
            @Override
            public void onActivityPushed(Activity activity) {
                updateAllVisibility(false);
            }

            @Override
            public void onActivityPopped(Activity activity) {
                notifiers.remove(activity);
            }
        });
    }

    public static InAppNotificationManager getInstance() {
        if (instance == null) {
            synchronized (InAppNotificationManager.class) {
                if (instance == null) {
                    instance = new InAppNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新全部页面下的通知
     */
    public void updateAllVisibility(boolean show) {
        // The flag is passed unchanged to each manager's hideNotification; an exception from one
        // manager is logged and ends the loop for the rest.
        if (CollectionUtils.isMapNotEmpty(notifiers)) {
            try {
                for (Map.Entry<Activity, NotificationInActivityManager> entry : notifiers.entrySet()) {
                    entry.getValue().hideNotification(show);
                }
            } catch (Exception e) {
                FileLogger.error("NotificationInAppManager", ExceptionUtils.getStackTrace(e));
            }
        }
    }

    /**
     * 显示（应用内）通知
     */
    public void showNotification(@NonNull SystemMessageFromNet systemMessageFromNet) {
        // errMsg holds the reason for the first failed check; only the path that shows a
        // notification returns early, and every other path falls through to the warning log at the
        // end.
        String errMsg = null;
        if (systemMessageFromNet == null) {
            //ops，消息不存在
            errMsg = "showNotification() | systemMessageFromNet is null";

        } else {
            if (systemMessageFromNet.getNotification() == null) {
                //ops，消息都没定义
                errMsg = "showNotification() | notification is null";
            } else {
                Activity stackTopActivity = ActivityStack.getInstance().getTopUnfinishingActivity();
                if (stackTopActivity == null) {
                    //栈顶页面不存在
                    errMsg = "showNotification() | stackTopActivity is null";
                } else {
                    // Activities that implement DialogHostCallback, and those for which
                    // CloseInterceptorHelper.canActivityClose returns true, are skipped.
                    if (stackTopActivity instanceof DialogHostCallback) {
                        //指定页面不显示
                        errMsg = "showNotification() | stackTopActivity instanceof INotShowNotificationInAppPage " + "stackTopActivity=" + stackTopActivity;
                    } else if (CloseInterceptorHelper.canActivityClose(stackTopActivity)) {
                        //横屏界面不显示
                        errMsg = "showNotification: current page is landscape, stackTopActivity=" + stackTopActivity;
                    } else {
                        // The checker is chosen by the message's handler key; if no checker exists
                        // canShow stays false, so a message whose key has no checker is never
                        // shown.
                        LandingChecker checker = LandingPageCheckerManager.getChecker(SystemMessageHandlerKey.fromExt(systemMessageFromNet));
                        boolean canShow = false;
                        if (checker != null) {
                            canShow = checker.canNavigateToLandingPage(ClickSystemMessageDispatcher.getInstance().buildLandingParams(systemMessageFromNet));
                        }
                        if (canShow) {
                            // A manager is created the first time this activity shows a
                            // notification and is reused for later messages until the activity is
                            // popped.
                            NotificationInActivityManager manager = notifiers.get(stackTopActivity);
                            if (manager == null) {
                                manager = new NotificationInActivityManager(stackTopActivity);
                                notifiers.put(stackTopActivity, manager);
                            }
                            manager.showNotification(systemMessageFromNet);

                            return;
                        } else {
                            //不显示在此界面
                            errMsg = "showNotification() | landing page is stack top page, no need to show notification";
                        }
                    }
                }
            }
        }
        FileLogger.warn("NotificationInAppManager", errMsg);
    }
}
