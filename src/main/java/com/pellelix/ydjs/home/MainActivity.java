/*
 * Hosts four fragment pages in a ViewPager under a bottom bar of four tabs. Tab taps go through
 * toItem and swipes go through onPageSelected, and both reach selectorBtn, which marks one tab and
 * sets the title bar. Page 2 shows the course name stored under "sp_course_name", and tapping its
 * title opens SelectActivity. The activity is registered with EventBus from onCreate to onDestroy,
 * and a KickoffEvent signs the user out to LoginActivity. Back presses go to a two-press exit.
 */
package com.pellelix.ydjs.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.VPAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.mine.IdeaActivity;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Icon and label pairs in page order 0 to 3; selectorBtn marks one pair selected. ivTitle is
     * made visible only by page 2.
     */
    private ImageView ivfirst, ivcourse, ivlibrary, ivwelfare, ivTitle;
    private TextView tvfirst, tvcourse, tvlibrary, tvwelfare, tvTitle;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Registration lasts until onDestroy, so a KickoffEvent is handled even while another
        // activity covers this one.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_acmain_title);
        tvTitle.setOnClickListener(this);
        ivTitle = findViewById(R.id.iv_acmain_title);
        ivTitle.setOnClickListener(this);

        ImageView ivIdea = findViewById(R.id.iv_acmain_idea);
        ivIdea.setOnClickListener(this);

        LinearLayout llfirst = findViewById(R.id.ll_acmain_first);
        LinearLayout llcourse = findViewById(R.id.ll_acmain_course);
        LinearLayout lllibrary = findViewById(R.id.ll_acmain_library);
        LinearLayout llwelfare = findViewById(R.id.ll_acmain_welfare);
        ivfirst = findViewById(R.id.iv_acmain_first);
        ivcourse = findViewById(R.id.iv_acmain_course);
        ivlibrary = findViewById(R.id.iv_acmain_library);
        ivwelfare = findViewById(R.id.iv_acmain_welfare);
        tvfirst = findViewById(R.id.tv_acmain_first);
        tvcourse = findViewById(R.id.tv_acmain_course);
        tvlibrary = findViewById(R.id.tv_acmain_library);
        tvwelfare = findViewById(R.id.tv_acmain_welfare);
        viewPager = findViewById(R.id.vp_acmain_body);
        // Called before the adapter and listener are set, so the first tab and the title match
        // page 0 from the start.
        this.selectorBtn(0);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new CourseFragment());
        fragments.add(new LibraryFragment());
        fragments.add(new MineFragment());
        viewPager.setAdapter(new VPAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        // A limit of 4 exceeds the other three pages, so all four fragments stay created and are
        // not rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        llfirst.setOnClickListener(this);
        llcourse.setOnClickListener(this);
        lllibrary.setOnClickListener(this);
        llwelfare.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String name = SPUtil.get(this, "sp_course_name", "教师资格·幼儿");
        // The title changes only when the stored name differs from it and page 2 is showing. For
        // example, if SelectActivity stored a new course name, returning here updates the title;
        // on pages 0, 1 and 3 the title keeps the text selectorBtn gave it.
        if (!TextUtils.isEmpty(name) && !name.contentEquals(tvTitle.getText())) {
            if (viewPager.getCurrentItem() == 2) {
                tvTitle.setText(name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registration actually took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it finishes and starts activities. It clears three groups of
     * stored data, finishes every activity tracked by ActivitiesManager, and then opens
     * LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(KickoffEvent event) {
        SPUtil.clear(this);
        SPUtil.clearQQ(this);
        SPUtil.clearVideo(this);
        ActivitiesManager.getInstance().finishAll();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acmain_idea:
                // An empty "sp_user_id" is treated as signed out, so tracked activities are
                // finished and LoginActivity opens instead of IdeaActivity.
                if (TextUtils.isEmpty(SPUtil.get(this, "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, IdeaActivity.class));
                }
                break;
            case R.id.ll_acmain_first:
                // toItem sets the tab state first. If the page actually changes, onPageSelected
                // runs selectorBtn again with the same index, which is harmless.
                toItem(0);
                break;
            case R.id.ll_acmain_course:
                toItem(1);
                break;
            case R.id.ll_acmain_library:
                toItem(2);
                break;
            case R.id.ll_acmain_welfare:
                toItem(3);
                break;
            case R.id.tv_acmain_title:
            case R.id.iv_acmain_title:
                // The title acts as a picker only on page 2, which is the page where ivTitle is
                // visible.
                if (viewPager.getCurrentItem() == 2) {
                    startActivity(new Intent(this, SelectActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the tab state through this call, while taps take the toItem path.
        selectorBtn(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The null check covers calls made before initView has assigned viewPager.
     */
    public void toItem(int i) {
        if (viewPager != null) {
            selectorBtn(i);
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * Any index outside 0 to 3 hits default and changes nothing. On page 2 an empty stored name
     * skips the update, so the title text and ivTitle visibility remain as the previous page left
     * them. For example, going from page 1 with an empty name keeps the title from page 1 and
     * ivTitle hidden.
     */
    private void selectorBtn(int index) {
        switch (index) {
            case 0:
                ivfirst.setSelected(true);
                tvfirst.setSelected(true);
                ivcourse.setSelected(false);
                tvcourse.setSelected(false);
                ivlibrary.setSelected(false);
                tvlibrary.setSelected(false);
                ivwelfare.setSelected(false);
                tvwelfare.setSelected(false);
                tvTitle.setText("首页");
                ivTitle.setVisibility(View.GONE);
                break;
            case 1:
                ivfirst.setSelected(false);
                tvfirst.setSelected(false);
                ivcourse.setSelected(true);
                tvcourse.setSelected(true);
                ivlibrary.setSelected(false);
                tvlibrary.setSelected(false);
                ivwelfare.setSelected(false);
                tvwelfare.setSelected(false);
                tvTitle.setText("课程");
                ivTitle.setVisibility(View.GONE);
                break;
            case 2:
                ivfirst.setSelected(false);
                tvfirst.setSelected(false);
                ivcourse.setSelected(false);
                tvcourse.setSelected(false);
                ivlibrary.setSelected(true);
                tvlibrary.setSelected(true);
                ivwelfare.setSelected(false);
                tvwelfare.setSelected(false);
                // Uses the same key and default as onStart, so both places agree on which name
                // page 2 shows.
                String name = SPUtil.get(this, "sp_course_name", "教师资格·幼儿");
                if (!TextUtils.isEmpty(name)) {
                    tvTitle.setText(name);
                    ivTitle.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                ivfirst.setSelected(false);
                tvfirst.setSelected(false);
                ivcourse.setSelected(false);
                tvcourse.setSelected(false);
                ivlibrary.setSelected(false);
                tvlibrary.setSelected(false);
                ivwelfare.setSelected(true);
                tvwelfare.setSelected(true);
                tvTitle.setText("我的");
                ivTitle.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, and false is returned for every key. The back key is
        // routed to back().
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.back();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True during the two-second window after a first back press. The timer thread clears it.
     */
    private boolean exit;

    public void back() {
        if (!exit) {
            exit = true;
            ToastUtil.showShort(getApplicationContext(), "再点一次，退出应用！");
            // Each first press creates a new Timer. After 2000 ms the flag resets, so the second
            // press must come within two seconds to quit, and the timer ends its thread.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    exit = false;
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 2000);
        } else {
            // A second press inside the window finishes all tracked activities and then ends the
            // process with System.exit(0).
            ActivitiesManager.getInstance().finishAll();
            System.exit(0);
        }
    }

}
