/*
 * Receives push SDK callbacks, and only the client-id callback does any work. It logs the id,
 * hands it to the HttpUtil singleton, and if a user id is stored it POSTs user_id and cid to the
 * server. The outcome of that POST is only logged. The other callbacks are empty overrides.
 */
package com.pellelix.ydjs.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {


    /*
     * (非 Javadoc)
     * @see com.igexin.sdk.GTIntentService#onReceiveServicePid(android.content.Context, int)
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /*
     * (非 Javadoc)
     * @see com.igexin.sdk.GTIntentService#onReceiveClientId(android.content.Context,
     * java.lang.String)
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is given to HttpUtil before the user check, so this happens even when no one is
        // logged in.
        HttpUtil.getInstance().setGetuiCID(clientid);
        String user_id = SPUtil.get(context, "sp_user_id", "");
        // The stored user id defaults to the empty string, so the upload is skipped when no user
        // id has been saved.
        if (!TextUtils.isEmpty(user_id)) {
            Map<String,Object> map=new HashMap<>();
            map.put("user_id",user_id);
            map.put("cid",clientid);
            HttpUtil.getInstance().post(HttpData.numGetuiCID, "http://yd.edu-app.example/app/address/upload_cid", map, new IHttpState() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int requestCode, JSONObject body) {
                    // The body is only logged; nothing in the app is updated on success.
                    if (requestCode == HttpData.numGetuiCID){
                        Log.d("GTIntentService", body.toString());
                    }
                }

                @Override
                public void onFail(int requestCode, String state, String msg) {
// Only the message is logged on failure, and no retry is made here.
if (requestCode == HttpData.numGetuiCID){
    Log.e("GTIntentService", msg);
}
                }
            });
        }
    }

    /*
     * (非 Javadoc)
     * @see
     * com.igexin.sdk.GTIntentService#onReceiveMessageData(android.content.Context,
     * com.igexin.sdk.message.GTTransmitMessage)
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

    }

    /*
     * (非 Javadoc)
     * @see
     * com.igexin.sdk.GTIntentService#onReceiveOnlineState(android.content.Context, boolean)
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    /**
     * The notification and command callbacks are left empty, so these events are not handled.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {

    }

}
