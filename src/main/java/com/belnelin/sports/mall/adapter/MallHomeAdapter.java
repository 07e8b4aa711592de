/*
 * Supplies grid cells for a list of mall goods, each showing a picture, shop name, goods name and
 * price taken from bean.getRows(). getView reuses cells through a ViewHolder kept in the view's
 * tag, then fills every cell from the row at its position. Pictures load through the shared
 * ImageLoader, using the options that settingLoadImage sets up before each load.
 */
package com.belnelin.sports.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.mall.mobile.BeanMallMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Grid adapter over bean.getRows(), whose rows are MallGoodsMobile; bean and its rows
 * must be non-null.
 */
public class MallHomeAdapter extends BaseAdapter {

	/**
	 * Null until the first getView calls settingLoadImage, which must run before displayImage.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Context mContext;
	BeanMallMobile bean;
	private LayoutInflater inflater;

	public MallHomeAdapter(Context context, BeanMallMobile bean) {
		this.mContext = context;
		this.bean = bean;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Read from the rows on every call, so the count tracks the list that bean holds.
		return bean.getRows().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the goods row itself, so callers can fetch a row through the adapter as well.
		return bean.getRows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the root layout parameters of the item layout are not applied.
			convertView = inflater.inflate(R.layout.mall_mallhome_adapter,
					null);
			viewHolder.iv_Picture = (ImageView) convertView
					.findViewById(R.id.malltupian);
			viewHolder.tv_Shopname = (TextView) convertView
					.findViewById(R.id.mallDianName);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.mallSPname);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money_mall_mallhome_adapter);

			// Storing the holder lets recycled views skip the findViewById lookups.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, so each load fetches the ImageLoader singleton again and builds
		// new options.
		settingLoadImage();
		imageLoader.displayImage(bean.getRows().get(position).getPicPath(),
				viewHolder.iv_Picture, options);
		// Concatenating with an empty string turns the price into text, so setText shows it as
		// characters.
		viewHolder.tv_money.setText("" + bean.getRows().get(position).getPrice());
		// A null goods value is shown as the text "null".
		viewHolder.tv_name.setText(bean.getRows().get(position).getGoods() + "");
		viewHolder.tv_Shopname.setText(bean.getRows().get(position)
				.getShopName());

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_Picture;
		TextView tv_Shopname;
		TextView tv_name;
		TextView tv_money;
	}

	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

}
