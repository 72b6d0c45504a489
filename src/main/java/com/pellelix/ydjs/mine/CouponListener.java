/*
 * Callback that reports a tapped coupon's position, id, count and price.
 */
package com.pellelix.ydjs.mine;

public interface CouponListener {
    void choose(int position, String id, String num, String price);
}
