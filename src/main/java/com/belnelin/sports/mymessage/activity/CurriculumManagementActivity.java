/*
 * Lists the signed-in coach's courses from loadCoachCurriculum in a pull-to-refresh list, with a
 * back button and an add button that opens AddCoursesActivity. onStart calls getinfo each time the
 * screen starts, so coming back from adding a course reloads the list. A pull down sends page 1
 * and replaces the list, and a pull up sends page+1 and appends to it. The loads share
 * curriculumList, adapter and page, plus userId, which getinfo reads from the "log" preferences
 * and the refresh handlers reuse.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.mobile.CoachCurriculumMobile;
import com.belnelin.sports.mymessage.adapter.CurriculumManagementAdapter;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CurriculumManagementActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	ListView listview_curriculu;
	RelativeLayout iv_rerurn;
	ImageView iv_add;
	private CurriculumManagementAdapter adapter;
	MessageMobile msg;
	List<CoachCurriculumMobile> curriculumList;
	String userId;
	Long coachId;
	private PullToRefreshView ptr;
	/**
	 * Last page shown: set to 1 by getinfo or a pull down, and raised by one after each successful
	 * pull up.
	 */
	private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_curriculummanagement_activity);
		/**
		 * 初始化
		 */
		init();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		// Called after super.onStart on every start, including a return from AddCoursesActivity.
		getinfo();
	}
	
	/**
	 * 获取数据
	 */
	private void getinfo()
	{
		String url=getString(R.string.ip)+"/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		userId = getSharedPreferences("log", MODE_PRIVATE).getString("userid", "");
		// Only the user id is sent here, with no page parameter, while the two refresh handlers
		// also send one.
		params.put("userId", userId);//userid
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 String mresponse=new String(responseBody);
				 Gson gson=new Gson();
				 msg=gson.fromJson(mresponse, MessageMobile.class);
				 if(msg.getSuccess())
				 {
					    Gson gson1 = new Gson();
						List<CoachCurriculumMobile> list =gson1.fromJson(
								gson1.toJson(msg.getObject()),
								new TypeToken<List<CoachCurriculumMobile>>() {
								}.getType());
						// A new ArrayList is wrapped by the new adapter, and later pull-up loads
						// add to this same list.
						curriculumList=new ArrayList<CoachCurriculumMobile>();
						curriculumList.addAll(list);
				 adapter = new CurriculumManagementAdapter(
						 CurriculumManagementActivity.this, curriculumList);
				 listview_curriculu.setAdapter(adapter);
				 // The first page is shown again, so the next footer refresh asks for page 2.
				 page=1;
				 adapter.notifyDataSetChanged();
				 }
				 else
				 {
					 // Any unsuccessful reply shows this fixed message rather than the server's
					 // own message.
					 Toast.makeText(CurriculumManagementActivity.this, "您还没有添加过课程", Toast.LENGTH_SHORT).show();
				 }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}
	/**
	 * 初始化组件
	 */
	public void init() {
		//返回
	iv_rerurn = (RelativeLayout) this
				.findViewById(R.id.iv_fanhui_kechengguanli);
		
		// The back control closes the screen through onClick.
		iv_rerurn.setOnClickListener(this);
		iv_add = (ImageView) this.findViewById(R.id.iv_tianjia_kechengguanli);
		// The add button opens AddCoursesActivity. The new course appears after the return,
		// because onStart reloads the list.
		iv_add.setOnClickListener(this);
		listview_curriculu=(ListView) findViewById(R.id.listview_kechengguanli);
		ptr = ((PullToRefreshView) findViewById(R.id.ptr_mymessage));
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setEnableFooterView(true);
		// An empty list and adapter until a load succeeds, so a footer load can append to them.
		curriculumList=new ArrayList<CoachCurriculumMobile>();
		adapter = new CurriculumManagementAdapter(CurriculumManagementActivity.this, curriculumList);
		listview_curriculu.setAdapter(adapter);
		
	}
	@Override
	public void onClick(View v) {
		    switch(v.getId())
		     {
		     case R.id.iv_fanhui_kechengguanli:
		    	 finish();
		    	 break;
		     case R.id.iv_tianjia_kechengguanli:
		    	 Intent intent=new Intent(CurriculumManagementActivity.this, AddCoursesActivity.class);
		    	 startActivity(intent);
		    	 break;
		     }
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url=getString(R.string.ip)+"/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		// Always the first page; the success branch then resets page to 1.
		params.put("page", 1);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 String mresponse=new String(responseBody);
				 System.out.println(mresponse);
				 Gson gson=new Gson();
				 msg=gson.fromJson(mresponse, MessageMobile.class);
				 if(msg.getSuccess())
				 {
					 Gson gson1 = new Gson();
				     // Here the parsed list itself becomes curriculumList, and later pull-up loads
				     // append to it.
				     curriculumList = gson1.fromJson(
							gson1.toJson(msg.getObject()),
							new TypeToken<List<CoachCurriculumMobile>>() {
							}.getType());
				 adapter = new CurriculumManagementAdapter(CurriculumManagementActivity.this, curriculumList);
				 listview_curriculu.setAdapter(adapter);
				 page=1;
				 adapter.notifyDataSetChanged();
				 }
				 else
				 {
					 Toast.makeText(CurriculumManagementActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				 }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(CurriculumManagementActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the header indicator always stops.
				ptr.onHeaderRefreshComplete();
			}
		});
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url=getString(R.string.ip)+"/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		// With page at 1, this asks for page 2; page only changes when the reply succeeds.
		params.put("page", page+1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 String mresponse=new String(responseBody);
				 Gson gson=new Gson();
				 msg=gson.fromJson(mresponse, MessageMobile.class);
				 if(msg.getSuccess())
				 {
					 Gson gson1 = new Gson();
				     List<CoachCurriculumMobile> list= gson1.fromJson(
							gson1.toJson(msg.getObject()),
							new TypeToken<List<CoachCurriculumMobile>>() {
							}.getType());
				     // Appends to the list the adapter already wraps, set by init or by the last
				     // successful load.
				     curriculumList.addAll(list);
				 adapter.notifyDataSetChanged();
				 // Raised only after rows are appended, so a failed pull up retries the same page.
				 page=page+1;
				 }
				 else
				 {
					 Toast.makeText(CurriculumManagementActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				 }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(CurriculumManagementActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the footer indicator after either outcome.
				ptr.onFooterRefreshComplete();
			}
			
		});
		
	}
	
	

}
