/*
 * Holds the progress and raw outcome of one legacy SkuDetails query for a single product type, so
 * the handler can wait until both types are done before reporting. A record starts IDLE. It moves
 * to QUERYING when a query is sent and to QUERY_FINISH when the listener answers, or goes straight
 * to NO_NEED_TO_QUERY when the type has no IDs.
 */
package com.ellevik.teameet.googlepay.handler.product.legacy;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * 老版本查询Google Play内支付商品的结果
 */
public class QueryProductsLegacyResultPerType {
    /**
     * 查询这一类型(subs或者inapp)的结果
     */
    public static enum State {
        /**
         * 没有进入查询流程
         */
        IDLE,

        /**
         * 已经提交查询流程，待完成
         */
        QUERYING,

        /**
         * 查询流程（已经）结束，结果存在于billingResult
         */
        QUERY_FINISH,

        /**
         * 不再提交查询流程，因为没有需要查询的(subs或者inapp)产品类型
         */
        NO_NEED_TO_QUERY;

        /**
         * IDLE and QUERYING both count as not done. A skipped type counts as done even though it
         * has no billingResult.
         */
        public static boolean isQueryDone(@NonNull State state) {
            return state == QUERY_FINISH || state == NO_NEED_TO_QUERY;
        }
    }

    /**
     * 查询结果的错误码
     */
    private BillingResult billingResult;

    /**
     * 查询到的各商品的信息
     */
    private List<SkuDetails> skuDetailsList;

    /**
     * 查询流程的状态
     */
    private State state = State.IDLE;

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public List<SkuDetails> getSkuDetailsList() {
        return skuDetailsList;
    }

    public State getState() {
        return state;
    }

    public void setBillingResult(BillingResult billingResult) {
        this.billingResult = billingResult;
    }

    public void setSkuDetailsList(List<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    public void setState(State state) {
        this.state = state;
    }
}
