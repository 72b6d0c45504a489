/*
 * Shows the user's wrong-answer exam records in a paged list with pull-to-refresh and per-item
 * deletion. The first load, a pull and a successful delete each post page 1 of the myexams request
 * with isRefresh set. Scrolling to the last row instead posts the page named by the server's down
 * field. Every response lands in the shared iHttpState, which rebuilds or appends to examErrData
 * and hands it to the adapter, and the adapter reports delete taps back through libCardListener.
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
import com.pellelix.ydjs.adapter.LIbErrAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.ExamErrData;
import com.pellelix.ydjs.data.HttpData;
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

public class LibAnayzeActivity extends BaseActivity implements View.OnClickListener {
    private TextView edit;
    private SwipeRefreshLayout swipe;
    private LIbErrAdapter errAdapter;
    /**
     * Backing list handed to the adapter through setStrings; a refresh replaces it with a new
     * list, so the listener reads the field at tap time rather than holding an old copy.
     */
    private List<ExamErrData> examErrData;
    /**
     * Set before a page-1 request so the next list response starts a new list instead of
     * appending; cleared on the UI thread once that response or a list failure is handled.
     */
    private boolean isRefresh;
    private LibCardListener libCardListener = new LibCardListener() {
        @Override
        public void selector(int position) {
            // The size check ignores a position that no longer exists, e.g. a tap reporting row 10
            // after a refresh left only 8 rows.
            if (examErrData.size() > position) {
                ExamErrData examErrData1 = examErrData.get(position);
                Map<String,Object> map = new HashMap<>();
                map.put("user_id",SPUtil.get(LibAnayzeActivity.this,"sp_user_id",""));
                map.put("mockexam_id",examErrData1.getMockexam_id());
                map.put("chapter_id",examErrData1.getChapter_id());
                // Only the exam and chapter ids identify the record to delete; the list is
                // reloaded from page 1 when the server answers with result "1".
                HttpUtil.getInstance().post(HttpData.numDelWrong,"http://api.exam-app.example/app/mocks/delwrong",map,iHttpState);
            }
        }
    };
    /**
     * Paging state from the latest list response: down is sent as the next page number, and has
     * must equal "true" for another page to be fetched.
     */
    private String down,has;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_anayze);
        initView();
    }

    private void initView() {
        ImageView back = findViewById(R.id.iv_aclibanayze_back);
        swipe = findViewById(R.id.swipe_refresh_layout);
        RecyclerView listView = findViewById(R.id.rv_acLibA_list);
        edit = findViewById(R.id.tv_acliba_edit);
        back.setOnClickListener(this);
        // The label names the mode a tap switches to, not the adapter's current state; see
        // onClick.
        edit.setText("删除");
        edit.setOnClickListener(this);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new CustomLinearLayoutManager(this,RecyclerView.VERTICAL,false));
        examErrData = new ArrayList<>();
        errAdapter = new LIbErrAdapter(this);
        errAdapter.setLibCardListener(libCardListener);
        listView.setAdapter(errAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Index of the last visible row, updated on every scroll so the idle check can tell
            // whether the end of the list is on screen.
            private int Last;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 10 rows loaded, the end is reached when Last is 9, because 9 + 1 equals
                    // the size of 10.
                    if (Last + 1 == examErrData.size() ) {
                        if ("true".equals( has)){
                            // The spinner doubles as an in-flight flag, so repeated idle events at
                            // the bottom do not post the same page twice.
                            if (!swipe.isRefreshing()){
                                swipe.setRefreshing(true);
                                Map<String,Object> map = new HashMap<>();
                                map.put("user_id",SPUtil.get(LibAnayzeActivity.this,"sp_user_id",""));
                                // isRefresh stays false here, so the response is appended to the
                                // rows already shown.
                                map.put("page",down);
                                map.put("pageSize","10");
                                HttpUtil.getInstance().post(HttpData.numExamErr,"http://api.exam-app.example/app/mocks/myexams",map,iHttpState);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //判断是当前layoutManager是否为LinearLayoutManager
                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获取最后一个可见view的位置
                    Last = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                Map<String,Object> map = new HashMap<>();
                map.put("user_id",SPUtil.get(LibAnayzeActivity.this,"sp_user_id",""));
                map.put("page","1");
                map.put("pageSize","10");
                HttpUtil.getInstance().post(HttpData.numExamErr,"http://api.exam-app.example/app/mocks/myexams",map,iHttpState);
            }
        });
        // The spinner is on for the first load, so the scroll listener cannot start a paging
        // request before page 1 arrives.
        swipe.setRefreshing(true);
        Map<String,Object> map = new HashMap<>();
        map.put("user_id",SPUtil.get(this,"sp_user_id",""));
        map.put("page","1");
        map.put("pageSize","10");
        HttpUtil.getInstance().post(HttpData.numExamErr,"http://api.exam-app.example/app/mocks/myexams",map,iHttpState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_aclibanayze_back:
                finish();
                break;
            case R.id.tv_acliba_edit:
                // While the label reads 查看 a tap sets the adapter to 查看 and the label to 删除; any
                // other label does the reverse, so the two swap on each tap.
                if ("查看".contentEquals(edit.getText())){
                    edit.setText("删除");
                    errAdapter.setState("查看");
                    errAdapter.notifyDataSetChanged();
                }else {
                    edit.setText("查看");
                    errAdapter.setState("删除");
                    errAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int code, JSONObject result) {
            if (code == HttpData.numDelWrong){
                String result1 = result.optString("result");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any result other than "1" leaves the list and spinner unchanged.
                        if ("1".equals(result1)){
                            ToastUtil.showShort(LibAnayzeActivity.this,"删除成功");
                            swipe.setRefreshing(true);
                            isRefresh = true;
                            Map<String,Object> map = new HashMap<>();
                            map.put("user_id",SPUtil.get(LibAnayzeActivity.this,"sp_user_id",""));
                            map.put("page","1");
                            map.put("pageSize","10");
                            HttpUtil.getInstance().post(HttpData.numExamErr,"http://api.exam-app.example/app/mocks/myexams",map,iHttpState);
                        }
                    }
                });

            }else if (code == HttpData.numExamErr){
                // down and has are overwritten by every list response, including refreshes, so
                // paging continues from whatever the newest page reports.
                JSONArray errays = result.optJSONArray("data");
                down = result.optString("down");
                has = result.optString("has");
                if (isRefresh){
                    examErrData = new ArrayList<>();
                }
                // A missing or empty data array still reaches the UI update below, which stops the
                // spinner and, after a refresh, shows an empty list.
                if (errays != null && errays.length()>0){
                     Gson gson = new Gson();
                    for (int i = 0; i < errays.length(); i++) {
                        ExamErrData examErrData1 = gson.fromJson("" + errays.optJSONObject(i), ExamErrData.class);
                        examErrData.add(examErrData1);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After an append the adapter receives the same list object again, so the
                        // new rows appear once notifyDataSetChanged runs.
                        errAdapter.setStrings(examErrData);
                        errAdapter.notifyDataSetChanged();
                        swipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });
            }
        }

        @Override
        public void onFail(int code, String msg, String errorMsg) {
            // Only list failures stop the spinner and clear the refresh flag; a failed delete
            // changes nothing on screen.
            if (code == HttpData.numExamErr){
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
}
