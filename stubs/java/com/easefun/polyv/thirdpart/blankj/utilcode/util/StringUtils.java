// 字符串工具：保利威 SDK 的替身（stand-in），不是真正的 SDK。
package com.easefun.polyv.thirdpart.blankj.utilcode.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
