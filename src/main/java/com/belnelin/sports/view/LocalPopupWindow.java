/*
 * Shows a full-width drop-down popup for picking an area within the current city. The constructor
 * inflates the layout and wires two actions: tapping the top row opens CityListActivity for a
 * result, and tapping a grid cell highlights it, updates the HomeFragment's title, stores the area
 * id in SportsApplication.areaId and asks the fragment to reload nearby data. setAdapter must run
 * before any grid tap, since the click handler reads the list and adapter it sets. showPopupWindow
 * toggles between showing and dismissing.
 */
package com.belnelin.sports.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.CityListActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.adapter.CityGridViewAdapter;
import com.belnelin.sports.home.fragment.HomeFragment;
import com.belnelin.sports.home.mobile.AreaMobile;

import java.util.List;

public class LocalPopupWindow extends PopupWindow {
	private View conentView;
	private GridView mgv;
	private TextView mtvcityname;
	private RelativeLayout mrl;
	private CityGridViewAdapter myadapter;
	private Context context;
	private List<AreaMobile> list;
	public LocalPopupWindow(final Activity context,final HomeFragment homefr) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.home_city_popupwindow, null);
		// The display width is used as the popup width so the popup spans the screen.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体外部可点击
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The constructor receives an Activity, which the cast in showPopupWindow relies on;
		// setAdapter also needs this context to build the adapter.
		this.context=context;
		
		mtvcityname=(TextView) conentView.findViewById(R.id.citypopupwindow_tv_cityname);
		mrl=(RelativeLayout) conentView.findViewById(R.id.localpopupwindow_rl);
		mrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,CityListActivity.class);
	    		intent.putExtra("from", 1);
	    		// Request code 1 and extra "from"=1 identify this launch; the result goes to the
	    		// hosting activity's onActivityResult.
	    		// The city chosen there comes back without an area, so the list goes back to the whole city.
	    		SportsApplication.areaId = -1;
	    		context.startActivityForResult(intent, 1);
			}
		});
		
		mgv =(GridView) conentView.findViewById(R.id.localpopupwindow_gv);
		mgv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Marks the tapped cell as selected and redraws the grid so the highlight
					// moves to it.
					myadapter.setSelectID(position);
					myadapter.notifyDataSetChanged();
					//设置显示的地区
					if(position == 0){
						// Position 0 stands for the whole city, so only the saved city name is
						// shown; other positions append a dash and the area name, so city X and
						// area Y give X-Y. The default applies when no cityname is saved in the
						// sports preferences.
						homefr.setCityName(context.getSharedPreferences("sports",
								Context.MODE_PRIVATE).getString("cityname", "沈阳"));
					}else{
						//切换区域。获取数据。
						homefr.setCityName(context.getSharedPreferences("sports",
								Context.MODE_PRIVATE).getString("cityname", "沈阳")
								+"-"+list.get(position).getAreaname());
					}
					
					// The area id is stored before getNearbyData runs so the reload uses the new
					// area; position 0 also supplies its own id from the list.
					SportsApplication.areaId=list.get(position).getAreaid();
					homefr.getNearbyData();
				
			}
			
		});
	}
	/**
	 * Calling this while the popup is showing closes it, so one button can toggle it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
			// The host window's attributes are read, changed and written back so that alpha 0.8
			// dims the screen behind the popup.
			WindowManager.LayoutParams  params = ((Activity) context).getWindow().getAttributes();
			params.alpha = 0.8f;
			((Activity) context).getWindow().setAttributes(params);
		} else {
			this.dismiss();
			
		}
	}
	/**
	 * Keeps the same list the adapter shows so grid positions index the matching AreaMobile;
	 * calling again replaces both.
	 */
	public void setAdapter(List<AreaMobile> arealist) {
		list=arealist;
		myadapter=new CityGridViewAdapter(context, arealist);
		mgv.setAdapter(myadapter);
	}
	public void setCityName(String cityname) {
		mtvcityname.setText(cityname);
	}
	
}
