/*
 * Pages through a given list of question fragments, one per page, with the state-saving fragment
 * pager. A null list gives zero pages, so getItem is only reached when the list exists.
 */
package com.pellelix.ydjs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 试题详情分页，每页一道题
 * 换新的适配器时旧页面会被移除，不会复用过期的试题页
 */
public class LibDetailAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public LibDetailAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
