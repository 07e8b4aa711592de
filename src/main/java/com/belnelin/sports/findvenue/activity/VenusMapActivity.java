/*
 * Shows a Baidu map centred on a venue whose coordinates come from the intent, at zoom 14. It adds
 * two text markers with a shared icon style: one at the venue and one at the user's location held
 * in SportsApplication. mapstatus is refreshed once the map has loaded and after each status
 * change ends. pause, resume and destroy are passed on to the MapView, which the Baidu map SDK
 * needs to manage its rendering.
 */
package com.belnelin.sports.findvenue.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.activity.SportsApplication;

public class VenusMapActivity extends Activity implements View.OnClickListener{

	/**
	 * The venue coordinates. They are read once in initView and used both to centre the map and to
	 * place the venue marker.
	 */
	double lat;
	double lng;
	private MapView mapview;
	private RelativeLayout title_rl_back;
	private TextView map_type;
	private BaiduMap baidumap;
	/**
	 * The latest map status. It is written by the load callback and at the end of each pan or
	 * zoom.
	 */
	private MapStatus mapstatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mymap);
		initView();

	}

	private void initView() {
		// When the caller passes no "lat" or "lng" extra, these fixed coordinates are used
		// instead.
		lat = getIntent().getDoubleExtra("lat",41.797554);
		lng = getIntent().getDoubleExtra("lng", 123.421465);
		mapview = (MapView) findViewById(R.id.my_mapview);
		title_rl_back = (RelativeLayout) findViewById(R.id.title_rl_back);
		map_type = (TextView) findViewById(R.id.map_type);
		title_rl_back.setOnClickListener(this);
		// INVISIBLE hides the map type label but keeps its space in the layout, unlike GONE.
		map_type.setVisibility(View.INVISIBLE);
		baidumap = mapview.getMap();

		LatLng n = new LatLng(lat, lng);
		// The camera starts on the venue point at zoom 14 before any marker is added.
		MapStatus mMapStatus = new MapStatus.Builder().target(n).zoom(14).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baidumap.setMapStatus(msu);
		
		// 当地图加载完成时
		baidumap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// 获取地图当前地图状态信息
				mapstatus = baidumap.getMapStatus();
			}
		});

		// 地图监听事件
		// 监听标注覆盖物事件
		baidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				// Every marker tap is reported as handled and triggers nothing else.
				return true;
			}
		});

		// 监听缩放完成
		baidumap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				mapstatus = baidumap.getMapStatus();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		
		
		//第一个点   中心场馆
		View view = View.inflate(this, R.layout.layout_overlay, null);
		// fromView turns this inflated view into the marker bitmap, so its text, colour and
		// background must be set before that call. Text changes made afterwards would not show on
		// the map.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView mtv=(TextView) view.findViewById(R.id.overlay_tv);
		mtv.setTextColor(Color.BLACK);
		mtv.setBackgroundResource(R.drawable.map_pingpong);
		mtv.setText("场");
		
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
		LatLng llA = new LatLng(lat,lng);
		// 你要添加在百度地图上的标记这个标记有图标、长度宽度可设置
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
	 	baidumap.addOverlay(ooA);
	 	
	 	
	 	//第二个点    当前位置
	 	View view1 = View.inflate(this, R.layout.layout_overlay, null);
		view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView mtv1=(TextView) view1.findViewById(R.id.overlay_tv);
		mtv1.setTextColor(Color.BLACK);
		mtv1.setBackgroundResource(R.drawable.map_pingpong);
		mtv1.setText("我");
		BitmapDescriptor bdA1 = BitmapDescriptorFactory.fromView(view1);
		// The user's position is read once from static fields, so this marker stays where it was
		// placed if those fields change later.
		LatLng llA1 = new LatLng(SportsApplication.latitude,SportsApplication.longitude);
		// 你要添加在百度地图上的标记这个标记有图标、长度宽度可设置
		OverlayOptions ooA1 = new MarkerOptions().position(llA1).icon(bdA1).zIndex(9).draggable(true);
	 	baidumap.addOverlay(ooA1);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The Baidu MapView must receive the activity's lifecycle calls to pause, resume and
		// release its rendering.
		mapview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
	}

	// 定义Marker覆盖物实体
	private class MarkerBean {
		FindVenueListItemModel modelList;
		private Marker marker;
		private long id;

		public MarkerBean(Marker m, long i, FindVenueListItemModel model) {
			marker = m;
			id = i;
			modelList = model;
		}

		public FindVenueListItemModel getModelList() {
			return modelList;
		}

		public void setModelList(FindVenueListItemModel modelList) {
			this.modelList = modelList;
		}

		public Marker getMarker() {
			return marker;
		}

		public void setMarker(Marker marker) {
			this.marker = marker;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

	}

	public void Filter(String room, int low, int high, String level) {
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl_back:
			finish();
			break;
		default:
			break;
		}
	}

}
