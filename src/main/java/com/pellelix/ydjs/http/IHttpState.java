package com.pellelix.ydjs.http;

import org.json.JSONObject;

/**
 * 网络请求状态，目前----开始，成功，异常
 * 分开回调的主要原因是，开始，成功，异常执行的UI操作不同。我们可以在各自的状态进行各自的特殊处理
 */

public interface IHttpState {
    // 开始
    public void onStart();

    // 成功
    public void onSuccess(int numUrl, JSONObject response);

    // 异常
    public void onFail(int numUrl, String errorNo, String strMsg);
}
