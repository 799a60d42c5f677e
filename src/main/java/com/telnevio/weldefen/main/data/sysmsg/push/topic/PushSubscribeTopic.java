package com.telnevio.weldefen.main.data.sysmsg.push.topic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.push.topic.PushSubscribeTopicCache;

/**
 * The push topics this device is subscribed to, one per key, kept in the disk cache so a changed
 * topic can be unsubscribed on the next start.
 */
public class PushSubscribeTopic implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> topicMap = new HashMap<>();

    /**
     * The live map: changes made to it are saved by the next syncSaveToCache.
     */
    public Map<String, String> getTopicMap() {
        return topicMap;
    }

    /**
     * Writes this object to the disk cache on the calling thread.
     */
    public void syncSaveToCache() {
        PushSubscribeTopicCache.saveTopic(this);
    }

    @Override
    public String toString() {
        return "PushSubscribeTopic{topicMap=" + topicMap + '}';
    }
}
