/*
 * Hosts three coupon pages in a ViewPager, with tvTitle, tvIdea and tvtri as their tabs. Pages 0,
 * 1 and 2 hold CouponMineFragment, CouponOneFragment and CouponTwoFragment. A tab click marks that
 * tab selected, clears the other two and moves the pager. A swipe reaches onPageSelected, which
 * applies the same marks, so the tabs follow the page whichever way it changed. Adding a page
 * needs a fragment, a tab view and a matching case in both onClick and onPageSelected.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.VPAdapter;
import com.pellelix.ydjs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponMineActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView tvTitle;
    private TextView tvIdea;
    private ViewPager vpList;
    private TextView tvtri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_mine);
        initView();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_acbuy_back);
        tvTitle = (TextView) findViewById(R.id.tv_acidea_title);
        tvIdea = (TextView) findViewById(R.id.tv_acidea_idea);
        tvtri = (TextView) findViewById(R.id.tv_acidea_tri);
        vpList = (ViewPager) findViewById(R.id.vp_acidea_list);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvIdea.setOnClickListener(this);
        tvtri.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CouponMineFragment());
        fragments.add(new CouponOneFragment());
        fragments.add(new CouponTwoFragment());
        // VPAdapter gets the fragments in tab order, so each fragment's index is the page number
        // the tab cases use.
        vpList.setAdapter(new VPAdapter(getSupportFragmentManager(), fragments));
        vpList.addOnPageChangeListener(this);
        // Page 0 is shown first, so its tab starts selected; tvtri is not set here.
        tvTitle.setSelected(true);
        tvIdea.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_acbuy_back:
                finish();
                break;
            case R.id.tv_acidea_title:
                tvTitle.setSelected(true);
                tvIdea.setSelected(false);
                tvtri.setSelected(false);
                // setCurrentItem also leads to onPageSelected when the page actually changes,
                // which repeats these same marks.
                vpList.setCurrentItem(0);
                break;
            case R.id.tv_acidea_idea:
                tvTitle.setSelected(false);
                tvIdea.setSelected(true);
                tvtri.setSelected(false);
                vpList.setCurrentItem(1);
                break;
            case R.id.tv_acidea_tri:
                tvTitle.setSelected(false);
                tvIdea.setSelected(false);
                tvtri.setSelected(true);
                vpList.setCurrentItem(2);
                break;
        }
    }

    /**
     * Only page selection matters for the tabs, so scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 2 change no tab.
        switch (position) {
            case 0:
                tvTitle.setSelected(true);
                tvIdea.setSelected(false);
                tvtri.setSelected(false);
                break;
            case 1:
                tvTitle.setSelected(false);
                tvIdea.setSelected(true);
                tvtri.setSelected(false);
                break;
            case 2:
                tvTitle.setSelected(false);
                tvIdea.setSelected(false);
                tvtri.setSelected(true);
                break;
        }
    }

    /**
     * Scroll state changes need no handling for the tabs.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
