/*
 * Holds one system message: the sender id, the content and a creation time read from the "ctime"
 * key. Unlike the other entities here, it does not implement Serializable.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息数据模型
 */

public class SystemMsgEntity {
    /**
     * 消息发送者
     */
    private String userId;

    /**
     * 消息发送时间
     */
    @SerializedName("ctime")
    private long createTimeMillis;

    /**
     * 消息内容
     */
    private String content;

    public String getContent() {
        return content;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public String getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTimeMillis(long createTimeMillis) {
        this.createTimeMillis = createTimeMillis;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
