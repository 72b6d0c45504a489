/*
 * Shows a paged, pull-to-refresh list of exams for the category passed in the launching intent.
 * initView wires the views and posts the first request for page 1. A swipe refresh posts page 1
 * again and sets isRefresh. Scrolling to the last row posts the page held in down, but only while
 * has is "true". All three requests use the same endpoint and request code and report to
 * iHttpState, which stores down and has, replaces or extends list, and then hands list to the
 * adapter on the UI thread.
 */
package com.pellelix.ydjs.lib;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LIbZhenAdapter;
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

public class LibZhenActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipe;
    private LIbZhenAdapter lIbZhenAdapter;
    private List<ExamData> list;
    /**
     * Page number for the next load-more request, copied as received from the "down" field of the
     * last successful response.
     */
    private String down;
    /**
     * The "has" field of the last response; load-more runs only when it is exactly "true".
     */
    private String has;
    /**
     * Set by a swipe refresh so that the next successful response replaces list instead of
     * appending to it; cleared by either callback.
     */
    private boolean isRefresh;
    private TextView tvTitle;
    private TextView tvDefault;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_zhen);
        initView();
    }

    private void initView() {
        // 加入管理
        ActivitiesManager.getInstance().addLibActivity(this);
        ImageView ivback = (ImageView) findViewById(R.id.iv_aclibzhen_back);
        tvTitle = (TextView) findViewById(R.id.tv_aclibzhen_title);
        RecyclerView rvlist = (RecyclerView) findViewById(R.id.rv_aclibzhen_list);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvDefault = (TextView) findViewById(R.id.tv_frcourse_default);
        ivback.setOnClickListener(this);
        rvlist.setHasFixedSize(true);
        rvlist.setLayoutManager(new CustomLinearLayoutManager(LibZhenActivity.this, LinearLayoutManager.VERTICAL, false));
        list = new ArrayList<>();
        lIbZhenAdapter = new LIbZhenAdapter(LibZhenActivity.this);
        rvlist.setAdapter(lIbZhenAdapter);
        rvlist.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Adapter position of the last visible row, updated in onScrolled and read when
            // scrolling stops; it starts at 0.
            private  int last;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks that the bottom row is showing: with 10 rows and a last visible position
                // of 9, 9 + 1 == 10. With an empty list, 0 + 1 never equals 0, so load-more cannot
                // start.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == list.size()) {
                    // The spinner doubles as an in-flight flag: setting it below blocks a second
                    // load-more until onSuccess or onFail turns it off.
                    if ("true".equals(has) && !swipe.isRefreshing()) {

                        swipe.setRefreshing(true);
                        Map<String, Object> params = new HashMap<>();

                        if (getIntent() != null) {
                            params.put("cl_id",getIntent().getStringExtra("position"));
                            params.put("general",getIntent().getStringExtra("general"));
                            params.put("category",getIntent().getStringExtra("category"));

                            }
                        params.put("user_id", SPUtil.get(LibZhenActivity.this,"sp_user_id",""));
                        // If the server sent no "down" field, optString stored an empty string,
                        // which is sent here as the page.
                        params.put("page", down);
                        params.put("pageSize", "10");
                        HttpUtil.getInstance().post(HttpData.numExamList,
                                "http://school.example/app/mocks/examlist", params, iHttpState);
                    }
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only this path sets the flag; the first load appends to the empty list built in
                // initView, which gives the same result.
                isRefresh = true;
                Map<String, Object> params = new HashMap<>();
                if (getIntent() != null) {
                    params.put("cl_id",getIntent().getStringExtra("position"));
                    params.put("general",getIntent().getStringExtra("general"));
                    params.put("category",getIntent().getStringExtra("category"));
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
                        tvTitle.setText(getIntent().getStringExtra("title"));
                }
                    params.put("user_id", SPUtil.get(LibZhenActivity.this,"sp_user_id",""));
                params.put("page", "1");
                params.put("pageSize", "10");
                HttpUtil.getInstance().post(HttpData.numExamList, "http://school.example/app/mocks/examlist", params, iHttpState);
            }
        });

        // Turning the spinner on by code does not call the refresh listener, so the first request
        // is posted by hand below; the spinner also blocks load-more until the reply arrives.
        swipe.setRefreshing(true);
        Map<String, Object> params = new HashMap<>();
        if (getIntent() != null) {
            params.put("cl_id",getIntent().getStringExtra("position"));
            params.put("general",getIntent().getStringExtra("general"));
            params.put("category",getIntent().getStringExtra("category"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
                tvTitle.setText(getIntent().getStringExtra("title"));
        }
        params.put("user_id", SPUtil.get(LibZhenActivity.this,"sp_user_id",""));
        params.put("page", "1");
        params.put("pageSize", "10");

        HttpUtil.getInstance().post(HttpData.numExamList, "http://school.example/app/mocks/examlist", params, iHttpState);

    }


    /**
     * The only click listener set is on the back icon, and it closes the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_aclibzhen_back:

                finish();

                break;
            default:
                break;
        }

    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject json) {
            if (requestCode == HttpData.numExamList) {
                JSONArray jsonArray = json.optJSONArray("examlist");
                Log.d("qwer", "onSuccess: "+jsonArray);
                // optString returns an empty string for a missing key, so a response without "has"
                // stops further load-more.
                down = json.optString("down");
                has = json.optString("has");
                if (isRefresh) {
                    // A fresh list is built instead of clearing the old one; the adapter only sees
                    // it through setStrings below.
                    list = new ArrayList<>();
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into JSON text and parsed into an
                        // ExamData with Gson.
                        ExamData simulationTopicData = gson.fromJson("" + jsonArray.optJSONObject(i), ExamData.class);
                        list.add(simulationTopicData);
            }

                }
                // View changes are posted with runOnUiThread so they run on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The default text shows only when the list is still empty after the
                        // response, for example when a refresh returns no exams.
                        if (list.size()>0){
                            tvDefault.setVisibility(View.GONE);
                        }else{
                            tvDefault.setVisibility(View.VISIBLE);
                        }


                        // Stopping the spinner here also reopens the load-more gate in
                        // onScrollStateChanged.
                        swipe.setRefreshing(false);
                        lIbZhenAdapter.setStrings(list);
                        lIbZhenAdapter.notifyDataSetChanged();
                        // Cleared only after the new list has been handed over, so a refresh reply
                        // is never appended to old rows.
                        isRefresh = false;
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String errorNo, String strMsg) {
            if (requestCode == HttpData.numExamList) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the spinner stops and a refresh ends; has and down keep their
                        // old values, so a later scroll can try the same page again.
                        swipe.setRefreshing(false);
                        isRefresh = false;
                    }


                });
            }

        }


    };

}
