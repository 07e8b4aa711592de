/*
 * Lists purchase orders, one row per MallRecordMobile, showing the goods name, picture, pay time,
 * pay price and a delivery status label. A phone icon on each row starts a call to that order's
 * number. getView reuses rows through a ViewHolder kept in each view's tag. The status label
 * depends on sendStatus and, for orders not yet shipped, also on orderStatus.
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
import com.belnelin.sports.mymessage.mobile.MallRecordMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PurchaseOrderAdapter extends BaseAdapter{
	Context context;
	List<MallRecordMobile> orderList;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	/**
	 * Reassigned by every getView call; it only ever refers to the row currently being bound.
	 */
	ViewHolder holder = null;

	public PurchaseOrderAdapter(Context context,List<MallRecordMobile> orderList) {
		this.context = context;
		this.orderList = orderList;
		
		// The loader and display options are set once here and reused for every row.
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = ImageLoaderOption.build(R.drawable.logoinfo);
	}
	
	public int getCount() {
		return orderList.size();
	}
	
	public Object getItem(int position) {
		return orderList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row inflates the layout and looks its views up; recycled rows take the
			// holder from their tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.mymessage_purchaseorder_adapter, null);
			
			holder = new ViewHolder();
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title_goudingdan);
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone_GDD);
			holder.iv_picpath = (ImageView) convertView.findViewById(R.id.iv_goumaidingdan);
			holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv__riqi_goumaidingdan);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_moneyb_GDD);
			holder.tv_sendStatus = (TextView) convertView.findViewById(R.id.tv_sendStatus);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置标题，图片
		holder.tv_name.setText(orderList.get(position).getGoods());
		imageLoader.displayImage(orderList.get(position).getPicPath(), holder.iv_picpath,displayImageOptions);
		
		holder.tv_createTime.setText(orderList.get(position).getPayTime());
		// The price is converted to its string form so that the text overload of setText is used.
		holder.tv_price.setText(orderList.get(position).getPayPrice()+ "");
		//0没发货 1发货 2确认收货
		
		Integer sendStu = orderList.get(position).getSendStatus();
		switch (sendStu) {
		case 0:
			// For unsent orders the order status picks the label: 1 or 4 shows "未发货", 2 shows no
			// text, and any other value shows "退款成功".
			if (orderList.get(position).getOrderStatus() == 1 || orderList.get(position).getOrderStatus() == 4) {
				holder.tv_sendStatus.setText("未发货");
				holder.tv_sendStatus.setTextColor(context.getResources().getColor(R.color.green_color));
			}else if(orderList.get(position).getOrderStatus() == 2){
				holder.tv_sendStatus.setText("");
			}else{
				holder.tv_sendStatus.setText("退款成功");
				holder.tv_sendStatus.setTextColor(context.getResources().getColor(R.color.green_color));
			}
			
			break;
		case 1:
			// Shipped orders are red and confirmed ones gray, while the case 0 labels use green.
			holder.tv_sendStatus.setText("已发货");
			holder.tv_sendStatus.setTextColor(context.getResources().getColor(R.color.red_color));
			break;
		case 2:
			holder.tv_sendStatus.setText("已确认收货");
			holder.tv_sendStatus.setTextColor(context.getResources().getColor(R.color.gray_color));

			break;

		default:
			break;
		}
		
		//打电话事件
		holder.iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials without a dialer screen and needs the CALL_PHONE permission;
				// the number is read from the list when the icon is tapped.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + orderList.get(position).getPhoneNo()));
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		TextView tv_name;
		ImageView iv_phone;
		
		ImageView iv_picpath;
		TextView tv_createTime;
		TextView tv_price;
		
		TextView  tv_sendStatus;
	}
	
}
