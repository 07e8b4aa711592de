/*
 * Binds a list of CoachMobile entries to coach-list rows and recycles row views through a
 * ViewHolder stored in the view tag. Each row shows the name, resume, gender with age on a
 * matching background, years of teaching, and either the lowest price or a placeholder when there
 * is none. It also shows a sport label and background looked up through SportsType, a photo loaded
 * with Universal Image Loader, and five star images for the coach level. Every field of the holder
 * is set on each bind, so a recycled row never shows values from an earlier coach.
 */
package com.belnelin.sports.findcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindcoachAdapter extends BaseAdapter {
	DisplayImageOptions options;
	/**
	 * Both fields are overwritten by settingLoadImage each time a row is bound.
	 */
	ImageLoader imageLoader;
	Context context;
	/**
	 * Coaches in row order; the list is read on every count, item and bind call, so it must not be
	 * null.
	 */
	List<CoachMobile> cmList;

	public FindcoachAdapter(Context context, List<CoachMobile> cmList) {
		this.context = context;
		this.cmList = cmList;
	}

	@Override
	public int getCount() {
		return cmList.size();
	}

	@Override
	public Object getItem(int position) {
		return cmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.find_coach_list_item,
					null);
			holder.miv = (ImageView) convertView
					.findViewById(R.id.iv_find_coach_list_item);
			holder.mtv_name = (TextView) convertView
					.findViewById(R.id.tv_title_find_coach_list_item);
			holder.mtv_self = (TextView) convertView
					.findViewById(R.id.tv_self);
			holder.mtv_age = (TextView) convertView
					.findViewById(R.id.tv_sex_age_find_coach_list_item);
			holder.mtv_seniority = (TextView) convertView
					.findViewById(R.id.tv_school_age_find_coach);
			holder.mtv_money = (TextView) convertView
					.findViewById(R.id.tv_money_find_coach_list_item);
			holder.mtv_ball = (TextView) convertView
					.findViewById(R.id.tv_type_ball_find_coach_list_item);
			holder.rl_baground = (RelativeLayout) convertView
					.findViewById(R.id.rl_men_find_coach_list_item);
			holder.rl_ball = (RelativeLayout) convertView
					.findViewById(R.id.rl_type_ball_find_coach_list_item);
			holder.mtv_null = (TextView) convertView
					.findViewById(R.id.tv_null_find_coach_list_item);
			holder.mty_r = (TextView) convertView
					.findViewById(R.id.tv_time_find_coach_list_item);
			holder.start1 = (ImageView) convertView
					.findViewById(R.id.iv_start1_find_coach_list_item);
			holder.start2 = (ImageView) convertView
					.findViewById(R.id.iv_start2_find_coach_list_item);
			holder.start3 = (ImageView) convertView
					.findViewById(R.id.iv_start3_find_coach_list_item);
			holder.start4 = (ImageView) convertView
					.findViewById(R.id.iv_start4_find_coach_list_item);
			holder.start5 = (ImageView) convertView
					.findViewById(R.id.iv_start5_find_coach_list_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mtv_name.setText(cmList.get(position).getName());
		holder.mtv_self.setText("个人简介："+cmList.get(position).getResume());
		int age = cmList.get(position).getGender() + cmList.get(position).getAge();
		holder.mtv_age.setText("" + age);
		// Gender 1 gives 男 and the men background, and any other value, including 0, gives 女; for
		// example, gender 1 and age 30 read 男30.
		if (cmList.get(position).getGender() == 1) {
			holder.mtv_age.setText("男" + cmList.get(position).getAge());
			holder.rl_baground.setBackgroundResource(R.drawable.menage);
		} else {
			holder.mtv_age.setText("女" + cmList.get(position).getAge());
			holder.rl_baground.setBackgroundResource(R.drawable.womenage);
		}
		holder.mtv_seniority.setText("教龄" + cmList.get(position).getSeniority()
				+ "年");
		// For a price of 150 this reads 150元; a null price would read null元, but that view is then
		// made invisible.
		holder.mtv_money.setText(cmList.get(position).getLowestPrice() + "元");
		if (cmList.get(position).getLowestPrice() == null) {
			holder.mtv_null.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the price views' space, so the placeholder takes
			// their place without shifting the row layout.
			holder.mtv_money.setVisibility(View.INVISIBLE);
			holder.mty_r.setVisibility(View.INVISIBLE);
		} else {
			holder.mtv_null.setVisibility(View.INVISIBLE);
			holder.mtv_money.setVisibility(View.VISIBLE);
			holder.mty_r.setVisibility(View.VISIBLE);
		}
		int typeNumber = cmList.get(position).getType();
		// The result is used without a null check, so getType must return a TypeMap for every type
		// number in the list.
		TypeMap typeMap = SportsType.getType(typeNumber);
		holder.mtv_ball.setText(typeMap.getValue());
		holder.rl_ball.setBackgroundResource(typeMap.getSmallPicture());

		// The loader singleton and options, with logoinfo as the drawable passed to the builder,
		// are fetched again before each image request.
		settingLoadImage();
		imageLoader.displayImage(cmList.get(position).getPicPath(),
				holder.miv, options);
		/**
		 *显示星级
		 */
		int startNum = cmList.get(position).getCoachLevel();
		// Level n shows the first n stars as start_h and the rest as start_hh; for example, 3
		// lights stars 1 to 3. Any level outside 1 to 5 shows all five as start_hh.
		if (startNum == 1) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_hh);
			holder.start3.setImageResource(R.drawable.start_hh);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 2) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_hh);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 3) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_h);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 4) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_h);
			holder.start4.setImageResource(R.drawable.start_h);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 5) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_h);
			holder.start4.setImageResource(R.drawable.start_h);
			holder.start5.setImageResource(R.drawable.start_h);
		}else{
			holder.start1.setImageResource(R.drawable.start_hh);
			holder.start2.setImageResource(R.drawable.start_hh);
			holder.start3.setImageResource(R.drawable.start_hh);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh); 
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView miv;
		TextView mtv_name;
		TextView mtv_self;
		TextView mtv_age;
		TextView mtv_seniority;
		TextView mtv_money;
		RelativeLayout rl_baground;
		TextView mtv_ball;
		RelativeLayout rl_ball;
		TextView mtv_null;
		TextView mty_r;
		ImageView start1;
		ImageView start2;
		ImageView start3;
		ImageView start4;
		ImageView start5;
	}

	/**
	 * Stores the ImageLoader singleton and options built from logoinfo in the fields that getView
	 * reads.
	 */
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption
				.build(R.drawable.logoinfo);
	}
}
