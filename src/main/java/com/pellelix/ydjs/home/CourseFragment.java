/*
 * Shows a paged list of courses loaded by POST requests, with pull-to-refresh, load-more when the
 * list is scrolled to its end, and a reload on start when a stored change flag is "1". Every
 * request sends the same five parameters and differs only in the page: "1" for fresh loads, or the
 * server's last `down` value for load-more. The shared callback stores `down` and `has`, then
 * either replaces the list (when `isRefresh` is set) or appends to it. It then updates the adapter
 * and empty view on the UI thread and stops the spinner. The spinner's refreshing state also
 * serves as the busy flag that blocks a second load-more while a request is open.
 */
package com.pellelix.ydjs.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.CourseHomeAdapter;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.CourseData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseFragment extends BaseFragment {
  private static final String Port_CourseList = "http://courses.example/app/course/lists";
  
  /**
   * Holds every page loaded so far; the adapter is handed this same reference. It is created in
   * initView before any request, so appending in the callback always has a list to add to.
   */
  private List<CourseData> courseDataList;
  private SwipeRefreshLayout swipe;
  private CourseHomeAdapter courseListAdapter;
  private TextView tvDefault;
  
  /**
   * Page value for the next load-more, copied unchanged from the last successful response.
   */
  private String down;
  /**
   * Load-more fires only when this equals exactly "true"; it stays null until the first success.
   */
  private String has;
  /**
   * Set before each page-1 request so the next success starts a new list instead of appending;
   * cleared on the UI thread after success or failure.
   */
  private boolean isRefresh;
  
  private IHttpState iHttpState = new IHttpState() {
    @Override
    public void onStart() {
    }
    
    @Override
    public void onSuccess(int flag, JSONObject jsonObject) {
      // The flag identifies this fragment's request type, so responses for other flags are
      // ignored.
      if (flag == HttpData.numCourse) {
        JSONArray dataArr = jsonObject.optJSONArray("data");
        // optString yields an empty string for a missing key, so a response without "has" disables
        // load-more until a later response enables it.
        CourseFragment.this.down = jsonObject.optString("down");
        CourseFragment.this.has = jsonObject.optString("has");
        final String num = jsonObject.optString("num");
        final String img = jsonObject.optString("img");
        final String link = jsonObject.optString("link");
        final String type = jsonObject.optString("type");
        final String title = jsonObject.optString("title");
        final String scene = jsonObject.optString("channel_scene");
        // Example: a refresh returning 8 items leaves 8 in the list; a following load-more
        // returning 8 more brings it to 16.
        if (isRefresh) {
          courseDataList = new ArrayList<>();
        }
        // A missing or empty "data" array adds nothing; after a refresh this leaves an empty list,
        // and the default text is shown.
        if (dataArr != null && dataArr.length() > 0) {
          Gson gson = new Gson();
          for (int i = 0; i < dataArr.length(); i++) {
            CourseData courseData = gson.
                fromJson("" + dataArr.optJSONObject(i), CourseData.class);
            courseDataList.add(courseData);
          }
        }
        // If the fragment is detached, the list and paging values are still updated, but
        // `isRefresh` stays set and the spinner is not stopped.
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (courseDataList.size() > 0) {
                tvDefault.setVisibility(View.GONE);
              } else {
                tvDefault.setVisibility(View.VISIBLE);
              }
              swipe.setRefreshing(false);
              courseListAdapter.setNum(num);
              courseListAdapter.setImg(img);
              courseListAdapter.setLink(link);
              courseListAdapter.setType(type);
              courseListAdapter.setTitle(title);
              courseListAdapter.setScene(scene);
              courseListAdapter.setStrings(courseDataList);
              courseListAdapter.notifyDataSetChanged();
              // Cleared only after the adapter has the new list, so a new refresh started before
              // this point still replaces the list.
              isRefresh = false;
            }
          });
        }
      }
    }
    
    @Override
    public void onFail(int flag, String errorNo, String msg) {
      // On failure the spinner stops and a refresh ends. The list, down and has keep their
      // previous values.
      if (flag == HttpData.numCourse && getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            swipe.setRefreshing(false);
            isRefresh = false;
          }
        });
      }
    }
  };
  
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_course, container, false);
    initView(view);
    return view;
  }
  
  private void initView(View view) {
    RecyclerView rvList = view.findViewById(R.id.rv_frcourse_course);
    swipe = view.findViewById(R.id.swipe_refresh_layout);
    tvDefault = view.findViewById(R.id.tv_frcourse_default);
    rvList.setHasFixedSize(true);
    CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL, false);
    rvList.setLayoutManager(linearLayoutManager);
    
    courseDataList = new ArrayList<>();
    courseListAdapter = new CourseHomeAdapter(getActivity());
    rvList.setAdapter(courseListAdapter);
    rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Index of the last visible item, updated in onScrolled and read when scrolling stops.
      private int last;
      
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 加载更多，防重复请求
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Loads more only when the last visible position equals the list size, one past the last
          // list index. With 8 items that is position 8. With an empty list, `last` keeps its
          // earlier value, initially 0, so it also matches.
          if (last == courseDataList.size()) {
            // The spinner is set before each post and cleared only in the callbacks, so a
            // load-more cannot start while any request is still open.
            if ("true".equals(has) && !swipe.isRefreshing() && getActivity() != null) {
              swipe.setRefreshing(true);
              Map<String, Object> map = new HashMap<>();
              map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
              // Sends the server's next-page value instead of a locally counted page.
              map.put("page", down);
              map.put("pageSize", "8");
              map.put("sa", SPUtil.get(getActivity(), "sp_course_forId", "0"));
              map.put("sb", SPUtil.get(getActivity(), "sp_course_oneId", "1"));
              HttpUtil.getInstance().post(HttpData.numCourse, Port_CourseList, map, iHttpState);
            }
          }
        }
      }
      
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy为y方向上得滑动量
        if (courseDataList != null && courseDataList.size() > 0) {
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
          }
        }
      }
    });
    
    swipe.setOnRefreshListener(new SwipeRefreshLayout
        .OnRefreshListener() {
      //刷新时执行的操作
      @Override
      public void onRefresh() {
        if (getActivity() != null) {
          // Marks the request so its result replaces the list rather than adding to it.
          isRefresh = true;
          swipe.setRefreshing(true);
          Map<String, Object> map = new HashMap<>();
          map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
          map.put("page", "1");
          map.put("pageSize", "8");
          map.put("sa", SPUtil.get(getActivity(), "sp_course_forId", "0"));
          map.put("sb", SPUtil.get(getActivity(), "sp_course_oneId", "1"));
          HttpUtil.getInstance().post(HttpData.numCourse, Port_CourseList, map, iHttpState);
        }
      }
    });
    // The first page loads here. The change flag is then reset to "0", and because onCreateView
    // runs before onStart, the onStart check does not load a second time.
    if (getActivity() != null) {
      isRefresh = true;
      swipe.setRefreshing(true);
      // 初始请求
      Map<String, Object> map = new HashMap<>();
      map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
      map.put("page", "1");
      map.put("pageSize", "8");
      map.put("sa", SPUtil.get(getActivity(), "sp_course_forId", "0"));
      map.put("sb", SPUtil.get(getActivity(), "sp_course_oneId", "1"));
      HttpUtil.getInstance().post(HttpData.numCourse, Port_CourseList, map, iHttpState);
      
      SPUtil.put(getActivity(), "sp_course_change", "0");
    }
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Reloads page 1 only when the stored change flag is "1", then resets it so later starts skip
    // the reload. `swipe` was already set in initView.
    if (getActivity() != null && "1".equals(SPUtil.get(getActivity(), "sp_course_change", ""))) {
      isRefresh = true;
      swipe.setRefreshing(true);
      Map<String, Object> map = new HashMap<>();
      map.put("user_id", SPUtil.get(getActivity(), "sp_user_id", ""));
      map.put("page", "1");
      map.put("pageSize", "8");
      map.put("sa", SPUtil.get(getActivity(), "sp_course_forId", "0"));
      map.put("sb", SPUtil.get(getActivity(), "sp_course_oneId", "1"));
      HttpUtil.getInstance().post(HttpData.numCourse, Port_CourseList, map, iHttpState);
  
      SPUtil.put(getActivity(), "sp_course_change", "0");
    }
  }
}
