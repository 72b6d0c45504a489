/*
 * An immutable event holding one message string. It has the same shape as BuyEvent but is a
 * separate class.
 */
package com.pellelix.ydjs.custom;

/**
 * 微信支付结果事件（确认订单页接收）
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
