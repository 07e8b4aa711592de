/*
 * Turns a list of ClubMobileModel into club_list_item rows showing logo, name, member count, full
 * address and a sport label with its coloured background. The sport's label and background come
 * from SportsType, keyed by the club's integer type. Images load asynchronously through the shared
 * ImageLoader instance, with logoinfo as the placeholder image.
 */
package com.belnelin.sports.club.adapter;

import android.content.Context;
import android.util.Log;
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

public class ClubInformationAdapter extends BaseAdapter {

	

	Context context;
	/**
	 * Held by reference, so changes made by the owner show up after notifyDataSetChanged.
	 */
	List<ClubMobileModel> pbclub;

	ImageLoader imageLoader;
	DisplayImageOptions options;
	public ClubInformationAdapter(Context context, List<ClubMobileModel> pb) {
		this.context = context;
		this.pbclub = pb;
	}

	@Override
	public int getCount() {
		return pbclub.size();
	}

	@Override
	public Object getItem(int position) {
		return pbclub.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only for a new row and is stored in its tag, so recycled rows skip
		// the view lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.club_list_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_name_club_list_item);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number_club_list_item);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address_club_list_item);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_ball_club_list_item);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_club_list_item);
			holder.rl_ball = (RelativeLayout) convertView.findViewById(R.id.rl_ball_background_club_list_item);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs before each image request so that imageLoader and options are set; they are null
		// until the first row is drawn.
		settingLoadImage();
		imageLoader.displayImage(pbclub.get(position).getPicPath(), holder.iv_head, options);
		holder.tv_title.setText(pbclub.get(position).getName());
		// The count is placed between a fixed prefix and a unit suffix, so a club with 12 members
		// shows the prefix, then 12, then the suffix.
		holder.tv_number.setText("俱乐部人数："+pbclub.get(position).getTotalPeople()+"人");
		// Province, city and area are joined with no separator, with a single space before the
		// street address. Example: A, B, C and "D" give the prefix followed by "ABC D".
		holder.tv_address.setText("地址："+pbclub.get(position).getProvinceName()+pbclub.get(position).getCityName()+pbclub.get(position).getAreaName()+" "+pbclub.get(position).getAddress());
		int type = pbclub.get(position).getType();
		Log.i("type", type+"");
		// SportsType turns the integer type into a TypeMap whose value is the label text and whose
		// small picture is the drawable used as the row background.
		TypeMap typeValue = SportsType.getType(type);
		holder.tv_type.setText(typeValue.getValue());
		holder.rl_ball.setBackgroundResource(typeValue.getSmallPicture());
		return convertView;
	}
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}
	private class ViewHolder{
		TextView tv_title;
		TextView tv_number;
		TextView tv_address;
		TextView tv_type;
		ImageView iv_head;
		RelativeLayout rl_ball;
	}

}
