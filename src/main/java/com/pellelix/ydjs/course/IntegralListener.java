package com.pellelix.ydjs.course;

/**
 * Receives the chosen entry as a string.
 */
public interface IntegralListener {
    /**
     * 选择结果
     * @param size
     */
    void select(String size);
}
