/*
 * Lists public courses of one type, eight per request, in a RecyclerView under a
 * SwipeRefreshLayout. Pull-to-refresh requests page 1 and replaces the list, while stopping on the
 * last row requests the page the server named in down and appends it, as long as has is "true".
 * The spinner doubles as an in-flight flag: the scroll check skips loading while it spins, and
 * both result callbacks stop it. Responses arrive off the UI thread, so list and view updates are
 * posted to it.
 */
package com.pellelix.ydjs.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.CourseLastAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.RecentData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公开课列表：按 type 分页加载（每页8条），下拉刷新，滑到底部加载 down 页
 */
public class CourseLastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Course type from the intent extra type, sent with every page request.
     */
    private String stype;
    private CourseLastAdapter courseLastAdapter;
    private List<RecentData> recentDataList;
    //是否刷新
    private boolean isRefresh;
    /**
     * Next page number as the server reported it in the last response; used only for load-more.
     */
    private String down;
    /**
     * The server's more-pages flag kept as a string; only the exact value "true" allows load-more.
     */
    private String has;
    private SwipeRefreshLayout swipe;
    private TextView tvDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_last);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_accourselast_back);
        RecyclerView rvCourse = findViewById(R.id.rv_accourselast_course);
        swipe = findViewById(R.id.swipe_refresh_layout);
        tvDefault = findViewById(R.id.tv_frcourse_default);
        TextView tvTitle = findViewById(R.id.tv_accourselast_title);
        ivBack.setOnClickListener(this);

        stype = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        rvCourse.setHasFixedSize(true);
        rvCourse.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recentDataList = new ArrayList<>();
        courseLastAdapter = new CourseLastAdapter(this);
        rvCourse.setAdapter(courseLastAdapter);

        rvCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Index of the last visible row, updated on every scroll and read when scrolling
            // stops.
            private int last;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    this.last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停在最后一条且还有下一页时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == recentDataList.size()
                        && "true".equals(has) && !swipe.isRefreshing()) {
                    // Example: with 8 rows loaded the last index is 7, so 7 + 1 == 8 requests page
                    // down when has is "true". Starting the spinner first keeps another stop at
                    // the bottom from sending a duplicate request.
                    swipe.setRefreshing(true);
                    load(down);
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the next response as a replacement of the whole list instead of a further
                // page.
                isRefresh = true;
                load("1");
            }
        });

        // The first load leaves isRefresh false, but the list is still empty, so appending gives
        // the same result as replacing.
        swipe.setRefreshing(true);
        load("1");
    }

    private void load(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        params.put("type", stype);
        params.put("page", page);
        // Page size is fixed at eight and sent as a string like the page number.
        params.put("pageSize", "8");
        HttpUtil.getInstance().post(HttpData.numType, HttpData.getType, params, iHttpState);
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int what, JSONObject response) {
            if (what == HttpData.numType) {
                // Values are read on the callback thread; only these plain results are handed to
                // the UI thread.
                final JSONArray array = response.optJSONArray("data");
                final String sdown = response.optString("down");
                final String shas = response.optString("has");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        down = sdown;
                        has = shas;
                        if (isRefresh) {
                            // A fresh list rather than clear(), which is why setStrings is called
                            // again below with the current reference.
                            recentDataList = new ArrayList<>();
                        }
                        if (array != null) {
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is turned back into a JSON string and read by Gson
                                // into a RecentData; a missing data array adds nothing.
                                recentDataList.add(gson.fromJson("" + array.optJSONObject(i), RecentData.class));
                            }
                        }
                        // The default text shows only when nothing is loaded, e.g. a refresh that
                        // returns an empty data array.
                        if (recentDataList.size() > 0) {
                            tvDefault.setVisibility(View.GONE);
                        } else {
                            tvDefault.setVisibility(View.VISIBLE);
                        }
                        swipe.setRefreshing(false);
                        courseLastAdapter.setStrings(recentDataList);
                        courseLastAdapter.notifyDataSetChanged();
                        // Reset after every response so a later load-more appends again.
                        isRefresh = false;
                    }
                });
            }
        }

        @Override
        public void onFail(int what, String errorNo, String strMsg) {
            if (what == HttpData.numType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the list, down and has stay as they were, so the same page
                        // can be requested again.
                        swipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_accourselast_back) {
            finish();
        }
    }
}
