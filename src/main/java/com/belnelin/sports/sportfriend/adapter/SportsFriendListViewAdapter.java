/*
 * Renders a feed of sports activities, one row per model in the given list, reusing inflated rows
 * through a tagged ViewHolder. Each bind fills poster, title, avatar, sport label and background,
 * an applied marker, a status label, a head count, date, address, time range and price. Colors and
 * visibility are set on every bind so that recycled rows show the current item.
 */
package com.belnelin.sports.sportfriend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 运动友圈适配器
 * 
 * 
 */
public class SportsFriendListViewAdapter extends BaseAdapter {

	private Context ct;
	private List<ActivityInfoMobileModel> infolist;

	public SportsFriendListViewAdapter(Context ct,
			List<ActivityInfoMobileModel> infolist) {
		this.ct = ct;
		this.infolist = infolist;
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = View
					.inflate(ct, R.layout.listitem_sportsfriend, null);
			viewHolder.miv = (ImageView) convertView
					.findViewById(R.id.sportsfriendlistitem_iv_icon);
			viewHolder.mtvnickname = (TextView) convertView
					.findViewById(R.id.tv_title_list_sport);
			viewHolder.mtvtimedif = (TextView) convertView
					.findViewById(R.id.tv_time_lidtitem_sportsfriend);
			viewHolder.mtvtitle = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_detail);
			viewHolder.mapplay = (ImageView) convertView
					.findViewById(R.id.iv_apply_sportsfriend_list_item);
			viewHolder.tv_ball = (TextView) convertView
					.findViewById(R.id.tv_qi_sportsfriends_listitem);
			viewHolder.tv_ing = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_state);
			viewHolder.tv_macth = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_date);
			viewHolder.tv_adress = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_address);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_time);
			viewHolder.tv_pices = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_price);
			viewHolder.tv_pepolenumber = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_peoplenumber);
			viewHolder.rl_baground = (RelativeLayout) convertView
					.findViewById(R.id.rl_ball_background_sportsfriends_listitem);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mtvnickname.setText(infolist.get(position).getNickname());
		viewHolder.mtvtimedif.setText(infolist.get(position).getTimedif());
		viewHolder.mtvtitle.setText(infolist.get(position).getTitle());
		settingLoadImage();
		ImageLoader.getInstance().displayImage(
				infolist.get(position).getPicPath(), viewHolder.miv);

		// The numeric type goes through SportsType.getType to a TypeMap, which supplies both the
		// label text and the small background drawable for the sport.
		int type = infolist.get(position).getType();
		Log.i("type", type + "");
		TypeMap typeValue = SportsType.getType(type);

		viewHolder.tv_ball.setText(typeValue.getValue());
		viewHolder.rl_baground.setBackgroundResource(typeValue.getSmallPicture());
		// Only applyStatus 1 shows the applied marker. Status 0 and every other value hide it, so
		// both hide branches give the same result.
		if (infolist.get(position).getApplyStatus() == 0) {

			viewHolder.mapplay.setVisibility(View.GONE);

		} else if (infolist.get(position).getApplyStatus() == 1) {// 当前已报名

			viewHolder.mapplay.setVisibility(View.VISIBLE);
		} else {// 当前未报名
			viewHolder.mapplay.setVisibility(View.GONE);

		}

		// Status 1 shows a green "进行中" and 2 shows a red "人已满". Any other value leaves the label
		// text and color from whichever row last used this view.
		int ing = infolist.get(position).getActivityStatus();
		if (ing == 1) {
			viewHolder.tv_ing.setText("进行中");
			viewHolder.tv_ing.setTextColor(Color.GREEN);

		} else if (ing == 2) {
			viewHolder.tv_ing.setText("人已满");
			viewHolder.tv_ing.setTextColor(Color.RED);
		}
		// The head-count color depends only on the counts, not on the status above. For example,
		// 10/10 or 11/10 turns red, while 7/10 stays green.
		if (infolist.get(position).getCurrentPeople() >= infolist.get(position).getTotalPeople()) {
			viewHolder.tv_pepolenumber.setTextColor(Color.RED);

		} else {
			viewHolder.tv_pepolenumber.setTextColor(Color.GREEN);

		}
		// Appending "" forces the String overload of setText, whatever type the month-and-day
		// value is.
		viewHolder.tv_macth.setText(infolist.get(position).getMonthAndDay()+"");
		// Province, city, area and street are joined with no separator. By Java string
		// concatenation, a null part shows as the text "null".
		viewHolder.tv_adress.setText(infolist.get(position).getProvinceName()
				+ infolist.get(position).getCityName()
				+ infolist.get(position).getAreaName()
				+ infolist.get(position).getAddress());
		// Produces "begin-end" from the two time values, for example "18:00-20:00".
		viewHolder.tv_time.setText(infolist.get(position).getBeginTime() + "-"
				+ infolist.get(position).getEndTime());
		// The price is followed by the per-person unit, for example 30 gives "30元/人".
		viewHolder.tv_pices.setText(infolist.get(position).getPrice() + "元/人");
		// The count text is "current/total", for example "7/10", and its color was already chosen
		// above.
		viewHolder.tv_pepolenumber.setText(infolist.get(position)
				.getCurrentPeople()
				+ "/"
				+ infolist.get(position).getTotalPeople());

		return convertView;
	}

	ImageLoader imageLoader;
	DisplayImageOptions options;

	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

	private class ViewHolder {

		/**
		 * 图片
		 */
		ImageView miv, mapplay;

		TextView mtvnickname;

		TextView mtvtimedif;
		TextView tv_ball, tv_ing, tv_macth, tv_adress, tv_time, tv_pices,
				tv_pepolenumber;
		RelativeLayout rl_baground;

		TextView mtvtitle;
	}
}
