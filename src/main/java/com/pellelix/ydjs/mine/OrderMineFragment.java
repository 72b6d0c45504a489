/*
 * Shows the user's orders of type "1" in a pull-to-refresh list that loads five orders at a time.
 * initView builds the list, requests page 1 and sets up pull-to-refresh and scroll-to-end paging.
 * All three post to the same myorders endpoint under HttpData.numOrderMine. Every reply lands in
 * iHttpState, which replaces or appends to orderMineDataList depending on isRefresh, then hands
 * the list to the adapter on the UI thread. Tapping an item's see action opens the course player;
 * the adapter's other two actions do nothing here.
 */
package com.pellelix.ydjs.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.OrderMineAdapter;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.OrderMineData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderMineFragment extends Fragment {

    private SwipeRefreshLayout swipe;
    private OrderMineAdapter orderMineAdapter;
    private List<OrderMineData> orderMineDataList;
    /**
     * True only while a pull-to-refresh request is pending, so that its successful reply discards
     * the old list instead of appending to it; both reply callbacks reset it.
     */
    private boolean isRefresh;
    /**
     * Page value from the last reply's "down" field, sent as "page" by the next scroll-triggered
     * load.
     */
    private String down;
    /**
     * The "has" flag from the last reply; more pages load only while it equals the string "true",
     * so a missing field stops paging.
     */
    private String has;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_no, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_acOrderM_list);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        rvList.setHasFixedSize(true);
        orderMineDataList = new ArrayList<>();
        // Everything below needs a context; with no attached activity the list gets no manager,
        // adapter or listeners, and no request is sent.
        if (getActivity() != null) {
            rvList.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            orderMineAdapter = new OrderMineAdapter(getActivity());
            rvList.setAdapter(orderMineAdapter);
            orderMineAdapter.setOrderMineListener(orderMineListener);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Marks the reply to replace the list. No setRefreshing(true) is needed here
                    // because the swipe gesture already shows the spinner.
                    isRefresh = true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                    map.put("page", "1");
                    map.put("pageSize", "5");
                    map.put("type", "1");
                    HttpUtil.getInstance().post(HttpData.numOrderMine, "http://app.example/app/order/myorders", map, iHttpState);
                }
            });
            // Besides giving feedback for the first load, the spinner stops the scroll listener
            // from starting a second request until a reply clears it.
            swipe.setRefreshing(true);
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
            map.put("page", "1");
            map.put("pageSize", "5");
            map.put("type", "1");
            HttpUtil.getInstance().post(HttpData.numOrderMine, "http://app.example/app/order/myorders", map, iHttpState);

            rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                private int last;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads the next page only once scrolling settles with the final item in view.
                    // With 5 items loaded, last is 4, and 4 + 1 == 5 triggers the load; the
                    // isRefreshing check keeps a second request from starting while one is in
                    // flight.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == orderMineDataList.size() && "true".equals(has) && !swipe.isRefreshing()) {
                        swipe.setRefreshing(true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
                        map.put("page", down);
                        map.put("pageSize", "5");
                        map.put("type", "1");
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
        }
    }

    /**
     * Item actions reported by the adapter; only see acts, launching the player with the course id
     * under the "courseData" extra.
     */
    private OrderMineListener orderMineListener = new OrderMineListener() {
        @Override
        public void see(int position, String courseId) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), OnlinePlayActivity.class);
                intent.putExtra("courseData", courseId);
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void select(int position, String orderNo) {

        }

        @Override
        public void goon(int i, String orderNo) {

        }
    };

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject data) {
            if (requestCode == HttpData.numOrderMine) {
                JSONArray array = data.optJSONArray("data");
                down = data.optString("down");
                has = data.optString("has");
                // A refresh reply starts a fresh list; otherwise items are appended, which for the
                // first load means appending to the empty list made in initView.
                if (isRefresh) {
                    orderMineDataList = new ArrayList<>();
                }
                // A missing or empty "data" array leaves the list unchanged, but down and has are
                // still updated and the spinner is still cleared below.
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into JSON text and mapped onto OrderMineData
                        // by Gson.
                        OrderMineData orderMineData = gson.fromJson("" + array.optJSONObject(i), OrderMineData.class);
                        orderMineDataList.add(orderMineData);
                    }
                }
                if (getActivity() != null) {
                    // The spinner and adapter are touched only on the UI thread; the list itself
                    // is built before posting.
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
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {
            // On failure the current items stay, and only the spinner and the refresh flag are
            // reset so the user can pull again.
            if (requestCode == HttpData.numOrderMine) {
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

}
