/*
 * Shows a paged, pull-to-refresh course list whose source the "type" extra picks: "2", "3" and "4"
 * each post to their own course endpoint, and any other value, null included, posts to the jump
 * endpoint with the "id" extra as class_id. initView sends the first page-1 request. It also
 * installs a swipe listener that re-requests page 1 and a scroll listener that asks for the page
 * named by the last reply's "down". All replies reach one iHttpState, which appends rows or, when
 * isRefresh is set, starts a new list. The four tabs, shown for types "3" and "4", reset sa/sb and
 * reload page 1.
 */
package com.pellelix.ydjs.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.CourseListAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.CourseData;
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

public class CourseListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in initView by the "type" extra, which can be null; null and any value other than
     * "2", "3" or "4" select the jump endpoint.
     */
    private String stype = "1";
    /**
     * sa and sb start at the pair the first tab sets (0 and 1); each tab tap overwrites both, and
     * they are sent only for types "3" and "4".
     */
    private String sa = "0";
    private String sb = "1";
    private TextView ta, tb, tc, td;
    private CourseListAdapter courseListAdapter;
    private List<CourseData> courseDataList;
    //是否刷新
    private boolean isRefresh;
    /**
     * Page value taken from the last successful reply's "down" field and sent unchanged by the
     * scroll listener; null until the first reply arrives.
     */
    private String down;
    /**
     * Only the exact string "true" lets the scroll listener load more; optString gives an empty
     * string when the reply lacks the key, which also stops paging.
     */
    private String has;
    /**
     * Its refreshing flag doubles as the in-flight marker: the scroll listener and the tab clicks
     * check it before sending, and only the reply callbacks clear it.
     */
    private SwipeRefreshLayout swipe;
    /**
     * Shown when the list is empty after a successful reply, hidden otherwise.
     */
    private TextView tvDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_accourselast_back);
        RecyclerView rvCourse = findViewById(R.id.rv_accourselast_course);
        LinearLayout llTab = findViewById(R.id.ll_accoursel_tab);
        ta = findViewById(R.id.tv_ithomeo_course);
        tb = findViewById(R.id.tv_ithomeo_lib);
        tc = findViewById(R.id.tv_ithomeo_liba);
        td = findViewById(R.id.tv_ithomeo_libc);
        swipe = findViewById(R.id.swipe_refresh_layout);
        tvDefault = findViewById(R.id.tv_frcourse_default);
        TextView tvTitle = findViewById(R.id.tv_accourselast_title);

        ta.setOnClickListener(this);
        tb.setOnClickListener(this);
        tc.setOnClickListener(this);
        td.setOnClickListener(this);

        ivBack.setOnClickListener(this);

        rvCourse.setHasFixedSize(true);
        rvCourse.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty, so the scroll check compares against size 0 until a reply arrives;
        // onSuccess appends to it or replaces it.
        courseDataList = new ArrayList<>();
        courseListAdapter = new CourseListAdapter(this);
        rvCourse.setAdapter(courseListAdapter);

        // Final so the anonymous listeners below can capture it; only the jump-endpoint branches
        // read it.
        final String sid;

        if (this.getIntent() != null) {
            stype = this.getIntent().getStringExtra("type");
            String title = this.getIntent().getStringExtra("title");
            sid = this.getIntent().getStringExtra("id");

            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            // Records the last visible row while scrolling and, once scrolling stops, loads the
            // next page if that row is the final one in courseDataList.
            rvCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Example: with 8 rows loaded and row index 7 visible, 7 + 1 == 8, so page
                        // "down" is requested; the isRefreshing check keeps a second request from
                        // going out while one is pending.
                        if (last + 1 == courseDataList.size() && "true".equals(has) && !swipe.isRefreshing()) {
                            // Turning the spinner on before posting marks this request as pending
                            // for the next scroll check.
                            swipe.setRefreshing(true);
                            Map<String, Object> params = new HashMap<>();
                            // Same per-type parameters as the first load below, but page is down
                            // instead of "1"; isRefresh stays false, so the reply is appended.
                            if ("2".equals(stype)) {
                                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                                params.put("page", down);
                                params.put("pageSize", "8");
                                HttpUtil.getInstance().post(HttpData.numHot, "http://edu-app.example/app/course/hot", params, iHttpState);
                            } else if ("3".equals(stype)) {
                                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                                params.put("page", down);
                                params.put("pageSize", "8");
                                params.put("sa", sa);
                                params.put("sb", sb);
                                HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
                            } else if ("4".equals(stype)) {
                                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                                params.put("page", down);
                                params.put("pageSize", "8");
                                params.put("sa", sa);
                                params.put("sb", sb);
                                HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
                            } else {
                                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                                params.put("page", down);
                                params.put("pageSize", "8");
                                params.put("class_id", sid);
                                HttpUtil.getInstance().post(HttpData.numJump, "http://edu-app.example/app/image/jump", params, iHttpState);
                            }
                        }
                    }
                }
            });

            // Sets isRefresh so the reply replaces the list instead of appending to it, then sends
            // page 1 with the same per-type parameters as the first load.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefresh = true;
                    Map<String, Object> params = new HashMap<>();
                    if ("2".equals(stype)) {
                        params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                        params.put("page", "1");
                        params.put("pageSize", "8");
                        HttpUtil.getInstance().post(HttpData.numHot, "http://edu-app.example/app/course/hot", params, iHttpState);
                    } else if ("3".equals(stype)) {
                        params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                        params.put("page", "1");
                        params.put("pageSize", "8");
                        params.put("sa", sa);
                        params.put("sb", sb);
                        HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
                    } else if ("4".equals(stype)) {
                        params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                        params.put("page", "1");
                        params.put("pageSize", "8");
                        params.put("sa", sa);
                        params.put("sb", sb);
                        HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
                    } else {
                        params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                        params.put("page", "1");
                        params.put("pageSize", "8");
                        params.put("class_id", sid);
                        HttpUtil.getInstance().post(HttpData.numJump, "http://edu-app.example/app/image/jump", params, iHttpState);
                    }
                }
            });

            // The first load leaves isRefresh false; the list is still empty, so appending gives
            // the same result as replacing.
            swipe.setRefreshing(true);

            Map<String, Object> params = new HashMap<>();
            if ("2".equals(stype)) {
                // The tab row is hidden for types whose requests carry no sa/sb.
                llTab.setVisibility(View.GONE);
                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                HttpUtil.getInstance().post(HttpData.numHot, "http://edu-app.example/app/course/hot", params, iHttpState);
            } else if ("3".equals(stype)) {
                llTab.setVisibility(View.VISIBLE);
                // Marks the first tab as chosen, matching the default sa "0" and sb "1".
                ta.setSelected(true);
                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("sa", sa);
                params.put("sb", sb);
                HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
            } else if ("4".equals(stype)) {
                llTab.setVisibility(View.VISIBLE);
                ta.setSelected(true);
                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("sa", sa);
                params.put("sb", sb);
                HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
            } else {
                llTab.setVisibility(View.GONE);
                params.put("user_id", SPUtil.get(CourseListActivity.this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("class_id", sid);
                HttpUtil.getInstance().post(HttpData.numJump, "http://edu-app.example/app/image/jump", params, iHttpState);
            }
        }
    }

    /**
     * Shared by every request on this screen; the what code picks out the four list requests and
     * ignores any other. View changes go through runOnUiThread.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int what, JSONObject response) {
            if (what == HttpData.numAll || what == HttpData.numHot || what == HttpData.numFree || what == HttpData.numJump) {
                JSONArray array = response.optJSONArray("data");
                // down and has are stored before the list changes, so the next scroll check uses
                // this reply's paging state.
                down = response.optString("down");
                has = response.optString("has");
                // A new list instance rather than a cleared one; the adapter receives it through
                // setStrings below.
                if (isRefresh) {
                    courseDataList = new ArrayList<>();
                }
                // A missing or empty data array adds nothing; after a refresh that leaves the list
                // empty, which shows tvDefault.
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // CourseData.
                        CourseData data = gson.fromJson("" + array.optJSONObject(i), CourseData.class);
                        courseDataList.add(data);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (courseDataList.size() > 0) {
                            tvDefault.setVisibility(View.GONE);
                        } else {
                            tvDefault.setVisibility(View.VISIBLE);
                        }

                        swipe.setRefreshing(false);
                        courseListAdapter.setStrings(courseDataList);
                        courseListAdapter.notifyDataSetChanged();
                        // Cleared here, after a successful response, and in onFail.
                        isRefresh = false;
                    }
                });
            }
        }

        @Override
        public void onFail(int what, String errorMsg, String rawJson) {
            // A failure only stops the spinner and ends a refresh; the list, down and has are left
            // as they were.
            if (what == HttpData.numAll || what == HttpData.numHot || what == HttpData.numFree || what == HttpData.numJump) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });
            }
        }
    };

    /**
     * Back always finishes the screen. Each tab stores its sa/sb pair (0/1, 0/2, 1/1, 1/2), moves
     * the selected state to itself, sets isRefresh and asks for page 1: type "4" posts to the free
     * endpoint and every other type to the all endpoint.
     */
    @Override
    public void onClick(View v) {
        // A tab tap is ignored while a page is in flight, so no older reply is taken as its first
        // page.
        if (v.getId() != R.id.iv_accourselast_back && swipe.isRefreshing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_accourselast_back:
                finish();
                break;
            case R.id.tv_ithomeo_course:
                swipe.setRefreshing(true);
                sa = "0";
                sb = "1";
                isRefresh = true;
                ta.setSelected(true);
                tb.setSelected(false);
                tc.setSelected(false);
                td.setSelected(false);
                // Declared in this case and reassigned by the later cases, which share the
                // switch's scope.
                Map<String, Object> params = new HashMap<>();
                params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("sa", sa);
                params.put("sb", sb);
                if ("4".equals(stype)) {
                    HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
                } else {
                    HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
                }
                break;
            case R.id.tv_ithomeo_lib:
                swipe.setRefreshing(true);
                sa = "0";
                sb = "2";
                isRefresh = true;
                ta.setSelected(false);
                tb.setSelected(true);
                tc.setSelected(false);
                td.setSelected(false);
                params = new HashMap<>();
                params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("sa", sa);
                params.put("sb", sb);
                if ("4".equals(stype)) {
                    HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
                } else {
                    HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
                }
                break;
            case R.id.tv_ithomeo_liba:
                swipe.setRefreshing(true);
                sa = "1";
                sb = "1";
                isRefresh = true;
                ta.setSelected(false);
                tb.setSelected(false);
                tc.setSelected(true);
                td.setSelected(false);
                params = new HashMap<>();
                params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("sa", sa);
                params.put("sb", sb);
                if ("4".equals(stype)) {
                    HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
                } else {
                    HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
                }
                break;
            case R.id.tv_ithomeo_libc:
                swipe.setRefreshing(true);
                sa = "1";
                sb = "2";
                isRefresh = true;
                ta.setSelected(false);
                tb.setSelected(false);
                tc.setSelected(false);
                td.setSelected(true);
                params = new HashMap<>();
                params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                params.put("page", "1");
                params.put("pageSize", "8");
                params.put("sa", sa);
                params.put("sb", sb);
                if ("4".equals(stype)) {
                    HttpUtil.getInstance().post(HttpData.numFree, "http://edu-app.example/app/course/free", params, iHttpState);
                } else {
                    HttpUtil.getInstance().post(HttpData.numAll, "http://edu-app.example/app/course/all", params, iHttpState);
                }
                break;
        }
    }
}
