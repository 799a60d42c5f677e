/*
 * Holds a point balance and per-feature usage read from JSON by Gson. It stores the current
 * points, the points used per minute overall, the minutes left, and a FunctionUsage each for
 * pelriRia, subtitle translation and simultaneous interpretation.
 * isTotalTeldaLioBiggerThanFunctionUsage checks the balance against one feature's per-minute cost.
 * resetPointSpeedCount zeroes the counts but keeps each feature's rate.
 */
package com.telnevio.weldefen.main.data.domain;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeldaLioInfo implements Serializable {

    private static final long serialVersionUID = -9222292027527973033L;

    public int getAvailableMinutes() {
        return availableMinutes;
    }

    public FunctionUsage getPelriRiaUsage() {
        return pelriRiaUsage;
    }

    public FunctionUsage getSubtitleTranslateUsage() {
        return subtitleTranslateUsage;
    }

    public FunctionUsage getSubtitleVoiceTranslateUsage() {
        return subtitleVoiceTranslateUsage;
    }

    public int getTotalTeldaLio() {
        return totalTeldaLio;
    }

    public int getTotalSpeedPerMinute() {
        return totalSpeedPerMinute;
    }

    /**
     * Uses >=, so an equal balance passes: with totalTeldaLio 30 and speedPerMinute 30 it returns
     * true, and with 29 it returns false. It compares against only one minute's cost, not
     * availableMinutes.
     */
    public boolean isTotalTeldaLioBiggerThanFunctionUsage(@NonNull FunctionUsage functionUsage) {

        return totalTeldaLio >= functionUsage.getSpeedPerMinute();
    }

    /**
     * Zeroes the three totals and the userCount of each non-null usage, and keeps each usage's
     * speedPerMinute, so the rates still apply after a reset. Null usages are skipped rather than
     * created.
     */
    public void resetPointSpeedCount() {
        totalTeldaLio = 0;
        totalSpeedPerMinute = 0;
        availableMinutes = 0;

        if (pelriRiaUsage != null) {
            pelriRiaUsage.resetCount();
        }

        if (subtitleTranslateUsage != null) {
            subtitleTranslateUsage.resetCount();
        }

        if (subtitleVoiceTranslateUsage != null) {
            subtitleVoiceTranslateUsage.resetCount();
        }
    }

    public void setAvailableMinutes(int availableMinutes) {
        this.availableMinutes = availableMinutes;
    }

    public void setPelriRiaUsage(FunctionUsage pelriRiaUsage) {
        this.pelriRiaUsage = pelriRiaUsage;
    }

    public void setSubtitleTranslateUsage(FunctionUsage subtitleTranslateUsage) {
        this.subtitleTranslateUsage = subtitleTranslateUsage;
    }

    public void setSubtitleVoiceTranslateUsage(FunctionUsage subtitleVoiceTranslateUsage) {
        this.subtitleVoiceTranslateUsage = subtitleVoiceTranslateUsage;
    }

    public void setTotalTeldaLio(int totalTeldaLio) {
        this.totalTeldaLio = totalTeldaLio;
    }

    public void setTotalSpeedPerMinute(int totalSpeedPerMinute) {
        this.totalSpeedPerMinute = totalSpeedPerMinute;
    }

    @Override
    public String toString() {
        return "TeldaLioInfo{" +
                "totalTeldaLio=" + totalTeldaLio +
                ", totalSpeedPerMinute=" + totalSpeedPerMinute +
                ", availableMinutes=" + availableMinutes +
                ", subtitleTranslateUsage=" + subtitleTranslateUsage +
                ", subtitleVoiceTranslateUsage=" + subtitleVoiceTranslateUsage +
                '}';
    }

    private int totalTeldaLio; // 当前可用点数

    @SerializedName("totalSpeed")
    private int totalSpeedPerMinute; // 每分钟总消耗点数

    private int availableMinutes; // 字幕翻译/魔法相机, 当前可用分钟数
    private FunctionUsage pelriRiaUsage;

    @SerializedName("translateUsage")
    private FunctionUsage subtitleTranslateUsage; // 字幕翻译
    @SerializedName("interpretUsage")
    private FunctionUsage subtitleVoiceTranslateUsage; // 同声传译

    // =============================================

    public static final class FunctionUsage implements Serializable {

        private static final long serialVersionUID = 3208956712488692031L;

        public int getSpeedPerMinute() {
            return speedPerMinute;
        }

        public int getUserCount() {
            return userCount;
        }

        public void resetCount() {
            userCount = 0;
        }

        public void setSpeedPerMinute(int speedPerMinute) {
            this.speedPerMinute = speedPerMinute;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        @Override
        public String toString() {
            return "FunctionUsage{" +
                    "speedPerMinute=" + speedPerMinute +
                    ", userCount=" + userCount +
                    '}';
        }

        /**
         * Gson fills these from perMinuteSpeed and members; a missing key leaves 0, so with
         * speedPerMinute 0 any balance of 0 or more passes the balance check.
         */
        @SerializedName("perMinuteSpeed")
        private int speedPerMinute; // 每分钟会消耗的点数
        @SerializedName("members")
        private int userCount; // 正在使用该功能的人数
    }
}
