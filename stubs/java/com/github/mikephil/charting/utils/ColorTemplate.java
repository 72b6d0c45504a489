// 配色表：MPAndroidChart 的替身（stand-in），不是真正的库。
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /**
     * Has four entries, as in MPAndroidChart, but not the library's colour values.
     */
    public static final int[] MATERIAL_COLORS = {0xFF26A69A, 0xFFFFB300, 0xFFEF5350, 0xFF42A5F5};
}
