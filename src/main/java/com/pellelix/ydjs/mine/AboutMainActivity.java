/*
 * Shows the About screen: a fixed version label plus three tappable items, all routed through the
 * single onClick. Back closes the activity, the feedback row opens the shared web view screen with
 * a URL read from stored preferences, and the about row opens AboutActivity.
 */
package com.pellelix.ydjs.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.uilts.SPUtil;

public class AboutMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_main);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_acset_back);
        TextView tvVersion = findViewById(R.id.tv_acaboutm_version);
        LinearLayout llFeedback = findViewById(R.id.ll_acset_feedback);
        LinearLayout llAbout = findViewById(R.id.ll_acset_about);

        ivBack.setOnClickListener(this);
        // The version text is a fixed literal, not read from the installed package, so it has to
        // be edited by hand for each release.
        tvVersion.setText("1.1.6");
        llFeedback.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acset_back:
                finish();
                break;

            case R.id.ll_acset_feedback:
                Intent feedbackIntent = new Intent(this, BaseWebActivity.class);
                feedbackIntent.putExtra("webViewTitle", "反馈");
                // The URL comes from the preference key sp_consult; if nothing was stored, the
                // default empty string is passed and the web screen receives an empty URL.
                feedbackIntent.putExtra("webViewUrl", SPUtil.get(this, "sp_consult", ""));
                startActivity(feedbackIntent);
                break;

            case R.id.ll_acset_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

        }
    }
}
