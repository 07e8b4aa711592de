/*
 * Loads the current user's venue orders and lists them. The user id comes from shared preferences,
 * and a POST with that id returns an "object" array of orders. Each order is parsed with its
 * nested slot list into a VenueOrderMobile, and the list is handed to the adapter. Tapping a row
 * passes that order to SiteDetailsActivity.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.adapter.SiteOrderAdapter;
import com.belnelin.sports.mymessage.mobile.VenueOrderInfoMobile;
import com.belnelin.sports.mymessage.mobile.VenueOrderMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteOrderActivity extends Activity {

	RelativeLayout iv_return;

	/**
	 * Replaced with a new list for every order parsed, so each order keeps its own slots and the
	 * field ends up holding only the last order's.
	 */
	private List<VenueOrderInfoMobile> infoList;
	private List<VenueOrderMobile> orderList;

	ListView listview_siteorder;

	private SiteOrderAdapter adapter;

	String state = null;
	// 用户id
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_siteorder_activity);

		// 获取用户ID
		SharedPreferences sharedPreferences = getSharedPreferences("log",
				Context.MODE_PRIVATE); // 私有数据
		// Yields "" when no user id has been saved; that empty value is still sent as userId.
		userId = sharedPreferences.getString("userid", "");

		// init must run first so the ListView exists before the asynchronous reply sets its
		// adapter.
		init();

		getinfo(userId);

	}

	private void getinfo(String userId) {
		// 获取场地订单列表
		String url_ = getString(R.string.ip)
				+ "/venueOrderMobileController/loadMyVenueOrder.do";

		AsyncHttpClient client_ = new AsyncHttpClient();

		RequestParams params_ = new RequestParams();
		params_.put("userId", userId);

		client_.post(url_, params_, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				JSONObject jsonObject;
				orderList = new ArrayList<VenueOrderMobile>();
				try {
					jsonObject = new JSONObject(mresponse);
					// "object" must hold a JSON array; a missing key or any other shape throws
					// here, and the outer catch ends up with an empty list.
					JSONArray jsonArray = new JSONArray(jsonObject.get("object")
							.toString());

					for (int i = 0; i < jsonArray.length(); i++) {

						Object opp = jsonArray.get(i);
						JSONObject jo = new JSONObject(opp.toString());

						VenueOrderMobile venueOrderMobile = new VenueOrderMobile();
						venueOrderMobile.setPicPath(jo.optString("picPath"));// 图标
						venueOrderMobile.setName(jo.optString("name"));// 场地名称
						venueOrderMobile.setProvinceName(jo
								.optString("provinceName"));// 省
						venueOrderMobile.setCityName(jo.optString("cityName"));// 市
						venueOrderMobile
								.setAreaName(jo.optString("areaName"));// 区
						venueOrderMobile
								.setPhoneNo(jo.optString("phoneNo"));// 手机
						// Missing fields fall back to the org.json defaults: NaN for optDouble, 0
						// for optInt and optLong, and "" for optString.
						venueOrderMobile
								.setOrderMoney(jo.optDouble("orderMoney"));// 订单金额
						venueOrderMobile.setType(jo.optInt("type"));// 场地类型
						venueOrderMobile.setCreateTime(jo
								.optString("createTime"));// 申请时间
						venueOrderMobile.setOrderStatus(jo
								.optInt("orderStatus"));// 订单状态
						venueOrderMobile.setId(jo.optLong("id"));// id
						venueOrderMobile.setVenueId(jo.optLong("venueId"));// 场馆id（评论用）
						// getJSONArray throws if the key is missing or not an array. The outer
						// catch takes that, which stops the loop: orders added before this one
						// stay, and this one and all later ones are dropped.
						JSONArray jsonArray2 = jo
								.getJSONArray("venueOrderInfoMobileList");

						infoList = new ArrayList<VenueOrderInfoMobile>();
						for (int j = 0; j < jsonArray2.length(); j++) {
							
							JSONObject jo2;
							// Per-slot catch: a bad entry is skipped and the remaining slots of
							// the same order are still read.
							try {
								jo2 = jsonArray2.getJSONObject(j);
								VenueOrderInfoMobile mobile = new VenueOrderInfoMobile();
								mobile.setDate(jo2.optString("date"));// 日期
								mobile.setWeek(jo2.optString("week"));// 星期
								mobile.setTime(jo2.optInt("time"));// 时间
								mobile.setSiteName(jo2.optString("siteName"));// 场地
								mobile.setId(jo2.optLong("id"));// 订单信息表id

								infoList.add(mobile);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						venueOrderMobile.setVenueOrderInfoMobileList(infoList);
						orderList.add(venueOrderMobile);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a parse error, so the list shows whatever orders were complete,
				// possibly none.
				adapter = new SiteOrderAdapter(SiteOrderActivity.this, orderList);
				listview_siteorder.setAdapter(adapter);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On failure no adapter is ever set, so the list stays empty and rows can't be
				// clicked.
				Toast.makeText(SiteOrderActivity.this, "暂无查询数据",
						500).show();
			}
		});

	}

	public void init() {
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_dingchangdingdan);
		iv_return.setOnClickListener(new View.OnClickListener() { // 返回
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		listview_siteorder = (ListView) findViewById(R.id.listview_dingchangirder);
		listview_siteorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows exist only after a successful reply has set the adapter, so orderList is
				// filled whenever this runs.
				Intent intent = new Intent(SiteOrderActivity.this,
						SiteDetailsActivity.class);
				// 打包传值
				Bundle bundle = new Bundle();
				// The position indexes orderList, the same list given to the adapter.
				// SiteDetailsActivity reads the order back under "content".
				bundle.putSerializable("content", (Serializable) orderList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

	}

}
