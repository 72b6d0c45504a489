// 推送入口：个推 SDK 的替身（stand-in），不是真正的 SDK。
// initialize 与 registerPushIntentService 都调用后，把本机的 clientid（首次生成，存在本替身自己的
// SharedPreferences 里）放进 Intent，启动应用注册的推送回调服务。
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        sendClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        sendClientId(context);
    }

    private void sendClientId(Context context) {
        if (!initialized || intentService == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            // The client id here is made locally at random and kept in SharedPreferences, not
            // issued by the Getui service.
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }
}
