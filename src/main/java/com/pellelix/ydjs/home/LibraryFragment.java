/*
 * Shows the question-bank subject list and reloads it from one request whose parameters come from
 * stored preferences: the user id plus stage, subject, order and province choices. The request is
 * sent when the view is built, on pull-to-refresh, and in onStart when the stored change flag
 * equals "1"; the build-time and onStart loads reset that flag to "0". Replies pass through one
 * listener that swaps the whole list on the UI thread. Two text buttons open the favourites and
 * analysis screens, or the login screen when no user id is stored.
 */
package com.pellelix.ydjs.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.SubjectData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.lib.LibAnayzeActivity;
import com.pellelix.ydjs.lib.LibFavActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe: 题库
 */
public class LibraryFragment extends BaseFragment {

    /**
     * Created in initView before the first request is sent, so the reply always finds it.
     */
    private LibAdapter libAdapter;//适配器
    /**
     * Stopped by both the success and the failure branches, so a pull never spins forever.
     */
    private SwipeRefreshLayout swipe;//刷新控件

    //请求监听
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int requestCode, JSONObject jsonObject) {
            switch (requestCode){
                //获取列表数据
                case HttpData.numSubject:
                    // Logs the full reply at debug level under the tag qwer before parsing.
                    Log.d("qwer", "onSuccess: " + jsonObject.toString());
                    // A missing or empty list yields an empty subject list, which clears the
                    // screen rather than keeping old rows.
                    final JSONArray list = jsonObject.optJSONArray("list");

                    final List<SubjectData> subject = new ArrayList<>();
                    if (list != null && list.length() > 0){
                        Gson gson = new Gson();
                        for (int i = 0; i < list.length(); i++) {
                            // Each element is turned back into a JSON string and parsed by Gson
                            // into a SubjectData.
                            subject.add(gson.fromJson("" + list.optJSONObject(i),SubjectData.class));
                        }
                    }

                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipe.setRefreshing(false);
                                // Replaces the list wholesale, so each load shows only the latest
                                // reply.
                                libAdapter.setStrings(subject);
                                libAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    break;
            }
        }

        // Failure only stops the spinner; rows from the previous load stay on screen.
        @Override
        public void onFail(int requestCode, String msgCode, String msg) {
            switch (requestCode){
                case HttpData.numSubject:
                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipe.setRefreshing(false);
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_frlib_lib);
        TextView mineTv = (TextView)view.findViewById(R.id.tv_frlib_mine);
        TextView errTv = (TextView)view.findViewById(R.id.tv_frlib_err);
        swipe = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);

        //收藏监听
        mineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that taps while the activity is closing do nothing.
                if (getActivity() != null && !getActivity().isFinishing()){
                    // An empty stored user id means no one is signed in: ActivitiesManager's
                    // finishAll runs before LoginActivity is started. The analysis button follows
                    // the same rule.
                    if (TextUtils.isEmpty(SPUtil.get(getActivity(),"sp_user_id",""))){
                        ActivitiesManager.getInstance().finishAll();
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {
                        Intent intent = new Intent(getActivity(), LibFavActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        //解析监听
        errTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    if (TextUtils.isEmpty(SPUtil.get(getActivity(),"sp_user_id",""))){
                        ActivitiesManager.getInstance().finishAll();
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {
                        getActivity().startActivity(new Intent(getActivity(), LibAnayzeActivity.class));
                    }
                }
            }
        });

        //刷新监听
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the same five parameters and defaults as the first load and the onStart
                // reload: stage and sub default to "1", t_order and province to "0".
                if (getActivity() != null){
                    //获取列表数据
                    Map<String,Object> map = new HashMap<>();
                    map.put("user_id", SPUtil.get(getActivity(),"sp_user_id",""));
                    map.put("stage",SPUtil.get(getActivity(),"sp_course_id","1"));
                    map.put("sub",SPUtil.get(getActivity(),"sp_course_oneId","1"));
                    map.put("t_order",SPUtil.get(getActivity(),"sp_course_triId","0"));
                    map.put("province",SPUtil.get(getActivity(),"sp_course_twoId","0"));
                    HttpUtil.getInstance().post(HttpData.numSubject,"http://learn.example/app/mocks/subject",map,iHttpState);
                }
            }
        });

        //初始化
        recyclerView.setHasFixedSize(true);
        // The list and its adapter are set up even without an activity, unlike the request below.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        libAdapter = new LibAdapter(getActivity());
        recyclerView.setAdapter(libAdapter);

        if (getActivity() != null){
            // The spinner is switched on by hand because this load is not started by a pull.
            swipe.setRefreshing(true);
            //获取列表数据
            Map<String,Object> map = new HashMap<>();
            map.put("user_id", SPUtil.get(getActivity(),"sp_user_id",""));
            map.put("stage",SPUtil.get(getActivity(),"sp_course_id","1"));
            map.put("sub",SPUtil.get(getActivity(),"sp_course_oneId","1"));
            map.put("t_order",SPUtil.get(getActivity(),"sp_course_triId","0"));
            map.put("province",SPUtil.get(getActivity(),"sp_course_twoId","0"));
            HttpUtil.getInstance().post(HttpData.numSubject,"http://learn.example/app/mocks/subject",map,iHttpState);

            // Clearing the flag right after the first request matters: onStart runs after
            // onCreateView, and a leftover "1" would send a second identical request.
            SPUtil.put(getActivity(),"sp_lib_change","0");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //变更标记为1时重新加载
        if (getActivity() != null && "1".equals(SPUtil.get(getActivity(),"sp_lib_change",""))){

            // swipe is set by initView, which runs in onCreateView before onStart, so it is not
            // null here. Only a stored "1" under sp_lib_change triggers this reload; any other
            // value, including a missing key read as an empty string, skips it.
            swipe.setRefreshing(true);

            //获取列表数据
            Map<String,Object> map = new HashMap<>();
            map.put("user_id", SPUtil.get(getActivity(),"sp_user_id",""));
            map.put("stage",SPUtil.get(getActivity(),"sp_course_id","1"));
            map.put("sub",SPUtil.get(getActivity(),"sp_course_oneId","1"));
            map.put("t_order",SPUtil.get(getActivity(),"sp_course_triId","0"));
            map.put("province",SPUtil.get(getActivity(),"sp_course_twoId","0"));
            HttpUtil.getInstance().post(HttpData.numSubject,"http://learn.example/app/mocks/subject",map,iHttpState);

            // Reset so that later returns to this screen do not reload until the flag is set to
            // "1" again.
            SPUtil.put(getActivity(),"sp_lib_change","0");
        }
    }
}
