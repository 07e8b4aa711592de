/*
 * Lists the booked slots of a venue order, one row per slot, showing the date and weekday, the
 * hour range and the site name. A null list counts as empty, and the position serves as the row
 * id.
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.mobile.VenueOrderInfoMobile;

import java.util.List;

/**
 * 场地订单里订下的时段：日期、星期、时间、场地
 */
public class SiteOrderInfoAdapter extends BaseAdapter {
	Context context;
	List<VenueOrderInfoMobile> list;

	public SiteOrderInfoAdapter(Context context, List<VenueOrderInfoMobile> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the row's layout params are
			// kept; recycled rows are refilled through findViewById each time.
			convertView = LayoutInflater.from(context).inflate(R.layout.mymessage_siteorderinfo_item, parent, false);
		}
		VenueOrderInfoMobile m = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_siteorderinfo_date)).setText(m.getDate() + " " + m.getWeek());
		((TextView) convertView.findViewById(R.id.tv_siteorderinfo_time)).setText(m.getTime() + ":00-" + (m.getTime() + 1) + ":00");
		((TextView) convertView.findViewById(R.id.tv_siteorderinfo_site)).setText(m.getSiteName());
		return convertView;
	}
}
