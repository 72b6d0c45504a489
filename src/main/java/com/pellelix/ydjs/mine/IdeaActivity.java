/*
 * Lists the user's ideas page by page, five per request. Pull-to-refresh starts again from page 1,
 * and scrolling to the bottom loads the page the server names next. Every request shares one
 * callback. The reply's "down" gives the next page number and "has" says whether more pages exist;
 * both are kept in fields for the scroll listener. isRefresh decides whether a reply replaces the
 * list or adds to it. The UI-thread block then updates the adapter, the empty-state text and the
 * spinner.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.IdeaAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.IdeaData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdeaActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Made visible only when the list is still empty after a reply.
     */
    private TextView tvDefault;
    private SwipeRefreshLayout swipe;

    /**
     * True while a pull-to-refresh request is pending; it makes the reply start a new list and
     * blocks a second refresh until a reply or a failure clears it.
     */
    private boolean isRefresh;
    private List<IdeaData> list;
    private IdeaAdapter ideaAdapter;
    /**
     * Next page number as sent by the server, passed back unchanged as "page" when more items are
     * loaded.
     */
    private String down;
    /**
     * Null until the first reply, which blocks loading more; afterwards only the exact string
     * "true" allows it.
     */
    private String has;
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject body) {
            if (requestCode == HttpData.numIdea){
                JSONArray data = body.optJSONArray("data");
                down = body.optString("down");
                has = body.optString("has");
                // The first load and load-more both leave isRefresh false, so their items are
                // added to the list built in initView or to the pages loaded before.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                if (data != null && data.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < data.length(); i++) {
                        // Each element is turned back into JSON text and mapped to IdeaData by
                        // Gson.
                        IdeaData ideaData = gson.fromJson("" + data.optJSONObject(i), IdeaData.class);
                        list.add(ideaData);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            tvDefault.setVisibility(View.GONE);
                        } else {
                            tvDefault.setVisibility(View.VISIBLE);
                        }
                        swipe.setRefreshing(false);
                        ideaAdapter.setStrings(list);
                        ideaAdapter.notifyDataSetChanged();
                        isRefresh = false;
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {
            if (requestCode == HttpData.numIdea){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                        // Clearing the flag on failure lets the next pull try again.
                        isRefresh = false;
                    }
                });
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        initView();
    }

    private void initView() {
        ImageView ivIdeaBack = (ImageView) findViewById(R.id.iv_acidea_back);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        RecyclerView rvIdeaList = (RecyclerView) findViewById(R.id.rv_fridea_list);
        tvDefault = (TextView) findViewById(R.id.tv_frcourse_default);
        
        ivIdeaBack.setOnClickListener(this);
        
        rvIdeaList.setHasFixedSize(true);
        rvIdeaList.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list = new ArrayList<>();
        ideaAdapter = new IdeaAdapter(this);
        rvIdeaList.setAdapter(ideaAdapter);


        // load the next page when scrolling stops on the last item
        rvIdeaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, updated by onScrolled on every scroll.
            private int last;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped with the final item visible, the
                // server reported more pages and no request is showing the spinner; with 10 items
                // loaded, last must be 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((last + 1) == (list.size()))
                        && "true".equals(has)
                        && !swipe.isRefreshing()) {
                    // The spinner also acts as the lock that stops a second load-more before this
                    // one returns.
                    swipe.setRefreshing(true);
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(IdeaActivity.this, "sp_user_id", ""));
                    map.put("page", down);
                    map.put("pageSize", "5");
                    HttpUtil.getInstance().post(HttpData.numIdea, "http://api.example/app/idea/list", map, iHttpState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    last = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh already waiting for its reply is not sent twice; the spinner still
                // shows until that reply arrives.
                if (!isRefresh) {
                    isRefresh = true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(IdeaActivity.this, "sp_user_id", ""));
                    map.put("page", "1");
                    map.put("pageSize", "5");
                    HttpUtil.getInstance().post(HttpData.numIdea, "http://api.example/app/idea/list", map, iHttpState);
                }
            }
        });

        // The first load asks for page 1 with isRefresh false, so its items go into the empty list
        // created above.
        swipe.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(IdeaActivity.this, "sp_user_id", ""));
        map.put("page", "1");
        map.put("pageSize", "5");
        HttpUtil.getInstance().post(HttpData.numIdea, "http://api.example/app/idea/list", map, iHttpState);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_acidea_back) {
            finish();
        }
    }
}
