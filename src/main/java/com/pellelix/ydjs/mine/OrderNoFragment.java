/*
 * Lists the user's orders of type "0" with the same paged pull-to-refresh loading as the type "1"
 * list, and also lets the user cancel an order or pay for it again. Cancelling posts the order
 * number and, on success, sets shop_status "6" on the item at the stored position. Paying first
 * asks for Alipay or WeChat and posts to continuetopaynew under request code 50. The reply then
 * either runs the Alipay SDK on a worker thread, whose result comes back through mHandler, or
 * sends a WeChat PayReq. An Alipay success, or a BuyEvent saying "支付成功", posts an order-paid
 * confirmation under code 31, which shows a dialog, and reloads the list.
 */
package com.pellelix.ydjs.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.OrderMineAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.custom.BuyEvent;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.OrderMineData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.LogUtil;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderNoFragment extends BaseFragment {

    private SwipeRefreshLayout swipe;
    private OrderMineAdapter orderMineAdapter;
    private List<OrderMineData> orderMineDataList;
    /**
     * True only while a page-1 reload is pending, so that its reply replaces the list instead of
     * appending.
     */
    private boolean isRefresh;
    /**
     * Next page value from the last list reply's "down" field, sent by the scroll-triggered load.
     */
    private String down;
    /**
     * Paging continues only while the last list reply's "has" field equals the string "true".
     */
    private String has;
    /**
     * Order number from the last code-50 reply; the Alipay and BuyEvent success paths send it to
     * iforderpayed, so it must be set before either of them fires.
     */
    private String orderNo;
    /**
     * Adapter position of the most recent cancel tap, read when the cancel reply arrives.
     */
    private int select;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_no, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_acOrderM_list);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        rvList.setHasFixedSize(true);
        orderMineDataList = new ArrayList<>();
        // Without an attached activity, no adapter, listeners, request or EventBus registration is
        // set up.
        if (getActivity() != null) {
            rvList.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            orderMineAdapter = new OrderMineAdapter(getActivity());
            orderMineAdapter.setOrderMineListener(orderMineListener);
            rvList.setAdapter(orderMineAdapter);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefresh = true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                    map.put("page", "1");
                    map.put("pageSize", "5");
                    map.put("type", "0");
                    HttpUtil.getInstance().post(HttpData.numOrderMine, "http://app.example/app/order/myorders", map, iHttpState);
                }
            });
            // The spinner also blocks scroll paging until the first reply, or a failure, clears
            // it.
            swipe.setRefreshing(true);
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
            map.put("page", "1");
            map.put("pageSize", "5");
            map.put("type", "0");
            HttpUtil.getInstance().post(HttpData.numOrderMine, "http://app.example/app/order/myorders", map, iHttpState);
            rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                private int last;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Fires when scrolling stops with the last loaded item visible, the server
                    // reported more pages, and no load is in flight. For example, with 10 items
                    // and last at 9, 9 + 1 == 10 requests page down.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == orderMineDataList.size() && "true".equals(has) && !swipe.isRefreshing()) {
                        swipe.setRefreshing(true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                        map.put("page", down);
                        map.put("pageSize", "5");
                        map.put("type", "0");
                        HttpUtil.getInstance().post(HttpData.numOrderMine, "http://app.example/app/order/myorders", map, iHttpState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        last = linearManager.findLastVisibleItemPosition();
                    }
                }
            });

            // EventBus rejects a second register of the same subscriber, so onDestroyView has to
            // unregister before the view is created again.
            EventBus.getDefault().register(this);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check covers views built without an activity, where register was
        // skipped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private OrderMineListener orderMineListener = new OrderMineListener() {
        @Override
        public void see(int position, String courseId) {

        }

        @Override
        public void select(final int position, String orderNo) {
            // Stored before the request because the reply carries no position. For example,
            // tapping the third row sets select to 2, and a successful cancel then updates
            // orderMineDataList.get(2).
            select = position;
            if (getActivity() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                map.put("orderno", orderNo);
                HttpUtil.getInstance().post(HttpData.numCancel, "http://app.example/app/order/cancelorder", map, iHttpState);
            }
        }

        @Override
        public void goon(int i, final String noderno) {
            if (getActivity() != null) {
                // The negative-button callback sends pay_type "1" and the positive one "2". Both
                // post the order id under request code 50, and the reply's "type" field then
                // decides which SDK runs.
                DialogUtils.commonDialogTwoBtn(getActivity(), "请选择您的支付方式", "支付宝", "微信", new DefindedDialog.OnDedindedClickedListener() {
                    @Override
                    public void onNegativeButtonClieked(DefindedDialog defindedDialog) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("pay_type", "1");
                        map.put("id", noderno);
                        HttpUtil.getInstance().post(50, "https://app.example/app/order/continuetopaynew", map, iHttpState);
                    }

                    @Override
                    public void onPositiveButtonClieked(DefindedDialog defindedDialog) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("pay_type", "2");
                        map.put("id", noderno);
                        HttpUtil.getInstance().post(50, "https://app.example/app/order/continuetopaynew", map, iHttpState);
                    }
                });
            }
        }
    };

    /**
     * 支付宝
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created without an explicit Looper, so it runs on the thread that constructed the
            // fragment. It receives the Alipay result map that the worker thread sends with what
            // set to 124.
            switch (msg.what) {
                case 124:
                    String number = String.valueOf(msg.obj);
                    if (!TextUtils.isEmpty(number)) {
                        Map<?, ?> res = (Map<?, ?>) msg.obj;
                        String resultStatus = String.valueOf(res.get("resultStatus"));
                        // Only resultStatus "9000" counts as paid: the order is then confirmed
                        // under code 31 and page 1 is reloaded as a refresh. Any other status
                        // shows the SDK's memo text as a toast.
                        if ("9000".equals(resultStatus)) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                                        map.put("orderno", orderNo);
                                        HttpUtil.getInstance().post(31, "http://app.example/app/order/iforderpayed", map, iHttpState);
                                        isRefresh = true;
                                        swipe.setRefreshing(true);
                                        Map<String, Object> map1 = new HashMap<>();
                                        map1.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                                        map1.put("page", "1");
                                        map1.put("pageSize", "5");
                                        map1.put("type", "0");
                                        // The reload is sent under request code 40, so onSuccess
                                        // routes its reply by that code.
                                        HttpUtil.getInstance().post(40, "http://app.example/app/order/myorders", map1, iHttpState);
                                    }
                                });
                            }
                        } else {
                            final String code = String.valueOf(res.get("memo"));
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(getActivity(), code);
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int url, JSONObject data) {
            // After a successful cancel, only the item at the stored position changes, to
            // shop_status "6", and then the whole list is redrawn.
            if (url == HttpData.numCancel) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            orderMineDataList.get(select).setShop_status("6");
                            orderMineAdapter.setList(orderMineDataList);
                            orderMineAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else if (url == 31) {
                if (getActivity() != null) {
                    SPUtil.get(getActivity(), "sp_state_wx", "0");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The first button finishes the host activity; the second opens
                                // CourseMineActivity and then finishes the host. An exception
                                // while building the dialog is only logged.
                                DialogUtils.commonDialogTwoBtn(getActivity(), "您已成功购买此课程，请前往我的课程确认", "返回首页", "查看课程",
                                        new DefindedDialog.OnDedindedClickedListener() {
                                            @Override
                                            public void onNegativeButtonClieked(DefindedDialog defindedDialog) {
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onPositiveButtonClieked(DefindedDialog defindedDialog) {
                                                Intent intent = new Intent(getActivity(), CourseMineActivity.class);
                                                getActivity().startActivity(intent);
                                                getActivity().finish();
                                            }
                                        });
                            } catch (Exception e) {
                                LogUtil.d("BuyActivity", e.toString());
                            }
                        }
                    });
                }
            }
            // Same page handling as the type "1" list: a refresh replaces the list, otherwise
            // items are appended, and down and has drive the next scroll load.
            if (url == HttpData.numOrderMine) {
                JSONArray array = data.optJSONArray("data");
                down = data.optString("down");
                has = data.optString("has");
                if (isRefresh) {
                    orderMineDataList = new ArrayList<>();
                }
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        OrderMineData orderMineData = gson.fromJson("" + array.optJSONObject(i), OrderMineData.class);
                        orderMineDataList.add(orderMineData);
                    }
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(false);
                            orderMineAdapter.setList(orderMineDataList);
                            orderMineAdapter.notifyDataSetChanged();
                            isRefresh = false;
                        }
                    });
                }
            } else if (url == 50) {
                // Kept for the later iforderpayed confirmation on either payment path.
                orderNo = data.optString("orderno");
                // A "type" of "1" selects Alipay with the signed "alipaystr" string; any other
                // value is treated as a WeChat order built from the reply's fields.
                if ("1".equals(data.optString("type"))) {
                    final JSONObject finalResponse = data;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                // payV2 blocks until the Alipay flow returns, which is why it runs
                                // off the UI thread; the true argument asks the SDK to show its
                                // loading indicator.
                                PayTask aliPay = new PayTask(getActivity());
                                String response = finalResponse.optString("alipaystr");
                                Map<String, String> result = aliPay.payV2(response, true);
                                Message msg = new Message();
                                msg.what = 124;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        }
                    };
                    // A new pool is made for each payment and sized from the core count. Calling
                    // shutdown right after execute still lets the queued task finish, and then the
                    // threads end.
                    int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(NUMBER_OF_CORES,
                            NUMBER_OF_CORES * 2, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
                    executor.execute(payRunnable);
                    executor.shutdown();
                } else {
                    if (getActivity() != null) {
                        final JSONObject finalTempStr = data;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayReq req = new PayReq();
                                req.appId = finalTempStr.optString("appId");
                                req.partnerId = finalTempStr.optString("partnerId");
                                req.prepayId = finalTempStr.optString("prepayId");
                                // Fixed package value that the WeChat SDK expects for app
                                // payments; the other fields are copied from the server's signed
                                // reply.
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = finalTempStr.optString("nonceStr");
                                req.timeStamp = finalTempStr.optString("timeStamp");
                                req.sign = finalTempStr.optString("sign");
                                // Sent through the shared IWXAPI held by ActivitiesManager; the
                                // request is built and sent on the UI thread.
                                ActivitiesManager.getInstance().getIwxapi().sendReq(req);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onFail(int url, String info, String status) {
            if (url == 31) {
                if (getActivity() != null) {
                    SPUtil.get(getActivity(), "sp_state_wx", "0");
                }
            }
            // A failed list load keeps the current items and only clears the spinner and the
            // refresh flag.
            if (url == HttpData.numOrderMine) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(false);
                            isRefresh = false;
                        }
                    });
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BuyEvent event) {
        if (getActivity() != null) {
            String state = event.getMessage();
            if ("支付成功".equals(state)) {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                map.put("orderno", orderNo);
                HttpUtil.getInstance().post(31, "http://app.example/app/order/iforderpayed", map, iHttpState);
                isRefresh = true;
                swipe.setRefreshing(true);
                Map<String, Object> map1 = new HashMap<>();
                map1.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                map1.put("page", "1");
                map1.put("pageSize", "5");
                map1.put("type", "0");
                HttpUtil.getInstance().post(40, "http://app.example/app/order/myorders", map1, iHttpState);
            }
        }
    }

}
