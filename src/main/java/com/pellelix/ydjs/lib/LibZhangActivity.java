/*
 * Shows a paged vertical list of exams filtered by the position, general and category extras plus
 * the stored user id. Page 1 is requested on opening; pull-to-refresh requests page 1 again with
 * isRefresh set so the response replaces the list; and when a scroll stops on the last row, the
 * page named by the server's down field is requested while has is "true". All three requests share
 * one endpoint, request code and callback. The callback appends the parsed ExamData to list, gives
 * the list to the adapter, and clears the spinner and isRefresh on the UI thread.
 */
package com.pellelix.ydjs.lib;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibZhangAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.ExamData;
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

public class LibZhangActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipe;
    /**
     * Rows accumulated across pages; it is replaced with a new list only when a refresh response
     * arrives.
     */
    private List<ExamData> list;
    private LibZhangAdapter libZhangAdapter;
    /**
     * Next page number as sent in the last response, used unchanged as the page parameter for
     * load-more.
     */
    private String down;
    /**
     * Server flag for more pages; load-more runs only when it equals the string "true", so nothing
     * more is fetched before the first response or when the flag is missing.
     */
    private String has;
    /**
     * Marks that the pending response answers a pull-to-refresh and must start a fresh list; it is
     * cleared on both success and failure.
     */
    private boolean isRefresh;
    private TextView tvDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_zhang);
        initView();
    }

    private void initView() {
        ActivitiesManager.getInstance().addLibActivity(this);
        ImageView iv_aclibzhang_back = (ImageView) findViewById(R.id.iv_aclibzhang_back);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_aclibzhang_list);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvDefault = (TextView) findViewById(R.id.tv_frcourse_default);
        iv_aclibzhang_back.setOnClickListener(this);
        listView.setHasFixedSize(true);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        list = new ArrayList<>();
        libZhangAdapter = new LibZhangAdapter(this);
        listView.setAdapter(libZhangAdapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Adapter position of the last visible row, updated on every scroll callback.
            private int last;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the final row in view: with 10 rows loaded and
                // last at 9, 9 + 1 equals 10, so the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == list.size() && "true".equals(has)) {
                    // An active spinner means a request is already in flight, so a second
                    // load-more is not sent.
                    if (swipe.isRefreshing()) {
                        return;
                    }
                    swipe.setRefreshing(true);
                    Map<String, Object> params = new HashMap<>();
                    if (getIntent() != null) {
                        params.put("cl_id", getIntent().getStringExtra("position"));
                        params.put("general", getIntent().getStringExtra("general"));
                        params.put("category", getIntent().getStringExtra("category"));
                    }
                    params.put("user_id", SPUtil.get(LibZhangActivity.this, "sp_user_id", ""));
                    // down is passed exactly as received; if the last response lacked it,
                    // optString left it as an empty string.
                    params.put("page", down);
                    params.put("pageSize", "10");
                    HttpUtil.getInstance().post(HttpData.numExamList, "http://api.example/app/mocks/examlist", params, iHttpState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManage = recyclerView.getLayoutManager();
                // The instanceof guard reads the position only from LinearLayoutManager and its
                // subclasses; with any other manager, last keeps its old value.
                if (layoutManage instanceof LinearLayoutManager) {
                    last = ((LinearLayoutManager) layoutManage).findLastVisibleItemPosition();
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before posting so the response clears the old rows instead of appending page
                // 1 to them.
                isRefresh = true;
                Map<String, Object> params = new HashMap<>();
                if (getIntent() != null) {
                    params.put("cl_id", getIntent().getStringExtra("position"));
                    params.put("general", getIntent().getStringExtra("general"));
                    params.put("category", getIntent().getStringExtra("category"));
                }
                params.put("user_id", SPUtil.get(LibZhangActivity.this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "10");
                HttpUtil.getInstance().post(HttpData.numExamList, "http://api.example/app/mocks/examlist", params, iHttpState);
            }
        });
        // Initial load of page 1; isRefresh stays false, but list is still empty, so appending
        // gives the same result as replacing.
        swipe.setRefreshing(true);
        Map<String, Object> params = new HashMap<>();
        if (getIntent() != null) {
            params.put("cl_id", getIntent().getStringExtra("position"));
            params.put("general", getIntent().getStringExtra("general"));
            params.put("category", getIntent().getStringExtra("category"));
        }
        params.put("user_id", SPUtil.get(LibZhangActivity.this, "sp_user_id", ""));
        params.put("page", "1");
        params.put("pageSize", "10");
        HttpUtil.getInstance().post(HttpData.numExamList, "http://api.example/app/mocks/examlist", params, iHttpState);

    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject jsonObject) {
            if (requestCode == HttpData.numExamList) {
                JSONArray result = jsonObject.optJSONArray("examlist");
                // down and has are read from every response, so the paging state always follows
                // the newest page.
                down = jsonObject.optString("down");
                has = jsonObject.optString("has");
                // The list is swapped here, on the callback's thread before the UI post, so the
                // adapter is given the fresh list.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                // A missing or empty examlist adds nothing but still falls through to update the
                // placeholder and stop the spinner.
                if (result != null && result.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < result.length(); i++) {
                        ExamData examData = gson.fromJson(result.optJSONObject(i) + "", ExamData.class);
                        list.add(examData);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(list.size()>0){
                            tvDefault.setVisibility(View.GONE);
                        }else{
                            tvDefault.setVisibility(View.VISIBLE);
                        }
                        swipe.setRefreshing(false);
                        // After every response, whether it replaced or appended, the current list
                        // goes to the adapter and notifyDataSetChanged redraws all rows.
                        libZhangAdapter.setStrings(list);
                        libZhangAdapter.notifyDataSetChanged();
                        isRefresh = false;
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String message, String errorMessage) {
            if (requestCode == HttpData.numExamList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure stops the spinner, which also allows load-more again, and drops
                        // the refresh flag so a later response appends.
                        swipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_aclibzhang_back:
                finish();
                break;
        }
    }

}
