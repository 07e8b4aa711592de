/*
 * Shows the time slots chosen for payment and lets the user drop them one at a time. Each row's
 * label is built from the slot's date, hour and site name. Its cancel icon reports the slot's
 * price to the pay activity, then removes the slot from the list reference passed in, so the
 * caller sees the removal. When the last slot goes, the hosting activity is closed; otherwise the
 * list is redrawn.
 */
package com.belnelin.sports.findvenue.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.activity.VenusPayActivity;
import com.belnelin.sports.home.mobile.SubscribeBean;

import java.util.List;

public class SelectedVenusAdp extends BaseAdapter {

	List<SubscribeBean.SubscribeItemBean> list;
	Context context;
	VenusPayActivity payActivity;

	/**
	 * Stores the caller's list itself rather than a copy, so removals here change the caller's
	 * data.
	 */
	public SelectedVenusAdp(List<SubscribeBean.SubscribeItemBean> list, Context context,VenusPayActivity payActivity) {
		super();
		this.list = list;
		this.context = context;
		this.payActivity=payActivity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubscribeBean.SubscribeItemBean bean = list.get(position);
		final int po = position;
		viewHandler handler = null;
		if (convertView == null) {
			handler = new viewHandler();
			// Inflates without a parent, so the holder stored as the tag is created once per new
			// row and reused when the row is recycled.
			convertView = LayoutInflater.from(context).inflate(R.layout.findvenus_pay_selected_listitem, null);
			handler.venus_cancel = (ImageView) convertView.findViewById(R.id.venus_cancel);
			handler.venus_selected = (TextView) convertView.findViewById(R.id.venus_selected);
			
			convertView.setTag(handler);
		}
		else{
			handler = (viewHandler) convertView.getTag();
		}
		
		
		// The end hour is the start hour plus one, so hour 9 gives "9:00-10:00" followed by the
		// site name.
		handler.venus_selected.setText(bean.getDate()+" "+bean.getHour()+":00-"+(Integer.valueOf(bean.getHour())+1)+":00 "+bean.getSiteName());
		handler.venus_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The price is reported while the slot is still in the list.
				payActivity.reshresPrice(bean.getPrice());
				// Removes by the position captured when this row was bound.
				list.remove(po);
				if(list.size()==0){
					// Casting assumes the context passed in is an Activity; anything else throws
					// ClassCastException.
					Activity activity=(Activity) context;
					activity.finish();
				}
				else{
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}
	
	
	
	private class viewHandler{
		TextView venus_selected;
		ImageView venus_cancel;
	}

}
