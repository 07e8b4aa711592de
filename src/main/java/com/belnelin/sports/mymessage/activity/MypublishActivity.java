/*
 * Shows the activities the logged-in user has published. On creation it builds an empty list and
 * an adapter bound to the scroll-embedded list view. It then posts the stored user id to the
 * server, and on a successful reply appends the parsed ActivityInfoMobileModel items to that list
 * and refreshes the adapter. The list is a static field, and getInfosList hands out the same
 * instance the adapter draws from. onResume re-notifies the adapter so that changes made to that
 * list elsewhere show when the screen returns.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.adapter.MypublishActivityListAdapter;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/* *
 * 我发布的活动界面
 */
public class MypublishActivity extends Activity implements View.OnClickListener {
	private ListViewForScrollView mypublishActivityListview;// 展示数据的listview
	private static List<ActivityInfoMobileModel> infosList;// 拿到数据的list集
	private MypublishActivityListAdapter adapter;// 我发布的活动数据适配器
	private ImageView back_imagview;// 返回按钮
	private static int deleteposition=10004;//删除的个人发布

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypublishactivity);
		// intview must run first, because it creates infosList and the adapter that the response
		// callback in putData writes into and refreshes.
		intview();
		putData();
	}

	// 向服务器请求数据
	private void putData() {
		// The endpoint path is appended to the server base address held in the ip string resource.
		String url=getString(R.string.ip)+"/activityMobileController/loadMobileActivity.do";
		SharedPreferences sp=getSharedPreferences("log", Context.MODE_PRIVATE);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user id is read from the "log" preferences under "userid"; if it is absent, an empty
		// string is sent.
		params.put("userId", sp.getString("userid",""));
		params.put("currentPeople", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse=new String(arg2);	
				Log.i("MypublishActivity", mresponse);
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					// The payload is turned back into JSON text and then parsed with a TypeToken,
					// since a generic List type cannot be passed as a plain class; this yields
					// typed ActivityInfoMobileModel elements.
					List<ActivityInfoMobileModel> infoList=new Gson().fromJson(new Gson().toJson(msg.getObject()),	new TypeToken<List<ActivityInfoMobileModel>>() {}.getType());
					// Items are appended, not swapped in, so each load adds to whatever the list
					// already holds.
					infosList.addAll(infoList);
					Log.i("MypublishActivity",infosList.size()+"");
					// The adapter holds this same list instance, so notifying it is enough to
					// redraw with the new rows.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}

	// 加载对象
	private void intview() {
		infosList=new ArrayList<ActivityInfoMobileModel>();
		adapter=new MypublishActivityListAdapter(MypublishActivity.this, infosList);
		back_imagview = (ImageView) findViewById(R.id.iv_fanhui_myacpublishactivity);
		back_imagview.setOnClickListener(this);
		mypublishActivityListview = (ListViewForScrollView) findViewById(R.id.my_avtivity_listviewscrollview);
		mypublishActivityListview.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_fanhui_myacpublishactivity:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Toast.makeText(MypublishActivity.this, "刷新", Toast.LENGTH_LONG).show();
		// Only redraws from the current list; it does not fetch again from the server.
		adapter.notifyDataSetChanged();
	}
	public void setInfosList(List<ActivityInfoMobileModel> infosList) {
	}

	/**
	 * Returns the live static list, not a copy; it stays null until intview has run in some
	 * instance.
	 */
	public static List<ActivityInfoMobileModel> getInfosList() {
		return infosList;
	}
}
