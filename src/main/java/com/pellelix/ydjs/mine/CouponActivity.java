/*
 * Shows the coupons usable for an order and returns the user's choice to the caller. On start, and
 * on each pull-to-refresh, it posts the user id with the intent's type and goods extras to the
 * coupon endpoint. The reply fills CouponAdapter with the coupons plus a parallel list of booleans
 * that marks the selected row. The selected index is kept in preferences under sp_coupon_select,
 * with -1 meaning no coupon, so a reopened list highlights the earlier choice. Picking a coupon
 * through couponListener, or tapping the no-coupon text, stores that choice, sets result code 125
 * with coupon, price and id extras, and finishes.
 */
package com.pellelix.ydjs.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.CouponAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.CouponData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipe;
    private CouponAdapter couponAdapter;
    private TextView tvNoCoupon;
    /**
     * One flag per coupon, in the same order as the adapter's list. It is null until the first
     * successful reply, and at most one flag is true.
     */
    private List<Boolean> booleans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
    }

    private void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_acoupon_list);
        swipe = (SwipeRefreshLayout) findViewById(R.id.sr_acoupon_swipe);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_acbuy_back);
        tvNoCoupon = (TextView) findViewById(R.id.tv_acoupon_no);
        ivBack.setOnClickListener(this);
        tvNoCoupon.setOnClickListener(this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter(this);
        couponAdapter.setListener(couponListener);
        rv.setAdapter(couponAdapter);
        // The load request and the refresh handler are set up only when an intent exists, since
        // both read its type and goods extras.
        if (getIntent() != null) {
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("user_id", SPUtil.get(CouponActivity.this, "sp_user_id", ""));
                    maps.put("type", getIntent().getStringExtra("type"));
                    maps.put("goods", getIntent().getStringExtra("goods"));
                    HttpUtil.getInstance().post(HttpData.numConpon, "http://api.example/app/order/coupon", maps, iHttpState);
                }
            });
            // Shows the spinner for the first load; onSuccess and onFail both clear it.
            swipe.setRefreshing(true);
            Map<String, Object> maps = new HashMap<>();
            maps.put("user_id", SPUtil.get(this, "sp_user_id", ""));
            maps.put("type", getIntent().getStringExtra("type"));
            maps.put("goods", getIntent().getStringExtra("goods"));
            HttpUtil.getInstance().post(HttpData.numConpon, "http://api.example/app/order/coupon", maps, iHttpState);
        }
    }

    @Override
    public void onClick(View view) {
        Intent clickIntent;
        switch (view.getId()) {
            case R.id.iv_acbuy_back:
                finish();
                break;
            case R.id.tv_acoupon_no:
                // Row marks are cleared only once a list has loaded; the result is returned either
                // way.
                if (booleans != null) {
                    SPUtil.putInt(this, "sp_coupon_select", -1);
                    tvNoCoupon.setSelected(true);
                    for (int j = 0; j < booleans.size(); j++) {
                        if (booleans.get(j)) {
                            booleans.set(j, false);
                        }
                    }
                    couponAdapter.setBooleans(booleans);
                    couponAdapter.notifyDataSetChanged();
                }
                clickIntent = new Intent();
                clickIntent.putExtra("coupon", "不使用优惠券");
                clickIntent.putExtra("price", "0");
                clickIntent.putExtra("id", "0");
                // Result code 125 is the same one choose uses, so the caller tells "no coupon"
                // from a chosen coupon only by these extras.
                setResult(125, clickIntent);
                finish();
                break;
        }
    }

    private CouponListener couponListener = new CouponListener() {
        @Override
        public void choose(int position, String id, String num, String price) {
            // The guard keeps an out-of-range position from touching the flags, but the chosen
            // coupon is still returned below.
            if (booleans != null && position < booleans.size()) {
                SPUtil.putInt(CouponActivity.this, "sp_coupon_select", position);
                tvNoCoupon.setSelected(false);
                // Example: flags [false, true, false] with position 2 become [false, false, true];
                // the old mark at 1 is cleared and 2 is set.
                for (int j = 0; j < booleans.size(); j++) {
                    if (j != position && booleans.get(j)) {
                        booleans.set(j, false);
                    } else if (j == position && !booleans.get(j)) {
                        booleans.set(position, true);
                    }
                }
                couponAdapter.setBooleans(booleans);
                couponAdapter.notifyDataSetChanged();
            }
            Intent clickIntent = new Intent();
            // price must parse as a number, otherwise Double.valueOf throws before the result is
            // set. It is shown with two decimals, so a price of "5" appears as 5.00 after the
            // count.
            clickIntent.putExtra("coupon", "已使用" + num + "张，共抵扣\u00a5" + String.format(Locale.CHINA, "%.2f", Double.valueOf(price)));
            clickIntent.putExtra("price", price);
            clickIntent.putExtra("id", id);
            setResult(125, clickIntent);
            finish();
        }
    };

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject response) {
            if (requestCode == HttpData.numConpon) {
                JSONArray array = response.optJSONArray("list");
                final List<CouponData> list = new ArrayList<>();
                // The flags are rebuilt on every reply from the stored index. With index 1 and
                // three coupons they become [false, true, false]; an index at or past the list
                // size marks nothing.
                booleans = new ArrayList<>();
                int select = SPUtil.getInt(CouponActivity.this, "sp_coupon_select", -1);
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into JSON text with optString and parsed by
                        // Gson into one CouponData.
                        list.add(gson.fromJson(array.optString(i), CouponData.class));
                        if (select == i) {
                            booleans.add(true);
                        } else {
                            booleans.add(false);
                        }
                    }
                }
                // Adapter and spinner changes are posted to the main thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        couponAdapter.setList(list);
                        couponAdapter.setBooleans(booleans);
                        couponAdapter.notifyDataSetChanged();
                        swipe.setRefreshing(false);
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {
            // A failed load only stops the spinner; the list keeps its previous content.
            if (requestCode == HttpData.numConpon) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
            }
        }
    };

}
