package com.belnelin.sports.findcoach.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.activity.SexMobil;

import java.util.List;

/**
 * Rows of the sex popup: one label (全部, 男, 女) per row.
 */
public class SelectSexAdapter extends ArrayAdapter<String> {

	public SelectSexAdapter(Context ct, List<SexMobil> list) {
		super(ct, R.layout.select_sex_listitem, R.id.tv_sex_select_sex_listitem);
		for (SexMobil sex : list) {
			add(sex.getSex());
		}
	}
}
