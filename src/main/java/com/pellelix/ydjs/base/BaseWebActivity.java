/*
 * Shows one web page with a title bar and a back button that finishes the activity; both title and
 * address come from the starting intent.
 */
package com.pellelix.ydjs.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pellelix.ydjs.R;

/**
 * 网页页面：标题取 "webViewTitle"，地址取 "webViewUrl"
 */
public class BaseWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        TextView tvTitle = findViewById(R.id.tv_acbaseweb_title);
        WebView webView = findViewById(R.id.wv_acbaseweb_web);
        findViewById(R.id.iv_acbaseweb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(getIntent().getStringExtra("webViewTitle"));
        // Turned on before loadUrl so scripts run on the very first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
    }
}
