/*
 * Pager adapter with two fixed, titled pages whose fragments are supplied through setFragments.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面（包括消息和添加联系人）的adapter
 */
public class MessagePagerAdapter extends FragmentPagerAdapter {

    private String[] titles={"消息列表","联系人"};
    private List<Fragment> fragments;

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }



    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null while no fragments have been set.
        return fragments.isEmpty()?null:fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the two titles, not from the fragment list, so setFragments
        // must supply at least two fragments in title order.
        return titles.length;
    }


}
