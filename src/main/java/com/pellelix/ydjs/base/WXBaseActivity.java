/*
 * Extends the plain Activity rather than BaseActivity, so only removal on destroy happens
 * automatically.
 */
package com.pellelix.ydjs.base;

import android.app.Activity;

/**
 * 微信回调页面基类（子类自行加入 ActivitiesManager，这里在销毁时移除）
 */
public class WXBaseActivity extends Activity {

    @Override
    protected void onDestroy() {
        ActivitiesManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
