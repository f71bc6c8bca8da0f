/*
 * Supplies a fixed list of fragments to a view pager, with a title for each page.
 */
package com.calsalio.rainbow.component.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrivia.library.basecore.base.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so fragments must have at least as many entries or
        // getItem fails.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index: with 3 titles, position 5 shows titles.get(2).
        return titles.get(position%titles.size());
    }
}
