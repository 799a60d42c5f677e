/*
 * Holds status flags: whether the home banner shows and, under Function, the billing status and
 * the recording trial state. Values arrive through setters, and readers go from FrequencyStatus to
 * Function and then to Payment or VideoRecord. Any of these may be null if it was never set.
 */
package com.telnevio.weldefen.main.data.domain;

import java.io.Serializable;

public class FrequencyStatus implements Serializable {

    private static final long serialVersionUID = -378247180303102135L;

    public Function getFunction() {
        return function;
    }

    public int getHomeBanner() {
        return homeBanner;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public void setHomeBanner(int homeBanner) {
        this.homeBanner = homeBanner;
    }

    public static class Payment implements Serializable {

        private static final long serialVersionUID = 2690038928372617181L;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns true for any nonzero status, so 1 (paid) enables it and 0 (free) does not; an
         * unlisted value such as 2 also counts as enabled.
         */
        public boolean updateEnableUpgradeLevel() {

            return status != 0;
        }

        /**
         * 付费状态
         * 0：免费
         * 1：付费
         * Billing status 0： The charge 1： paid
         */
        private int status;
    }

    public static final class VideoRecord implements Serializable {

        private static final long serialVersionUID = 4496087565017239232L;

        public VideoRecord() {
        }

        public int getStatus() {
            return status;
        }

        /**
         * A value of 0 means no end time arrived, so the getter swaps in Long.MAX_VALUE and stores
         * it; a check such as now > trailEndTime then stays false, so the trial never counts as
         * expired. The stored value stays, so later serialization writes MAX_VALUE rather than 0.
         */
        public long getTrailEndTime() {
            if (0L == trailEndTime) { // 防止未取到服务器返回的试用结束时间, 默认未超时

                trailEndTime = Long.MAX_VALUE;
            }

            return trailEndTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTrailEndTime(long trailEndTime) {
            this.trailEndTime = trailEndTime;
        }

        /**
         * 客户购买状态
         * 0：试用
         * 1：正式
         * 2：超期
         * Customer purchase status 0: trial 1: official 2: overdue
         */
        private int status;

        /**
         * 试用期结束时间
         * When the trial period ends
         */
        private long trailEndTime;
    }

    public static final class Function implements Serializable {

        private static final long serialVersionUID = -1347850449907998729L;

        public Payment getPayment() {
            return payment;
        }

        public VideoRecord getVideoRecord() {
            return videoRecord;
        }

        public void setPayment(Payment payment) {
            this.payment = payment;
        }

        public void setVideoRecord(VideoRecord videoRecord) {
            this.videoRecord = videoRecord;
        }

        /**
         * 付费状态
         * Billing status
         */
        private Payment payment;

        /**
         * 录播状态
         * Recorded state
         */
        private VideoRecord videoRecord;
    }

    /**
     * Null until set; getFunction returns it as it is, so callers must check it before reading
     * payment or videoRecord.
     */
    private Function function;

    /**
     * 首页是否展现Banner
     * 0：不展示     1：展示
     */
    private int homeBanner;
}
