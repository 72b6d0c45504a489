/*
 * Settings screen that sends every tappable row to one onClick dispatcher. That dispatcher either
 * closes the screen, opens the password, consultation web page or about screens, or logs out.
 * Logout resets two stored preferences, asks ActivitiesManager to finish every tracked activity,
 * and then starts the login screen.
 */
package com.pellelix.ydjs.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.SPUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_acset_back);
        LinearLayout llSetPwd = (LinearLayout) findViewById(R.id.ll_acset_setpwd);
        LinearLayout llFeedback = (LinearLayout) findViewById(R.id.ll_acset_feedback);
        LinearLayout llAbout = (LinearLayout) findViewById(R.id.ll_acset_about);
        TextView tvLogout = (TextView) findViewById(R.id.tv_acset_logout);
        // All five views share this activity as their listener, so onClick tells them apart only
        // by view id.
        ivBack.setOnClickListener(this);
        llSetPwd.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acset_back:
                finish();
                break;
            case R.id.ll_acset_setpwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.ll_acset_feedback:
                // The web screen gets its title and URL from the extras "webViewTitle" and
                // "webViewUrl".
                Intent feedbackIn = new Intent(this, BaseWebActivity.class);
                feedbackIn.putExtra("webViewTitle", "咨询");
                // The URL is read from the preference "sp_consult", and is the empty string if
                // nothing was ever stored.
                feedbackIn.putExtra("webViewUrl", SPUtil.get(this, "sp_consult", ""));
                startActivity(feedbackIn);
                break;
            case R.id.ll_acset_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_acset_logout:
                // Both stored values are reset before the activity stack is cleared, so the
                // persisted logged-in flag becomes "0" and the stored course id becomes empty.
                SPUtil.put(this, "sp_logined", "0");
                SPUtil.put(this,"sp_course_id","");
                ActivitiesManager.getInstance().finishAll();
                // The login screen is started from this context after finishAll; Android still
                // lets a finishing activity start another one.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
}
