/*
 * Drives the first step of registration or password reset: the user requests an SMS code for a
 * phone number, enters it and moves on to SetPwdActivity. The ispwd extra chooses the mode and is
 * sent as the request type. The server reply supplies the code and, for registration, whether the
 * number already exists. The request path writes codeStr and codePhone, and the next-step click
 * checks them together. A 60-second MyCount drives the get-code button's disabled state and label
 * through the CountListener, and onDestroy nulls count, which the delayed success handler checks
 * before using it.
 */
package com.pellelix.ydjs.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.MyCount;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone, etCode;

    private TextView tvCode;

    private MyCount count;

    /**
     * Null until the first successful reply, so an early next-step click fails the equals check
     * and shows the error toast.
     */
    private String codeStr;

    //验证码发送到的手机号
    private String codePhone;

    //0  注册 \1 修改密码
    private String ispwd = "0";

    /**
     * 验证码倒计时回调
     */
    private CountListener listener = new CountListener() {
        @Override
        public void onFinish() {
            //倒计时完成
            tvCode.setEnabled(true);
            tvCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时过程中
            tvCode.setEnabled(false);
            tvCode.setText(millisUntilFinished / 1000 + "s后重试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ActivitiesManager.getInstance().addLoginActivity(this);
        ImageView ivBack = findViewById(R.id.iv_acfindpwd_back);
        etPhone = findViewById(R.id.et_acfindpwd_phone);
        etCode = findViewById(R.id.et_acfindpwd_erCode);
        tvCode = findViewById(R.id.tv_acfindpwd_getCode);
        TextView tvNext = findViewById(R.id.tv_acfindpwd_next);


        //获取验证码后的60秒倒计时
        count = new MyCount(60 * 1000, 1000, listener);

        ivBack.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, which overwrites the "0"
            // default; the success handler then takes the non-"1" registration branch.
            ispwd = getIntent().getStringExtra("ispwd");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        count.cancel();
        count = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_acfindpwd_back:
                finish();
                break;
            //点击获取验证码
            case R.id.tv_acfindpwd_getCode:
                String phone = etPhone.getText() + "";
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(FindPwdActivity.this, "请输入手机号");
                } else if (phone.length() != 11) {
                    ToastUtil.showShort(FindPwdActivity.this, "手机号不是11位！");
                } else {
                    //请求发送验证码
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("phonenum", phone);
                    params.put("type", ispwd);
                    // Remembers which number the code was requested for, so editing the phone
                    // field afterwards makes the next step reject the code.
                    codePhone = phone;
                    //等待回复期间不可再次获取
                    tvCode.setEnabled(false);
                    // The disabled button blocks duplicate requests until the reply either starts
                    // the countdown or, on failure, re-enables it.
                    HttpUtil.getInstance().post(HttpData.numCode, "https://service.example/app/user/phcode", params, iHttpState);
                }

                break;
            case R.id.tv_acfindpwd_next:
                //点击下一步
                String code = etCode.getText() + "";
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(FindPwdActivity.this, "请输入验证码");
                } else if (!code.equals(codeStr) || !(etPhone.getText() + "").equals(codePhone)) {
                    ToastUtil.showShort(FindPwdActivity.this, "您的验证码不正确，请重新输入");
                } else {
                    Intent intent = new Intent();
                    // Phone and mode are forwarded so SetPwdActivity acts on the verified number
                    // in the same mode.
                    intent.putExtra("phone", etPhone.getText() + "");
                    intent.putExtra("ispwd", ispwd);
                    intent.setClass(FindPwdActivity.this, SetPwdActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int requestKey, JSONObject obj) {
            if (requestKey == HttpData.numCode) {
                // optString gives an empty string when "exists" is missing, so that reply is
                // handled like a new number.
                final String existStr = obj.optString("exists");
                //exists：true手机号已经存在，false手机号不存在
                codeStr = obj.optString("code");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls count, so a reply arriving after the screen closed would
                        // otherwise dereference null here.
                        if (count == null) {
                            //页面已关闭
                            return;
                        }
                        if ("1".equals(ispwd)) {
                            //忘记密码
                            count.start();
                        } else {
                            // Only registration mode looks at exists; an already registered number
                            // closes the screen without starting the countdown.
                            if ("true".equals(existStr)) {
                                //手机号已存在
                                ToastUtil.showShort(FindPwdActivity.this, "您的手机号已注册,请登录");
                                finish();
                            } else {
                                //手机号不存在
                                //刚获取验证码，开始倒计时
                                count.start();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onFail(int requestKey, String errorNo, final String strMsg) {
            if (requestKey == HttpData.numCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(FindPwdActivity.this, strMsg);
                        // Clearing the code means a code from an earlier request no longer passes
                        // the next-step check after a failed request.
                        codeStr = "";
                        tvCode.setEnabled(true);
                    }
                });
            }
        }
    };
}
