// 百分比格式：MPAndroidChart 的替身（stand-in），不是真正的库。
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        // Has no thousands separator, unlike MPAndroidChart's grouped pattern: 1234.5 gives
        // "1234.5 %".
        return String.format(Locale.US, "%.1f %%", value);
    }
}
