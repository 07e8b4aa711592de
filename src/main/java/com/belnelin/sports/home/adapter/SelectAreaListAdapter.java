/*
 * Shows the region names of the select-area popup, copying each AreaMobile's name into the
 * adapter's own list.
 */
package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.AreaMobile;

import java.util.List;

/**
 * 选择区域弹出框的列表：每行一个区域名
 */
public class SelectAreaListAdapter extends ArrayAdapter<String> {

	public SelectAreaListAdapter(Context ct, List<AreaMobile> list) {
		// Without a TextView id, ArrayAdapter requires home_select_listitem's root to be a
		// TextView and throws when a row is shown otherwise.
		super(ct, R.layout.home_select_listitem);
		for (AreaMobile area : list) {
			add(area.getAreaname());
		}
	}
}
