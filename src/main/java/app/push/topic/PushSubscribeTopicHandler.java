/*
 * Keeps this device's Firebase topic subscriptions in step with the app's language, country,
 * platform and version. subscribeToTopic builds the wanted topic name for each fixed key and
 * compares it with the last name stored for that key in a PushSubscribeTopic. When the names
 * differ, it unsubscribes the old one and subscribes the new one. The stored record is loaded from
 * PushSubscribeTopicCache when the singleton is created, and it is written back only when at least
 * one key changed.
 */
package app.push.topic;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.debug.Env;
import com.telnevio.weldefen.main.data.sysmsg.push.topic.PushSubscribeTopic;
import com.telnevio.weldefen.main.utils.CommonUtil;

import app.util2.AppInfo;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import debug.config.DebugConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅推送消息主题
 */
public class PushSubscribeTopicHandler {

    private static PushSubscribeTopicHandler instance;
    private Context context;
    /**
     * Maps each key such as "language_" to the full topic name last subscribed for it, and stands
     * for what the device is currently subscribed to.
     */
    private PushSubscribeTopic mPushSubscribeTopic;

    public static PushSubscribeTopicHandler getInstance() {
        if (instance == null) {
            synchronized (PushSubscribeTopicHandler.class) {
                if (instance == null) {
                    instance = new PushSubscribeTopicHandler();
                }
            }
        }
        return instance;
    }

    /**
     * If loading fails or finds nothing, it starts from an empty record. In that case the first
     * subscribeToTopic treats every non-empty topic as new.
     */
    private PushSubscribeTopicHandler() {
        this.context = BaseApplication.getInstance();
        if (mPushSubscribeTopic == null) {
            try {
                mPushSubscribeTopic = PushSubscribeTopicCache.loadTopic();
            } catch (Exception e) {
                FileLogger.error("PushSubscribeTopicHandler", ExceptionUtils.getStackTraceString(e));
            }
        }
        if (mPushSubscribeTopic == null) {
            mPushSubscribeTopic = new PushSubscribeTopic();
        }
    }

    private String appendLanguage(String topic) {
        return topic + CommonUtil.getAppLanguage();
    }

    private String appendRegion(String topic) {
        return topic + CommonUtil.getCountry();
    }

    private String appendSystem(String topic) {
        return topic + "android";
    }

    private String appendVersion(String topic) {
        String version = AppInfo.getVersionName(context);
        return topic + version;
    }

    private String addEnvPrefix(String topic, Env env) {
        // Every environment other than PRO gets the "pre_" prefix.
        if (env != Env.PRO) {
            return "pre_" + topic;
        }
        return topic;
    }

    /**
     * 判断是否已订阅该topic
     */
    public boolean isSubscribedTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            FileLogger.warn("PushSubscribeTopicHandler", "isSubscribedTopic() | topic is null");
            return false;
        }
        Map<String, String> topicMap = mPushSubscribeTopic.getTopicMap();
        if (topicMap != null && topicMap.containsValue(topic)) {
            return true;
        }
        return false;
    }

    private boolean checkAndReplaceSubscribedTopic(String newTopic, String oldTopic) {
        boolean isPushSubscribeTopicChanged = false;
        // Unsubscribes first, then subscribes. Any difference counts as a change, including one
        // where a side is empty or null, and then only the non-empty side reaches Firebase.
        if (!TextUtils.equals(newTopic, oldTopic)) {
            isPushSubscribeTopicChanged = true;
            if (!TextUtils.isEmpty(oldTopic)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
                FileLogger.debug("PushSubscribeTopicHandler", "checkAndReplaceSubscribedTopic() | unsubscribe oldTopic=" + oldTopic);
            }
            if (!TextUtils.isEmpty(newTopic)) {
                FirebaseMessaging.getInstance().subscribeToTopic(newTopic);
                FileLogger.debug("PushSubscribeTopicHandler", "checkAndReplaceSubscribedTopic() | subscribe newTopic=" + newTopic);
            }
        }
        return isPushSubscribeTopicChanged;
    }

    /**
     * 订阅推送消息主题
     */
    public void subscribeToTopic() {
        Env env = DebugConfig.getEnv();
        Map<String, String> topics = new HashMap<>();
        // Each name is lowercased before the prefix is added. A language of "EN" outside PRO
        // becomes "language_en" and then "pre_language_en".
        String language = appendLanguage("language_").toLowerCase();
        String region = appendRegion("region_").toLowerCase();
        String system = appendSystem("system_").toLowerCase();
        String version = appendVersion("version_").toLowerCase();
        topics.put("language_", addEnvPrefix(language, env));
        topics.put("region_", addEnvPrefix(region, env));
        topics.put("system_", addEnvPrefix(system, env));
        topics.put("version_", addEnvPrefix(version, env));
        // Outside PRO the device joins "test_topic". In PRO the wanted name is empty, so an
        // earlier test_topic is unsubscribed and the empty string is stored in its place.
        if (env != Env.PRO) {
            topics.put("test_topic", "test_topic");
        } else {
            topics.put("test_topic", "");
        }
        boolean isPushSubscribeTopicChanged = false;
        for (Map.Entry<String, String> entry : topics.entrySet()) {
            String key = entry.getKey();
            String newTopic = topics.get(key);
            // An absent key gives null, which never equals a non-empty new name, so new keys are
            // subscribed.
            String oldTopic = mPushSubscribeTopic.getTopicMap().get(key);
            boolean isChanged = checkAndReplaceSubscribedTopic(newTopic, oldTopic);
            if (isChanged) {
                isPushSubscribeTopicChanged = true;
                // The record is updated only for keys whose name changed, and it stays in memory
                // until it is saved below.
                mPushSubscribeTopic.getTopicMap().put(key, newTopic);
            }
        }
        FileLogger.debug("PushSubscribeTopicHandler", "subscribeToTopic() | mPushSubscribeTopic=" + mPushSubscribeTopic + ",isPushSubscribeTopicChanged=" + isPushSubscribeTopicChanged);
        // Skipping the save when nothing changed avoids a disk write on every call.
        if (isPushSubscribeTopicChanged) {
            //需要将最新的订阅topic信息保存到本地
            mPushSubscribeTopic.syncSaveToCache();
        }
    }
}
