/*
 * Lists one coach's courses as list rows, one per CoachCurriculumMobile, and reuses row views
 * through a ViewHolder kept in each view's tag. Each row shows the title, enrolment, time span,
 * price and location, followed by a booking button. The button is hidden when no user id is stored
 * or when that id is the coach's own. Its label, background and click handler depend first on
 * whether the course is full and then on its status code. Tapping an open course starts
 * FindCoachCondirmationOrder, or the login screen if the user is not logged in.
 */
package com.belnelin.sports.findcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.activity.FindCoachCondirmationOrder;
import com.belnelin.sports.findcoach.mobile.CoachCurriculumMobile;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.LoginUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教练详细信息（更多的课程）
 * 
 */
public class ClassMoreAdapter extends BaseAdapter {
	Context ct;
	List<CoachCurriculumMobile> coachlist;
	/**
	 * Coach who owns the courses; its user id decides whether the button is hidden, and the whole
	 * object is sent to the order screen.
	 */
	CoachMobile coachmobile;

	public ClassMoreAdapter(Context ct, List<CoachCurriculumMobile> coachlist,
			CoachMobile coachmobile) {
		this.ct = ct;
		this.coachlist = coachlist;
		this.coachmobile = coachmobile;
	}

	@Override
	public int getCount() {
		return coachlist.size();
	}

	@Override
	public Object getItem(int position) {
		return coachlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.find_coach_yuyue_item, null);
			holder.tv_class = (TextView) convertView
					.findViewById(R.id.tv_class_title_class_more);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_class_number_class_more);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_class_times_class_more);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_class_address_class_more);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address_find_coach_yuyue_item);
			holder.rl_yue = (RelativeLayout) convertView
					.findViewById(R.id.rl_yuyues_class_more);
			holder.tv_yue = (TextView) convertView
					.findViewById(R.id.tv_yue_find_coach_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断ID是是否为自己的，如果是自己就不来显示预约按钮
		if (TextUtils.isEmpty(SportsApplication.getUserId_2())) {
			holder.rl_yue.setVisibility(View.GONE);
		} else if(Long.valueOf(SportsApplication.getUserId_2()).equals(
				coachmobile.getUserId())){
			// Reached only with a non-empty stored id, which must parse as a long; the button is
			// hidden when that id equals the coach's user id.
			holder.rl_yue.setVisibility(View.GONE);
		}else{
			// Visibility is set on every bind, because a recycled row may still be GONE from
			// another course.
			holder.rl_yue.setVisibility(View.VISIBLE);
		}
		holder.tv_class.setText(coachlist.get(position).getTitle());
		holder.tv_number.setText("授课人数："
				+ coachlist.get(position).getCurrentpeople() + "/"
				+ coachlist.get(position).getTotalPeople());
		holder.tv_time.setText("授课时间： "
				+ coachlist.get(position).getBeginTime() + "-"
				+ coachlist.get(position).getEndTime());
		holder.tv_money.setText("授课总价："
				+ coachlist.get(position).getPrice() + "元");
		holder.tv_address.setText("授课位置："
				+ coachlist.get(position).getProvinceName()
				+ coachlist.get(position).getCityName()
				+ coachlist.get(position).getAreaName()
				+ coachlist.get(position).getAddress());

		settingLoadImage();
		// A recycled row drops the click handler of the course it showed before.
		holder.rl_yue.setOnClickListener(null);
		// Fullness is tested before status, so a course whose current count equals its total shows
		// 人已满 with no click handler, whatever its status.
		if (coachlist.get(position).getCurrentpeople() == coachlist.get(
				position).getTotalPeople() ) {
			holder.tv_yue.setText("人已满");
			holder.rl_yue.setBackgroundResource(R.drawable.noorder);
		} else {
			// Statuses 1, 2 and 4 get inactive labels, and 0 and 3 are the only clickable state;
			// any other code sets no text or background, so the row keeps those from its previous
			// bind.
			if (coachlist.get(position).getStatus() == 1) {
				holder.tv_yue.setText("已预约");
				holder.rl_yue.setBackgroundResource(R.drawable.noorder);
			} else if (coachlist.get(position).getStatus() == 0
					|| coachlist.get(position).getStatus() == 3) {
				holder.tv_yue.setText("预约");
				holder.rl_yue.setBackgroundResource(R.drawable.order);
				holder.rl_yue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果已经登入
						if (SportsApplication.isLogin()) {
							Intent it = new Intent(ct,
									FindCoachCondirmationOrder.class);
							Bundle bundle = new Bundle();
							// The final position is captured, so the course is read from the list
							// when the button is tapped.
							bundle.putSerializable("content", coachlist
									.get(position));
							it.putExtras(bundle);
							it.putExtra("id", coachlist.get(position).getId());
							// A second bundle is merged into the same extras, so the intent
							// carries the content, id and info keys together.
							Bundle b = new Bundle();
							b.putSerializable("info", coachmobile);
							it.putExtras(b);
							ct.startActivity(it);
						} else {
							// 如果没有登入跳到登入页面
							LoginUtil.goToLogin(ct);
						}

					}
				});
			} else if (coachlist.get(position).getStatus() == 2) {
				holder.tv_yue.setText("退款中");
				holder.rl_yue.setBackgroundResource(R.drawable.noorder);
			} else if (coachlist.get(position).getStatus() == 4) {
				holder.tv_yue.setText("被驳回");
				holder.rl_yue.setBackgroundResource(R.drawable.noorder);
			}
		}
		return convertView;
	}

	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption
				.build(R.drawable.ic_launcher);
	}

	DisplayImageOptions options;
	ImageLoader imageLoader;

	private class ViewHolder {
		TextView tv_class;
		TextView tv_number;
		TextView tv_time;
		TextView tv_money;
		TextView tv_address;
		RelativeLayout rl_yue;
		TextView tv_yue;
	}
}
