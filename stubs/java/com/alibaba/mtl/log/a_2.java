// 取应用 Context：阿里 SDK 内部类 a_2 的替身（stand-in），不是真正的 SDK。
package com.alibaba.mtl.log;

import android.content.Context;

public class a_2 {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
