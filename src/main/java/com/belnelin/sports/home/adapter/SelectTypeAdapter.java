package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.TypeModel;


import java.util.List;

/**
 * 选择运动类型弹出框的列表：每行一个类型名
 */
public class SelectTypeAdapter extends BaseAdapter {
	private Context ct;
	private List<TypeModel> list;

	public SelectTypeAdapter(Context ct, List<TypeModel> list) {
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
			convertView = View.inflate(ct, R.layout.home_select_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.select_listitem_tv)).setText(list.get(position).getName());
		return convertView;
	}
}
