/*
 * Runs the verification-code half of a phone login form: a click on the get-code text checks the
 * typed phone number, disables the button and posts a code request with type "2" through HttpUtil,
 * tagged with HttpData.numCode. On success the callback stores the returned code and starts a
 * MyCount countdown on the UI thread. The CountListener ticks then keep the button disabled and
 * show the remaining seconds until onFinish re-enables it. On failure it shows the server message,
 * clears the stored code and re-enables the button. The host reads getPhone, getCode and isCode
 * afterwards; the views exist only once onCreateView has run.
 */
package com.pellelix.ydjs.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.custom.MyCount;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CodeLoginFragment extends Fragment implements View.OnClickListener {

    private EditText etPhone;

    private EditText etCode;

    private TextView tvCode;

    private MyCount count;

    /**
     * Holds the code from the last successful request and is cleared again when a request fails;
     * isCode compares the typed code against it.
     */
    private String codeStr = "";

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
            // Integer division floors the remaining milliseconds, so 45000 shows "45s后重试" and
            // 44999 shows "44s后重试".
            tvCode.setText(millisUntilFinished / 1000 + "s后重试");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code_login, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        etPhone = view.findViewById(R.id.et_acfindpwd_phone);
        etCode = view.findViewById(R.id.et_acfindpwd_erCode);
        tvCode = view.findViewById(R.id.tv_acfindpwd_getCode);

        //获取验证码后的60秒倒计时
        count = new MyCount(60 * 1000, 1000, listener);

        // The listener is registered only after count is built with a 60000 ms total and 1000 ms
        // step, so a click, and the reply it triggers, always finds count set.
        tvCode.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further tick or finish callbacks from touching tvCode after the
        // fragment is destroyed.
        count.cancel();
        count = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击获取验证码
            case R.id.tv_acfindpwd_getCode:
                // Appending "" turns the Editable into a String; the number must be exactly 11
                // characters, so a 10-digit entry such as "1380013800" is rejected before any
                // request.
                String phone = etPhone.getText() + "";
                if (getActivity() == null) {
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(getActivity(), "请输入手机号");
                } else if (phone.length() != 11) {
                    ToastUtil.showShort(getActivity(), "手机号不是11位！");
                } else {
                    //请求发送验证码
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("phonenum", phone);
                    params.put("type", "2");
                    //等待回复期间不可再次获取
                    tvCode.setEnabled(false);
                    // The button was just disabled so repeated taps cannot send duplicate requests
                    // while waiting; the callbacks below either start the countdown or re-enable
                    // it.
                    HttpUtil.getInstance().post(HttpData.numCode, "https://service.example/app/user/phcode", params, iHttpState);
                }
                break;
        }
    }

    /**
     * 验证码是否正确
     *
     * @return
     */
    public boolean isCode() {
        // True only when the typed text equals the stored code exactly, with no trimming.
        return codeStr.equals(etCode.getText() + "");
    }


    public String getPhone() {
        return etPhone.getText() + "";
    }

    public String getCode() {
        return etCode.getText() + "";
    }


    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int requestKey, JSONObject obj) {
            if (requestKey == HttpData.numCode) {
                // optString yields an empty string when the reply has no "code" key.
                codeStr = obj.optString("code");
                if (getActivity() != null) {
                    // The countdown updates tvCode, so starting it is posted to the UI thread;
                    // nothing happens if the fragment is no longer attached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //刚获取验证码，开始倒计时
                            count.start();
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int requestKey, String errorNo, final String strMsg) {
            if (requestKey == HttpData.numCode) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getActivity(), strMsg);
                        codeStr = "";
                        // Re-enables the button that was disabled at request time, so the user can
                        // retry at once.
                        tvCode.setEnabled(true);
                    }
                });
            }
        }
    };

}
