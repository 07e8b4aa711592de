/*
 * Supplies grid cells of area names with exactly one cell drawn as selected, chosen by the stored
 * position selectid. Rows are recycled through a ViewHolder in the view tag. setSelectID only
 * stores the position, so the caller must refresh the grid for the change to show.
 */
package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.AreaMobile;

import java.util.List;

public class CityGridViewAdapter extends BaseAdapter{
	private Context ct;
	private List<AreaMobile> list;
	/**
	 * Starts at 0, so the first cell is highlighted until setSelectID is called.
	 */
	private int selectid=0;
	public CityGridViewAdapter(Context ct, List<AreaMobile> list) {
		this.ct=ct;
		this.list=list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView==null) {
			vh=new ViewHolder();
			convertView=View.inflate(ct, R.layout.home_area_griditem, null);
			vh.areaname=(TextView) convertView.findViewById(R.id.areagv_tv);
			vh.mrl=(RelativeLayout) convertView.findViewById(R.id.areagv_rl);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}
		// Both branches set the background and text colour, because a recycled cell would
		// otherwise keep the highlight of the position it last showed.
		if (position==selectid) {
			vh.mrl.setBackgroundResource(R.drawable.areaselected_bg);
			vh.areaname.setTextColor(ct.getResources().getColor(R.color.customradionbuttontext_checked));
		}else {
			vh.mrl.setBackgroundResource(R.drawable.areaunselected_bg);
			vh.areaname.setTextColor(ct.getResources().getColor(R.color.areaunselected));
		}
		vh.areaname.setText(list.get(position).getAreaname());
		return convertView;
	}
	/**
	 * Does not call notifyDataSetChanged; visible cells keep their old look until the adapter is
	 * refreshed.
	 */
	public void setSelectID(int position){
		this.selectid=position;
	}
	private class ViewHolder {
		TextView areaname;
		RelativeLayout mrl;
	}
}
