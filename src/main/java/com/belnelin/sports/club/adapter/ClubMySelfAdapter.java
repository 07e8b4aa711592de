/*
 * Turns the activity's joined-club list into club_list_item rows, using the same layout and fields
 * as ClubInformationAdapter. Here, though, the address is joined without a space before the street
 * part, and the placeholder image is ic_launcher. The list is held by reference, so
 * ClubMySelfActivity can append a page to it and call notifyDataSetChanged to show the new rows.
 */
package com.belnelin.sports.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.club.mobile.ClubMobileModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClubMySelfAdapter extends BaseAdapter{

	Context ct;
	/**
	 * Same list object the activity fills; size and rows are read from it on each call.
	 */
	List<ClubMobileModel> clmList;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	public ClubMySelfAdapter(Context ct,List<ClubMobileModel> clmList) {
		this.ct = ct;
		this.clmList = clmList;
	}
	@Override
	public int getCount() {
		return clmList.size();
	}

	@Override
	public Object getItem(int position) {
		return clmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A holder is looked up and tagged only for a new row; a recycled convertView supplies its
		// existing holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.club_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_name_club_list_item);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number_club_list_item);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address_club_list_item);
			holder.miv = (ImageView) convertView.findViewById(R.id.iv_club_list_item);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_ball_background_club_list_item);
			holder.type = (TextView) convertView.findViewById(R.id.tv_ball_club_list_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(clmList.get(position).getName());
		holder.number.setText("俱乐部人数："+clmList.get(position).getTotalPeople()+"人");
		// All four address parts are joined with nothing between them. Example: A, B, C and "D"
		// give the prefix followed by "ABCD".
		holder.address.setText("地址："+clmList.get(position).getProvinceName()+clmList.get(position).getCityName()+clmList.get(position).getAreaName()+clmList.get(position).getAddress());
		// The integer type picks both the label text and the background drawable, so the two
		// always match for a given club.
		TypeMap typeValue = SportsType.getType(clmList.get(position).getType());
		holder.type.setText(typeValue.getValue());
		holder.background.setBackgroundResource(typeValue.getSmallPicture());
		// Sets imageLoader and options before the request; the loader is the shared ImageLoader
		// instance.
		settingLoadImage();
		imageLoader.displayImage(clmList.get(position).getPicPath(), holder.miv, options);
		return convertView;
	}
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.ic_launcher);
	}
	public class ViewHolder{
		TextView title;
		TextView number;
		TextView address;
		ImageView miv;
		TextView type;
		RelativeLayout background;
	}
}
