/*
 * Binds CoachCurriculumModel reservations to display-only rows. Each row shows the person's
 * nickname, gender, age, picture, the booked course title, its times and address, and a phone icon
 * that starts a call. Row views are recycled through a ViewHolder in each view's tag. Pictures
 * load through the shared image loader with options from ImageLoaderOption.build().
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.mobile.CoachCurriculumModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyReservationAdapter extends BaseAdapter {
	Context context;
	List<CoachCurriculumModel> reservationList;	
	ViewHolder holder = null;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	
public MyReservationAdapter(Context context,
		List<CoachCurriculumModel> reservationList) {
	super();
	this.context = context;
	this.reservationList = reservationList;
	imageLoader = ImageLoader.getInstance();
	displayImageOptions = ImageLoaderOption.build();
}
	@Override
	public int getCount() {
		
		return reservationList.size();
	}

	@Override
	public Object getItem(int position) {
		return reservationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//使listview上的item不被点击
	@Override
	public boolean isEnabled(int position) {
		
		return false;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_myreservation_adapter, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_name_shuiyuewole);
			holder.iv_phone = (ImageView) convertView
					.findViewById(R.id.iv_phone_shuiyuewole);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.sex = (TextView) convertView
					.findViewById(R.id.sex);
			holder.age = (TextView) convertView
					.findViewById(R.id.age);
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.beginTime = (TextView) convertView
					.findViewById(R.id.beginTime);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.endTime);
			holder.address = (TextView) convertView
					.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(reservationList.get(position).getNickname());
		Integer sex=reservationList.get(position).getGender();
		// Compares against a boxed 1; any other value shows 女.
		if (sex.equals(1)) {
			holder.sex.setText("男");
		}else {
			holder.sex.setText("女");
		}
		// Age gets 岁 appended, e.g. 25 shows "25岁".
		holder.age.setText(reservationList.get(position).getAge()+"岁");
		holder.title.setText(reservationList.get(position).getTitle());
		holder.beginTime.setText(reservationList.get(position).getBeginTime());
		holder.endTime.setText(reservationList.get(position).getEndTime());
		holder.address.setText(reservationList.get(position).getProvinceName()
				+reservationList.get(position).getCityName()+reservationList.get(position).getAreaName()
				+reservationList.get(position).getAddress());
		imageLoader.displayImage(reservationList.get(position).getPicPath(), holder.iv_icon,
				displayImageOptions);

		// A new listener is set on every bind and replaces the one from the row's earlier
		// position, so a recycled row dials the number of the item it now shows.
		holder.iv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission; the
				// URI is the tel: scheme followed by the item's phone number.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ reservationList.get(position).getPhoneNo()));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView name, age, title, sex,beginTime,endTime,address;
		ImageView iv_phone,iv_icon;
	}

}
