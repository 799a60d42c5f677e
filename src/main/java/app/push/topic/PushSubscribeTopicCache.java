/*
 * Saves and loads a PushSubscribeTopic through DiskCache. The directory name and the entry key
 * both end with DebugConfig.getEnv(), so each environment keeps its own record.
 */
package app.push.topic;

import android.content.Context;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.sysmsg.push.topic.PushSubscribeTopic;

import cache.DiskCache;
import app.util2.AppFileUtils;
import debug.config.DebugConfig;

import java.io.File;

/**
 * 推送订阅topic Cache
 *
 */
public class PushSubscribeTopicCache {

    /**
     * Creates the path as a directory under the internal files dir when missing, because it is
     * used as the DiskCache location.
     */
    private static File getTopicFile(Context context) {
        File topicFile = new File(
                AppFileUtils.getInternalFilesDir(context),
                File.separator
                        + getTopicFileName());
        if (!topicFile.exists()) {
            topicFile.mkdirs();
        }
        return topicFile;
    }

    private static File getDefaultTopicFile() {
        return getTopicFile(BaseApplication.getInstance());
    }

    private static String getTopicFileName() {
        return "push_subscribe_topic_" + DebugConfig.getEnv();
    }

    public static PushSubscribeTopic loadTopic() {
        DiskCache diskCache = DiskCache.get(getDefaultTopicFile());
        Object obj = diskCache.getAsObject(getTopicFileName());
        // Returns null when nothing is stored or the stored object is not a PushSubscribeTopic.
        if (obj != null && obj instanceof PushSubscribeTopic) {
            return (PushSubscribeTopic) obj;
        }
        return null;
    }

    public static void saveTopic(PushSubscribeTopic topic) {
        DiskCache diskCache = DiskCache.get(getDefaultTopicFile());
        // Stores the object under the same env-specific key that loadTopic reads.
        diskCache.put(getTopicFileName(), topic, -1141367296);
    }
}
