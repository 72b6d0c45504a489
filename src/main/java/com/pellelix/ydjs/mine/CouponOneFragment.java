/*
 * Shows the user's coupons of type 2 in a pull-to-refresh list, following the same flow as
 * CouponMineFragment. It sends one request to the usedcoupon endpoint when the view is created and
 * the same request on each pull. The reply fills CouponAdapter on the main thread before the
 * spinner stops. It sends type 2 with request code numCouponOne, reuses the fragment_coupon_mine
 * layout and its view ids, and extends the support Fragment directly rather than BaseFragment.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.CouponAdapter;
import com.pellelix.ydjs.data.CouponData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponOneFragment  extends Fragment {
    private SwipeRefreshLayout swipe;
    private CouponAdapter couponAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared layout without attaching it; the fragment system adds the returned
        // view to the container.
        View inflate = inflater.inflate(R.layout.fragment_coupon_mine, container, false);
        intiView(inflate);
        return inflate;
    }

    private void intiView(View inflate) {
        RecyclerView rv = (RecyclerView) inflate.findViewById(R.id.rv_acoupon_list);
        swipe = (SwipeRefreshLayout) inflate.findViewById(R.id.sr_acoupon_swipe);
        rv.setHasFixedSize(true);
        // Nothing is loaded while no activity is attached, because the layout manager, adapter and
        // preference lookup all need it as context.
        if (getActivity() != null) {
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            couponAdapter = new CouponAdapter(getActivity());
            rv.setAdapter(couponAdapter);
            swipe.setRefreshing(true);
            Map<String, Object> maps = new HashMap<>();
            maps.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
            // Type 2 is what sets this page apart from the type 0 page. The refresh body below
            // sends the same value, so a pull reloads the same set.
            maps.put("type", "2");
            HttpUtil.getInstance().post(HttpData.numCouponOne, "http://api.example/app/order/usedcoupon", maps, iHttpState);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                    maps.put("type", "2");
                    HttpUtil.getInstance().post(HttpData.numCouponOne, "http://api.example/app/order/usedcoupon", maps, iHttpState);
                }
            });
        }
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject response) {
            // This handler ignores replies with any other request code.
            if (requestCode == HttpData.numCouponOne) {
                JSONArray array = response.optJSONArray("list");
                final List<CouponData> list = new ArrayList<>();
                // A missing or non-array list field leaves the list empty, so the page shows no
                // rows after the update.
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(gson.fromJson(array.optString(i), CouponData.class));
                    }
                }
                // If the fragment is detached when the reply lands, the update is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            couponAdapter.setList(list);
                            couponAdapter.notifyDataSetChanged();
                            swipe.setRefreshing(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {
            // A failure keeps the current rows and only ends the refresh spinner, provided an
            // activity is still attached.
            if (requestCode == HttpData.numCouponOne) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(false);
                        }
                    });
                }
            }
        }
    };
}
