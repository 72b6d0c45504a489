/*
 * Final step of registration and password recovery: the user enters a new password, and the ispwd
 * extra decides whether it is posted as a reset or as a registration, together with the phone
 * passed in the intent. A successful registration stores the returned session in SPUtil, closes
 * the registered login screens, opens MainActivity and uploads the push client id when one exists.
 * A successful reset closes the login screens and starts a fresh LoginActivity. A failure of
 * either request shows a toast.
 */
package com.pellelix.ydjs.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：用户设置新密码
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPwd;
    /**
     * Only "1" means password recovery; null or any other value takes the registration path.
     */
    private String ispwd;//1：忘记密码 其他：注册
    private String phoneStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initView();
    }

    private void initView() {
        // Registered so that finishLoginAll closes it after either request succeeds.
        ActivitiesManager.getInstance().addLoginActivity(this);
        ImageView back = (ImageView)findViewById(R.id.iv_acsetpwd_back);
        etPwd = (EditText)findViewById(R.id.et_acsetpwd_pwd);
        TextView tvOver = (TextView)findViewById(R.id.tv_acsetpwd_over);
        TextView note = (TextView)findViewById(R.id.tv_aclogininfo_note);
        TextView tvnote = (TextView)findViewById(R.id.tv_acsetpwd_note);
        back.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        note.setOnClickListener(this);
        // The extras come from the previous screen. If they are absent, ispwd stays null, which
        // selects registration.
        if(getIntent() != null){
            ispwd = getIntent().getStringExtra("ispwd");
            phoneStr = getIntent().getStringExtra("phone");
        }
        // In recovery mode the agreement note and its link are hidden; registration shows both.
        if("1".equals(ispwd)){
            tvnote.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_acsetpwd_back://返回
                finish();
                break;
            case R.id.tv_aclogininfo_note://注册密码服务协议
                startActivity(new Intent(this,LicenseActivity.class));
                break;
            case R.id.tv_acsetpwd_over://完成
                // The "" prefix yields a non-null String. Emptiness is checked before
                // NormalUtil.passwordValidate, so an empty entry gets its own message.
                String pwd = ""+etPwd.getText();
                if(TextUtils.isEmpty(pwd)){
                    ToastUtil.showShort(this,"请设置您的密码");
                }else if(!NormalUtil.passwordValidate(pwd)){
                    ToastUtil.showShort(this,"密码长度不符合要求，请重新输入");
                }else{
                    // The two requests send the same data under different parameter names:
                    // phonenum and newpwd for a reset, userphone and password for a registration.
                    if("1".equals(ispwd)){//忘记密码
                        Map<String, Object> params = new HashMap<>();
                        params.put("phonenum",phoneStr);
                        params.put("newpwd",pwd);
                        HttpUtil.getInstance().post(HttpData.numResetPwd, "https://api.course.example/app/user/resetpwd",params, iHttpState);
                    }else{//注册
                        Map<String, Object> params = new HashMap<>();
                        params.put("userphone",phoneStr);
                        params.put("password",pwd);
                        HttpUtil.getInstance().post(HttpData.numRegister, "https://api.course.example/app/user/register",params, iHttpState);
                    }
                }
                break;
        }
    }

    /**
     * Callback shared by both requests. requestCode tells them apart, and all UI work is posted
     * through runOnUiThread.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int requestCode, final JSONObject body) {
            if(requestCode == HttpData.numRegister){//注册
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the session fields returned by the server and passes the token to
                        // HttpUtil before the main screen starts.
                        SPUtil.put(SetPwdActivity.this,"sp_logined","1");
                        SPUtil.put(SetPwdActivity.this,"sp_user_id",body.optString("id"));
                        SPUtil.put(SetPwdActivity.this,"sp_user_token",body.optString("token"));
                        HttpUtil.getInstance().setLoginToken(body.optString("token"));
                        SPUtil.put(SetPwdActivity.this,"sp_user_name",body.optString("name"));//昵称
                        SPUtil.put(SetPwdActivity.this,"sp_phone",body.optString("phone"));//手机号
                        SPUtil.put(SetPwdActivity.this,"sp_user_icon",body.optString("portrait"));//头像
                        SPUtil.put(SetPwdActivity.this,"sp_consult",body.optString("consult"));//是否有咨询老师0否1是
                        Intent intent = new Intent(SetPwdActivity.this, MainActivity.class);
                        // Closes every registered login screen, this one included, then opens
                        // MainActivity.
                        ActivitiesManager.getInstance().finishLoginAll();
                        startActivity(intent);

                        // 已有 cid 时, 发起上传.
                        if (!TextUtils.isEmpty(HttpUtil.getInstance().getGetuiCID())) {
                            // Uploads the push client id only when HttpUtil holds a non-empty one;
                            // the outcome is only logged.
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
                                        Log.d(SetPwdActivity.class.getSimpleName(), body.toString());
                                    }
                                }

                                @Override
                                public void onFail(int requestCode, String state, final String msg) {
                                    if (requestCode == HttpData.numGetuiCID) {
                                        Log.e(SetPwdActivity.class.getSimpleName(), msg);
                                    }
                                }
                            });
                        }
                    }
                });
            }else if(requestCode == HttpData.numResetPwd){//忘记密码
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a reset, all login screens are closed and a new LoginActivity is
                        // started, so the user signs in with the new password.
                        ActivitiesManager.getInstance().finishLoginAll();
                        startActivity(new Intent(SetPwdActivity.this,LoginActivity.class));
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, final String state, final String msg) {
            // Each failure shows a fixed message for its request; state and msg are not used here.
            if(requestCode == HttpData.numRegister){//注册
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(SetPwdActivity.this,"注册失败, 请稍后重试");
                    }
                });
            }else if(requestCode == HttpData.numResetPwd){//忘记密码
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(SetPwdActivity.this,"找回密码失败, 请稍后重试");
                    }
                });
            }
        }
    };
}
