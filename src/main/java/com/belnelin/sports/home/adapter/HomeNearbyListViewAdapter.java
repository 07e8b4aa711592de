/*
 * Binds venue items into list rows showing a picture, name, lowest price, the count of bookable
 * periods and a sport-type label. The label's text and the row background both come from the
 * TypeMap that SportsType gives for the item's type code. The constructor sets up the shared
 * ImageLoader and its display options once. getView reuses rows through a ViewHolder in the view
 * tag, and it hands each picture URL to ImageLoader, which loads it in the background.
 */
package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeNearbyListViewAdapter extends BaseAdapter {
	private Context ct;
	private List<FindVenueListItemModel> list;
	/**
	 * Set by settingLoadImage from the constructor, so both are ready before any getView call.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public HomeNearbyListViewAdapter(Context ct,
			List<FindVenueListItemModel> list) {
		this.ct = ct;
		this.list = list;
		settingLoadImage();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(ct, R.layout.home_nearby_listitem, null);
			vh.miv = (ImageView) convertView.findViewById(R.id.homelistitem_iv);
			vh.mtvtitle = (TextView) convertView
					.findViewById(R.id.homelistitem_tv_title);
			vh.mtvprice = (TextView) convertView
					.findViewById(R.id.homelistitem_tv_price);
			vh.mtvnumber = (TextView) convertView
					.findViewById(R.id.homelistitem_tv_number);
			vh.homelistitem_tv_type = (TextView) convertView
					.findViewById(R.id.homelistitem_tv_type);
			vh.rl_background = (RelativeLayout) convertView
					.findViewById(R.id.rl_home_nearby_listitem);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		int type = list.get(position).getType();
		// One type lookup gives both the label text and the small background drawable, keeping the
		// two in step for every row.
		TypeMap typemap = SportsType.getType(type);
		vh.homelistitem_tv_type.setText(typemap.getValue());
		vh.rl_background.setBackgroundResource(typemap.getSmallPicture());
		// Appending to a StringBuilder turns the value into text before setText receives it.
		vh.mtvprice.setText(new StringBuilder().append(
				list.get(position).getLowestMoney()).toString());
		vh.mtvtitle.setText(list.get(position).getName());
		// The order size is followed by the label "可预订时段" (bookable time slots), so a count of 5
		// shows as "5可预订时段".
		vh.mtvnumber.setText(new StringBuilder().append(
				list.get(position).getOrderSize())
				.append("可预订时段").toString());
		// Called for every bind, so a recycled row gets this item's image, not the one it showed
		// before.
		imageLoader.displayImage(list.get(position).getPicPath(), vh.miv,
				options);
		return convertView;
	}

	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		// Built once with the logoinfo drawable and reused for every row.
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

	private class ViewHolder {
		ImageView miv;
		TextView mtvtitle, mtvprice, mtvnumber, homelistitem_tv_type;// 类型
		RelativeLayout rl_background;
	}
}
