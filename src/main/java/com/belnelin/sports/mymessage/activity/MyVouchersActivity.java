/*
 * Lists the current user's vouchers from loadMyMallCoupon.do in a ListView through
 * MyVouchersAdapter. onCreate reads the id from "userid" in the "log" preferences and calls init()
 * before getInfo(), because the async callback needs the ListView already looked up.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.adapter.MyVouchersAdapter;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 描述：我的代金券
 */
public class MyVouchersActivity extends Activity {
	ListView listview_myvouchers;
	RelativeLayout iv_return;
	String userId;
	MessageMobile msg;
	List<MallCouponMobile> couponList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_myvouchers_activity);
		SharedPreferences sharedPreferences = getSharedPreferences("log",MODE_PRIVATE);
		// Defaults to the empty string when nothing is saved, and that value is still posted.
		userId = sharedPreferences.getString("userid", "");
		init();
		getInfo(userId);
	}
	//初始化控件
	public void init() {
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_wodequan);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview_myvouchers = (ListView) findViewById(R.id.listview_wodequan);

	}
	private void getInfo(String userId) {
		String url = getString(R.string.ip) + "/mallCouponMobileController/loadMyMallCoupon.do";
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//使用android自带的JSON解析方法
				String mresponse = new String(arg2);
				//转化json数据
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				// Only a reply with success true fills the list. A false reply shows the server's
				// message and leaves the ListView without an adapter.
				if (msg.getSuccess() == true) {		
					// The object field is turned back into JSON and parsed again with a TypeToken.
					// This makes Gson build MallCouponMobile elements instead of whatever type the
					// first pass produced for that field.
					couponList = new Gson().fromJson(new Gson().toJson(msg.getObject()), new TypeToken<List<MallCouponMobile>>() {}.getType());
					MyVouchersAdapter adapter = new MyVouchersAdapter(MyVouchersActivity.this,couponList);
					listview_myvouchers.setAdapter(adapter);					
				}else{
					Toast.makeText(MyVouchersActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}

				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
				// A network or HTTP failure only shows a generic toast, and the list stays empty.
				Toast.makeText(MyVouchersActivity.this, "失败",Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	

}
