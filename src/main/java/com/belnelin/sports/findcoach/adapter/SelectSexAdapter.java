package com.belnelin.sports.findcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.activity.SexMobil;

import java.util.List;

/**
 * Rows of the sex popup: one label (全部, 男, 女) per row.
 */
public class SelectSexAdapter extends BaseAdapter {
	private Context ct;
	private List<SexMobil> list;

	public SelectSexAdapter(Context ct, List<SexMobil> list) {
		this.ct = ct;
		this.list = list;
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
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.select_sex_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.tv_sex_select_sex_listitem)).setText(list.get(position).getSex());
		return convertView;
	}
}
