/*
 * Reports the display size in pixels as a portrait width and height.
 */
package com.pellelix.ydjs.uilts;

import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class PolyvScreenUtils {

    /**
     * 竖屏时的屏幕宽高（px）：[0] 宽，[1] 高。只读取显示参数，可在子线程调用
     */
    public static int[] getNormalWH(AppCompatActivity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Min and max make the result the same in either orientation: a 1280x720 landscape display
        // still gives [720, 1280].
        return new int[]{Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels)};
    }
}
