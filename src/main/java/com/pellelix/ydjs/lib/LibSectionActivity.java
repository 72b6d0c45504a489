/*
 * Shows the sections of one mock exam in a two-column grid. When the launching intent carries a
 * non-empty examId, it posts the stored user id and that exam id to the section endpoint, titles
 * the screen with examTitle, and sets pull-to-refresh to repeat the same request. The shared
 * iHttpState callback maps the examlist array onto LibSectionData items, gives them to the adapter
 * on the UI thread and stops the spinner.
 */
package com.pellelix.ydjs.lib;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibSectionAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.LibSectionData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节列表
 */
public class LibSectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Adapter for the grid; it receives the exam title once and each newly parsed section list.
     */
    private LibSectionAdapter adapter;
    /**
     * Placeholder text shown when the parsed list is empty and hidden otherwise.
     */
    private TextView tvDefault;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_section);
        initView();
    }

    private void initView() {
        ImageView iv_acLibSection_back = (ImageView) findViewById(R.id.iv_acLibSection_back);
        TextView tv_acLibSection_title = (TextView) findViewById(R.id.tv_acLibSection_title);
        RecyclerView vp_acLibSection_list = (RecyclerView) findViewById(R.id.vp_acLibSection_list);
        tvDefault = (TextView) findViewById(R.id.tv_frcourse_default);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        iv_acLibSection_back.setOnClickListener(this);
        vp_acLibSection_list.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        vp_acLibSection_list.setLayoutManager(layoutManager);
        adapter = new LibSectionAdapter(this);
        vp_acLibSection_list.setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        // The user id comes from shared preferences with an empty-string default, so the key is
        // sent even if nothing was stored.
        params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        // The request, the title and the refresh listener all depend on this check: without a
        // non-empty examId nothing is loaded and swiping has no listener.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("examId"))) {
            params.put("mockexam_id", getIntent().getStringExtra("examId"));
            // Appending an empty string passes the text "null" instead of a null reference when
            // examTitle is missing.
            tv_acLibSection_title.setText(getIntent().getStringExtra("examTitle") + "");
            adapter.setExamName(getIntent().getStringExtra("examTitle") + "");
            HttpUtil.getInstance().post(HttpData.numLibSection, "http://api.example/app/mocks/section",
                    params, iHttpState);
            // The spinner is switched on by hand because this first load is not started by a
            // swipe; iHttpState switches it off.
            swipe.setRefreshing(true);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_id", SPUtil.get(LibSectionActivity.this, "sp_user_id", ""));
                    params.put("mockexam_id", getIntent().getStringExtra("examId"));
                    HttpUtil.getInstance().post(HttpData.numLibSection, "http://api.example/app/mocks/section",
                            params, iHttpState);
                }
            });
        }
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject jsonObject) {
            // Responses are filtered by request code; any other code is ignored.
            if (requestCode == HttpData.numLibSection) {
                JSONArray jsonArray = jsonObject.optJSONArray("examlist");
                // A missing or empty examlist shows a toast and stops the spinner, then returns
                // before the adapter and placeholder are touched, so the sections already shown
                // stay.
                if (jsonArray == null || jsonArray.length() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(LibSectionActivity.this, "暂无数据");
                            swipe.setRefreshing(false);
                        }
                    });
                    return;
                }
                Gson gson = new Gson();
                final List<LibSectionData> datas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into JSON text so Gson can map it onto
                    // LibSectionData.
                    LibSectionData data = gson.fromJson(jsonArray.optJSONObject(i) + "", LibSectionData.class);
                    datas.add(data);
                }
                // View changes are posted to the UI thread so they hold whichever thread delivered
                // the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (datas.size() > 0) {
                            tvDefault.setVisibility(View.GONE);
                        }else{
                            tvDefault.setVisibility(View.VISIBLE);
                        }
                        // The adapter receives the whole new list, replacing the old one, and
                        // notifyDataSetChanged redraws every cell.
                        adapter.setLibSectionDatas(datas);
                        adapter.notifyDataSetChanged();
                        swipe.setRefreshing(false);
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String message, String errorMessage) {
            // On failure only the spinner stops; the grid keeps its current contents.
            if (requestCode == HttpData.numLibSection) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acLibSection_back:
                finish();
                break;
        }
    }
}
