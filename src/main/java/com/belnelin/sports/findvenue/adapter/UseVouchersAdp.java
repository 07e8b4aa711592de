/*
 * Shows coupons as images in a list and marks at most one of them as checked. The checked row is
 * the one whose position equals `where`; -1 matches no row. setWhere only stores the value, so the
 * caller must call notifyDataSetChanged to redraw the marks. getItem returns null, so callers read
 * the chosen coupon from their own list by position.
 */
package com.belnelin.sports.findvenue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UseVouchersAdp extends BaseAdapter {

	Context context;
	List<MallCouponMobile> list;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
	//选中的状态
	int where=-1;
	
	/**
	 * Uses the shared ImageLoader instance and the project's default display options for every
	 * row.
	 */
	public UseVouchersAdp(Context context, List<MallCouponMobile> couponList) {
		super();
		this.context = context;
		list=couponList;
		imageLoader=ImageLoader.getInstance();
		options=ImageLoaderOption.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Does not refresh the list; call notifyDataSetChanged afterwards.
	 */
	public void setWhere(int where) {
		this.where = where;
	}

	public int getWhere() {
		return where;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHandler handler=null;
		if(convertView==null){
			handler=new viewHandler();
			convertView=LayoutInflater.from(context).inflate(R.layout.findvenus_uservouchers_listitem, null);
			handler.vouchers_check= (ImageView) convertView.findViewById(R.id.vouchers_check);
			handler.vouchers_img =(ImageView) convertView.findViewById(R.id.vouchers_img);
			
			convertView.setTag(handler);
		}
		else{
			handler=(viewHandler) convertView.getTag();
		}
		
		// Universal Image Loader fetches the picture path into the row's image view
		// asynchronously.
		imageLoader.displayImage(list.get(position).getPicPath(), handler.vouchers_img, options);
		
		System.out.println(where==position);
		// Both branches set a background, so a recycled row never keeps the check mark of its
		// previous position.
		if(where==position){
			handler.vouchers_check.setBackgroundResource(R.drawable.checked);
		}
		else{
			handler.vouchers_check.setBackgroundResource(R.drawable.nocheck);
		}
		
		return convertView;
	}
	

	private class viewHandler{
		ImageView vouchers_check;
		ImageView vouchers_img;
	}

}
