/*
 * Shows the user's watch history in a RecyclerView with pull-to-refresh. initView shows the
 * spinner and sends the first POST with the stored user id. A swipe sends the same request, but
 * only when no swipe-started request is pending. iHttpState parses the "data" array into RecorData
 * objects with Gson. It then updates the empty-state text, the spinner and the adapter on the UI
 * thread. isRefresh is shared between the swipe listener and the callback: it blocks overlapping
 * swipe requests and decides whether results replace or extend the list.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.RecordAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.RecorData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchRecordActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipe;
    private TextView tvDefault;
    /**
     * Backing list for the adapter; it is replaced by a new list when a swipe-started response
     * arrives and is handed to the adapter after each success.
     */
    private List<RecorData> list;
    private RecordAdapter recordAdapter;
    /**
     * True from a swipe until its response is handled; the first load leaves it false, so those
     * results are appended to the list created in initView.
     */
    private boolean isRefresh;
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject jsonObject) {
            // The callback only reacts to the record request code and ignores any other code.
            if (requestCode == HttpData.numRecord) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A swipe-started response starts from an empty list; otherwise new records are
                // added after existing ones.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                // A missing or empty "data" array adds nothing, so after a refresh the list stays
                // empty and the empty-state text is shown.
                if (jsonArray != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    // 遍历数列
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text by string concatenation and
                        // then parsed by Gson into a RecorData.
                        RecorData data = gson.fromJson(jsonArray.optJSONObject(i) + "", RecorData.class);
                        list.add(data);
                    }
                }
                // View changes go through runOnUiThread, which runs at once if already on the UI
                // thread and otherwise posts to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            tvDefault.setVisibility(View.GONE);
                        } else {
                            tvDefault.setVisibility(View.VISIBLE);
                        }
                        swipe.setRefreshing(false);
                        recordAdapter.setStrings(list);
                        recordAdapter.notifyDataSetChanged();
                        // The flag is cleared only after the adapter is updated, so swipes made
                        // while the response is being applied are ignored.
                        isRefresh=false;
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String code, String message) {
            if (requestCode == HttpData.numRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the spinner and flag are reset, so a later swipe can
                        // retry; the list and empty-state text are left as they were.
                        swipe.setRefreshing(false);
                        isRefresh=false;
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_record);
        initView();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_accourselast_back);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_fridea_list);
        tvDefault = (TextView) findViewById(R.id.tv_frcourse_default);
        ivBack.setOnClickListener(this);
        rvList.setHasFixedSize(true);
        // Vertical, not reversed.
        rvList.setLayoutManager(new CustomLinearLayoutManager(this, CustomLinearLayoutManager.VERTICAL, false));
        list = new ArrayList<>();
        recordAdapter = new RecordAdapter(this);
        rvList.setAdapter(recordAdapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh=true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(WatchRecordActivity.this, "sp_user_id", ""));
                    HttpUtil.getInstance().post(HttpData.numRecord, "http://yd.edu-app.example/app/user/record", map, iHttpState);
                }
            }
        });
        // The spinner is turned on by hand here, because setRefreshing(true) does not call the
        // OnRefreshListener.
        swipe.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        // An empty string is sent when no user id is stored.
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        HttpUtil.getInstance().post(HttpData.numRecord, "http://yd.edu-app.example/app/user/record", map, iHttpState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_accourselast_back:
                finish();
                break;
        }
    }
}
