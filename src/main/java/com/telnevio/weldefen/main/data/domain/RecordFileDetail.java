/*
 * Extends RecordFile with detail-only data that Gson reads alongside the inherited fields:
 * per-format version numbers, the last handler from "handler", the recording language from
 * "language" and a member list from "memberInfo". Every nested type is Serializable, so the whole
 * detail object can go through Java serialization. None of these getters supplies a default, so
 * each one returns null when its key was missing.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecordFileDetail extends RecordFile {
    private static final long serialVersionUID = -8767236402145100159L;

    private FileVersion fileVersionEntity;
    @SerializedName(value = "handler")
    private RecentOperator recentOperator;
    /**
     * Inside this nested object, the language code itself is read from "asrLanguage" or
     * "language", as LanguagePojo declares.
     */
    @SerializedName(value = "language")
    private RecordLanguage recordLanguage;
    /**
     * The list is stored exactly as parsed, and no deduplication or ordering is applied here.
     */
    @SerializedName(value = "memberInfo")
    private List<MemberInfo> memberInfoList;

    public FileVersion getFileVersionEntity() {
        return fileVersionEntity;
    }

    public void setFileVersionEntity(FileVersion fileVersionEntity) {
        this.fileVersionEntity = fileVersionEntity;
    }

    public RecentOperator getRecentOperator() {
        return recentOperator;
    }

    public void setRecentOperator(RecentOperator recentOperator) {
        this.recentOperator = recentOperator;
    }

    public RecordLanguage getRecordLanguage() {
        return recordLanguage;
    }

    public void setRecordLanguage(RecordLanguage recordLanguage) {
        this.recordLanguage = recordLanguage;
    }

    public List<MemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public void setMemberInfoList(List<MemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    public static class MemberInfo implements Serializable{
        private static final long serialVersionUID = 4595479781875721035L;
        private String avatar;
        private String userId;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Adds an ASR support flag to LanguagePojo. Equality is inherited, so two RecordLanguage
     * objects with the same code are equal even if their flags differ, for example 1 and 0.
     */
    public static class RecordLanguage extends LanguagePojo {
        private static final long serialVersionUID = -7348525305233248742L;

        /**
         * This is a raw int flag with no boolean mapping. A missing key reads as 0.
         */
        private int isAsrSupported;

        public int getIsAsrSupported() {
            return isAsrSupported;
        }

        public void setIsAsrSupported(int isAsrSupported) {
            this.isAsrSupported = isAsrSupported;
        }
    }

    /**
     * Holds three int counters read from the "asr", "json" and "markdown" keys. Any key that is
     * missing reads as 0.
     */
    public static class FileVersion implements Serializable {
        private static final long serialVersionUID = -5410248836852164151L;
        private int asr;
        private int json;
        private int markdown;

        public int getAsr() {
            return asr;
        }

        public void setAsr(int asr) {
            this.asr = asr;
        }

        public int getJson() {
            return json;
        }

        public void setJson(int json) {
            this.json = json;
        }

        public int getMarkdown() {
            return markdown;
        }

        public void setMarkdown(int markdown) {
            this.markdown = markdown;
        }
    }

    public static class RecentOperator implements Serializable{
        private static final long serialVersionUID = 4148911206432284273L;
        private String userId;
        private String username;

        public RecentOperator() {
        }

        /**
         * Builds an operator directly in code. The empty constructor above is kept for parsing.
         */
        public RecentOperator(String userId, String username) {
            this.userId = userId;
            this.username = username;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
