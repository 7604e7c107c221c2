/*
 * Feeds a ListView one drawer_list_item row per NavDrawerItem, read by index from the list given
 * at construction. getView reuses the recycled row when the ListView passes one, and it sets both
 * the icon's visibility and the title every time, so a reused row never keeps what it showed for
 * an earlier item.
 */
package com.fenrirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirel.android.R;
import com.fenrirel.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * A row per drawer item: its icon (left out when it has none) and its title.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false because the ListView adds the row to itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = navDrawerItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// -1 marks an item with no icon. A recycled row may have hidden its icon for an earlier
		// item, so VISIBLE is set again here, and GONE is used so the missing icon takes no space.
		if (item.getIcon() != -1) {
			icon.setImageResource(item.getIcon());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		return convertView;
	}
}
