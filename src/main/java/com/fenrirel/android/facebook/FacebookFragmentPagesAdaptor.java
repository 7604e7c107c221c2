/*
 * Pages through the fragment list it was handed, in list order, and labels each page from a fixed
 * two-entry title array.
 */
package com.fenrirel.android.facebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The Facebook page's tabs: the fragments it is given, titled Albums (0) and Photos (1).
 */
public class FacebookFragmentPagesAdaptor extends FragmentPagerAdapter {

	/**
	 * Indexed by position, so titles exist only for the first two pages.
	 */
	private static final String[] TITLES = { "Albums", "Photos" };
	private List<Fragment> fragments;

	public FacebookFragmentPagesAdaptor(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is kept as is, so getCount and getItem follow any change to it.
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

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
