/*
 * Registers each activity with ActivitiesManager after the framework onCreate and unregisters it
 * before the framework onDestroy, so the manager's lists hold only activities between those two
 * points.
 */
package com.pellelix.ydjs.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity 基类：创建时加入 ActivitiesManager，销毁时移除
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivitiesManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
