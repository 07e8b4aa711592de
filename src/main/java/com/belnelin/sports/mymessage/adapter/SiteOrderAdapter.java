/*
 * Shows the user's venue orders, one row per order, with the venue name, phone number, creation
 * time, sport type badge, province-city-area address, order amount in 元 and picture. Each row also
 * holds a nested list of that order's booked time slots. getView inflates a row only when none is
 * recycled, keeps its subviews in a ViewHolder stored as the view's tag, and then rebinds every
 * field, including a fresh adapter for the nested list. On each row, the phone icon calls the
 * venue, and the comment text opens MyAddCommentActivity with the venue id.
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
import com.belnelin.sports.mymessage.activity.MyAddCommentActivity;
import com.belnelin.sports.mymessage.mobile.VenueOrderMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SiteOrderAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * Kept by reference, so the caller's changes appear only after notifyDataSetChanged.
	 */
	List<VenueOrderMobile> mList;
	
	ViewHolder holder = null;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	/**
	 * Text of the phone field of the row bound most recently; each getView call overwrites it.
	 */
	String phones;

	public SiteOrderAdapter(Context context,List<VenueOrderMobile> mList) {
		this.context = context;
		this.mList=mList;
		imageLoader=ImageLoader.getInstance();
		displayImageOptions=ImageLoaderOption.build();
	}

	@Override
	public int getCount() {
	
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled row skips inflation and finding its views, and takes its holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_siteorder_adapter, null);
			holder = new ViewHolder();
			holder.iv_picture= (ImageView) convertView.findViewById(R.id.iv_changditu);
			holder.tv_sitename= (TextView) convertView.findViewById(R.id.tv_changdiname);
			holder.tv_phonenumbers= (TextView) convertView.findViewById(R.id.tv_phonenumbers);
			holder.tv_gps=(ImageView) convertView.findViewById(R.id.iv_weizhiCDdingdan);
			holder.tv_phone=(ImageView) convertView.findViewById(R.id.iv_phonechangdidingdan);
			holder.tv_type=(TextView) convertView.findViewById(R.id.t_ype);
			holder.tv_address=(TextView) convertView.findViewById(R.id.address);
			holder.tv_money=(TextView) convertView.findViewById(R.id.textView444);
			holder.tv_createTime=(TextView) convertView.findViewById(R.id.createTime);
			holder.tv_comment=(TextView) convertView.findViewById(R.id.tv_tianjiaPL);
			// A ListViewForScrollView holds the order's time slots inside this row.
			holder.listViewForScrollView=(ListViewForScrollView) convertView.findViewById(R.id.listview_yuyueshijian);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Appending "" makes text of any phone value, so a null number shows as "null".
		holder.tv_phonenumbers.setText(mList.get(position).getPhoneNo()+"");
		phones=holder.tv_phonenumbers.getText().toString();
		holder.tv_sitename.setText(mList.get(position).getName());
		mList.get(position).getOrderStatus();
		holder.tv_createTime.setText(mList.get(position).getCreateTime()+"");
		int type=mList.get(position).getType();
		TypeMap typeValue=SportsType.getType(type);
		holder.tv_type.setText(typeValue.getValue());
		holder.tv_type.setBackgroundResource(typeValue.getSmallPicture());
		// The three region names are joined with no separator, and the street address is not
		// included.
		holder.tv_address.setText(mList.get(position).getProvinceName()+""+mList.get(position).getCityName()+""+mList.get(position).getAreaName());
		// For example, an amount of 120 shows as "120元".
		holder.tv_money.setText(mList.get(position).getOrderMoney()+"元");
		imageLoader.displayImage(mList.get(position).getPicPath(), holder.iv_picture, displayImageOptions);
		// A new SiteOrderInfoAdapter is created on every bind, so a recycled row never keeps the
		// time slots of the order it showed before.
		SiteOrderInfoAdapter siteOrderInfoAdapter=new SiteOrderInfoAdapter(context, mList.get(position).getVenueOrderInfoMobileList());
		holder.listViewForScrollView.setAdapter(siteOrderInfoAdapter);
		holder.tv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL needs the CALL_PHONE permission. It reads the number from the list
				// at click time instead of using the phones field, which later rows overwrite.
				Intent phone=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mList.get(position).getPhoneNo()));
				context.startActivity(phone);
			}
		});
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, MyAddCommentActivity.class);
				// The venue's id is passed under "venusid" in its own type, not converted to String.
				// MyAddCommentActivity must read it with the same key and type.
				it.putExtra("venusid", mList.get(position).getVenueId());
				context.startActivity(it);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Cached subviews of one order row, filled once per inflation.
	 */
	public class ViewHolder{
     ImageView iv_picture;
	 TextView tv_sitename;
	 TextView tv_phonenumbers;
	 ImageView tv_gps;
	 ImageView tv_phone;
	 TextView tv_address;
	 TextView tv_money;
	 TextView tv_createTime;
	 TextView tv_comment;
	 TextView tv_type;//图标
	 ListViewForScrollView listViewForScrollView;
	 
}

}
