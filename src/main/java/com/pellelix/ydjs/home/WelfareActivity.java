/*
 * Shows a paginated list of items from the home/new endpoint with pull-to-refresh and load-more on
 * scrolling to the end. Three paths send the same request: the first load and a pull use page 1,
 * and reaching the bottom uses the page number the server returned in down, but only while has is
 * "true". The shared callback appends parsed items to newDataList, or starts a new list after a
 * pull, then hands the list to the adapter. The swipe spinner doubles as a busy flag so load-more
 * never fires while a request is running.
 */
package com.pellelix.ydjs.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.WalfareAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.NewData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipe;
    private List<NewData> newDataList;
    private WalfareAdapter walfareAdapter;
    /**
     * down is the next page number and has tells whether more pages exist; both are raw strings
     * from the last successful reply and null before the first one.
     */
    private String down, has;
    /**
     * Set only by a pull, so the next success replaces the list instead of appending; cleared on
     * both success and failure.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.iv_acwelfare_back);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_acWelfare_list);

        //返回
        back.setOnClickListener(this);
        list.setHasFixedSize(true);
        list.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        newDataList = new ArrayList<>();
        walfareAdapter = new WalfareAdapter(this);
        list.setAdapter(walfareAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Index of the last visible row, updated on each scroll and read once scrolling stops.
            private int last;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when the user stops with the final row in view and more pages exist, e.g.
                // 10 loaded items and last visible index 9; the spinner check keeps a second
                // request from starting during a running one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == newDataList.size() && "true".equals(has) && !swipe.isRefreshing()) {
                    // The spinner is turned on before the post, so it is also what blocks repeat
                    // load-more requests until the callback clears it.
                    swipe.setRefreshing(true);
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(WelfareActivity.this, "sp_user_id", ""));
                    map.put("page", down);
                    map.put("pageSize", "10");
                    HttpUtil.getInstance().post(HttpData.numNew, "http://api.study-app.example/app/home/new", map, iHttpState);
                }
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SPUtil.get(WelfareActivity.this, "sp_user_id", ""));
                // A pull always restarts from page 1 regardless of down.
                map.put("page", "1");
                map.put("pageSize", "10");
                HttpUtil.getInstance().post(HttpData.numNew, "http://api.study-app.example/app/home/new", map, iHttpState);
            }
        });
        // The first load leaves isRefresh false, which is fine because newDataList starts empty.
        swipe.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        map.put("page", "1");
        map.put("pageSize", "10");
        HttpUtil.getInstance().post(HttpData.numNew, "http://api.study-app.example/app/home/new", map, iHttpState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acwelfare_back:
                finish();
                break;
        }
    }


    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int type, JSONObject json) {
            switch (type) {
                case HttpData.numNew:
                    JSONArray array = json.optJSONArray("message");
                    // Saved even when the array is empty, so a reply without has stops further
                    // load-more.
                    down = json.optString("down");
                    has = json.optString("has");
                    if (isRefresh) {
                        // Replaced, not cleared, so the adapter keeps the old list until
                        // setStrings swaps it in on the UI thread.
                        newDataList = new ArrayList<>();
                    }
                    if (array != null && array.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            NewData data = gson.fromJson("" + object, NewData.class);
                            newDataList.add(data);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the list is built, so the spinner clears only once the
                            // adapter has the new data.
                            swipe.setRefreshing(false);
                            walfareAdapter.setStrings(newDataList);
                            walfareAdapter.notifyDataSetChanged();
                            isRefresh = false;
                        }
                    });
                    break;
            }
        }

        @Override
        public void onFail(int type, String status, String message) {
            // On failure only the spinner and refresh flag are reset; the list and paging fields
            // keep their previous values, so the same page can be retried.
            switch (type) {
                case HttpData.numNew:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(false);
                            isRefresh = false;
                        }
                    });
                    break;
            }
        }
    };

}
