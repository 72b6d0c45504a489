/*
 * Lets the user pick a study target in up to four steps, stores each choice in shared preferences
 * and posts the result to the target endpoint, closing the screen on success. The first tier of
 * buttons sets a course id, then setOne shows the two exam-type buttons, setTwo either submits or
 * shows six subject buttons, and setTri either submits or shows a region list. Region data and
 * whether the two recruitment buttons are visible come from a request sent in onStart. The header
 * label accumulates each chosen step until isAdd is set by target.
 */
package com.pellelix.ydjs.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.RegionAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.RegionData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * info is the header that echoes the chosen path; the other views are the buttons of three
     * tiers: five course buttons, two exam-type buttons (bi, mian) and six subject buttons, shown
     * one tier at a time.
     */
    private TextView info, ziyou, zixiao, zizhong, zhaoxiao, zhaozhong, bi, mian, yu, shu, wai, yin, ti, mei;
    private RecyclerView list;
    /**
     * True from the moment target posts until its success callback runs; while true, clicks and
     * region picks still save preferences but no longer append to the header.
     */
    private boolean isAdd;

    /**
     * Stays null until a region response with a non-empty address array arrives; setTri uses null
     * to skip the region step and submit with region 0.
     */
    private List<RegionData> regionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.iv_acwelfare_back);
        info = (TextView) findViewById(R.id.tv_acselect_info);
        ziyou = (TextView) findViewById(R.id.tv_acselect_ziyou);
        zixiao = (TextView) findViewById(R.id.tv_acselect_zixiao);
        zizhong = (TextView) findViewById(R.id.tv_acselect_zizhong);
        zhaoxiao = (TextView) findViewById(R.id.tv_acselect_zhaoxiao);
        zhaozhong = (TextView) findViewById(R.id.tv_acselect_zhaozhong);
        bi = (TextView) findViewById(R.id.tv_acselect_bi);
        mian = (TextView) findViewById(R.id.tv_acselect_mian);
        yu = (TextView) findViewById(R.id.tv_acselect_yu);
        shu = (TextView) findViewById(R.id.tv_acselect_shu);
        wai = (TextView) findViewById(R.id.tv_acselect_wai);
        yin = (TextView) findViewById(R.id.tv_acselect_yin);
        ti = (TextView) findViewById(R.id.tv_acselect_ti);
        mei = (TextView) findViewById(R.id.tv_acselect_mei);
        list = (RecyclerView) findViewById(R.id.rv_acselect);
        back.setOnClickListener(this);
        ziyou.setOnClickListener(this);
        zixiao.setOnClickListener(this);
        zizhong.setOnClickListener(this);
        zhaoxiao.setOnClickListener(this);
        zhaozhong.setOnClickListener(this);
        bi.setOnClickListener(this);
        mian.setOnClickListener(this);
        yu.setOnClickListener(this);
        shu.setOnClickListener(this);
        wai.setOnClickListener(this);
        yin.setOnClickListener(this);
        ti.setOnClickListener(this);
        mei.setOnClickListener(this);
        isAdd = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // All six animations share the 1000 ms duration, so the header slides in from 900 px while
        // each course button turns through a larger angle (-100 to -180 degrees), spinning faster,
        // yet all settle together.
        ObjectAnimator text = ObjectAnimator.ofFloat(info, "translationX", 900, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ziyou, "rotationY", -100, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(zixiao, "rotationY", -120, 0);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(zizhong, "rotationY", -140, 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(zhaoxiao, "rotationY", -160, 0);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(zhaozhong, "rotationY", -180, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(text).with(animator1).with(animator2).with(animator3).with(animator4).with(animator5);
        set.setDuration(1000);
        set.start();
        //获取地址
        Map<String, Object> map = new HashMap<>();
        // An unset user id is sent as an empty string; the reply is handled under
        // HttpData.numRegion in iHttpState.
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        HttpUtil.getInstance().post(HttpData.numRegion, "http://api.study-app.example/app/address/region", map, iHttpState);
        //刷新相应的界面
        SPUtil.put(this, "sp_course_change", "1");
        SPUtil.put(this, "sp_lib_change", "1");
    }

    @Override
    public void onClick(View v) {
        // Each button stores its ids and labels before advancing, because setTwo, setTri and
        // target read the earlier choices back from preferences rather than from fields.
        switch (v.getId()) {
            case R.id.iv_acwelfare_back:
                finish();
                break;
            // Course ids are 1, 3 and 5 for the certificate buttons (forId 0) and 4 and 6 for the
            // recruitment buttons (forId 1); setOne is the same for all five.
            case R.id.tv_acselect_zixiao:
                SPUtil.put(this, "sp_course_id", "3");
                SPUtil.put(this, "sp_course_forId", "0");
                SPUtil.put(this, "sp_course_name", "教师资格证·小学");
                SPUtil.put(this, "sp_course_fname", "教师资格证·");
                // The header is reset here rather than appended to, so picking a course always
                // starts the label afresh.
                if (!isAdd) {
                    info.setText("教师资格证·小学");
                }
                setOne();
                break;
            case R.id.tv_acselect_zizhong:
                SPUtil.put(this, "sp_course_id", "5");
                SPUtil.put(this, "sp_course_forId", "0");
                SPUtil.put(this, "sp_course_name", "教师资格证·中学");
                SPUtil.put(this, "sp_course_fname", "教师资格证·");
                if (!isAdd) {
                    info.setText("教师资格证·中学");
                }
                setOne();
                break;
            case R.id.tv_acselect_ziyou:
                SPUtil.put(this, "sp_course_id", "1");
                SPUtil.put(this, "sp_course_forId", "0");
                SPUtil.put(this, "sp_course_name", "教师资格证·幼儿");
                SPUtil.put(this, "sp_course_fname", "教师资格证·");
                if (!isAdd) {
                    info.setText("教师资格证·幼儿");
                }
                setOne();
                break;
            // Exam type 1; the label segment is appended to whatever the header already shows.
            case R.id.tv_acselect_bi:
                SPUtil.put(this, "sp_course_oneId", "1");
                SPUtil.put(this, "sp_course_oname", "笔试");
                if (!isAdd) {
                    info.setText(info.getText() + "·笔试");
                }
                // Course 3 with exam type 1 has no subject or region step: both are stored as 0
                // and the target is posted at once, e.g. classify 3, species 1, subjects 0, region
                // 0.
                if ("3".equals(SPUtil.get(this, "sp_course_id", ""))) {
                    SPUtil.put(this, "sp_course_triId", "0");
                    SPUtil.put(this, "sp_course_twoId", "0");
                    target();
                } else {
                    setTwo();
                }
                break;
            // Exam type 2 always goes through setTwo, which may still submit directly for course
            // 1.
            case R.id.tv_acselect_mian:
                SPUtil.put(this, "sp_course_oneId", "2");
                SPUtil.put(this, "sp_course_oname", "面试");
                if (!isAdd) {
                    info.setText(info.getText() + "·面试");
                }
                setTwo();
                break;
            case R.id.tv_acselect_zhaoxiao:
                SPUtil.put(this, "sp_course_id", "4");
                SPUtil.put(this, "sp_course_forId", "1");
                SPUtil.put(this, "sp_course_name", "教师招聘·小学");
                SPUtil.put(this, "sp_course_fname", "教师招聘·");
                if (!isAdd) {
                    info.setText("教师招聘·小学");
                }
                setOne();
                break;
            case R.id.tv_acselect_zhaozhong:
                SPUtil.put(this, "sp_course_id", "6");
                SPUtil.put(this, "sp_course_forId", "1");
                SPUtil.put(this, "sp_course_name", "教师招聘·中学");
                SPUtil.put(this, "sp_course_fname", "教师招聘·");
                if (!isAdd) {
                    info.setText("教师招聘·中学");
                }
                setOne();
                break;
            // Subject ids do not follow button order: yu 1, shu 2, wai 3, yin 5, ti 6, mei 4.
            case R.id.tv_acselect_yu:
                SPUtil.put(this, "sp_course_triId", "1");
                SPUtil.put(this, "sp_course_rname", "语文");
                if (!isAdd) {
                    info.setText(info.getText() + "·语文");
                }
                setTri();
                break;
            case R.id.tv_acselect_shu:
                SPUtil.put(this, "sp_course_triId", "2");
                SPUtil.put(this, "sp_course_rname", "数学");
                if (!isAdd) {
                    info.setText(info.getText() + "·数学");
                }
                setTri();
                break;
            case R.id.tv_acselect_wai:
                SPUtil.put(this, "sp_course_triId", "3");
                SPUtil.put(this, "sp_course_rname", "英语");
                if (!isAdd) {
                    info.setText(info.getText() + "·英语");
                }
                setTri();
                break;
            case R.id.tv_acselect_yin:
                SPUtil.put(this, "sp_course_triId", "5");
                SPUtil.put(this, "sp_course_rname", "音乐");
                if (!isAdd) {
                    info.setText(info.getText() + "·音乐");
                }
                setTri();
                break;
            case R.id.tv_acselect_ti:
                SPUtil.put(this, "sp_course_triId", "6");
                SPUtil.put(this, "sp_course_rname", "体育");
                if (!isAdd) {
                    info.setText(info.getText() + "·体育");
                }
                setTri();
                break;
            case R.id.tv_acselect_mei:
                SPUtil.put(this, "sp_course_triId", "4");
                SPUtil.put(this, "sp_course_rname", "美术");
                if (!isAdd) {
                    info.setText(info.getText() + "·美术");
                }
                setTri();
                break;
        }
    }

    /**
     * Hides all five course buttons and slides in the two exam-type buttons; mian starts further
     * left, at -1200 versus -900, so it moves faster over the same 500 ms.
     */
    public void setOne() {
        ziyou.setVisibility(View.GONE);
        zixiao.setVisibility(View.GONE);
        zizhong.setVisibility(View.GONE);
        zhaoxiao.setVisibility(View.GONE);
        zhaozhong.setVisibility(View.GONE);
        bi.setVisibility(View.VISIBLE);
        mian.setVisibility(View.VISIBLE);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(bi, "translationX", -900, 0);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mian, "translationX", -1200, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(a1).with(a2);
        set.setDuration(500);
        set.start();
    }

    /**
     * For course 1 the subject and region steps are skipped and both ids saved as 0 before
     * submitting; every other course shows the subject tier, each button starting 100 px further
     * right than the one before.
     */
    public void setTwo() {
        if ("1".equals(SPUtil.get(this, "sp_course_id", ""))) {
            SPUtil.put(this, "sp_course_triId", "0");
            SPUtil.put(this, "sp_course_twoId", "0");
            target();
        } else {
            bi.setVisibility(View.GONE);
            mian.setVisibility(View.GONE);
            yu.setVisibility(View.VISIBLE);
            shu.setVisibility(View.VISIBLE);
            wai.setVisibility(View.VISIBLE);
            yin.setVisibility(View.VISIBLE);
            ti.setVisibility(View.VISIBLE);
            mei.setVisibility(View.VISIBLE);
            ObjectAnimator yu1 = ObjectAnimator.ofFloat(yu, "translationX", 900, 0);
            ObjectAnimator shu1 = ObjectAnimator.ofFloat(shu, "translationX", 1000, 0);
            ObjectAnimator wai1 = ObjectAnimator.ofFloat(wai, "translationX", 1100, 0);
            ObjectAnimator yin1 = ObjectAnimator.ofFloat(yin, "translationX", 1200, 0);
            ObjectAnimator ti1 = ObjectAnimator.ofFloat(ti, "translationX", 1300, 0);
            ObjectAnimator mei1 = ObjectAnimator.ofFloat(mei, "translationX", 1400, 0);
            AnimatorSet set1 = new AnimatorSet();
            set1.play(yu1).with(shu1).with(wai1).with(yin1).with(ti1).with(mei1);
            set1.setDuration(500);
            set1.start();
        }
    }

    /**
     * Only recruitment courses (4 or 6) with exam type 1 reach the region list, and only once
     * regions have loaded. Example: zhaoxiao, bi, yu gives course 4, exam 1, subject 1 and shows
     * the list; any other path stores region 0 and submits straight away.
     */
    public void setTri() {
        if ("4".equals(SPUtil.get(this, "sp_course_id", ""))
                || "6".equals(SPUtil.get(this, "sp_course_id", ""))) {
            if ("1".equals(SPUtil.get(this, "sp_course_oneId", ""))) {
                if (regionData != null) {
                    yu.setVisibility(View.GONE);
                    shu.setVisibility(View.GONE);
                    wai.setVisibility(View.GONE);
                    yin.setVisibility(View.GONE);
                    ti.setVisibility(View.GONE);
                    mei.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setHasFixedSize(true);
                    // The adapter is rebuilt on each call, so the list reflects the latest
                    // regionData; a pick reaches regionListener.
                    list.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    RegionAdapter adapter = new RegionAdapter(this);
                    adapter.setRegionListener(regionListener);
                    adapter.setList(regionData);
                    list.setAdapter(adapter);
                } else {
                    SPUtil.put(this, "sp_course_twoId", "0");
                    target();
                }
            } else {
                SPUtil.put(this, "sp_course_twoId", "0");
                target();
            }
        } else {
            SPUtil.put(this, "sp_course_twoId", "0");
            target();
        }
    }

    /**
     * Sends the four stored choices as classify, species, subjects and region, each defaulting to
     * "0" when not yet stored.
     */
    public void target() {
        String id = SPUtil.get(this, "sp_user_id", "");
        // Without a stored user id nothing is posted and the screen simply closes, leaving the
        // chosen ids in preferences.
        if (TextUtils.isEmpty(id)) {
            finish();
        } else {
            // Set before the request so later clicks stop changing the header while the post is
            // pending.
            isAdd = true;
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", id);
            map.put("classify", SPUtil.get(this, "sp_course_id", "0"));
            map.put("species", SPUtil.get(this, "sp_course_oneId", "0"));
            map.put("subjects", SPUtil.get(this, "sp_course_triId", "0"));
            map.put("region", SPUtil.get(this, "sp_course_twoId", "0"));
            HttpUtil.getInstance().post(HttpData.numTarget, "http://api.study-app.example/app/user/target", map, iHttpState);
        }
    }

    /**
     * Receives the region picked in the adapter's list, appends its name to the header on the UI
     * thread, saves the region and submits.
     */
    private RegionListener regionListener = new RegionListener() {
        @Override
        public void setSelect(String name, String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdd) {
                        info.setText(info.getText() + "·" + name);
                    }
                }
            });
            // Only id "2" is kept as region 2 with its fixed name; any other id, including null,
            // is saved as region 1 with the other fixed name, whatever name the adapter passed.
            if ("2".equals(id)) {
                SPUtil.put(SelectActivity.this, "sp_course_twoId", "2");
                SPUtil.put(SelectActivity.this, "sp_course_tname", "山东");
            } else {
                SPUtil.put(SelectActivity.this, "sp_course_twoId", "1");
                SPUtil.put(SelectActivity.this, "sp_course_tname", "全国");
            }
            // target reads the region id just stored, so these two preference writes must come
            // first.
            target();
        }
    };

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        // Parsing happens here; view changes are posted through runOnUiThread.
        @Override
        public void onSuccess(int type, JSONObject json) {
            JSONArray array;
            switch (type) {
                case HttpData.numRegion:
                    array = json.optJSONArray("address");
                    final String show = json.optString("show");
                    // An empty or missing array leaves regionData as it was, so earlier results or
                    // null carry over.
                    if (array != null && array.length() > 0) {
                        Gson gson = new Gson();
                        regionData = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                // Concatenating with "" turns the JSONObject back into its JSON
                                // text for Gson; null entries in the array are skipped.
                                RegionData data = gson.fromJson(object + "", RegionData.class);
                                regionData.add(data);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact string "true" shows the two recruitment buttons; a
                            // missing field gives an empty string and hides them.
                            if ("true".equals(show)) {
                                zhaoxiao.setVisibility(View.VISIBLE);
                                zhaozhong.setVisibility(View.VISIBLE);
                            } else {
                                zhaoxiao.setVisibility(View.GONE);
                                zhaozhong.setVisibility(View.GONE);
                            }
                        }
                    });

                    break;
                case HttpData.numTarget:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the in-flight flag before closing the screen.
                            isAdd = false;
                            finish();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onFail(int type, String status, String message) {

        }
    };

}
