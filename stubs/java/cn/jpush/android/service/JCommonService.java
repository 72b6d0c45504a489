// 极光推送公共服务：JPush SDK 的替身（stand-in），不是真正的 SDK。不做任何事。
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
