/*
 * Keeps one shared registry of open activities: every registered screen sits in the all list, and
 * some also join login, question bank, answering or order groups so a flow can be closed together.
 * removeActivity drops an activity from every list, and the finish methods post finish() to each
 * activity's UI thread, which lets callers on worker threads use them. It also builds the WeChat
 * API object on first use from the application context remembered at the last addActivity.
 */
package com.pellelix.ydjs.base;

import android.app.Activity;
import android.content.Context;

import com.pellelix.ydjs.data.SdkData;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理（单例）：全部页面、登录组、题库组、答题组、订单组；另持有微信 IWXAPI
 */
public class ActivitiesManager {
    private static final ActivitiesManager instance = new ActivitiesManager();

    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> loginActivities = new ArrayList<>();
    private final List<Activity> libActivities = new ArrayList<>();
    private final List<Activity> libetailActivities = new ArrayList<>();
    private final List<Activity> orderActivities = new ArrayList<>();
    private Context context;
    private IWXAPI iwxapi;

    private ActivitiesManager() {
    }

    public static ActivitiesManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // The application context is kept so getIwxapi can work without an activity; it is only
        // set here, so an activity must be added before the first getIwxapi call.
        context = activity.getApplicationContext();
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes from every group as well, since an activity may have been added to several lists
        // and the caller doesn't say which.
        activities.remove(activity);
        loginActivities.remove(activity);
        libActivities.remove(activity);
        libetailActivities.remove(activity);
        orderActivities.remove(activity);
    }

    public synchronized void addLoginActivity(Activity activity) {
        loginActivities.add(activity);
    }

    public synchronized void addLibActivity(Activity activity) {
        libActivities.add(activity);
    }

    public synchronized void addLibetailActivity(Activity activity) {
        libetailActivities.add(activity);
    }

    public synchronized void addOrderActivities(Activity activity) {
        orderActivities.add(activity);
    }

    /**
     * 关闭全部页面
     */
    public synchronized void finishAll() {
        finish(activities);
    }

    /**
     * 关闭登录相关页面（可在子线程调用）
     */
    public synchronized void finishLoginAll() {
        finish(loginActivities);
    }

    /**
     * 关闭答题相关页面（可在子线程调用）
     */
    public synchronized void fininshLibetailAll() {
        finish(libetailActivities);
    }

    /**
     * 关闭订单相关页面
     */
    public synchronized void fininshOrderActivities() {
        finish(orderActivities);
    }

    /**
     * 微信 API，首次使用时创建并注册
     */
    public synchronized IWXAPI getIwxapi() {
        // Created and registered once under the lock; later calls return the same instance.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, SdkData.WX_APPID, true);
            iwxapi.registerApp(SdkData.WX_APPID);
        }
        return iwxapi;
    }

    // 在主线程结束页面；页面销毁时由 removeActivity 移出列表
    private void finish(List<Activity> list) {
        // Iterates over a copy so later removals from the source list can't disturb the loop.
        for (final Activity activity : new ArrayList<>(list)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
