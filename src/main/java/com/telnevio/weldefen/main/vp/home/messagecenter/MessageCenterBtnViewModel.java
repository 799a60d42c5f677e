/*
 * Holds the message-center red-dot state and keeps it in step with the persisted config, the
 * message-center handler and activity resumes. initialize seeds the LiveData from GlobalConfig,
 * registers for system-message results and activity lifecycle events, then requests messages; a
 * non-empty result turns the dot on. updateShowRedDot persists only real changes. Clicking the
 * button logs analytics, opens the message list and clears the dot. release, also reached through
 * onCleared, removes both registrations.
 */
package com.telnevio.weldefen.main.vp.home.messagecenter;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.core2.base.component.Releasable;
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeAS;
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeConstants;
import com.telnevio.weldefen.main.vp.msgcenter.MessageCenterActivity;
import com.telnevio.weldefen.main.vp.msgcenter.MessageCenterHandler;

import app.config.GlobalConfig;
import app.analytics2.AnalyticsManager;
import app.activity.ActivityLifecycleDispatcher;
import app.msgcenter.ProcessResult;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterBtnViewModel extends ViewModel implements Releasable {

    private final MutableLiveData<Boolean> redDotValue = new MutableLiveData<>();
    /**
     * Exposed as read-only LiveData, so observers cannot set it; only this class writes, through
     * redDotValue.
     */
    public LiveData<Boolean> redDotLiveData = redDotValue;

    // 系统消息请求结果回调
    private MessageCenterHandler.Callback messageCallback = new MessageCenterHandler.Callback() {
        // A null or empty result leaves the dot as it is; this callback can only turn the dot on,
        // never off.
        @Override
        public void onSuccess(ProcessResult response) {
            // 如果有数据需要展示红点
            if (response != null && CollectionUtils.isListNotEmpty(response.getMessages())) {
                updateShowRedDot(true);
            }
        }

        @Override
        public void onFail() {
            // do nothing
        }
    };

    /**
     * The resume handler does not check which activity resumed; every resume issues a new
     * system-message request.
     */
    private ActivityLifecycleDispatcher.ActivityLifecycleListener activityCallback = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {

        @Override
        public void onActivityResumed(Activity activity) {
            // 请求系统消息
            MessageCenterHandler.getInstance().requestSystemMessages();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // do nothing
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // do nothing
        }
    };

    private void registerActivityCallback() {
        ActivityLifecycleDispatcher.getInstance().addListener(activityCallback);
    }

    /**
     * Returns whether the LiveData actually changed. With no value yet it always sets one: null
     * then true sets true and returns true, while true then true returns false and notifies no
     * observer.
     */
    private boolean updateRedDotState(boolean showRedDot) {
        FileLogger.debug("MessageCenterBtnViewModel", "checkAndUpdateShowMessageCenterRedDot() | show=" + showRedDot);

        boolean needUpdate = true;

        if(redDotValue.getValue() != null) {
            if(redDotValue.getValue().booleanValue() == showRedDot) {
                needUpdate = false;
            }
        }

        if(needUpdate) {
            // setValue is LiveData's main-thread setter, so this method must be called on the main
            // thread.
            redDotValue.setValue(showRedDot);
        }

        return needUpdate;
    }

    private boolean isRedDotShown() {
        if(redDotValue != null) {
            return redDotValue.getValue().booleanValue();
        }

        return false;
    }

    private void unregisterActivityCallback() {
        ActivityLifecycleDispatcher.getInstance().removeListener(activityCallback);
    }

    public void onClickMessageCenter() {
        FileLogger.debug("MessageCenterBtnViewModel", "clickMessageCenterBtn");

        // Analytics
        Map<String, Object> eventData = new HashMap<>();
        // The label records whether the dot was showing at the moment of the tap, so it is read
        // before the dot is cleared below.
        eventData.put("type", LoggedInHomeConstants.newFlagLabel(isRedDotShown()));
        AnalyticsManager.getService(LoggedInHomeAS.class).logEvent("LoggedInHome_Click_Messages", eventData);

        // 跳转【系统通知列表】界面
        MessageCenterActivity.start();
        // Clearing goes through updateShowRedDot, so false is also persisted to GlobalConfig when
        // the dot was on.
        updateShowRedDot(false);
    }

    public void updateShowRedDot(boolean show) {
        FileLogger.debug("MessageCenterBtnViewModel", "updateShowMessageCenterRedDot() | show=" + show);

        // GlobalConfig is written only when the LiveData value changed, so repeated identical
        // updates skip the persistent write.
        boolean isChanged = updateRedDotState(show);
        if(isChanged) {
            GlobalConfig.setMessageCenterRedDot(show);
        }
    }

    public void initialize() {
        // Seeds through updateRedDotState rather than updateShowRedDot, so the value just read is
        // not written back to GlobalConfig.
        boolean messageCenterRedDotShown = GlobalConfig.isMessageCenterRedDotShown();

        // 更新红点
        updateRedDotState(messageCenterRedDotShown);

        // 系统通知回调
        MessageCenterHandler.getInstance().addCallback(messageCallback);

        // messageCallback was added above, so the result of the request that follows reaches it.
        registerActivityCallback();

        // 请求系统消息
        MessageCenterHandler.getInstance().requestSystemMessages();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }

    /**
     * Undoes both registrations made in initialize, so no further message results or resume events
     * reach this instance.
     */
    @Override
    public void release() {
        MessageCenterHandler.getInstance().removeCallback(messageCallback);
        unregisterActivityCallback();
    }
}
