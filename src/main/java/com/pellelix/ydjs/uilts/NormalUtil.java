/*
 * Small shared helpers: a password length check, hiding an activity's soft keyboard, turning
 * second-based timestamps into Chinese-locale date text, and taking the last path segment of a
 * URL.
 */
package com.pellelix.ydjs.uilts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class NormalUtil {

    /**
     * 密码长度 6-12 位
     */
    public static boolean passwordValidate(String pwd) {
        // Both bounds are inclusive, so lengths 6 and 12 pass and 5 and 13 fail.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 12;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to hand to the input method manager, so
        // nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 时间戳（秒）转日期，格式 yyyy-MM-dd HH:mm
     */
    public static String timestamp2Date(String seconds) {
        return timestamp2Date(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 时间戳（秒）按 pattern 转日期，空值返回 ""
     */
    public static String timestamp2Date(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        // The text is parsed as whole seconds and multiplied by 1000 for Date's milliseconds, so
        // "60" becomes 60000. Non-numeric text throws NumberFormatException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.valueOf(seconds) * 1000));
    }

    /**
     * 课时开始、结束时间（秒）按 pattern 转日期
     */
    public static String time2Date(String seconds, String pattern) {
        return timestamp2Date(seconds, pattern);
    }

    /**
     * 截取课件地址中的文件名，没有文件名时返回 ""
     */
    public static String tangent(String url) {
        // Keeps what follows the last '/': "a/b/c.pdf" gives "c.pdf". With no '/' at all,
        // lastIndexOf is -1, so the whole string comes back.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
