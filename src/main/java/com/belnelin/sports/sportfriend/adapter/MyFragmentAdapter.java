/*
 * Backs a ViewPager with a list of fragments supplied by the caller: page n is element n, and the
 * page count is the list size.
 */
package com.belnelin.sports.sportfriend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (the sport-type pages).
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is stored as given, so later changes to it show up here.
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
