/*
 * Holds two order lists in a ViewPager and keeps a pair of tab labels in step with it: tapping a
 * label selects its page, and swiping to a page selects its label. Page 0 is OrderNoFragment,
 * paired with tvUnpaid. Page 1 is OrderMineFragment, paired with tvPaid.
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

public class OrderMineActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView tvPaid;
    private TextView tvUnpaid;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_mine);
        initView();
    }

    private void initView() {
        ImageView ivOrderBack = (ImageView) findViewById(R.id.iv_acOrderM_back);
        tvPaid = (TextView) findViewById(R.id.tv_accourse_list);
        tvUnpaid = (TextView) findViewById(R.id.tv_accourse_info);
        viewPager = (ViewPager) findViewById(R.id.vp_accoursed_player);
        ivOrderBack.setOnClickListener(this);
        tvPaid.setOnClickListener(this);
        tvUnpaid.setOnClickListener(this);
        // tvUnpaid starts selected to match the pager's first page, which it shows by default.
        tvUnpaid.setSelected(true);
        // The order of the fragments sets the page indices that onClick and onPageSelected rely
        // on; reordering them would swap which label each page selects.
        List<Fragment> list = new ArrayList<>();
        list.add(new OrderNoFragment());
        list.add(new OrderMineFragment());
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(vpAdapter);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each tap sets both labels itself, and setCurrentItem then calls onPageSelected when the
        // page changes, which sets the same state again.
        switch (v.getId()) {
            case R.id.iv_acOrderM_back:
                finish();
                break;
            case R.id.tv_accourse_info:
                tvUnpaid.setSelected(true);
                tvPaid.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_accourse_list:
                tvPaid.setSelected(true);
                tvUnpaid.setSelected(false);
                viewPager.setCurrentItem(1);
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
        // Swiping updates the labels the same way a tap does; with two pages, only positions 0 and
        // 1 can occur.
        switch (position) {
            case 0:
                tvUnpaid.setSelected(true);
                tvPaid.setSelected(false);
                break;
            case 1:
                tvPaid.setSelected(true);
                tvUnpaid.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
