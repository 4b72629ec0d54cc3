/*
 * Pages through a list of Fragments that the caller builds, in list order, with the page count
 * equal to the list size.
 */
package com.norvarex.merchants.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 引导页适配器
 */
public class WelcomeViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public WelcomeViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored Fragment instead of creating one, so the list must hold a fragment
		// for every position.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
