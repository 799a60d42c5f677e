/*
 * Holds one subtitle message as read from JSON through Gson field names, with the text in a nested
 * Body and the display state in a nested Flags. Instances are recycled through one static counted
 * pool: obtain hands one out, incrementCounter retains it, and recycle returns it, and the pool
 * calls clear to wipe every field. copy draws a fresh pooled instance and copies the top-level
 * fields and the contents of Body and Flags, so the two messages share no mutable parts. Body and
 * Flags are final and are reset in place rather than replaced.
 */
package com.ellevik.teameet.component.handler.msg.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubtitleMsg implements Serializable {

    /**
     * One pool serves the whole class, and every obtain, incrementCounter and recycle goes through
     * it.
     */
    private static final SubtitleMsgPool pool = new SubtitleMsgPool();
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -1914555785544938173L;

    private String id;
    private String type;
    /**
     * JSON keys "scode", "sname", "time" and "content" map to senderCode, senderName, timeMillis
     * and body, while the other fields use their own names.
     */
    @SerializedName("scode")
    private String senderCode;
    @SerializedName("sname")
    private String senderName;
    @SerializedName("time")
    private long timeMillis;
    private String srcLanguage;
    private String dstLanguage;

    // Body
    @SerializedName("content")
    @NonNull
    private final Body body = new Body();

    // Flags
    @NonNull
    private final Flags flags = new Flags();

    /**
     * Message text: the original and translated content are declared non-null and start empty,
     * while status may be null.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = -9027802095756524058L;
        @NonNull
        private String originalContent = "";
        @NonNull
        private String translateContent = "";
        @Nullable
        private String status;

        /**
         * status becomes an empty string here, whereas a newly built Body starts with a null
         * status.
         */
        private void reset() {
            originalContent = "";
            translateContent = "";
            status = "";
        }

        /**
         * Copies the three values from the given Body into this one. Strings are immutable, so
         * sharing them links nothing between the two bodies.
         */
        public void copy(@NonNull Body body) {
            originalContent = body.getOriginalContent();
            translateContent = body.getTranslateContent();
            status = body.getStatus();
        }

        @NonNull
        public String getOriginalContent() {
            return originalContent;
        }

        @Nullable
        public String getStatus() {
            return status;
        }

        @NonNull
        public String getTranslateContent() {
            return translateContent;
        }

        public void setOriginalContent(@NonNull String originalContent) {
            this.originalContent = originalContent;
        }

        public void setStatus(@Nullable String status) {
            this.status = status;
        }

        public void setTranslateContent(@NonNull String translateContent) {
            this.translateContent = translateContent;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "originalContent='" + originalContent + '\'' +
                    ", translateContent='" + translateContent + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * Display state of the message: when its content last changed, whether and since when it is
     * shown as the final message, whether it is hidden, and its expiry duration.
     */
    public static class Flags implements Serializable {
        private static final long serialVersionUID = 2258194722466025637L;
        private long contentUpdateTime;
        private boolean displayedAsFinalMsg;
        /**
         * reset restores this default of 6000, so a recycled message starts with the same expiry
         * as a new one.
         */
        private long expiredDuration = 6000L;
        /**
         * 转化为头消息之后的消息开始显示时间
         */
        private long startDisplayTimeAsFinalMsg;
        /**
         * 标记当前消息是否不可见
         */
        private boolean isHidden;

        private void reset() {
            contentUpdateTime = 0L;
            displayedAsFinalMsg = false;
            startDisplayTimeAsFinalMsg = 0;
            isHidden = false;
            expiredDuration = 6000L;
        }

        /**
         * Overwrites all five fields, unlike mergeFlags.
         */
        public void copy(@NonNull Flags flags) {
            contentUpdateTime = flags.getContentUpdateTime();
            displayedAsFinalMsg = flags.isDisplayedAsFinalMsg();
            startDisplayTimeAsFinalMsg = flags.getStartDisplayTimeAsFinalMsg();
            isHidden = flags.isHidden();
            expiredDuration = flags.getExpiredDuration();
        }

        public long getContentUpdateTime() {
            return contentUpdateTime;
        }

        public long getExpiredDuration() {
            return expiredDuration;
        }

        public long getStartDisplayTimeAsFinalMsg() {
            return startDisplayTimeAsFinalMsg;
        }

        public boolean isDisplayedAsFinalMsg() {
            return displayedAsFinalMsg;
        }

        public boolean isHidden() {
            return isHidden;
        }

        /**
         * Takes only the three display fields, and contentUpdateTime and expiredDuration keep this
         * object's values. Merging a source with contentUpdateTime 500 into one holding 200 leaves
         * 200.
         */
        public void mergeFlags(@NonNull Flags flags) {
            displayedAsFinalMsg = flags.isDisplayedAsFinalMsg();
            startDisplayTimeAsFinalMsg = flags.getStartDisplayTimeAsFinalMsg();
            isHidden = flags.isHidden();
        }

        public void setContentUpdateTime(long contentUpdateTime) {
            this.contentUpdateTime = contentUpdateTime;
        }

        public void setDisplayedAsFinalMsg(boolean displayedAsFinalMsg) {
            this.displayedAsFinalMsg = displayedAsFinalMsg;
        }

        public void setExpiredDuration(long expiredDuration) {
            this.expiredDuration = expiredDuration;
        }

        public void setHidden(boolean hidden) {
            isHidden = hidden;
        }

        public void setStartDisplayTimeAsFinalMsg(long startDisplayTimeAsFinalMsg) {
            this.startDisplayTimeAsFinalMsg = startDisplayTimeAsFinalMsg;
        }

        @Override
        public String toString() {
            return "Flags{" +
                    "contentUpdateTime=" + contentUpdateTime +
                    ", displayedAsFinalMsg=" + displayedAsFinalMsg +
                    ", startDisplayTimeAsFinalMsg=" + startDisplayTimeAsFinalMsg +
                    ", isHidden=" + isHidden +
                    ", expiredDuration=" + expiredDuration +
                    '}';
        }
    }

    public static void incrementCounter(@NonNull SubtitleMsg subtitleMsg) {
        // Forwards to the shared pool's retain for this already-obtained instance.
        pool.retain(subtitleMsg);
    }

    public static SubtitleMsg obtain() {
        return pool.obtain();
    }

    public static void recycle(@Nullable SubtitleMsg subtitleMsg) {
        // Null is ignored, so callers can recycle a possibly absent message without checking.
        if (subtitleMsg != null) {
            pool.recycle(subtitleMsg);
        }
    }

    /**
     * SubtitleMsgPool.resetInstance calls this. It nulls or zeroes every top-level field and
     * resets Body and Flags in place, since both are final.
     */
    public void clear() {
        id = null;
        type = null;
        senderCode = null;
        senderName = null;
        timeMillis = 0;
        srcLanguage = null;
        dstLanguage = null;
        body.reset();
        flags.reset();
    }

    @NonNull
    public SubtitleMsg copy() {
        // The copy comes from the pool, so it is given back with recycle like any other pooled
        // message.
        SubtitleMsg newSubtitleMsg = SubtitleMsg.obtain();
        newSubtitleMsg.setId(id);
        newSubtitleMsg.setType(type);
        newSubtitleMsg.setSenderCode(senderCode);
        newSubtitleMsg.setSenderName(senderName);
        newSubtitleMsg.setTimeMillis(timeMillis);
        newSubtitleMsg.setSrcLanguage(srcLanguage);
        newSubtitleMsg.setDstLanguage(dstLanguage);
        // Body and Flags are copied field by field into the copy's own final objects rather than
        // shared, so later edits to one message's body or flags do not reach the other.
        newSubtitleMsg.body.copy(body);
        newSubtitleMsg.flags.copy(flags);

        return newSubtitleMsg;
    }

    @NonNull
    public Body getBody() {
        return body;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    @NonNull
    public Flags getFlags() {
        return flags;
    }

    public String getId() {
        return id;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getType() {
        return type;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Includes the nested Body and Flags through their own toString.
        return "SubtitleMsg{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", senderCode='" + senderCode + '\'' +
                ", senderName='" + senderName + '\'' +
                ", timeMillis=" + timeMillis +
                ", srcLanguage=" + srcLanguage +
                ", dstLanguage=" + dstLanguage +
                ", body=" + body +
                ", flags=" + flags +
                '}';
    }
}
