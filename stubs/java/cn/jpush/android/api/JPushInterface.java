// 极光推送接口：JPush SDK 的替身（stand-in），不是真正的 SDK。只记下别名。
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        // Only stores the alias locally; the real SDK registers it with the JPush server.
        context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
