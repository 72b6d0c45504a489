/*
 * Opens the web page screen with a title and a url, passed as extras under the keys "webViewTitle"
 * and "webViewUrl".
 */
package com.pellelix.ydjs.mine;

import android.content.Context;
import android.content.Intent;

import com.pellelix.ydjs.base.BaseWebActivity;

/**
 * 用户协议、隐私政策页面
 */
public class WebActivity extends BaseWebActivity {

    /**
     * Both public openers delegate to open with identical behaviour; they differ only in name.
     */
    public static void openByAgreement(Context context, String title, String url) {
        open(context, title, url);
    }

    public static void openByPrivacyPolicy(Context context, String title, String url) {
        open(context, title, url);
    }

    // context 可能是 Application，需要新任务标志
    private static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webViewTitle", title);
        intent.putExtra("webViewUrl", url);
        context.startActivity(intent);
    }
}
