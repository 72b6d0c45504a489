/*
 * Shows one list of the user's coupons in a pull-to-refresh list, fetched from the server with the
 * stored user id and a fixed type of "3". Setting up the view sends the first request, and the
 * swipe gesture sends the same request again. Both use the same request code, so the shared
 * callback handles their replies and ignores replies with any other code. A successful reply
 * replaces the adapter's whole list. Success and failure both stop the refresh spinner on the UI
 * thread.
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

public class CouponTwoFragment extends Fragment {
    /**
     * Created in intiView only when an activity is attached; the success callback writes into it,
     * so it must exist before any reply arrives.
     */
    private CouponAdapter couponAdapter;

    /**
     * Shared by the first load and every pull-to-refresh, so both paths must keep the
     * HttpData.numCouponTwo request code.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject body) {
            if (requestCode == HttpData.numCouponTwo){
                // A missing or non-array "list" gives an empty list, so the view is cleared rather
                // than left showing old coupons.
                JSONArray jsonArray = body.optJSONArray("list");
                final List<CouponData> couponList = new ArrayList<>();
                if (jsonArray!= null){
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CouponData couponData = gson.fromJson(jsonArray.optString(i), CouponData.class);
                        couponList.add(couponData);
                    }
                }
                // A detached fragment has no activity to post to, so the reply is dropped and the
                // spinner is left as it is.
                if (getActivity()!= null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            couponAdapter.setList(couponList);
                            couponAdapter.notifyDataSetChanged();
                            swipe.setRefreshing(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {
            if (requestCode == HttpData.numCouponTwo && getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
            }
        }
    };
    private SwipeRefreshLayout swipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_coupon_mine, container, false);
        intiView(inflate);
        return inflate;
    }

    private void intiView(View inflate) {
        RecyclerView rvCouponList = (RecyclerView) inflate.findViewById(R.id.rv_acoupon_list);
        swipe = (SwipeRefreshLayout) inflate.findViewById(R.id.sr_acoupon_swipe);
        rvCouponList.setHasFixedSize(true);
        // Without an attached activity the method returns here, before it creates the adapter,
        // sends the first request or wires the refresh listener.
        if (getActivity() != null){
            rvCouponList.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else {
            return;
        }
        couponAdapter = new CouponAdapter(getActivity());
        rvCouponList.setAdapter(couponAdapter);

        // setRefreshing does not fire the refresh listener, so the first request is sent by hand
        // below; the callback turns the spinner off again.
        swipe.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
        map.put("type", "3");
        HttpUtil.getInstance().post(HttpData.numCouponTwo, "http://api.example/app/order/usedcoupon", map,  iHttpState);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                map.put("type", "3");
                HttpUtil.getInstance().post(HttpData.numCouponTwo, "http://api.example/app/order/usedcoupon", map,  iHttpState);

            }
        });
    }
}
