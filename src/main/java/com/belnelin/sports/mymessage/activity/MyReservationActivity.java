/*
 * Loads the current user's reservations from coachStudents.do and shows them in a ListView through
 * MyReservationAdapter. The user id comes from "userid" in the "log" preferences. onCreate must
 * call init() before getinfo(), because the response callback sets the adapter on the ListView
 * found in init().
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.adapter.MyReservationAdapter;
import com.belnelin.sports.mymessage.mobile.CoachCurriculumModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：我的约约（我的预约 ） 
 * 说明： 主要实现获取预约信息
 */
public class MyReservationActivity extends Activity {
	RelativeLayout iv_return;
	Long coachId;
	ListView listview_myreservation;
	List<CoachCurriculumModel> reservationList;
	String userId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_myreservation_activity);
		init();
		getinfo();
		

	}
	//获取我的预约
	private void getinfo() {
		String url = getString(R.string.ip) + "/coachMobileController/coachStudents.do";
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences = getSharedPreferences("log",MODE_PRIVATE);
        // A missing id is sent as the empty string.
        userId = sharedPreferences.getString("userid", "");
        params.put("userId", userId);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	private MyReservationAdapter adapter;

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//使用android自带的JSON解析方法
				String mresponse = new String(arg2);
				// Each response builds a fresh list. Parse errors are caught only after the loop,
				// so rows added before a bad item are still shown and the rest are dropped; a bad
				// third item leaves two rows.
				reservationList = new ArrayList<CoachCurriculumModel>();
				try {
					JSONObject jsonObject = new JSONObject(mresponse);
					JSONArray jsonArray = new JSONArray(jsonObject.get("object").toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						Object object = jsonArray.get(i);
						// getString and getInt throw JSONException when a key is absent, while
						// optString gives "" for a missing nickname.
						JSONObject jo = new JSONObject(object.toString());
						CoachCurriculumModel	coachCurriculumModel = new CoachCurriculumModel();
						coachCurriculumModel.setAddress(jo.getString("address"));
						coachCurriculumModel.setAge(jo.getInt("age"));
						coachCurriculumModel.setTitle(jo.getString("title"));
						coachCurriculumModel.setBeginTime(jo.getString("beginTime"));
						coachCurriculumModel.setEndTime(jo.getString("endTime"));
						coachCurriculumModel.setProvinceName(jo.getString("provinceName"));
						coachCurriculumModel.setCityName(jo.getString("cityName"));
						coachCurriculumModel.setAreaName(jo.getString("areaName"));
						coachCurriculumModel.setPicPath(jo.getString("picPath"));
						coachCurriculumModel.setGender(jo.getInt("gender"));
						coachCurriculumModel.setPhoneNo(jo.getString("phoneNo"));
						coachCurriculumModel.setNickname(jo.optString("nickname"));
						reservationList.add(coachCurriculumModel);
	
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The adapter is set even when parsing failed completely, which shows an empty
				// list. The toast below appears only when the request itself fails.
				adapter = new MyReservationAdapter(MyReservationActivity.this, reservationList);
				listview_myreservation.setAdapter(adapter);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(MyReservationActivity.this, "还没有学生来约您", Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void init() {
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_shuiyuewole);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				}
			});
		
		listview_myreservation = (ListView) findViewById(R.id.listview_shuiyuewole);
		}

}
