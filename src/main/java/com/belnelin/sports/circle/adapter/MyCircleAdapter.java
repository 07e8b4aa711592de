/*
 * Binds a list of CircleInfoMobile into rows showing each circle's picture, title and creation
 * time. The constructor sets up the inflater, the shared image loader and one options object built
 * with logoinfo, so getView does no setup of its own. It inflates a row only when no recycled view
 * is given and otherwise reuses the ViewHolder stored in the view's tag.
 */
package com.belnelin.sports.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCircleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; changes to it show up only after the list view is told to refresh.
	 */
	private List<CircleInfoMobile> circleList;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	public MyCircleAdapter(Context context, List<CircleInfoMobile> circleList) {
		this.context = context;
		this.circleList = circleList;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

	@Override
	public int getCount() {
		return circleList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change if the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row and cached in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.circle_mycircle_adapter, null);
			viewHolder.iv_title = (ImageView) convertView
					.findViewById(R.id.iv_mycircle_item);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_mycircle_item);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tvdate_mycircle_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row shows none of its previous circle's
		// data.
		imageLoader.displayImage(circleList.get(position).getPicPath(),
				viewHolder.iv_title, options);
		viewHolder.tv_title.setText(circleList.get(position).getTitle());
		viewHolder.tv_date.setText(circleList.get(position).getCreateTime());

		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		ImageView iv_title;

	}
}
