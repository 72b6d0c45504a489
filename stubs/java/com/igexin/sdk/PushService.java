// 推送核心服务：个推 SDK 的替身（stand-in），不是真正的 SDK。不做任何事。
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does nothing here, unlike Getui's service, which keeps the push connection.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
