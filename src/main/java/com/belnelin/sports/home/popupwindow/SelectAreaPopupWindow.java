/*
 * Full-width popup that lists areas and reports which row the user picked. The list is filled once
 * in the constructor from MyDBHelper.findAreaByCityid, so it shows the data as it was when the
 * popup was built. A row tap passes the row position to the listener and then dismisses the popup,
 * so setOnItemClickListener must be called before then.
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
import com.belnelin.sports.home.adapter.SelectAreaListAdapter;
import com.belnelin.sports.home.db.MyDBHelper;

/**
 * 选择区域的popupwindow
 */

public class SelectAreaPopupWindow extends PopupWindow {

	private OnAreaPopWindowItemClickListener listener;

	public SelectAreaPopupWindow(Context ct) {
		super();

		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.popwindow_selectarea, null);
		this.setContentView(conentView);

		this.setWidth(LayoutParams.MATCH_PARENT);
		// setHeight takes pixels, so 308 is a fixed pixel height whatever the screen density.
		this.setHeight(308);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0);
		// Color 0 is fully transparent; a background must be set for older PopupWindow versions to
		// dismiss on outside touches and Back.
		this.setBackgroundDrawable(dw);

		ListView mlvselectarea = (ListView) conentView
				.findViewById(R.id.selectareapopupwindow_lv);
		mlvselectarea.setAdapter(new SelectAreaListAdapter(ct, MyDBHelper
				.findAreaByCityid(ct)));

		mlvselectarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is the row index in the list findAreaByCityid returned.
				listener.onitemclick(position);
				// 销毁弹出框
				dismiss();
			}
		});

	}

	/*
	 * 接口回调区
	 */
	public void setOnItemClickListener(OnAreaPopWindowItemClickListener lisetenr) {
		this.listener = lisetenr;
	}

	public interface OnAreaPopWindowItemClickListener {
		public void onitemclick(int position);
	}
}
