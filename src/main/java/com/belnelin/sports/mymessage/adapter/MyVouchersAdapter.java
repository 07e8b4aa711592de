/*
 * Binds MallCouponMobile coupons to display-only rows showing each coupon's picture and creation
 * time, recycling rows through a ViewHolder kept in the view tag. The constructor calls
 * settingLoadImage, which sets up the image loader and display options that getView uses for every
 * picture.
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyVouchersAdapter extends BaseAdapter {
	Context context;
	List<MallCouponMobile> couponList;
	ViewHolder holder = null;
	ImageLoader imageLoader;	
	DisplayImageOptions options;

	public MyVouchersAdapter(Context context, List<MallCouponMobile> couponList) {
		this.context = context;
		this.couponList = couponList;
		// Must run in the constructor, because getView uses imageLoader and options without
		// checking them.
		settingLoadImage();
	}

	@Override
	public boolean isEnabled(int position) {

		// Returning false for every position makes the rows unclickable and unselectable.
		return false;
	}

	@Override
	public int getCount() {

		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its two views are cached only when no recycled view is passed
		// in.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_myvouchers_adapter, null);

			holder = new ViewHolder();

			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.iv_wodequan);

			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date_wodequan);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// The creation time is shown exactly as the model returns it, with no formatting.
		holder.tv_date.setText(couponList.get(position).getCreateTime());
		imageLoader.displayImage(couponList.get(position).getPicPath(),holder.iv_picture, options);
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_picture;

		TextView tv_date;

	}
	
	/**
	 * Takes the shared loader and builds options by passing the launcher drawable to
	 * ImageLoaderOption.build; how that drawable is used is up to that helper.
	 */
	private void settingLoadImage() {

		imageLoader = ImageLoader.getInstance();		
		options = ImageLoaderOption.build(R.drawable.ic_launcher);
		
	}

}
