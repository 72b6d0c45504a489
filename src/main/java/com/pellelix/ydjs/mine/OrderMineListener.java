package com.pellelix.ydjs.mine;

public interface OrderMineListener {

    void see(int i, String courseId);

    void select(int i, String noderno);

    void goon(int i, String noderno);

}
