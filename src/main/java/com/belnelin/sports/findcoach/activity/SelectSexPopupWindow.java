/*
 * A popup list of sex options, filled from MyDBHelper.initSexList through SelectSexAdapter.
 * Tapping a row passes its position to the registered listener and then closes the popup. The
 * popup is full width, focusable, closes on an outside touch and has a transparent background.
 */
package com.belnelin.sports.findcoach.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.adapter.SelectSexAdapter;
import com.belnelin.sports.home.db.MyDBHelper;

public class SelectSexPopupWindow extends PopupWindow {

	private OnSexPopWindowItemClickListener listener;

	public SelectSexPopupWindow(Context ct) {
		// 加载popupWindow的布局
		LayoutInflater mLayoutInflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = mLayoutInflater.inflate(R.layout.popwindow_sex, null);
		setContentView(conentView);

		// 设置popupWindow的宽、高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 308 is a raw pixel height, not dp, so the popup's physical height varies with screen
		// density.
		setHeight(308);

		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		ListView mlvselectarea = (ListView) conentView
				.findViewById(R.id.selectsexpopupwindow_lv);
		mlvselectarea.setAdapter(new SelectSexAdapter(ct, MyDBHelper
				.initSexList()));
		mlvselectarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is called without a null check, so setOnItemClickListener must be
				// called before the first row is tapped.
				listener.onitemclick(position);
				dismiss();
			}
		});

	}

	public void setOnItemClickListener(OnSexPopWindowItemClickListener lisetenr) {
		this.listener = lisetenr;
	}

	public interface OnSexPopWindowItemClickListener {
		public void onitemclick(int position);
	}

}
