/*
 * Full-width popup that lists the activity types from MyDBHelper.initTypeList and reports the
 * picked row. Layout, size and dismissal are set up in the constructor, and the list is built only
 * once there. Tapping a row hands its position to the listener and closes the popup; the listener
 * is used without a check, so it must be registered before the first tap.
 */
package com.belnelin.sports.home.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnelin.sports.R;
import com.belnelin.sports.home.adapter.SelectTypeAdapter;
import com.belnelin.sports.home.db.MyDBHelper;

/**
 * 选择类型的popupwindow
 */

public class SelectTypePopupWindow extends PopupWindow {

	private OnTypePopWindowItemClickListener listener;

	public SelectTypePopupWindow(Context ct) {
		super();

		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.popwindow_selecttype, null);
		this.setContentView(conentView);

		this.setWidth(LayoutParams.MATCH_PARENT);
		// setHeight takes pixels, so 308 stays the same pixel height on every screen density.
		this.setHeight(308);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0);
		// A transparent background (color 0) is set because older PopupWindow versions only
		// dismiss on outside touches and Back when a background is present.
		this.setBackgroundDrawable(dw);

		ListView mlvtpye = (ListView) conentView
				.findViewById(R.id.selecttypepopupwindow_lv);
		mlvtpye.setAdapter(new SelectTypeAdapter(ct, MyDBHelper.initTypeList()));

		mlvtpye.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is the row index in the list initTypeList returned.
				listener.onitemclick(position);
				// 销毁弹出框
				dismiss();
			}
		});

	}

	/*
	 * 接口回调区
	 */
	public void setOnItemClickListener(OnTypePopWindowItemClickListener lisetenr) {
		this.listener = lisetenr;
	}

	public interface OnTypePopWindowItemClickListener {
		public void onitemclick(int position);
	}

}
