// 图表说明文字：MPAndroidChart 的替身（stand-in），不是真正的库。
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Starts empty here, so nothing is drawn; MPAndroidChart defaults to "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
