/*
 * Serializable value that holds one non-null order ID set at construction, exposes it through a
 * getter and prints it as OrderInfo{orderId='…'}.
 */
package com.ellevik.teameet.pay.base.pay;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {

    /**
     * Pinned so that serialized instances of this single-field class keep matching the class as
     * long as its fields stay compatible.
     */
    private static final long serialVersionUID = 8004474299229386776L;

    /**
     * 订单编号
     */
    @NonNull
    private final String orderId;

    public OrderInfo(@NonNull String orderId) {
        this.orderId = orderId;
    }

    /**
     * 获取订单编号
     *
     * @return 订单编号
     */
    public @NonNull
    String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
