package com.telnevio.weldefen.main.vp.home;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.core.load.LoadingPager;
import com.telnevio.weldefen.main.R;

import navigator.EffectSettingNavigator;

/**
 * Delays opening the create/join meeting pages while an effect is still loaded. It shows a loading
 * pager and opens the page once the effect is reported unloaded or after 5 seconds.
 */
public class MeetingPreviewNavigation {

    public enum TargetType {CREATE_MEETING, JOIN_MEETING}

    /**
     * When true, navigation is queued instead of run. Only one pending navigation is kept, and a
     * newer request overwrites it.
     */
    private static boolean effectLoaded;

    public static void updateEffectLoadState(boolean isEffectLoaded) {
        FileLogger.debug("MeetingPreviewNavigation", "updateEffectLoadState() | isEffectLoaded=" + isEffectLoaded);

        // Repeated reports of the same state are ignored, so a late "false" after the timeout does
        // not open the page a second time.
        if (effectLoaded == isEffectLoaded) {
            FileLogger.debug("MeetingPreviewNavigation", "updateEffectLoadState() | isEffectLoaded not changed");
            return;
        }

        // Must be set before the page is reopened below. Otherwise checkEffectLoaded would see
        // true again and queue the request instead of navigating.
        effectLoaded = isEffectLoaded;

        // 特效未加载，并且有待打开的页面
        if (!isEffectLoaded && pendingNavigation != null) {
            TargetType targetType = pendingNavigation.targetType;

            // 先隐藏等待 pager
            hideLoadingPager(pendingNavigation.activity);

            if (targetType == TargetType.JOIN_MEETING) {
                openJoinMeeting(pendingNavigation.activity, pendingNavigation.params);
            } else if (targetType == TargetType.CREATE_MEETING) {
                openCreateMeeting(pendingNavigation.activity);
            }

            // The open calls above already clear this. Clearing it again also covers a target type
            // that matched neither branch.
            pendingNavigation = null;
        }
    }

    public static void openJoinMeeting(Activity activity, NavJoinMeetingPageParams extParam) {
        if (!checkEffectLoaded(TargetType.JOIN_MEETING, activity, extParam)) {
            // 特效未加载，直接进入
            EffectSettingNavigator.navigateToJoinMeeting(activity, extParam);

            pendingNavigation = null;
        }
    }

    public static void openCreateMeeting(Activity activity) {
        if (!checkEffectLoaded(TargetType.CREATE_MEETING, activity, null)) {
            // 特效未加载，直接进入
            EffectSettingNavigator.navigateToCreateMeeting(activity);

            pendingNavigation = null;
        }
    }

    private static void showLoadingPager(Activity activity, String text, boolean isClickable) {
        try {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

            LoadingPager loadingPager;

            // A fixed id lets repeated waits reuse one pager on the decor view instead of adding a
            // new one each time.
            int id = R.id.naviagte_meeting_preview_loading_pager;
            View view = rootView.findViewById(id);
            if (!(view instanceof LoadingPager)) {
                loadingPager = new LoadingPager(activity);
                loadingPager.setId(id);
                rootView.addView(loadingPager);
            } else {
                loadingPager = (LoadingPager) view;
            }

            loadingPager.setVisibility(View.VISIBLE);

            loadingPager.setState(1, text, isClickable);
        } catch (Exception e) {
            FileLogger.error("MeetingPreviewNavigation", ExceptionUtils.getStackTraceString(e));
        }
    }

    private static void hideLoadingPager(Activity activity) {
        try {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            int id = R.id.naviagte_meeting_preview_loading_pager;
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLogger.error("MeetingPreviewNavigation", ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Runs on the main handler 5 seconds after the last queued request. It acts as though the
     * effect was unloaded so the pending page still opens.
     */
    private static void onWaitEffectDestroyTimeout() {
        FileLogger.debug("MeetingPreviewNavigation", "mWaitEffectDestroyTask() | delay time up");

        // 不用等待特效了，直接打开，直接更新特效加载状态
        updateEffectLoadState(false);
    }

    private static void scheduleEffectDestroy() {
        FileLogger.debug("MeetingPreviewNavigation", "executeStopWaitEffectDestroyTask");
        Handler handler = MainHandlerUtils.getMainHandler();
        // Removing first restarts the 5-second wait, so only one timeout is ever pending.
        handler.removeCallbacks(waitEffectDestroyTask);
        handler.postDelayed(waitEffectDestroyTask, 5_000);
    }

    private static void cancelWaitEffectDestroy() {
        FileLogger.debug("MeetingPreviewNavigation", "cancelStopWaitEffectDestroyTask");
        Handler handler = MainHandlerUtils.getMainHandler();
        handler.removeCallbacks(waitEffectDestroyTask);
    }

    /**
     * Returns true when the request was queued, with the loading pager shown and the timeout
     * started. Returns false when the caller should navigate now, and any running timeout is
     * cancelled.
     */
    private static boolean checkEffectLoaded(@NonNull TargetType type, Activity activity, NavJoinMeetingPageParams params) {
        boolean isEffectLoaded = effectLoaded;
        if (isEffectLoaded) {
            // 加入到待打开页面
            pendingNavigation = new PendingNavigation(type, activity, params);

            FileLogger.debug("MeetingPreviewNavigation", "checkEffectLoaded() | is effect loaded");

            // 显示等待 pager
            showLoadingPager(activity, "", false);

            // 等待 5 秒，如果还没好，直接加入
            scheduleEffectDestroy();
        } else {
            cancelWaitEffectDestroy();
        }

        return isEffectLoaded;
    }

    /**
     * Static, so it keeps the queued Activity until the request runs or is replaced.
     */
    private static PendingNavigation pendingNavigation;

    public static class PendingNavigation {
        private Activity activity;
        private TargetType targetType;
        private NavJoinMeetingPageParams params;

        public PendingNavigation(TargetType targetType, Activity activity, NavJoinMeetingPageParams params) {
            this.targetType = targetType;
            this.activity = activity;
            this.params = params;
        }
    }

    private static Runnable waitEffectDestroyTask = () -> onWaitEffectDestroyTimeout();
}
