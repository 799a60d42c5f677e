/*
 * Stages a payment moves through: SDK setup, order creation, billing launch, acknowledgement and
 * server-side verification, each with success and failure outcomes. A static helper tells whether
 * a stage ends the flow.
 */
package com.telnevio.weldefen.main.pay;

public enum PayFlowState {
    /**
     * 初始化完成后的状态
     */
    IDLE,

    /**
     * SDK初始化完成后的状态
     */
    INITIALIZED,

    /**
     * 正在创建支付订单
     */
    CREATING_ORDER,

    /**
     * 创建支付订单成功
     */
    CREATE_ORDER_SUCCESS,

    /**
     * 创建支付订单失败
     */
    CREATE_ORDER_FAILED,

    /**
     * 正在调起计费流程
     */
    LAUNCH_BILLING_FLOW,

    /**
     * 成功调起计费流程
     */
    LAUNCH_BILLING_FLOW_SUCCESS,

    /**
     * 调起计费流程失败
     */
    LAUNCH_BILLING_FLOW_FAILED,
    
    /**
     * 正在确认购买
     */
    ACKNOWLEDGE_PURCHASE,

    /**
     * 支付成功
     */
    PAY_SUCCESS,

    /**
     * 支付失败
     */
    PAY_FAILED,

    /**
     *  取消支付
     */
    PAY_CANCELED,

    /**
     * 正在后台验证购买
     */
    VERIFYING_PURCHASE,

    /**
     * 后台验证购买成功
     */
    VERIFY_PURCHASE_SUCCESS,

    /**
     * 后台验证购买失败
     */
    VERIFY_PURCHASE_FAILED;

    /**
     * Returns true for the three failure stages before verification, for the cancel stage and for
     * both verification outcomes. Every other stage, PAY_SUCCESS included, returns false, and so
     * does a null argument.
     */
    public static boolean isFlowDone(PayFlowState flowState) {
        return flowState == PayFlowState.CREATE_ORDER_FAILED
                || flowState == PayFlowState.LAUNCH_BILLING_FLOW_FAILED
                || flowState == PayFlowState.PAY_FAILED
                || flowState == PayFlowState.PAY_CANCELED
                || flowState == PayFlowState.VERIFY_PURCHASE_SUCCESS
                || flowState == PayFlowState.VERIFY_PURCHASE_FAILED;
    }
}
