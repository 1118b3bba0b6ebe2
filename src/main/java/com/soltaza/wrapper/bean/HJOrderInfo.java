/*
 * Order the SDK server created: its id and amount. HJWrapper logs both and returns the id with a
 * payment-failure callback.
 */
package com.soltaza.wrapper.bean;

/**
 * SDK服务器下单后的订单
 */
public class HJOrderInfo {
    private String orderId;
    private double orderAmount;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public double getOrderAmount() { return orderAmount; }
    public void setOrderAmount(double orderAmount) { this.orderAmount = orderAmount; }
}
