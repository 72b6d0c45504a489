/*
 * Receives the result of a WeChat payment: onCreate passes the launching intent to the shared API
 * object, which calls onResp. A pay response's error code is mapped to a text that is posted on
 * EventBus as both a BuyEvent and a MessageEvent, so subscribers of either type learn the outcome.
 * The activity finishes on every response.
 */
package com.pellelix.ydjs.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.WXBaseActivity;
import com.pellelix.ydjs.custom.BuyEvent;
import com.pellelix.ydjs.custom.MessageEvent;
import com.pellelix.ydjs.uilts.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends WXBaseActivity implements IWXAPIEventHandler{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesManager.getInstance().addActivity(this);
        ActivitiesManager.getInstance().getIwxapi().handleIntent(getIntent(), this);
    }

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled; any other type closes the activity without posting
		// an event.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode){
				case -2: //用户取消
					ToastUtil.showShort(this,"您已取消微信支付");
					EventBus.getDefault().post(new BuyEvent("您已取消微信支付"));
					EventBus.getDefault().post(new MessageEvent("您已取消微信支付"));
					break;
				// Unlike the cancel and failure cases, success shows no toast; the events carry
				// the text for subscribers.
				case 0:
					EventBus.getDefault().post(new MessageEvent("支付成功"));
					EventBus.getDefault().post(new BuyEvent("支付成功"));
					break;
                // Any code other than cancel (-2) or success (0) is treated as a failure.
                default:
                    ToastUtil.showShort(this,"微信支付失败，请稍后重试！");
					EventBus.getDefault().post(new BuyEvent("微信支付失败，请稍后重试！"));
					EventBus.getDefault().post(new MessageEvent("微信支付失败，请稍后重试！"));
					break;
			}
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}
}
