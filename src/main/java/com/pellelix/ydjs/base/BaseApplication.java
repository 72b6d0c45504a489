/*
 * At process start, puts the saved login token (empty when none is stored under sp_user_token)
 * into the shared HTTP client, then starts the Getui push SDK and registers the service that
 * receives its messages.
 */
package com.pellelix.ydjs.base;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.service.GetuiIntentService;
import com.pellelix.ydjs.uilts.SPUtil;

/**
 * 应用启动：恢复登录 token，注册个推推送服务
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HttpUtil.getInstance().setLoginToken(SPUtil.get(this, "sp_user_token", ""));
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
    }
}
