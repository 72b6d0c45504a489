/*
 * Lets the signed-in user change their password. The save button runs four local checks in a fixed
 * order. Only when all four pass does it post the user id, the old password and the new password
 * to the change-password endpoint. Each failed check puts an error on one field and stops there,
 * so a tap shows at most one error. The reply comes back through iHttpState, whose success handler
 * shows a toast on the UI thread and closes the screen only when the change succeeded.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etold;
    private EditText etnew;
    private EditText etok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        etold = (EditText) findViewById(R.id.et_achangepwd_old);
        etnew = (EditText) findViewById(R.id.et_achangepwd_new);
        etok = (EditText) findViewById(R.id.et_achangepwd_ok);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_achangepwd_back);
        TextView tvSave = (TextView) findViewById(R.id.tv_achangepwd_save);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_achangepwd_back:
                finish();
                break;
            case R.id.tv_achangepwd_save:
                // The checks run in this order: old length, new length, confirm match, then
                // not-same. The order decides which single error appears; for example, a too-short
                // old password hides any mismatch between the two new fields.
                if (!passwordValidate(etold)) {
                    etold.setError("当前密码长度不符合要求，请重新输入");
                } else {
                    if (!passwordValidate(etnew)) {
                        etnew.setError("新的密码长度不符合要求，请重新输入");
                    } else {
                        if (!passwordConfirmValidate()) {
                            etok.setError("重复密码与新的密码不一致");
                        } else {
                            // passwordSameValidate compares the given field with etnew, so this
                            // branch rejects a new password that equals the current one.
                            if (passwordSameValidate(etold)) {
                                etnew.setError("新的密码不能和当前密码相同，请重新输入");
                            } else {
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                                maps.put("oldpwd", etold.getText() + "");
                                // etok is sent as the new password; the confirm check above has
                                // just required its text to equal etnew's.
                                maps.put("newpwd", etok.getText() + "");
                                // numChangePwd tags the request so that onSuccess acts only on
                                // this request's reply.
                                HttpUtil.getInstance().post(HttpData.numChangePwd, "http://api.example/app/user/changepwd", maps, iHttpState);
                            }
                        }
                    }
                }
                break;
        }
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject response) {
            if (requestCode == HttpData.numChangePwd) {
                // A missing result field matches neither code and so falls into the final branch
                // below.
                final String result = response.optString("result");
                // Toasts and finish touch the UI, so they are posted to the main thread with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "1": changed, "2": wrong current password, otherwise: unknown user
                        if ("1".equals(result)) {
                            ToastUtil.showShort(ChangePwdActivity.this, "密码修改成功！");
                            finish();
                        } else if ("2".equals(result)) {
                            ToastUtil.showShort(ChangePwdActivity.this, "原密码错误，请重新输入！");
                        } else {
                            ToastUtil.showShort(ChangePwdActivity.this, "用户不存在！");
                        }
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {

        }
    };

    public boolean passwordValidate(EditText editText) {
        // Delegates to NormalUtil's password rule on the field's current text; the callers report
        // a failure as a length error.
        return NormalUtil.passwordValidate(editText.getText().toString());
    }

    public boolean passwordSameValidate(EditText editText) {
        return editText.getText().toString().equals(etnew.getText().toString());
    }

    /**
     * True only when the new and repeated fields hold exactly the same text, including case and
     * spaces.
     */
    public boolean passwordConfirmValidate() {
        return etnew.getText().toString().equals(etok.getText().toString());
    }
}
