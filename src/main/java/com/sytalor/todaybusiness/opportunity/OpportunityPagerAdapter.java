/*
 * Supplies fragments to a ViewPager from a list, either a new empty one or the list passed in and
 * held as is. Through FragmentStatePagerAdapter, pages out of range have their state saved.
 * Returning POSITION_NONE makes every page rebuild on notifyDataSetChanged, so list changes
 * appear.
 */
package com.sytalor.todaybusiness.opportunity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class OpportunityPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;

	public OpportunityPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = new ArrayList<Fragment>();
	}

	public OpportunityPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	public int getCount() {
		return this.fragments.size();
	}

	public Fragment getItem(int index) {
		return fragments.get(index);
	}

	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
