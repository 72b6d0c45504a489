/*
 * Login screen that holds two login pages in a ViewPager: password login at page 0 and
 * verification-code login at page 1. It keeps the tab highlight and the type field in step with
 * whichever page is shown. Tapping the login button checks the current page's input through its
 * fragment getters and posts it through HttpUtil, with iHttpState as the callback. On success the
 * callback stores the returned user session in SPUtil, sets a push alias, closes the registered
 * login screens and opens MainActivity, then uploads the push client id if one exists. Failures
 * are shown as toasts.
 */
package com.pellelix.ydjs.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.VPAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.mine.WebActivity;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：登录(密码登录，验证码登录为一组页面)
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView tvCodeTab,tvPwdTab;
    private ViewPager viewPager;
    /**
     * Mirrors the visible page: "1" for page 0 and "2" for page 1. The login branch of onClick
     * reads it to choose which fragment to check. It starts at "1" because the pager opens on page
     * 0.
     */
    private String type = "1";//1密码2验证码
    private CodeLoginFragment codeLogin;
    private PwdLoginFragment pwdLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

    }

    /**
     * 视图的初始化操作
     */
    private void initView() {
        // Registers this screen with ActivitiesManager so that finishLoginAll can close it once a
        // login succeeds.
        ActivitiesManager.getInstance().addLoginActivity(this);
        tvCodeTab = (TextView)findViewById(R.id.tv_accourse_list);
        tvPwdTab = (TextView)findViewById(R.id.tv_accourse_info);
        viewPager = (ViewPager)findViewById(R.id.vp_accoursed_player);
        findViewById(R.id.tv_aclogin_login).setOnClickListener(this);
        findViewById(R.id.tv_acLogin_findpwd).setOnClickListener(this);
        findViewById(R.id.tv_aclogininfo_note).setOnClickListener(this);
        findViewById(R.id.tv_aclogininfo_hide).setOnClickListener(this);
        tvCodeTab.setOnClickListener(this);
        tvPwdTab.setOnClickListener(this);
        // The password tab starts selected to match type "1" and page 0.
        tvPwdTab.setSelected(true);

        // The list order fixes the page indices. pwdLogin must stay at 0 and codeLogin at 1,
        // because onClick and onPageSelected hard-code those positions.
        List<Fragment> list = new ArrayList<Fragment>();
        pwdLogin = new PwdLoginFragment();list.add(pwdLogin);
        codeLogin = new CodeLoginFragment();list.add(codeLogin);
        viewPager.setAdapter(new VPAdapter(getSupportFragmentManager(),list));
        viewPager.addOnPageChangeListener(this);
        // Records sp_isBegin as "1" in SPUtil every time the screen is set up.
        SPUtil.put(this,"sp_isBegin","1");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_aclogininfo_note://用户协议
                WebActivity.openByAgreement(getApplicationContext(), "用户协议", "http://m.course.example/app/user");

                break;
            case R.id.tv_aclogininfo_hide://隐私政策
                WebActivity.openByPrivacyPolicy(getApplicationContext(), "隐私政策", "http://m.course.example/app/private");

                break;
            // Tab taps update the highlight and type directly, then move the pager. onPageSelected
            // repeats the same updates for swipes.
            case R.id.tv_accourse_list://验证码登录
                tvCodeTab.setSelected(true);
                tvPwdTab.setSelected(false);
                type = "2";
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_accourse_info://密码登录
                tvPwdTab.setSelected(true);
                tvCodeTab.setSelected(false);
                type = "1";
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_acLogin_findpwd://找回密码
                Intent intent = new Intent(this,FindPwdActivity.class);
                intent.putExtra("ispwd","1");
                startActivity(intent);
                break;
            case R.id.tv_aclogin_login://登录
                // Only the fragment for the current type is checked. Each check shows a toast and
                // returns at the first failure, so no request is sent until every check passes.
                if("2".equals(type)){
                    if(TextUtils.isEmpty(codeLogin.getPhone())){//账号为空
                        ToastUtil.showShort(this,getString(R.string.st_aclogin_phonenull));
                        return;
                    }
                    if(TextUtils.isEmpty(codeLogin.getCode())){//验证码为空
                        ToastUtil.showShort(this,"请输入验证码！");
                        return;
                    }
                    // The phone and code are posted only when CodeLoginFragment's isCode returns
                    // true. They go under the keys userphone and password with request code
                    // numRegister, which the shared callback handles the same way as a login.
                    if(codeLogin.isCode()){
                        Map<String,Object> map = new HashMap<String, Object>();
                        map.put("userphone",""+codeLogin.getPhone());
                        map.put("password",""+codeLogin.getCode());
                        HttpUtil.getInstance().post(HttpData.numRegister,"https://api.course.example/app/user/register",map,iHttpState);
                    }else{
                        ToastUtil.showShort(this,"验证码不正确！");
                    }
                }else{
                    if(TextUtils.isEmpty(pwdLogin.getPhone())){//账号为空
                        ToastUtil.showShort(this,getString(R.string.st_aclogin_phonenull));
                        return;
                    }
                    // Only the length is checked: it must be exactly 11 characters, so a
                    // 10-character entry is rejected. Digits are not verified here.
                    if(pwdLogin.getPhone().length() != 11){//登录账号长度须为11
                        ToastUtil.showShort(this,getString(R.string.st_aclogin_phoneerr));
                        return;
                    }
                    if(TextUtils.isEmpty(""+pwdLogin.getPwd())){//密码为空
                        ToastUtil.showShort(this,getString(R.string.st_aclogin_pwdnull));
                        return;
                    }
                    // Accepted lengths are 6 to 12 inclusive: 5 characters fails, 6 and 12 pass,
                    // and 13 fails.
                    if(pwdLogin.getPwd().length() < 6 || pwdLogin.getPwd().length() > 12){
                        ToastUtil.showShort(this,getString(R.string.st_aclogin_pwdlen));
                        return;
                    }
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("loginphone",""+pwdLogin.getPhone());
                    map.put("loginpwd",""+pwdLogin.getPwd());
                    HttpUtil.getInstance().post(HttpData.numLogin,"https://api.course.example/app/user/login",map,iHttpState);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires for swipes and for the setCurrentItem calls from the tabs, so the highlight and type
     * stay aligned with the page actually showing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0://密码登录
                tvPwdTab.setSelected(true);
                tvCodeTab.setSelected(false);
                type = "1";
                break;
            case 1://验证码登录
                tvCodeTab.setSelected(true);
                tvPwdTab.setSelected(false);
                type = "2";
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shared callback for both login requests. It filters on requestCode, so responses carrying
     * other codes are ignored.
     */
    private final IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int requestCode, JSONObject body) {
            // Password login and code login both land here because they share this callback.
            if (requestCode == HttpData.numLogin || requestCode == HttpData.numRegister) {
                SPUtil.put(LoginActivity.this,"sp_logined","1");
                SPUtil.put(LoginActivity.this,"sp_user_id",body.optString("id"));
                SPUtil.put(LoginActivity.this,"sp_user_token",body.optString("token"));
                // The token is passed to HttpUtil as well as stored, so the singleton holds the
                // new session right away.
                HttpUtil.getInstance().setLoginToken(body.optString("token"));
                // Clears any course name kept from a previous session.
                SPUtil.put(LoginActivity.this,"sp_course_name",null);
                SPUtil.put(LoginActivity.this,"sp_user_name",body.optString("name"));//昵称
                SPUtil.put(LoginActivity.this,"sp_phone",body.optString("phone"));//手机号
                SPUtil.put(LoginActivity.this,"sp_user_icon",body.optString("portrait"));//头像
                SPUtil.put(LoginActivity.this,"sp_consult",body.optString("consult"));//是否有咨询老师0否1是

                //别名添加
                JPushInterface.setAlias(LoginActivity.this, 1, body.optString("id"));

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Closes every screen registered through addLoginActivity, this one included,
                // before MainActivity starts.
                ActivitiesManager.getInstance().finishLoginAll();
                startActivity(intent);

                // 已有 cid 时, 发起上传.
                if (!TextUtils.isEmpty(HttpUtil.getInstance().getGetuiCID())) {
                    // The client id upload runs only when HttpUtil already holds a non-empty id.
                    // Its result is only logged, so a failed upload does not undo the login.
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_id", body.optString("id"));
                    params.put("cid", HttpUtil.getInstance().getGetuiCID());
                    HttpUtil.getInstance().post(HttpData.numGetuiCID, "http://api.course.example/app/address/upload_cid", params, new IHttpState() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int requestCode, JSONObject body) {
                            if (requestCode == HttpData.numGetuiCID) {
                                Log.d(LoginActivity.class.getSimpleName(), body.toString());
                            }
                        }

                        @Override
                        public void onFail(int requestCode, String state, final String msg) {
                            if (requestCode == HttpData.numGetuiCID) {
                                Log.e(LoginActivity.class.getSimpleName(), msg);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int requestCode, final String state, final String msg) {
            if (requestCode == HttpData.numLogin || requestCode == HttpData.numRegister) {
               // The toasts are posted through runOnUiThread so they run on the main thread.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // state selects the message: "2" shows the server's msg, "3" shows the
                       // not-registered string, and any other value, null included, shows the
                       // wrong-password string.
                       if ("2".equals(state)){//msg中有内容
                           ToastUtil.showShort(LoginActivity.this, msg);
                       }else if ("3".equals(state)){//用户未注册
                           ToastUtil.showShort(LoginActivity.this, getString(R.string.st_aclogin_phonenot));
                       }else{//密码错误
                           ToastUtil.showShort(LoginActivity.this, getString(R.string.st_aclogin_pwderror));
                       }
                   }
               });
            }
        }
    };
}
