/*
 * Shows one full-screen drawable per page, taken in order from ICONS, so the page count equals the
 * array length, which is five. Titles exist only for the first two pages, and any later page has
 * no title. Every page is rebuilt after a data-change notification.
 */
package com.fenrirel.android.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrirel.android.R;

/**
 * Pages showing one Dropbox tab image each
 *
 */
class ImagesTabAdaptor extends PagerAdapter{
	/**
	 * The order of this array sets the order of the pages, and its length sets getCount.
	 */
	protected static final int[] ICONS = new int[] {R.drawable.dropfull0, R.drawable.dropfull1, R.drawable.dropfull2, R.drawable.dropfull3, R.drawable.dropfull4};
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Only positions 0 and 1 have a title here; the other pages have none (null).
	 */
	private final String[] TITLES={"Dropbox Photos","Dropbox Albums" };

	public ImagesTabAdaptor(Activity act){
		this.activity = act;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.dropbox_images_tab_layout,container, false);

			ImageView imgView = (ImageView) viewLayout.findViewById(R.id.imageView_detail);
			// Show the icon for this position
			Resources res = activity.getResources();
			// Position is always in range here, because getCount returns ICONS.length.
			imgView.setImageDrawable(res.getDrawable(ICONS[position]));

			((ViewPager) container).addView(viewLayout);
			
			return viewLayout;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// For example, position 3 returns null, while positions 0 and 1 get titles.
		return position < TITLES.length ? TITLES[position] : null;   
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}


	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}


	@Override
	public int getItemPosition(Object object) {
		// Makes the pager destroy and rebuild every page after a data-change notification.
		return POSITION_NONE;
	}


	
}
