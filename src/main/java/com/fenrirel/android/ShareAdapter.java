/*
 * Feeds the share dialog list: each row shows one ResolveInfo's icon and label, both loaded
 * through the given PackageManager. getItemId returns the position, which the dialog's click
 * handler uses to index the same list it passed in.
 */
package com.fenrirel.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ShareAdapter extends BaseAdapter{

	private Context context;
	private List<ResolveInfo> listRI;
	private PackageManager pm;

	
	public ShareAdapter(Context context, List<ResolveInfo> listRi, PackageManager p)
	{
		this.context = context;
		listRI = listRi;
		pm = p;
	}
	@Override
	public int getCount() {
		// Reads the list passed to the constructor, so a null list throws here when the ListView
		// first asks for a count.
		return listRI.size();
	}

	@Override
	public Object getItem(int position) {
		return listRI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ResolveInfo rInfo = listRI.get(position);
		// A fresh row is inflated on every call and the recycled view argument is not reused.
		View v = View.inflate(context, R.layout.shareapp, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.appIcon);
		imageView.setImageDrawable(rInfo.loadIcon(pm));
		TextView textView = (TextView) v.findViewById(R.id.appName);
		textView.setText(rInfo.loadLabel(pm));
		return v;
	}
}
