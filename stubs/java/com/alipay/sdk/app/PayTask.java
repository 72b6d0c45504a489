// 支付宝支付：支付宝 SDK 的计费替身（stand-in），不是真正的 SDK。
// 不能付款：总是回答“用户取消”（resultStatus 6001）。
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored and the answer comes at once, unlike the real SDK,
        // which runs the payment.
        Map<String, String> result = new LinkedHashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
