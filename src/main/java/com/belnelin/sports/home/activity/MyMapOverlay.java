/*
 * Shows a Baidu map centred on the position stored in SportsApplication, and draws the sports
 * venues inside the visible area. When the map first loads, and after every pan or zoom ends, the
 * callbacks copy the visible corners into southwest and northeast and call initMarker. initMarker
 * posts those bounds and the chosen type to the server, then redraws one marker per returned venue
 * plus a marker for the current position. Tapping a venue marker opens VenusDetailActivity with
 * that venue's details. Picking an entry in the type popup changes type and reloads. The
 * activity's pause, resume and destroy calls are passed on to the MapView.
 */
package com.belnelin.sports.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.activity.VenusDetailActivity;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.db.MyDBHelper;
import com.belnelin.sports.home.mobile.MapMoblie;
import com.belnelin.sports.home.mobile.TypeModel;
import com.belnelin.sports.home.popupwindow.SelectTypePopupWindow;
import com.belnelin.sports.mymessage.mobile.MessageModel;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyMapOverlay extends Activity implements View.OnClickListener {
	private MapView mapview;
	private BaiduMap baidumap;
	private MapStatus mapstatus;
	/**
	 * Corners of the visible map area, stay null until the map has loaded; initMarker uses them as
	 * its readiness check.
	 */
	private LatLng southwest;
	private LatLng northeast;
	private BMapManager mBMapManager;
	/**
	 * Pairs each drawn Marker with its venue details, so the click listener can find which venue
	 * was tapped by comparing the Marker references.
	 */
	private List<MarkerBean> markerlist = new ArrayList<MarkerBean>();
	private RelativeLayout title_rl_back;
	/**
	 * Sent unchanged as the "type" request parameter; it is 0 until an entry is picked in the
	 * popup.
	 */
	private int type = 0;// 类型
	private SelectTypePopupWindow mPopupWindowtype;
	private TextView map_type;
	private List<TypeModel> typelist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mymap);
		initView();
		intoPopupWindows();
	}

	private void intoPopupWindows() {
		typelist = MyDBHelper.initTypeList();
		mPopupWindowtype = new SelectTypePopupWindow(MyMapOverlay.this);
		mPopupWindowtype.setOnItemClickListener(new SelectTypePopupWindow.OnTypePopWindowItemClickListener() {

			@Override
			public void onitemclick(int position) {
				// The type list comes from MyDBHelper, so position indexes that list. The new type
				// takes effect through an immediate reload, or through the first load if the map
				// has not loaded yet.
				type = typelist.get(position).getType();
				map_type.setText(typelist.get(position).getName());
				initMarker();
			}
		});
		mPopupWindowtype
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
	}

	private void initView() {
		mapview = (MapView) findViewById(R.id.my_mapview);
		title_rl_back = (RelativeLayout) findViewById(R.id.title_rl_back);
		map_type = (TextView) findViewById(R.id.map_type);
		title_rl_back.setOnClickListener(this);
		map_type.setOnClickListener(this);
		// 普通地图
		baidumap = mapview.getMap();
		baidumap.setMyLocationEnabled(true);
		// 设置中心点为当前位置

		LatLng n = new LatLng(SportsApplication.latitude,
				SportsApplication.longitude);
		// If no position was ever stored, both coordinates are still 0, so the map opens centred
		// on latitude 0, longitude 0.
		MapStatus mMapStatus = new MapStatus.Builder().target(n).zoom(14)
				.build();
		// 设定当前地图状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baidumap.setMapStatus(msu);

		// The first point where the bounds exist, so this is the first initMarker call that
		// actually sends a request.
		baidumap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				mapstatus = baidumap.getMapStatus();
				northeast = mapstatus.bound.northeast;
				southwest = mapstatus.bound.southwest;
				initMarker();
			}
		});
		// 添加监听事件
		baidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (markerlist != null)
					for (MarkerBean bean : markerlist) {
						// Marker identity is enough because each Marker in markerlist is the
						// object returned by addOverlay.
						if (bean.getMarker() == marker) {
							Intent it = new Intent(MyMapOverlay.this,
									VenusDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("content", bean.getModelList());
							it.putExtras(bundle);
							startActivity(it);
						}
					}
				// Returning true marks the tap as handled, for every marker including the
				// current-position one.
				return true;
			}
		});
		baidumap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// The bounds are read again from baidumap instead of from the argument, so each
				// finished pan or zoom asks for exactly the area now on screen.
				mapstatus = baidumap.getMapStatus();
				northeast = mapstatus.bound.northeast;
				southwest = mapstatus.bound.southwest;
				initMarker();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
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

	// 筛选搜索地图
	public void Filter(String room, int low, int high, String level) {
		initMarker();
	}

	// 获取列表场馆
	private void initMarker() {
		// Each call posts a new request. Every response clears the map before drawing, so the last
		// response to arrive decides what is shown. Before the map has loaded there are no bounds;
		// the load itself then asks with the type picked meanwhile.
		if (southwest == null) {
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String url = getString(R.string.ip)
				+ "/venueMobileController/loadVenueInfo.do";
		RequestParams params = new RequestParams();
		// The box is sent as min/max pairs, e.g. southwest (39.90, 116.30) and northeast (39.95,
		// 116.40) give minlng 116.30, maxlng 116.40, minlat 39.90, maxlat 39.95.
		params.put("minlng", Double.valueOf(southwest.longitude));
		params.put("maxlng", Double.valueOf(northeast.longitude));
		params.put("minlat", Double.valueOf(southwest.latitude));
		params.put("maxlat", Double.valueOf(northeast.latitude));
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// clear removes every overlay, including the old current-position marker, which is
				// why that marker is drawn again at the end of this method.
				if (baidumap != null)
					baidumap.clear();
				String mresponse = new String(responseBody);
				Log.i("map", mresponse);
				Gson gson = new Gson();

				// The reply is an envelope with a success flag, and its object holds the venue
				// array.
				MessageModel msgbean = gson.fromJson(mresponse,
						MessageModel.class);

				if (msgbean.getSuccess()) {
					// The same object is turned back into JSON and parsed twice: into MapMoblie
					// for position and type, and into FindVenueListItemModel for the detail page.
					// Both come from one array, so index i names the same venue in each.
					List<MapMoblie> list = gson.fromJson(gson.toJson(msgbean
							.getObject()),
							new TypeToken<List<MapMoblie>>() {
							}.getType());
					// 场馆信息详情 list
					List<FindVenueListItemModel> modelList = gson
							.fromJson(
									new Gson().toJson(msgbean.getObject()),
									new TypeToken<List<FindVenueListItemModel>>() {
									}.getType());
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							final MapMoblie item = list.get(i);
							View view = View.inflate(MyMapOverlay.this,
									R.layout.layout_overlay, null);
							view.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

							// The venue's type picks the text colour, background and label shown
							// on its marker.
							TypeMap map = SportsType.getTypeMap(item.getType());
							TextView mtv = (TextView) view
									.findViewById(R.id.overlay_tv);
							mtv.setTextColor(map.getTextColor());
							mtv.setBackgroundResource(map.getSmallPicture());
							mtv.setText(map.getValue());
							// fromView renders the inflated view to a bitmap without attaching it
							// to a window, which is why explicit wrap-content layout params are
							// set first.
							BitmapDescriptor bdA = BitmapDescriptorFactory
									.fromView(view);
							LatLng llA = new LatLng(item.getLat(), item
									.getLng());

							OverlayOptions ooA = new MarkerOptions()
									.position(llA).icon(bdA).zIndex(9)
									.draggable(true);

							Marker mMarkerA = (Marker) baidumap
									.addOverlay(ooA);
							// modelList.get(i) depends on both parsed lists having the same order
							// and length.
							markerlist.add(new MarkerBean(mMarkerA, item
									.getId(), modelList.get(i)));

						}
					}
				}

				// 当前位置
				View view = View.inflate(MyMapOverlay.this,
						R.layout.layout_overlay, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView mtv = (TextView) view.findViewById(R.id.overlay_tv);
				mtv.setBackgroundResource(R.drawable.map_blue);
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
				LatLng llA = new LatLng(SportsApplication.latitude,
						SportsApplication.longitude);
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
						.zIndex(9).draggable(true);
				// This marker is added after the venue markers, and it is added even when success
				// is false.
				baidumap.addOverlay(ooA);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 网络错误时没有响应内容
				if (responseBody != null) {
					// A failed request only prints the body; the map keeps whatever markers it
					// already shows.
					System.out.println(new String(responseBody));
				}
			}
		});
	}

	/**
	 * Holds one drawn marker with its venue id and details; the click listener reads only the
	 * marker and the details.
	 */
	private class MarkerBean {
		private Marker marker;
		private long id;
		
		FindVenueListItemModel modelList;

		public MarkerBean(Marker m, long i, FindVenueListItemModel model) {
			marker = m;
			id = i;
			modelList=model;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl_back:
			finish();
			break;
		case R.id.map_type:// 类型
			// Opens the type list directly below the type label; its item listener then reloads
			// the markers.
			mPopupWindowtype.showAsDropDown(map_type);
			break;
		default:
			break;
		}
	}
}
