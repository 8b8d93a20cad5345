/*
 * Supplies a fixed list of fragments to a ViewPager, returning the fragment at each page index and
 * the list's size as the page count.
 */
package com.wellano.app.ddservice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
	ArrayList<Fragment> arr = new ArrayList<Fragment>();

	public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> arr) {
		super(fm);
		this.arr = arr;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Fragment getItem(int position) {
		return arr.get(position);
	}
}
