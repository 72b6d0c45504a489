/*
 * Loads the wrong-answer questions of one exam chapter and shows each as a swipeable page, with
 * the current position in the title. initView posts the wrong request with the mockexam_id and
 * chapter_id extras. The response builds one LibFavFragment per question plus a matching list of
 * "false" flags. The card button opens LibFavListActivity with those flags, and a returned
 * position moves the pager there.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibDetailAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.ExamDetailData;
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

public class LibAnayzeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vpbody;
    private TextView tvtitle;
    /**
     * Question total as text, used as the title's denominator; it stays "1" until a non-empty
     * response arrives.
     */
    private String questionNum = "1";
    /**
     * One "false" entry per question, sent as the ids extra to the card screen; it is null until
     * the first non-empty response.
     */
    private ArrayList<String> strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_anayze_detail);
        initView();
    }

    private void initView() {
        ImageView back = findViewById(R.id.iv_aclibfav_back);
        ImageView card = findViewById(R.id.iv_aclibfav_card);
        vpbody = findViewById(R.id.vp_aclibfav_body);
        tvtitle = findViewById(R.id.tv_aclibfav_title);
        back.setOnClickListener(this);
        card.setOnClickListener(this);
        vpbody.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so with 5 questions, selecting page index 2 shows 3/5.
                tvtitle.setText("错题详情（" +(position+1) + "/" +questionNum  + "）");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Map<String,Object> map =new HashMap<>();
        // The two ids are added only when an intent exists; user_id is sent either way.
        if (getIntent() != null){
            map.put("mockexam_id",getIntent().getStringExtra("mockexam_id"));
            map.put("chapter_id",getIntent().getStringExtra("chapter_id"));
        }
        map.put("user_id",SPUtil.get(this,"sp_user_id",""));
        HttpUtil.getInstance().post(HttpData.numWrong,"http://api.exam-app.example/app/mocks/wrong",map,iHttpState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager moves only when both the request code and the result code are 123; a missing
        // cardSelect selects page 0.
        if (123 == requestCode && 123 == resultCode) {
            if (data != null) {
                int select = data.getIntExtra("cardSelect", 0);
                if (vpbody != null){
                    vpbody.setCurrentItem(select);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_aclibfav_back:
                finish();
                break;
            case R.id.iv_aclibfav_card:
                Intent intent = new Intent(this,LibFavListActivity.class);
                // Until a non-empty question list has loaded, strings is still null when it is put
                // into the extra.
                intent.putExtra("ids",strings);
                startActivityForResult(intent,123);
                break;
        }
    }
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int code, JSONObject result) {
            if (code == HttpData.numWrong){
                try {
                    JSONArray questionJs = result.optJSONArray("question");
                    // A missing or empty question array leaves the pager and title as they were.
                    if (questionJs != null && questionJs.length() > 0) {
                        Gson gson = new Gson();
                        final List<Fragment> tabs = new ArrayList<>();
                        strings = new ArrayList<>();
                        // questionNum and strings are rebuilt before the UI runnable, so the title
                        // and card flags match the number of fragments.
                        questionNum = "" + questionJs.length();
                        for (int i = 0; i < questionJs.length(); i++) {
                            String json = "" + questionJs.optJSONObject(i);
                            Log.d("qwer", "onSuccess: " + json);
                            ExamDetailData examDetailData = gson.fromJson(json, ExamDetailData.class);
                            LibFavFragment libFavFragment = new LibFavFragment();
                            libFavFragment.setExamDetailData(examDetailData);
                            tabs.add(libFavFragment);
                            strings.add("false");
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title restarts at 1 because a newly set adapter shows index
                                // 0.
                                tvtitle.setText("错题详情（" + 1 + "/" + questionNum + "）");
                                vpbody.setAdapter(new LibDetailAdapter(getSupportFragmentManager(),tabs));
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    // A question Gson cannot parse ends the loop before the adapter is set, so no
                    // pages appear, even though questionNum and strings were already replaced.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(int code, String msg, String errorMsg) {

        }
    };
}
