/*
 * Application base that sets up file logging in every process. Only in the process whose name
 * equals the package name does it store the singleton, start Stetho in debug builds and register
 * an AppFrontBackWatcher. That watcher updates isForeground and forwards activities to
 * ActivityLifecycleDispatcher. On API 24+ it also installs an empty VM policy. Memory callbacks
 * log, request garbage collection, and clear Glide's memory cache from the moderate trim level
 * upward.
 */
package com.telnevio.core.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.facebook.stetho.Stetho;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityLifecycleDispatcher;

import app.util2.AppInfo;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import debug.config.DebugConfig;

public class BaseApplication extends MultiDexApplication {
    /**
     * Starts true and changes only through the front and back callbacks, which are only registered
     * in the main process.
     */
    public static boolean isForeground = true;
    protected List<AppFrontBackWatcher.FrontBackListener> lifecycleListeners;
    /**
     * Assigned only when shouldInit passes, so getInstance returns null in other processes.
     */
    private static BaseApplication instance;

    public BaseApplication() {
        lifecycleListeners = new ArrayList<>();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    //注册app处于前台后台监听
    private void registerFrontBackListener() {
        new AppFrontBackWatcher().register(this, new AppFrontBackWatcher.FrontBackListener() {
            @Override
            public void onFront(Activity activity) {
                FileLogger.debug("BaseApplication", "setAppFrontBackListener onFront");
                isForeground = true;
                // The app coming to the foreground is reported to the dispatcher as a resume of
                // the first started activity.
                ActivityLifecycleDispatcher.getInstance().dispatchActivityResumed(activity);
            }

            @Override
            public void onBack(Activity activity) {
                FileLogger.debug("BaseApplication", "setAppFrontBackListener onBack");
                isForeground = false;
                // Going to the background is reported as a pause of the last stopped activity.
                ActivityLifecycleDispatcher.getInstance().dispatchActivityPaused(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                FileLogger.debug("BaseApplication", "setAppFrontBackListener onActivityDestroyed");
                ActivityLifecycleDispatcher.getInstance().dispatchActivityDestroyed(activity);
            }
        });
    }

    /**
     * 判断自己的进程是否需要初始化
     */
    @SuppressWarnings("deprecation")
    protected boolean shouldInit() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        // A null or empty process list counts as the main process, so initialization still runs.
        if (!CollectionUtils.isListNotEmpty(processInfoList)) {
            FileLogger.error("BaseApplication", "shouldInit : processInfoList is null");
            return true;
        }

        String mainProcessPackageName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            // Both pid and name must match. A process whose name differs from the package name,
            // such as one with a suffix, returns false.
            if (info.pid == myPid && mainProcessPackageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
   }

    //初始化各个模块的应用入口
    @Override
    public void onCreate() {
        super.onCreate();

        //针对一些不需要跨进程的初始化进行过滤
        FileLogger.getInstance().init(this, DebugConfig.isLogOpen(this), false);
        if (shouldInit()) {
            instance = this;
            if (AppInfo.isDebug(this)) {
                Stetho.initializeWithDefaults(this);
            }
            registerFrontBackListener();
        } else {
            FileLogger.info("BaseApplication", "This procress not main procress, no need to init multiple times");
        }

        if (Build.VERSION.SDK_INT >= 24) {
            // A builder with no detection rules replaces any VM policy set earlier with one that
            // checks nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    //低内存处理
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileLogger.info("BaseApplication", "onLowMemory");
        //手动触发垃圾回收
        System.gc();
    }

    //App接受到要Terminate标识
    @Override
    public void onTerminate() {
        FileLogger.info("BaseApplication", "onTerminate");
        super.onTerminate();
    }

    //App接受到要Trim标识
    @Override
    public void onTrimMemory(int level) {
        FileLogger.info("BaseApplication", "onTrimMemory:level=" + level);
        super.onTrimMemory(level);
        // Example: TRIM_MEMORY_UI_HIDDEN (20) keeps the Glide cache, while TRIM_MEMORY_COMPLETE
        // (80) clears it.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            //清理内存内容
            Glide.get(this).clearMemory();
        }
    }
}
