/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the shared API object from
 * ActivitiesManager, which then calls onResp on this activity. A successful share shows a toast. A
 * successful login forwards its auth code to LoginActivity. Every path ends by finishing the
 * activity.
 */
package com.pellelix.ydjs.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.WXBaseActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.ToastUtil;

public class WXEntryActivity extends WXBaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesManager.getInstance().addActivity(this);
        // Without this call the SDK never invokes onResp, and since finish is only reached from
        // onResp, the activity would stay open.
        ActivitiesManager.getInstance().getIwxapi().handleIntent(getIntent(), this);
    }


    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendMessageToWX.Resp){
            //微信分享成功
            ToastUtil.showShort(this,"分享成功");
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp){
            //微信登陆成功
            String code = ((SendAuth.Resp) resp).code;
            Intent intent = new Intent(this, LoginActivity.class);
            // The auth code goes out under the key "wxcode", so any reader of the intent must use
            // the same key.
            intent.putExtra("wxcode", code);
            startActivity(intent);
            finish();
        } else {
            // Errors, cancellations and response types other than share or auth end here without
            // any message to the user.
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
