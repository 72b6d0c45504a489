/*
 * Runs the checkout screen for a single item: it loads the price, voucher and gift options from
 * the server, lets the user pick an address, voucher, gift and payment method, creates the order,
 * starts an Alipay or WeChat payment, and then asks the server whether the order is paid. Every
 * request goes through HttpUtil with the one iHttpState callback, which branches on the business
 * id: 8 loads the item, 2 creates the order and 31 checks payment. The fields hold state shared
 * across these steps. The first 8 response fills dtotal, goods and book, which the pay button
 * needs. Order creation sets orderNo, which the later paid check sends.
 */
package com.pellelix.ydjs.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.BuyAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.course.GiftListener;
import com.pellelix.ydjs.custom.BottomDialog;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.custom.MessageEvent;
import com.pellelix.ydjs.data.BuyData;
import com.pellelix.ydjs.data.GiftData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.LogUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 收银结算页面
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the item rows; each business-id-8 response replaces its list with exactly one entry.
     */
    private BuyAdapter buyAdapter;
    private TextView tvcount, tvtotal, tvrec, tvaddress, note, ali, wechat;
    /**
     * "0" means no address is chosen. It is filled from saved preferences in initView or from the
     * address picker result. The pay button treats empty or "0" as missing unless book is "0".
     */
    private String addressId = "0";
    /**
     * Sent as pay_type when the order is created; clicking ali sets "1" and clicking wechat sets
     * "2", with ali selected at start to match the default.
     */
    private String type = "1";
    /**
     * orderNo stays empty until an order/create response arrives and is then sent with every paid
     * check; goods is the item name from the business-id-8 response, sent as the order name.
     */
    private String orderNo = "", goods;
    /**
     * couponId "0" means no voucher is applied. couponPrice is subtracted from dtotal only for the
     * displayed total. The activity and gift fields are set by giftListener and sent with the
     * order only once activity_id is non-empty.
     */
    private String couponId = "0", couponPrice = "0", book = "1", attribute, primary_type, activity_id, activity_name;
    private FrameLayout flCoupon;
    private TextView tvCoupon, tvGift;
    /**
     * Read from the starting intent extras "sum" and "goods"; both go with every item request, the
     * voucher picker and order creation.
     */
    private String integralType;
    private String integralGood;
    /**
     * Item price before any voucher, parsed from present_price; it is 0 until the first
     * business-id-8 response.
     */
    private double dtotal;
    /**
     * Null until a business-id-8 response carries a non-empty activity_order. While it has entries
     * and no gift is chosen, pressing pay opens the gift prompt instead of creating the order.
     */
    private List<GiftData> giftDataList;

    /**
     * Built during field initialisation, so it uses the main looper; the pool thread running the
     * Alipay call hands its result map here as message 124.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 124) {
                // Alipay result map: resultStatus, result and memo
                final String result = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(result)) {
                    // The object is the Map returned by payV2, so the cast holds for message 124.
                    Map<?, ?> payResult = (Map<?, ?>) msg.obj;
                    // Only resultStatus "9000" is handled as paid.
                    String resultStatus = String.valueOf(payResult.get("resultStatus"));
                    if ("9000".equals(resultStatus)) {
                        // On the paid status, the server is asked to confirm orderNo (business id
                        // 31), then the item view is reloaded. The failure branch below reloads
                        // the item too, so the screen refreshes either way.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<>();
                                map.put("user_id", SPUtil.get(BuyActivity.this, "sp_user_id", ""));
                                map.put("orderno", orderNo);
                                HttpUtil.getInstance().post(31, "https://api.course-shop.example/app/order/iforderpayed",
                                        map, iHttpState);

                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("user_id", SPUtil.get(BuyActivity.this, "sp_user_id", ""));
                                map2.put("type", integralType);
                                map2.put("goods", integralGood);
                                HttpUtil.getInstance().post(8, "https://api.course-shop.example/app/order/usecoupon",
                                        map2, iHttpState);
                            }
                        });
                    } else {
                        // The memo text, for example "用户取消", is appended to the toast.
                        final String substring = String.valueOf(payResult.get("memo"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(BuyActivity.this, "支付宝支付" + substring);

                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("user_id", SPUtil.get(BuyActivity.this, "sp_user_id", ""));
                                map2.put("type", integralType);
                                map2.put("goods", integralGood);
                                HttpUtil.getInstance().post(8, "https://api.course-shop.example/app/order/usecoupon",
                                        map2, iHttpState);
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 is the address picker and 125 the voucher picker; the result code must
        // equal the request code and data must be present, otherwise the earlier selection is
        // kept.
        if (123 == requestCode && 123 == resultCode && data != null) {
            addressId = data.getStringExtra("id");
            tvrec.setText(" 收货人： " + data.getStringExtra("name"));
            tvaddress.setText("收货地址： " + data.getStringExtra("address"));
        } else if (125 == requestCode && 125 == resultCode && data != null) {
            couponId = data.getStringExtra("id");
            couponPrice = data.getStringExtra("price");
            tvCoupon.setText(data.getStringExtra("coupon"));
            // Example: dtotal 99.0 and price "10" give "¥89.00". Before the item response arrives
            // dtotal is 0, so only the voucher label changes.
            if (dtotal > 0) {
                tvtotal.setText("¥" + String.format(Locale.CHINA, "%.2f",
                        (dtotal - Double.valueOf(couponPrice))));
            }
        }
    }

    /**
     * Binds the views, restores a saved address, requests the item details and subscribes to
     * EventBus; the item response later fills the adapter created here.
     */
    private void initView() {
        // Registers this screen in the order group, so the purchase-success dialog can close it
        // along with the related screens.
        ActivitiesManager.getInstance().addOrderActivities(this);
        ImageView iv_acbuy_back = findViewById(R.id.iv_acbuy_back);
        RecyclerView rv_acbuy_list = findViewById(R.id.rv_acbuy_list);
        tvcount = findViewById(R.id.tv_acbuy_count);
        tvtotal = findViewById(R.id.tv_acbuy_total);
        tvrec = findViewById(R.id.tv_acbuy_receiver);
        tvaddress = findViewById(R.id.tv_acbuy_address);
        TextView tv_acbuy_pay = findViewById(R.id.tv_acbuy_pay);
        TextView tv_acbuy_edit = findViewById(R.id.tv_acbuy_edit);
        FrameLayout fl_acbuy_address = findViewById(R.id.fl_acbuy_address);
        note = findViewById(R.id.tv_acbuy_note);
        ali = findViewById(R.id.ali);
        wechat = findViewById(R.id.wechat);
        flCoupon = findViewById(R.id.fl_acbuy_coupon);
        tvCoupon = findViewById(R.id.tv_acbuy_coupon);
        tvGift = findViewById(R.id.tv_acOnlineC_gift);

        iv_acbuy_back.setOnClickListener(this);
        tv_acbuy_pay.setOnClickListener(this);
        tv_acbuy_edit.setOnClickListener(this);
        ali.setOnClickListener(this);
        wechat.setOnClickListener(this);
        fl_acbuy_address.setOnClickListener(this);
        ali.setSelected(true);
        flCoupon.setOnClickListener(this);
        tvGift.setOnClickListener(this);

        // A saved receiver text means a saved address exists; if it is empty, addressId keeps "0"
        // and the pay button will ask for an address.
        String ds = String.valueOf(SPUtil.get(this, "sp_address_info", ""));
        if (!TextUtils.isEmpty(ds)) {
            tvrec.setText(" 收货人： " + ds);
            tvaddress.setText("收货地址： " + SPUtil.get(this, "sp_user_address", ""));
            addressId = String.valueOf(SPUtil.get(this, "sp_address_id", ""));
        }

        if (getIntent() != null) {
            integralType = getIntent().getStringExtra("sum");
            integralGood = getIntent().getStringExtra("goods");

            Map<String, Object> map2 = new HashMap<>();
            map2.put("user_id", SPUtil.get(this, "sp_user_id", ""));
            map2.put("type", integralType);
            map2.put("goods", integralGood);
            // Business id 8 is the only request sent at start; its response sets the price, name,
            // book flag, voucher and gift list.
            HttpUtil.getInstance().post(8, "https://api.course-shop.example/app/order/usecoupon",
                    map2, iHttpState);
        }

        CustomLinearLayoutManager mlm = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_acbuy_list.setLayoutManager(mlm);
        buyAdapter = new BuyAdapter(this);
        rv_acbuy_list.setAdapter(buyAdapter);

        // Paired with the unregister in onDestroy; Event receives MessageEvent posts on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Every MessageEvent reloads the item, but only the exact success message text also triggers
     * the paid check. If no order was created yet, that check sends an empty orderNo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if ("支付成功".equals(event.getMessage())) {
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
            map.put("orderno", orderNo);
            HttpUtil.getInstance().post(31, "https://api.course-shop.example/app/order/iforderpayed", map, iHttpState);
        }

        Map<String, Object> map2 = new HashMap<>();
        map2.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        map2.put("type", integralType);
        map2.put("goods", integralGood);
        HttpUtil.getInstance().post(8, "https://api.course-shop.example/app/order/usecoupon", map2, iHttpState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_acbuy_pay:
                // Payment may go ahead when a real address is set, or when book is "0". For
                // example, addressId "0" with book "1" shows the address dialog, whose positive
                // button opens the picker with code 123.
                if ((!TextUtils.isEmpty(addressId) && !"0".equals(addressId)) || "0".equals(book)) {
                    // Gifts are on offer but none is chosen yet, so the positive button opens the
                    // shared BottomDialog wired to giftListener instead of ordering.
                    if (giftDataList != null && giftDataList.size() > 0 && TextUtils.isEmpty(activity_id)) {
                        DialogUtils.commonDialogTwoBtn(BuyActivity.this, "请选择您的赠品！", new DefindedDialog.OnDedindedClickedListener() {
                            @Override
                            public void onPositiveButtonClieked(DefindedDialog dialog) {
                                BottomDialog instance = BottomDialog.getInstance();
                                instance.setGiftDataList(giftDataList);
                                instance.setGiftListener(giftListener);
                                instance.show(getSupportFragmentManager(), "bottomDialog");
                            }

                            @Override
                            public void onNegativeButtonClieked(DefindedDialog dialog) {

                            }
                        });
                    } else {
                        // The order uses integralGood as id and sends couponId even when it is
                        // "0"; pay_type comes from the payment buttons.
                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                        map.put("id", integralGood);
                        map.put("type", integralType);
                        map.put("addrid", addressId);
                        map.put("user_vouchers_id", couponId);
                        map.put("pay_type", type);
                        map.put("pay_end", "android");
                        map.put("name", goods);
                        // Gift fields are added only after giftListener has stored a choice.
                        if (!TextUtils.isEmpty(activity_id)) {
                            map.put("activity_id", activity_id);
                            map.put("primary_type", primary_type);
                            map.put("attribute", attribute);
                            map.put("activity_name", activity_name);
                        }
                        HttpUtil.getInstance().post(2, "https://api.course-shop.example/app/order/create", map, iHttpState);
                    }
                } else {
                    DialogUtils.commonDialogTwoBtn(this, "请选择收货地址，便于我们向您的地址发送教材！",
                            new DefindedDialog.OnDedindedClickedListener() {
                                @Override
                                public void onPositiveButtonClieked(DefindedDialog dialog) {
                                    Intent intent = new Intent(BuyActivity.this, AddressActivity.class);
                                    startActivityForResult(intent, 123);
                                }

                                @Override
                                public void onNegativeButtonClieked(DefindedDialog dialog) {

                                }
                            });
                }
                break;
            case R.id.tv_acbuy_edit:
            case R.id.fl_acbuy_address:
                Intent intent = new Intent(this, AddressActivity.class);
                startActivityForResult(intent, 123);
                break;
            case R.id.iv_acbuy_back:
                finish();
                break;
            case R.id.ali:
                type = "1";
                ali.setSelected(true);
                wechat.setSelected(false);
                break;
            case R.id.wechat:
                type = "2";
                ali.setSelected(false);
                wechat.setSelected(true);
                break;
            case R.id.fl_acbuy_coupon:
                // The voucher picker gets the same type and goods as the item request; its choice
                // returns through request code 125.
                Intent intent2 = new Intent(this, CouponActivity.class);
                intent2.putExtra("type", integralType);
                intent2.putExtra("goods", integralGood);
                startActivityForResult(intent2, 125);
                break;
            case R.id.tv_acOnlineC_gift:
                if (giftDataList != null && giftDataList.size() > 0) {
                    BottomDialog instance = BottomDialog.getInstance();
                    instance.setGiftDataList(giftDataList);
                    instance.setGiftListener(giftListener);
                    instance.show(getSupportFragmentManager(), "bottomDialog");
                }
                break;
        }
    }

    /**
     * The single callback for all requests in this screen, dispatched by business id. View changes
     * are posted with runOnUiThread before touching the UI.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int businessId, final JSONObject body) {
            switch (businessId) {
                case 2:
                    Log.d("qwer", "onSuccess: " + body.toString());
                    // orderNo is stored before the payment starts, so both the Alipay handler and
                    // Event can send it to the paid check.
                    orderNo = body.optString("orderno");
                    // A "type" of "1" in the response selects Alipay; any other value builds a
                    // WeChat payment request.
                    if ("1".equals(body.optString("type"))) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BuyActivity.this);
                                Map<String, String> result = alipay.payV2(body.optString("alipaystr"), true);
                                Message msg = new Message();
                                msg.what = 124;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // payV2 blocks until the user leaves the payment screen, so it runs off
                        // the main thread. The pool gets exactly one task, and shutdown lets that
                        // task finish before the threads end. With an unbounded queue, the pool
                        // never grows past its core size.
                        int i = Runtime.getRuntime().availableProcessors();
                        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                                i, i * 2, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
                        threadPoolExecutor.execute(runnable);
                        threadPoolExecutor.shutdown();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every field except packageValue is copied from the order
                                // response. The outcome is not reported here; it reaches Event as
                                // a MessageEvent.
                                PayReq request = new PayReq();
                                request.appId = body.optString("appId");
                                request.partnerId = body.optString("partnerId");
                                request.prepayId = body.optString("prepayId");
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = body.optString("nonceStr");
                                request.timeStamp = body.optString("timeStamp");
                                request.sign = body.optString("sign");
                                ActivitiesManager.getInstance().getIwxapi().sendReq(request);
                            }
                        });
                    }
                    break;
                case 8:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // present_price must parse as a number. For example, "99" gives dtotal
                            // 99.0, which is shown as "¥99.00" when no voucher applies.
                            String pirce = body.optString("present_price");
                            JSONArray activity_order = body.optJSONArray("activity_order");
                            dtotal = Double.valueOf(pirce);
                            List<BuyData> list = new ArrayList<>();
                            BuyData data = new BuyData();
                            data.setImg(body.optString("app_img_1"));
                            goods = body.optString("name");
                            data.setName(goods);
                            data.setId(body.optString("id"));
                            data.setPrice(pirce);
                            data.setType(integralType);
                            // The checkout always shows one item with quantity ×1, matching the
                            // fixed count text below.
                            data.setNum("×1");
                            list.add(data);
                            buyAdapter.setmList(list);
                            buyAdapter.notifyDataSetChanged();
                            tvcount.setText("共1件");
                            book = body.optString("book_id");
                            // book_id "0" hides the note and, in the pay button check, allows
                            // ordering without an address.
                            if ("0".equals(book)) {
                                note.setVisibility(View.GONE);
                            } else {
                                note.setVisibility(View.VISIBLE);
                            }

                            // A state of "1" means the server applied a voucher. Its id and amount
                            // replace any local choice, and the saved voucher selection index is
                            // reset to 0. Example: present_price "99" and vouchers_money "10" show
                            // "¥89.00".
                            if ("1".equals(body.optString("state"))) {
                                SPUtil.putInt(BuyActivity.this, "sp_coupon_select", 0);
                                couponId = body.optString("vouchers_id");
                                couponPrice = body.optString("vouchers_money");
                                tvCoupon.setText("已使用1张，共抵扣¥" + couponPrice);
                                flCoupon.setVisibility(View.VISIBLE);
                                tvtotal.setText("¥" + String.format(Locale.CHINA, "%.2f",
                                        (dtotal - Double.valueOf(couponPrice))));
                            } else {
                                // Without a voucher, couponId goes back to "0" so the order sends
                                // none, and the voucher row is hidden.
                                couponId = "0";
                                flCoupon.setVisibility(View.GONE);
                                tvtotal.setText("¥" + String.format(Locale.CHINA, "%.2f", dtotal));
                            }

                            // Each activity_order element is turned back into JSON text and mapped
                            // by Gson onto GiftData. The list is rebuilt from scratch whenever the
                            // array is non-empty.
                            if (activity_order != null && activity_order.length() > 0) {
                                giftDataList = new ArrayList<>();
                                Gson gson = new Gson();
                                for (int i = 0; i < activity_order.length(); i++) {
                                    JSONObject optJSONObject = activity_order.optJSONObject(i);
                                    GiftData giftData = gson.fromJson("" + optJSONObject, GiftData.class);
                                    giftDataList.add(giftData);
                                }
                                tvGift.setVisibility(View.VISIBLE);
                            } else {
                                tvGift.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case 31:
                    SPUtil.get(BuyActivity.this, "sp_state_wx", "0");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Both buttons close the order group and this screen. The positive
                                // button first opens CourseMineActivity. Any exception while
                                // building the dialog is only logged.
                                DialogUtils.commonDialogTwoBtn(BuyActivity.this, "您已成功购买此课程，请前往我的课程确认",
                                        "返回首页", "查看课程", new DefindedDialog.OnDedindedClickedListener() {
                                            @Override
                                            public void onPositiveButtonClieked(DefindedDialog dialog) {
                                                startActivity(new Intent(BuyActivity.this, CourseMineActivity.class));
                                                ActivitiesManager.getInstance().fininshOrderActivities();
                                                finish();
                                            }

                                            @Override
                                            public void onNegativeButtonClieked(DefindedDialog dialog) {
                                                ActivitiesManager.getInstance().fininshOrderActivities();
                                                finish();
                                            }
                                        });
                            } catch (Exception e) {
                                LogUtil.d("BuyActivity", e.toString());
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void onFail(int businessId, String errorCode, String error) {
            switch (businessId) {
                // A failed item load shows a retry toast and leaves the current views unchanged.
                case 8:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(BuyActivity.this, "暂无数据，请稍后重试！");
                        }
                    });
                    break;
                case 31:
                    SPUtil.get(BuyActivity.this, "sp_state_wx", "0");
                    break;
            }
        }
    };

    /**
     * Stores the chosen gift for order creation. A non-empty activity_id stops the pay button from
     * prompting for a gift again. The label shows the gift name, and the shared BottomDialog
     * instance is dismissed.
     */
    private GiftListener giftListener = new GiftListener() {
        @Override
        public void choose(String id, String name, String primary_type1, String attribute1) {
            activity_id = id;
            activity_name = name;
            primary_type = primary_type1;
            attribute = attribute1;
            tvGift.setText(name);
            BottomDialog.getInstance().dismiss();
        }
    };

}
