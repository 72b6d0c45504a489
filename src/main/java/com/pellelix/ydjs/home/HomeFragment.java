/*
 * Fills the home screen, a two-column grid, from one request whose reply carries banner images, a
 * top album, recent items, courses and messages, and refills it on pull-to-refresh. All replies go
 * to a single listener that branches on the request code: the full load rebuilds every adapter
 * list, the top-album request redraws only row 1, and the recent-item request chooses which screen
 * to open. Banner clicks and adapter item callbacks start screens or further requests through that
 * same listener. Adapter updates run on the UI thread, and banner autoplay follows onStart and
 * onStop.
 */
package com.pellelix.ydjs.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.youth.banner.listener.OnBannerListener;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.HomeAdapter;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.course.CourseLastActivity;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlineMineActivity;
import com.pellelix.ydjs.data.CourseData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.ImageData;
import com.pellelix.ydjs.data.NewData;
import com.pellelix.ydjs.data.RecentData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe: 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Created in initView; the load callbacks stop its spinner after success or failure, so they
     * rely on the view having been built.
     */
    private SwipeRefreshLayout refreshLayout;//刷新控件
    /**
     * Created only in initView when an activity is attached, so onStart, onStop and the top-album
     * callback check it for null.
     */
    private HomeAdapter homeAdapter;//适配器
    /**
     * Banner entries in the same order as the image URLs given to the adapter, so a banner
     * position indexes this list; it stays null until the first full load succeeds, which the
     * click handler guards against.
     */
    private List<ImageData> imageDataList;//Banner数据集合

    //请求监听
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {
        }

        // Branches on the request code passed to HttpUtil.post, so each request in this class
        // needs its own code; unknown codes are ignored. Parsing happens here, and only the
        // adapter updates are posted to the UI thread.
        @Override
        public void onSuccess(int requestCode, JSONObject jsonObject) {
            switch (requestCode){
                //获取直播回放状态
                case HttpData.numLastJump:
                    // Status decides the destination: "2" opens OnlineMineActivity with the class
                    // and video ids, "3" opens the live view, and anything else opens the
                    // public-lesson recorded list.
                    final JSONObject lastSuccessJson = jsonObject.optJSONObject("last");

                    // Skips navigation when the fragment is detached, since there is no activity
                    // to start screens from.
                    if (getActivity() != null){
                        if ("2".equals(lastSuccessJson.optString("status"))){
                            Intent intent = new Intent(getActivity(), OnlineMineActivity.class);
                            intent.putExtra("courseData",lastSuccessJson.optString("class_id"));
                            intent.putExtra("video",lastSuccessJson.optString("video_id"));
                            intent.putExtra("type","2");
                            getActivity().startActivity(intent);//跳转
                        }else if ("3".equals(lastSuccessJson.optString("status"))){
                            //直播
                            if ("ppt".equals(lastSuccessJson.optString("channel_scene"))){
                                // Scene "ppt" passes false as the last flag and every other scene
                                // passes true; live banners use the same split.
                                PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity)getActivity(), lastSuccessJson.optString("channelId"), SdkData.BLWS_USERID, false);
                            }else {
                                PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity)getActivity(), lastSuccessJson.optString("channelId"), SdkData.BLWS_USERID, true);
                            }
                        }else {
                            //获取录播列表
                            Intent intent = new Intent(getActivity(), CourseLastActivity.class);
                            intent.putExtra("type","0");
                            intent.putExtra("title","公开课");
                            getActivity().startActivity(intent);//跳转
                        }
                    }
                    break;
                //初始化
                case HttpData.numCarousel:
                    //Banner图
                    JSONArray imageJson = jsonObject.optJSONArray("image");
                    // Each section is optional; a missing key leaves its list empty while the
                    // other sections still load.
                    final JSONObject topJson = jsonObject.optJSONObject("top");
                    final JSONArray lastJson = jsonObject.optJSONArray("last");
                    final JSONArray courseJson = jsonObject.optJSONArray("course");
                    final JSONArray messageJson = jsonObject.optJSONArray("message");

                    // One Gson instance maps every array element by turning it back into a string
                    // and parsing that into the data class.
                    final Gson gson = new Gson();

                    //处理Banner
                    final List<String> imageUrls = new ArrayList<>();
                    // types tells the adapter which kind of row sits at each position; it is built
                    // alongside the section lists below so its order matches theirs.
                    final List<Integer> types = new ArrayList<>();
                    final List<ImageData> images = new ArrayList<>();
                    // Null results are dropped here, keeping imageUrls and images the same length
                    // and order so banner positions line up with imageDataList.
                    if (imageJson != null){
                        for (int i = 0; i < imageJson.length(); i++) {
                            ImageData imageData = gson.fromJson("" + imageJson.optJSONObject(i), ImageData.class);
                            if (imageData != null){
                                imageUrls.add(imageData.getPath_url());
                                images.add(imageData);
                            }
                        }
                    }

                    //处理最新专辑
                    final List<String> tops = new ArrayList<>();
                    // tops is positional: title, time, image, info; without a top object it stays
                    // empty.
                    if (topJson != null){
                        tops.add(topJson.optString("title"));
                        tops.add(topJson.optString("time"));
                        tops.add(topJson.optString("img"));
                        tops.add(topJson.optString("info"));
                    }

                    // Rows 0 and 1 are added on every load, so row 1 is the top-album row that the
                    // numBatch branch redraws.
                    types.add(0);
                    types.add(1);

                    //处理录播列表
                    final List<RecentData> recentDataList = new ArrayList<>();
                    if (lastJson != null){
                        for (int i = 0; i < lastJson.length(); i++) {
                            // Each element adds one type-2 row. Example: 2 recent items, 3 courses
                            // and 1 message give types 0,1,2,2,3,4,4,4,5,6, ten rows in all.
                            recentDataList.add(gson.fromJson("" + lastJson.optJSONObject(i), RecentData.class));
                            types.add(2);
                        }
                    }

                    // Types 3 and 5 are single rows placed before the course and message runs, and
                    // they are present even when those arrays are empty.
                    types.add(3);

                    //处理课程列表
                    final List<CourseData> courseDataList = new ArrayList<>();
                    if (courseJson != null){
                        for (int i = 0; i < courseJson.length(); i++) {
                            courseDataList.add(gson.fromJson("" + courseJson.optJSONObject(i), CourseData.class));
                            types.add(4);
                        }
                    }

                    types.add(5);

                    //处理消息
                    final List<NewData> newDataList = new ArrayList<>();
                    if (messageJson != null){
                        for (int i = 0; i < messageJson.length(); i++) {
                            newDataList.add(gson.fromJson("" + messageJson.optJSONObject(i), NewData.class));
                            types.add(6);
                        }
                    }

                    // If the fragment is detached, the parsed data is discarded and the spinner is
                    // left as it is.
                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Assigned on the UI thread together with the adapter data, so
                                // banner clicks see the same list the banner shows.
                                imageDataList = images;
                                homeAdapter.setImages(imageUrls);
                                homeAdapter.setTops(tops);
                                homeAdapter.setRecentDataList(recentDataList);
                                homeAdapter.setStrings(courseDataList);
                                homeAdapter.setNewDataList(newDataList);
                                // All lists are replaced before one full redraw, so the adapter
                                // never draws with types from one load and data from another.
                                homeAdapter.setTypes(types);
                                homeAdapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                    break;
                //获取最新专辑数据
                case HttpData.numBatch:
                    // Reply to chooseTop: only the top object is read, and the other home sections
                    // are left unchanged.
                    final JSONObject top2Json = jsonObject.optJSONObject("top");

                    final List<String> tops2 = new ArrayList<>();
                    if (top2Json != null){
                        tops2.add(top2Json.optString("title"));
                        tops2.add(top2Json.optString("time"));
                        tops2.add(top2Json.optString("img"));
                        tops2.add(top2Json.optString("info"));
                    }

                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty reply changes nothing. The adapter must already hold
                                // more than one row, so that row 1 exists, before only that row is
                                // redrawn.
                                if (tops2.size() > 0){
                                    if (homeAdapter != null && homeAdapter.getItemCount() > 1){
                                        homeAdapter.setTops(tops2);
                                        homeAdapter.notifyItemRangeChanged(1,1);
                                    }
                                }
                            }
                        });
                    }

                    break;
            }
        }

        // On failure the recent-item request still opens the recorded list, and the full load only
        // stops the spinner so existing content stays; a failed top-album request has no effect.
        @Override
        public void onFail(int requestCode, String msgCode, String msg) {
            switch (requestCode){
                //获取直播回放状态
                case HttpData.numLastJump:
                    if (getActivity() != null){
                        //获取录播列表
                        Intent intent = new Intent(getActivity(), CourseLastActivity.class);
                        intent.putExtra("type","0");
                        intent.putExtra("title","公开课");
                        getActivity().startActivity(intent);//跳转
                    }
                    break;
                //初始化
                case HttpData.numCarousel:
                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                    break;
            }
        }
    };

    //Banner点击监听
    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // The bound check covers clicks before the first load, when the list is null, and
            // positions past the end of the list after a reload.
            if (imageDataList != null && position < imageDataList.size()){
                final ImageData imageData = imageDataList.get(position);

                if (getActivity() != null){
                    // jump_type picks the target: 1 is a web page with the description as title
                    // and the link as URL, 2 is an album list with the link as id, 3 is a course
                    // page, and 4 is a live channel; other values do nothing.
                    if ("1".equals(imageData.getJump_type())){
                        //跳转Web页
                        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                        intent.putExtra("webViewTitle",imageData.getDescription());
                        intent.putExtra("webViewUrl",imageData.getLink_url());
                        getActivity().startActivity(intent);
                    }else if ("2".equals(imageData.getJump_type())){
                        //跳转专辑列表页
                        Intent intent = new Intent(getActivity(), CourseListActivity.class);
                        intent.putExtra("type","1");
                        intent.putExtra("title",imageData.getDescription());
                        intent.putExtra("id",imageData.getLink_url());
                        getActivity().startActivity(intent);
                    }else if ("3".equals(imageData.getJump_type())){
                        //跳转专辑课程页
                        Intent intent = new Intent(getActivity(), OnlineClassActivity.class);
                        intent.putExtra("courseData",imageData.getLink_url());
                        getActivity().startActivity(intent);
                    }else if ("4".equals(imageData.getJump_type())){
                        //直播页面
                        if ("ppt".equals(imageData.getChannel_scene())){
                            PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity)getActivity(), imageData.getLink_url(), SdkData.BLWS_USERID, false);
                        }else {
                            PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity)getActivity(), imageData.getLink_url(), SdkData.BLWS_USERID, true);
                        }
                    }
                }
            }
        }
    };

    //Item 监听
    private ImageListener imageListener = new ImageListener() {
        @Override
        public void chooseTop() {
            //获取最新专辑数据
            HttpUtil.getInstance().post(HttpData.numBatch, "http://learn.example/app/home/top", new HashMap<String, Object>(), iHttpState);
        }

        @Override
        public void chooseLast(String id) {
            //获取直播回放状态
            Map<String,Object> lastMap = new HashMap<>();
            lastMap.put("id",id);
            // The reply, or a failure, lands in the numLastJump branch, which picks the screen to
            // open.
            HttpUtil.getInstance().post(HttpData.numLastJump, "http://learn.example/app/home/last", lastMap, iHttpState);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_frhome_home);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        recyclerView.setHasFixedSize(true);
        // Without an attached activity nothing is built or requested and homeAdapter stays null,
        // which the later null checks allow for.
        if (getActivity() != null){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false));
            homeAdapter = new HomeAdapter(getActivity());
            recyclerView.setAdapter(homeAdapter);

            //设置Banner监听
            homeAdapter.setOnBannerListener(onBannerListener);
            //设置Item监听
            homeAdapter.setImageListener(imageListener);

            //初始化
            HashMap<String,Object> map = new HashMap<>();
            // The stored user id, or an empty string when none is saved, goes with the load; the
            // refresh listener sends the identical request.
            map.put("user_id", SPUtil.get(getActivity(),"sp_user_id",""));
            // The spinner is not switched on for this first load, but its callbacks still switch
            // it off.
            HttpUtil.getInstance().post(HttpData.numCarousel, "http://learn.example/app/image/list", map, iHttpState);

            //刷新监听
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //初始化
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(getActivity(),"sp_user_id",""));
                    HttpUtil.getInstance().post(HttpData.numCarousel, "http://learn.example/app/image/list", map, iHttpState);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //开启Banner轮播
        if (homeAdapter != null && homeAdapter.getBanner() != null){
            // The adapter may not hold a banner yet, so autoplay starts only when one exists;
            // onStop mirrors this check.
            homeAdapter.getBanner().startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //关闭Banner轮播
        if (homeAdapter != null && homeAdapter.getBanner() != null){
            homeAdapter.getBanner().stopAutoPlay();
        }
    }
}
