/*
 * Pager adapter that serves pages straight from a caller-owned list of Fragment instances; getItem
 * is only asked for pages the FragmentManager does not already hold.
 */
package com.cymeto.suqianbus.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页面的 ViewPager 适配器
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
