/*
 * Serializable message carrying a time, an scode and sname pair, a ua number, and a nested
 * ConversationInfo that can hold text in both cn and en. ConversationInfo's checks read
 * inputLanguage to decide whether cn or en is tested, so both texts can be present while only one
 * counts. clearDataForRecycle resets every field for reuse but keeps the same ConversationInfo
 * object. Equality and hashing depend on time and scode alone.
 */
package com.zendanex.sdk.im.cmd.asrmessage.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class AsrMessage implements Serializable {
    private long time;
    private ConversationInfo content;
    private int scode;
    private String sname;
    private int ua;

    /**
     * The no-argument constructor leaves content null, so getContent returns null until setContent
     * supplies one; the full constructor can also pass null.
     */
    public AsrMessage() {
    }

    public AsrMessage(long time, int scode, String sname, int ua, ConversationInfo content) {
        this.time = time;
        this.scode = scode;
        this.sname = sname;
        this.ua = ua;
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(ConversationInfo content) {
        this.content = content;
    }

    public void setScode(int scode) {
        this.scode = scode;
    }
    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setUa(int ua) {
        this.ua = ua;
    }


    public long getTime() {
        return time;
    }

    public ConversationInfo getContent() {
        return content;
    }

    public int getScode() {
        return scode;
    }

    public String getSname() {
        return sname;
    }

    public int getUa() {
        return ua;
    }

    public static class ConversationInfo implements Serializable {
        private String type;
        private String inputLanguage;
        private String cn;
        private String en;

        public ConversationInfo() {
        }

        public ConversationInfo(String type, String inputLanguage, String cn, String en) {
            this.type = type;
            this.inputLanguage = inputLanguage;
            this.cn = cn;
            this.en = en;
        }

        public String getCn() {
            return cn;
        }

        public String getEn() {
            return en;
        }

        public String getInputLanguage() {
            return inputLanguage;
        }

        public String getType() {
            return type;
        }

        public boolean isContentNotEmpty() {
            // Only "cn" and "en" count. With inputLanguage "cn" only cn is tested, so an empty cn
            // and a filled en still give false; any other or null language gives false.
            return ((TextUtils.equals(inputLanguage, "cn")) && !TextUtils.isEmpty(cn))
                    || ((TextUtils.equals(inputLanguage, "en")) && !TextUtils.isEmpty(en));
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public void setInputLanguage(String inputLanguage) {
            this.inputLanguage = inputLanguage;
        }

        public void setType(String type) {
            this.type = type;
        }

        @NonNull
        @Override
        public String toString() {
            return "ConversationInfo{" +
                    "type='" + type + '\'' +
                    ", inputLanguage='" + inputLanguage + '\'' +
                    ", cn='" + cn + '\'' +
                    ", en='" + en + '\'' +
                    '}';
        }

        /**
         * The length must be strictly greater than limit: with limit 5 and inputLanguage "en", the
         * en text "hello" (length 5) gives false and "hello!" gives true. The language rule is the
         * same as in isContentNotEmpty.
         */
        public boolean isContentLengthEnough(int limit) {
            return ((TextUtils.equals(inputLanguage, "cn")) && !TextUtils.isEmpty(cn) && cn.length() > limit)
                    || ((TextUtils.equals(inputLanguage, "en")) && !TextUtils.isEmpty(en) && en.length() > limit);
        }
    }


    /**
     * The content object itself is kept and only its fields are nulled, so a reused message still
     * has a non-null content if it had one, with every field empty.
     */
    public void clearDataForRecycle() {
        time = 0;
        scode = 0;
        sname = null;
        ua = 0;
        if (content != null) {
            // These private fields of the nested class are reachable directly because the outer
            // class encloses it.
            content.type = null;
            content.inputLanguage = null;
            content.cn = null;
            content.en = null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AsrMessage{" +
                "time=" + time +
                ", content=" + content +
                ", scode=" + scode +
                ", sname='" + sname + '\'' +
                ", ua=" + ua +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AsrMessage message = (AsrMessage) o;
        // Two messages with equal time and scode are equal even if content, sname or ua differ.
        // hashCode uses the same two fields, so hashed collections stay consistent with equals.
        return time == message.time && scode == message.scode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, scode);
    }
}
