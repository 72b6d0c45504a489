/*
 * An immutable event that carries one message string, set in the constructor and read through
 * getMessage.
 */
package com.pellelix.ydjs.custom;

/**
 * 微信支付结果事件（订单列表接收）
 */
public class BuyEvent {
    private final String message;

    public BuyEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
