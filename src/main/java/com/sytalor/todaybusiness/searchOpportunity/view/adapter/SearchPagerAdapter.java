/*
 * Backs a two-page pager in which the page index picks both the fragment from the supplied array
 * and the tab title from the fixed title array.
 */
package com.sytalor.todaybusiness.searchOpportunity.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = {"商机","用户"};

    private Fragment[] fragments ;

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SearchPagerAdapter(FragmentManager fm,Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Fixed at two to match the two titles; getItem indexes the array directly, so it must
        // hold at least two fragments in title order.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
