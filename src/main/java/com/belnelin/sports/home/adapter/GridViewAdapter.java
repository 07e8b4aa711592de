/*
 * Shows a coach's photos as fixed-size square thumbnails in a GridView. getView builds a plain
 * ImageView only when nothing can be recycled, sizing it in pixels from 80dp by screen density.
 * Every bind reloads the picture from its path, with the launcher icon as placeholder.
 */
package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.CoachPicMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教练相册：每格一张缩略图（80dp见方）
 */
public class GridViewAdapter extends BaseAdapter {
	private Context ct;
	private List<CoachPicMobile> list;

	public GridViewAdapter(Context ct, List<CoachPicMobile> list) {
		this.ct = ct;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever returns ImageViews, so any recycled view
		// is one.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(ct);
			// dp to pixels: density 2.0 gives 160; density 1.5 gives 120; the cast truncates
			// fractions.
			int size = (int) (80 * ct.getResources().getDisplayMetrics().density);
			// A GridView child needs AbsListView.LayoutParams; other types are rejected when laid
			// out.
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getPicPath(), iv,
				ImageLoaderOption.build(R.drawable.ic_launcher));
		return iv;
	}
}
