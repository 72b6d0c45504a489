/*
 * A read-only coupon model with id, name, face value and expiry, each held as a string.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 优惠券
 */
public class CouponData extends BaseData {
    private String id;
    private String name;//名称
    private String money;//面额
    /**
     * The expiry is kept as a raw timestamp string; this class does no date conversion.
     */
    private String time;//有效期(时间戳)

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
