/*
 * Shows the sport type names of the select-type popup, copying each TypeModel's name into the
 * adapter's own list.
 */
package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.TypeModel;

import java.util.List;

/**
 * 选择运动类型弹出框的列表：每行一个类型名
 */
public class SelectTypeAdapter extends ArrayAdapter<String> {

	public SelectTypeAdapter(Context ct, List<TypeModel> list) {
		// Same layout as the area popup, whose root must itself be a TextView for this
		// two-argument constructor.
		super(ct, R.layout.home_select_listitem);
		for (TypeModel type : list) {
			add(type.getName());
		}
	}
}
