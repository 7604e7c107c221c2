/*
 * Shows a String array as simple_list_item_1 rows. setValues swaps in new rows without telling the
 * list, and refresh then redraws it, so the two are called in that order.
 */
package com.fenrirel.android.fragment;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/**
 * One row per feature line of the What's New answer.
 */
public class WhatsNewListAdaptor extends ArrayAdapter<String> {

	public WhatsNewListAdaptor(Activity activity, String[] values) {
		// Copied into an ArrayList because the fixed-size list from Arrays.asList would make clear
		// and addAll throw.
		super(activity, android.R.layout.simple_list_item_1, new java.util.ArrayList<String>(Arrays.asList(values)));
	}

	public void setValues(String[] values) {
		// Stops clear and addAll from each notifying the view halfway through the swap.
		setNotifyOnChange(false);
		clear();
		addAll(values);
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
