/*
 * Shows the details of one online course, identified by the "courseData" extra, and drives its
 * add, buy or study button. initView posts the course id and the stored user id to the course-list
 * endpoint. iHttpState parses the reply into the header views, a gift label and three pager pages
 * (description, schedule, teachers) built from the returned lists. The fields isPay, sum, qq_num
 * and qq_akey are filled by that reply and read later by the click handlers, so what the buy
 * button does depends on whether the details have arrived. Tab labels and the ViewPager are kept
 * in step in both directions through select.
 */
package com.pellelix.ydjs.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.VPAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.custom.BottomDialog;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.data.GiftData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.data.TeacherData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.mine.BuyActivity;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网课课程详情
 */
public class OnlineClassActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView info, tvList, tvTeach;
    private ViewPager vpCoursed;
    private TextView buy;//课程状态
    private ImageView img;//课程图片
    private TextView time, money;
    private TextView toptitle, title, titletwo, tvnum;
    private String courseData;
    /**
     * A small state code read by onClick: "0" means the course can be added for free, "10" means
     * the user owns it and goes to playback, and any other value opens the purchase prompt. Until
     * the details arrive it stays "1", so an early click gets the purchase prompt.
     */
    private String isPay = "1";//课程是否被购买
    private String sum, qq_num, qq_akey;//课程价格、QQ群号、加群key
    private TextView tvBarPrice;//价格
    private TextView gift;//礼品

    /**
     * Rebuilt on each details reply and handed to the schedule fragment as its section rows.
     */
    private ArrayList<LiveData> sectionDataList;
    /**
     * Null until the details reply arrives; the gift click checks for this before using it.
     */
    private List<GiftData> giftDataList;

    /**
     * Handles both requests this screen makes, told apart by the api id: HttpData.numLiveList for
     * the course details and 20 for adding a free course. Views are only touched inside
     * runOnUiThread, because these callbacks may arrive off the main thread.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int api, JSONObject response) {
            switch (api) {
                case HttpData.numLiveList://课程详情
                    // Details, teachers, sections and gifts sit under separate top-level keys. The
                    // lists are parsed only when "data" is present, so a reply without it changes
                    // nothing on screen.
                    JSONObject data = response.optJSONObject("data");
                    JSONArray teachers = response.optJSONArray("teachers");
                    JSONArray list = response.optJSONArray("list");
                    JSONArray gifts = response.optJSONArray("activity_order");
                    if (data != null) {
                        // The start pattern ends in a dash, so joining the two strings gives a
                        // single "start—end" range label.
                        String sTime = NormalUtil.time2Date(data.optString("date_start"), "yyyy.MM.dd—");
                        String eTime = NormalUtil.time2Date(data.optString("date_end"), "yyyy.MM.dd");
                        String sTE = sTime + eTime;
                        //课程图片
                        final String imgurl = data.optString("app_img_2");
                        //标题
                        final String name = data.optString("name");
                        final String name_main = data.optString("name_main");
                        //购买人数
                        final String sum_price = data.optString("sum_price");
                        final String details_img = data.optString("details_img");
                        final String details_text = data.optString("details_text");
                        final String class_size = data.optString("class_size");
                        final String whether = data.optString("whether");
                        final int details_x = data.optInt("details_x");
                        final int details_y = data.optInt("details_y");
                        qq_num = data.optString("qq");
                        qq_akey = data.optString("qq_akey");

                        // The price shown depends on class_size: "2" uses section_price and any
                        // other value uses present_price. Either one falls back to "0" when its
                        // key is absent.
                        if ("2".equals(class_size)) {
                            sum = data.optString("section_price", "0");
                        } else {
                            sum = data.optString("present_price", "0");
                        }
                        // Set here, before the UI block runs, so onClick sees the price code. The
                        // UI block below may still replace it with "10".
                        isPay = data.optString("price");

                        final Gson gson = new Gson();
                        ArrayList<TeacherData> teacherDataList = new ArrayList<>();
                        if (teachers != null) {
                            for (int i = 0; i < teachers.length(); i++) {
                                // Each entry is turned back into JSON text and mapped by Gson onto
                                // the data class.
                                teacherDataList.add(gson.fromJson("" + teachers.optJSONObject(i), TeacherData.class));
                            }
                        }
                        sectionDataList = new ArrayList<>();
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                sectionDataList.add(gson.fromJson("" + list.optJSONObject(i), LiveData.class));
                            }
                        }
                        giftDataList = new ArrayList<>();
                        if (gifts != null) {
                            for (int i = 0; i < gifts.length(); i++) {
                                giftDataList.add(gson.fromJson("" + gifts.optJSONObject(i), GiftData.class));
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //课程名称
                                toptitle.setText(name);
                                title.setText(name);
                                titletwo.setText(name_main);
                                money.setText("¥" + sum);
                                tvBarPrice.setText("¥" + sum);
                                tvnum.setText("已有" + sum_price + "人购买");
                                time.setText(sTE);
                                // If the course image fails to load, Glide shows the bundled
                                // placeholder drawable instead.
                                Glide.with(OnlineClassActivity.this).load(imgurl).error(Glide.with(OnlineClassActivity.this).load(getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(img);

                                // A non-"0" whether marks the course as already owned and wins
                                // over the price: isPay becomes "10", so the next click opens
                                // playback. Otherwise a price of "0" offers a free add and any
                                // other price offers a purchase.
                                if (!"0".equals(whether)) {
                                    isPay = "10";
                                    buy.setText("立即学习");
                                    money.setText("已购买");
                                    tvBarPrice.setText("已购买");
                                } else if ("0".equals(isPay)) {
                                    buy.setText("立即添加");
                                } else {
                                    buy.setText("立即购买");
                                }

                                // Only the first gift's name is shown here; the full list opens in
                                // a bottom sheet when the label is clicked.
                                if (giftDataList.size() > 0) {
                                    OnlineClassActivity.this.gift.setText(giftDataList.get(0).getActivity_name());
                                }

                                // The first tab starts out selected, matching the pager's first
                                // page.
                                select(0);

                                // The page order must match the indices in select and in the tab
                                // clicks: 0 is the description, 1 the schedule and 2 the teachers.
                                List<Fragment> fragmentList = new ArrayList<>();
                                CourseInfoFragment courseInfoFragment = new CourseInfoFragment();
                                fragmentList.add(courseInfoFragment);
                                //课程表
                                OnlinedFragment onlinedFragment = new OnlinedFragment();
                                fragmentList.add(onlinedFragment);
                                //授课老师
                                CourseTeachFragment courseTeachFragment = new CourseTeachFragment();
                                fragmentList.add(courseTeachFragment);

                                Bundle bundle = new Bundle();
                                bundle.putString("info", details_text);
                                bundle.putString("img", details_img);
                                bundle.putInt("width", details_x);
                                bundle.putInt("height", details_y);
                                courseInfoFragment.setArguments(bundle);
                                Bundle sectionBundle = new Bundle();
                                // The schedule fragment gets "0" only when class_size is "0"; the
                                // values "1" and "2" both map to "1".
                                if ("0".equals(class_size)) {
                                    sectionBundle.putString("group", "0");
                                } else {
                                    sectionBundle.putString("group", "1");
                                }
                                sectionBundle.putParcelableArrayList("sectionList", sectionDataList);
                                onlinedFragment.setArguments(sectionBundle);

                                Bundle teachBundle = new Bundle();
                                teachBundle.putParcelableArrayList("teach", teacherDataList);
                                courseTeachFragment.setArguments(teachBundle);
                                // A new adapter replaces any earlier one each time the details
                                // arrive.
                                vpCoursed.setAdapter(new VPAdapter(getSupportFragmentManager(), fragmentList));
                            }
                        });

                    }
                    break;
                // 20 is the add-course request sent from onClick when isPay is "0".
                case 20:
                    OnlineClassActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Puts the screen into the same owned state as a details reply with
                            // whether set, so the next click opens playback.
                            isPay = "10";
                            buy.setText("立即学习");
                            money.setText("已购买");
                            tvBarPrice.setText("已购买");
                            // Stores "1" under sp_course_change in preferences, where other
                            // screens can read that the course list changed.
                            SPUtil.put(OnlineClassActivity.this, "sp_course_change", "1");
                            // The group prompt appears only when the details reply carried a join
                            // key.
                            if (!TextUtils.isEmpty(qq_akey)) {
                                DialogUtils.commonDialogTwoBtn(OnlineClassActivity.this, "请加入学员QQ群", "QQ群号：" + qq_num, new DefindedDialog.OnDedindedClickedListener() {
                                    @Override
                                    public void onPositiveButtonClieked(DefindedDialog dialog) {

                                        Intent intent = new Intent();
                                        // The join key is appended to a fixed deep-link URI.
                                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq_akey));
                                        // startActivity throws when no installed app handles the
                                        // URI; the catch turns that failure into a toast asking
                                        // the user to update the app.
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            ToastUtil.showShort(OnlineClassActivity.this, "请更新到最新版QQ重试！");
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClieked(DefindedDialog dialog) {
                                    }
                                });
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void onFail(final int api, String reason, String error) {
            // Only the add-course request reports a failure to the user. A failed details request
            // leaves the screen as laid out.
            switch (api) {
                case 20:
                    OnlineClassActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(OnlineClassActivity.this, "添加课程失败，请稍后重试！");
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because it looks up views in that layout.
        setContentView(R.layout.activity_coordinatorlayout);
        initView();
    }

    private void initView() {
        // Registering with ActivitiesManager lets finishAll on the login path close this screen as
        // well.
        ActivitiesManager.getInstance().addOrderActivities(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_acoordinator_title);
        toptitle = (TextView) findViewById(R.id.tv_accoursed_title);
        title = (TextView) findViewById(R.id.tv_acOnlineC_title);
        titletwo = (TextView) findViewById(R.id.tv_acOnlineC_titletwo);
        tvnum = (TextView) findViewById(R.id.tv_acOnlineC_num);
        time = (TextView) findViewById(R.id.tv_acOnlineC_time);
        money = (TextView) findViewById(R.id.tv_acOnlineC_money);
        info = (TextView) findViewById(R.id.tv_accourse_info);
        tvList = (TextView) findViewById(R.id.tv_accourse_list);
        tvTeach = (TextView) findViewById(R.id.tv_accourse_teach);
        vpCoursed = (ViewPager) findViewById(R.id.vp_accoursed_player);
        buy = (TextView) findViewById(R.id.tv_acbookd_buy);
        img = (ImageView) findViewById(R.id.iv_accoursed_start);
        tvBarPrice = (TextView) findViewById(R.id.tv_aconlinec_ft);
        TextView tvConsult = (TextView) findViewById(R.id.tv_aconlinec_zi);
        gift = (TextView) findViewById(R.id.tv_acOnlineC_gift);

        info.setOnClickListener(this);
        tvList.setOnClickListener(this);
        tvTeach.setOnClickListener(this);
        vpCoursed.addOnPageChangeListener(this);
        // A limit of 3 covers all three pages, so none of them is destroyed while the user swipes.
        vpCoursed.setOffscreenPageLimit(3);
        buy.setOnClickListener(this);
        tvConsult.setOnClickListener(this);
        gift.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineClassActivity.this.finish();
            }
        });
        // The details are requested only when a non-empty course id was passed. Otherwise the
        // screen keeps its layout placeholders and isPay stays "1".
        if (getIntent() != null) {
            courseData = getIntent().getStringExtra("courseData");
            if (!TextUtils.isEmpty(courseData)) {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                map.put("class_id", courseData);
                // The stored user id is sent along with the class id; it is "" when no one is
                // signed in.
                HttpUtil.getInstance().post(HttpData.numLiveList, "http://api.school.example/app/live/courselists", map, iHttpState);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accourse_info:
                select(0);
                // Tapping a tab both marks it and moves the pager; onPageSelected then calls
                // select again with the same index.
                vpCoursed.setCurrentItem(0);
                break;
            case R.id.tv_accourse_list:
                select(1);
                vpCoursed.setCurrentItem(1);
                break;
            case R.id.tv_accourse_teach:
                select(2);
                vpCoursed.setCurrentItem(2);
                break;
            case R.id.tv_acbookd_buy:
                // With no stored user id, every ordered activity is finished before the login
                // screen opens.
                if (TextUtils.isEmpty(SPUtil.get(this, "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Branches on isPay as set by the details reply or by a successful add.
                    if ("0".equals(isPay)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                        map.put("id", courseData);
                        map.put("pay_end", "android");
                        HttpUtil.getInstance().post(20, "http://api.school.example/app/order/addcourse", map, iHttpState);
                    } else if ("10".equals(isPay)) {
                        // An owned course opens the player with the same course id.
                        Intent intent = new Intent(this, OnlinePlayActivity.class);
                        intent.putExtra("courseData", courseData);
                        startActivity(intent);
                    } else {
                        // A purchase needs confirmation first; the buy screen receives the course
                        // id as "goods" and "0" as "sum".
                        DialogUtils.commonDialogTwoBtn(this, "是否购买课程？", new DefindedDialog.OnDedindedClickedListener() {
                            @Override
                            public void onPositiveButtonClieked(DefindedDialog dialog) {
                                Intent intent = new Intent(OnlineClassActivity.this, BuyActivity.class);
                                intent.putExtra("sum", "0");
                                intent.putExtra("goods", courseData);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegativeButtonClieked(DefindedDialog dialog) {
                            }
                        });
                    }
                }
                break;
            case R.id.tv_aconlinec_zi:
                Intent intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("webViewTitle", "咨询");
                // The consult page URL is read from preferences and is "" if it was never stored.
                intent.putExtra("webViewUrl", SPUtil.get(this, "sp_consult", ""));
                startActivity(intent);
                break;
            case R.id.tv_acOnlineC_gift:
                // The gift sheet opens only when the details reply held at least one gift.
                if (giftDataList != null && giftDataList.size() > 0) {
                    BottomDialog bottomDialog = BottomDialog.getInstance();
                    bottomDialog.setGiftDataList(giftDataList);
                    bottomDialog.show(getSupportFragmentManager(), "bottomDialog");
                }
                break;
        }
    }

    /**
     * Marks exactly one of the three tab labels as selected; positions outside 0 to 2 leave them
     * unchanged.
     */
    private void select(int position) {
        switch (position) {
            case 0:
                info.setSelected(true);
                tvList.setSelected(false);
                tvTeach.setSelected(false);
                break;
            case 1:
                info.setSelected(false);
                tvList.setSelected(true);
                tvTeach.setSelected(false);
                break;
            case 2:
                info.setSelected(false);
                tvList.setSelected(false);
                tvTeach.setSelected(true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
