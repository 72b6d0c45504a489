/*
 * Loads the user's courses from the courseMine endpoint in a single request, with no paging, and
 * shows them in a RecyclerView. initView sends the first request with the spinner on, and
 * pull-to-refresh sends the same request again. The callback builds a new list from the reply's
 * data array, gives it to the adapter and stops the spinner on the UI thread; a failure only stops
 * the spinner.
 */
package com.pellelix.ydjs.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.CourseMineAdapter;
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

public class CourseMineActivity extends BaseActivity implements View.OnClickListener {

    private CourseMineAdapter courseMineAdapter;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_mine);
        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_accoursem_back);
        RecyclerView rvMine = findViewById(R.id.rv_accoursemine_list);
        swipe = findViewById(R.id.swipe_refresh_layout);
        ivBack.setOnClickListener(this);

        rvMine.setHasFixedSize(true);
        rvMine.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        courseMineAdapter = new CourseMineAdapter(this);
        rvMine.setAdapter(courseMineAdapter);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, Object> params = new HashMap<>();
                // user_id, read from stored preferences under sp_user_id with an empty-string
                // default, is the only parameter.
                params.put("user_id", SPUtil.get(CourseMineActivity.this, "sp_user_id", ""));
                HttpUtil.getInstance().post(HttpData.numCourseMine, "http://edu-app.example/app/course/courseMine", params, iHttpState);
            }
        });

        // setRefreshing does not call onRefresh, so the spinner is turned on here and the first
        // request is sent directly.
        swipe.setRefreshing(true);

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        HttpUtil.getInstance().post(HttpData.numCourseMine, "http://edu-app.example/app/course/courseMine", params, iHttpState);
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int what, JSONObject response) {
            if (what == HttpData.numCourseMine) {
                JSONArray array = response.optJSONArray("data");
                // Each reply builds a new list, so a refresh replaces what is shown; a missing or
                // empty data array shows no courses.
                final List<CourseData> list = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        CourseData data = gson.fromJson("" + array.optJSONObject(i), CourseData.class);
                        list.add(data);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        courseMineAdapter.setList(list);
                        courseMineAdapter.notifyDataSetChanged();
                        swipe.setRefreshing(false);
                    }
                });
            }
        }

        @Override
        public void onFail(int what, String errorMsg, String rawJson) {
            if (what == HttpData.numCourseMine) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
            }
        }
    };

    /**
     * Only the back icon is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_accoursem_back:
                finish();
                break;
        }
    }
}
