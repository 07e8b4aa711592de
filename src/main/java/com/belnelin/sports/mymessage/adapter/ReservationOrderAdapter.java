/*
 * Shows a list of coach reservation orders, one row per order, with the person's name, gender,
 * age, seniority, course title, apply date, start and end times, paid price, full address, sport
 * type badge and picture. getView inflates the row layout only when no recycled view is passed in,
 * caches its subviews in a ViewHolder kept as the view's tag, and then refills every field from
 * the order at that position. On each row, the phone text starts a call to the order's number, and
 * the comment text opens CoachAddCommentActivity for the order's coach.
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
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.activity.CoachAddCommentActivity;
import com.belnelin.sports.mymessage.mobile.CoachStudentsOrderMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//预约订单
public class ReservationOrderAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * The list is kept by reference and read directly by getCount, getItem and getView, so the
	 * caller's later changes to it appear only after notifyDataSetChanged.
	 */
	private List<CoachStudentsOrderMobile> orderList;
	
	/**
	 * Holds the holder of the row bound most recently; getView sets it again on every call, so it
	 * is only meaningful within one call.
	 */
	ViewHolder holder = null;
	private String orderId;
	/**
	 * Gender of the row bound most recently, written by each getView call and read only inside it.
	 */
	private int sex;
	ImageLoader imageLoader;
	/**
	 * Built once per adapter and shared by every row's image load.
	 */
	DisplayImageOptions displayImageOptions;
	

	public ReservationOrderAdapter(Context context,
			List<CoachStudentsOrderMobile> orderList) {
			this.context = context;
			this.orderList = orderList;
			// ImageLoader is the library's shared singleton, and displayImage works only after it
			// has been initialised with a configuration.
			imageLoader = ImageLoader.getInstance();
			displayImageOptions=ImageLoaderOption.build();
	}

	@Override
	public int getCount() {
		
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so ids follow list order rather than order identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row skips inflation and reuses the holder stored in its tag, so both branches
		// end with a filled holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_reservationorder_adapter, null);
			holder = new ViewHolder();
			holder.iv_picture= (ImageView) convertView.findViewById(R.id.imageView1111);
			holder.tv_name=(TextView) convertView.findViewById(R.id.textView1111);
			holder.tv_add= (TextView) convertView.findViewById(R.id.tv_tianjiaPL);
			holder.tv_phone= (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_age=(TextView) convertView.findViewById(R.id.coachAge);
			holder.tv_seniority=(TextView) convertView.findViewById(R.id.Seniority);
			holder.tv_kecheng=(TextView) convertView.findViewById(R.id.xiangmu);
			holder.tv_riqi=(TextView) convertView.findViewById(R.id.applyTime);
			holder.tv_beginTime=(TextView) convertView.findViewById(R.id.kaishishijian);
			holder.tv_endTime=(TextView) convertView.findViewById(R.id.jieshushijian);
			holder.tv_sex=(TextView) convertView.findViewById(R.id.sex);
			holder.tv_address=(TextView) convertView.findViewById(R.id.dizhi);
			holder.leixing=(TextView) convertView.findViewById(R.id.typer);
			// This looks up the same tv_tianjiaPL view as tv_add, so add and tv_add are one
			// TextView.
			holder.add= (TextView) convertView.findViewById(R.id.tv_tianjiaPL);
			holder.tv_money=(TextView) convertView.findViewById(R.id.textView3);

			convertView.setTag(holder);
		
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(orderList.get(position).getName());

		// Gender 1 shows 男; every other value, including 0 or 2, shows 女.
		sex=orderList.get(position).getGender();
		if(sex==1){
			holder.tv_sex.setText("男");
		}else{
			holder.tv_sex.setText("女");
		}
		// Appending "" turns the numeric age into text, because setText with an int would be read
		// as a string resource id.
		holder.tv_age.setText(orderList.get(position).getAge()+"");
		holder.tv_seniority.setText(orderList.get(position).getSeniority()+"");
		holder.tv_kecheng.setText(orderList.get(position).getTitle());
		holder.tv_riqi.setText(orderList.get(position).getApplyTime());
		holder.tv_beginTime.setText(orderList.get(position).getBeginTime());
		holder.tv_endTime.setText(orderList.get(position).getEndTime());
		holder.tv_money.setText(orderList.get(position).getPayPrice()+"");
		// The province, city, area and street are joined with no separators, and a null part shows
		// as the text "null".
		holder.tv_address.setText(orderList.get(position).getProvinceName()+orderList.get(position).getCityName()+orderList.get(position).getAreaName()+orderList.get(position).getAddress());
		int type=orderList.get(position).getType();
		// SportsType turns the numeric type into a TypeMap that supplies both the badge label and
		// its small background drawable.
		TypeMap typeValue=SportsType.getType(type);
		orderId = orderList.get(position).getId().toString();
		holder.leixing.setText(typeValue.getValue());
		holder.leixing.setBackgroundResource(typeValue.getSmallPicture());
		imageLoader.displayImage(orderList.get(position).getPicPath(), holder.iv_picture, displayImageOptions);
		 // tv_add and add are the same view, and the listener set on add further down replaces
		 // this one, so a tap opens the comment screen instead of showing this toast.
		 holder.tv_add.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						Toast.makeText(context, "添加评论", 500).show();
					}
				});
		 holder.tv_phone.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials straight away and needs the CALL_PHONE permission. Because
					// position is final, the click reads this row's order when the tap happens.
					Intent phone=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+orderList.get(position).getPhoneNo()));
					context.startActivity(phone);
				}
			});
		 holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent it = new Intent(context, CoachAddCommentActivity.class);
			// The coach's id is sent as a String under "extra"; the comment activity posts it as
			// coachId.
			it.putExtra("extra", orderList.get(position).getCoachId().toString());
			context.startActivity(it);
			}
		});
		return convertView;
	}
	
 /**
  * Caches each row's subviews, so findViewById runs only when a row is first inflated.
  */
 public class ViewHolder{
     ImageView iv_picture;
	 TextView tv_name;
	 TextView tv_add;
	 TextView tv_phone;
	 TextView tv_age;
	 TextView tv_seniority;
	 TextView tv_kecheng;
	 TextView tv_riqi;
	 TextView tv_beginTime;
	 TextView tv_endTime;
	 TextView tv_sex;
	 TextView tv_address;
	 TextView leixing;
	 TextView add;
	 TextView tv_state;
	 TextView tv_money;
	 
 }
}
