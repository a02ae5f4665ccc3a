/*
 * Serves a fixed, caller-owned list of fragments to a ViewPager by position.
 */
package com.tortelix.statistic.ui.record;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of RecordActivity: one fragment per tab, in the order given.
 */
public class RecordFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Not copied, so a change to this list after construction needs notifyDataSetChanged before
     * the pager sees it.
     */
    private final List<Fragment> fragments;

    public RecordFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
     * position yet; otherwise the existing fragment is reused.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
