/*
 * Item-action callbacks that both order fragments pass to OrderMineAdapter through
 * setOrderMineListener.
 */
package com.pellelix.ydjs.mine;

public interface OrderMineListener {

    void see(int position, String courseId);

    void select(int position, String orderNo);

    void goon(int i, String noderno);

}
