/*
 * Shows the signed-in user's coach orders in a scrolling list, fetched from the server's
 * myCoachOrder endpoint with the user id stored under "userid" in the "log" preferences. onCreate
 * runs init, which wires the list, its adapter and both pull-to-refresh listeners, and then
 * getinfo makes the first load. A header pull reloads page 1 and replaces the list, while a footer
 * pull asks for the page after the field page and appends to it. All three callbacks share
 * orderList, adapter, page and msg, and each success unpacks the reply the same way: msg's object
 * is turned back into JSON and parsed as a list of orders.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.adapter.ReservationOrderAdapter;
import com.belnelin.sports.mymessage.mobile.CoachStudentsOrderMobile;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements both refresh listeners itself; init registers this activity for each, so a pull down
 * calls onHeaderRefresh and a pull up calls onFooterRefresh.
 */
public class ReservationOrderActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	RelativeLayout iv_return;
	ListViewForScrollView listview_reser;
	/**
	 * Last parsed server reply, overwritten by whichever load callback ran most recently.
	 */
	MessageMobile msg;
	String userId;
	private ReservationOrderAdapter adapter;
	List<CoachStudentsOrderMobile> orderList;
	
	 private PullToRefreshView ptr;
	 /**
	  * This is the last page loaded: getinfo's first load is page 1, then the refresh callbacks move it.
	  */
	 private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_reservationorder_activity);
		
		SharedPreferences sp=getSharedPreferences("log",MODE_PRIVATE);
		// An empty string when no user is stored; the requests are still sent with that value.
		userId=sp.getString("userid", "");
		
		// init has to run first, because the load callbacks replace or append to the list view and
		// adapter it creates.
		init();
		getinfo(userId);
	}
	public void init(){		
		listview_reser = (ListViewForScrollView) findViewById(R.id.listview_yuyuedingdan);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_reservationOrder);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setEnableFooterView(true);
		// An empty list and adapter until a load succeeds, so a footer load can append to them.
		orderList = new ArrayList<CoachStudentsOrderMobile>();
		adapter = new ReservationOrderAdapter(ReservationOrderActivity.this, orderList);
		listview_reser.setAdapter(adapter);
		listview_reser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=new Intent(ReservationOrderActivity.this, OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes orderList, which is the list the adapter is showing, so
				// appended rows open their own details.
				bundle.putSerializable("content", orderList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		iv_return=(RelativeLayout) findViewById(R.id.iv_fanhui_yuyuedingdan);
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getinfo(String userId) {
		String url = getString(R.string.ip)+"/clubMobileController/myCoachOrder.do";
		AsyncHttpClient client = new AsyncHttpClient();
		 RequestParams params = new RequestParams();
	     // Only userId is posted here, with no page parameter, unlike the two refresh requests.
	     params.put("userId",userId);
	     client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson = new Gson();
				msg = gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					Gson gson1=new Gson();
					// msg.getObject() goes back to JSON and is parsed again with a TypeToken so
					// the elements come out as CoachStudentsOrderMobile objects.
					String json=gson1.toJson(msg.getObject());
				  	Gson gson2=new Gson();
				 	List<CoachStudentsOrderMobile> orders=	gson2.fromJson(json,new TypeToken<List<CoachStudentsOrderMobile>>(){}.getType());
				 	// A new list and adapter replace the ones from init, so the view shows just
				 	// this response.
				 	orderList = new ArrayList<CoachStudentsOrderMobile>();
					orderList.addAll(orders);
					adapter = new ReservationOrderAdapter(ReservationOrderActivity.this,orderList);
					listview_reser.setAdapter(adapter);
					// Resetting to 1 makes the next footer pull ask for page 2.
					page = 1;
				}else{
					// When the success flag is false the server's message is shown and the list
					// and page stay as they were.
					Toast.makeText(ReservationOrderActivity.this, msg.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// A network or HTTP failure leaves the list and page unchanged.
				Toast.makeText(ReservationOrderActivity.this, "暂无查询数据",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)+"/clubMobileController/myCoachOrder.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson = new Gson();
				msg = gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					Gson gson1=new Gson();
					String json=gson1.toJson(msg.getObject());
				  	Gson gson2=new Gson();
				 	// orderList now becomes the list Gson returned, and later footer loads append
				 	// to this same object.
				 	orderList=	gson2.fromJson(json,new TypeToken<List<CoachStudentsOrderMobile>>(){}.getType());
					adapter = new ReservationOrderAdapter(ReservationOrderActivity.this,orderList);
					listview_reser.setAdapter(adapter);
					page = 1;
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ReservationOrderActivity.this, msg.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Toast.makeText(ReservationOrderActivity.this, "暂无查询数据",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows success and failure alike, so the header indicator always
				// stops.
				ptr.onHeaderRefreshComplete();
			}
		});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)+"/clubMobileController/myCoachOrder.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		// Example: after a successful first load page is 1, so this asks for page 2; on success
		// page becomes 2 and the next pull asks for page 3.
		params.put("page", page+1);
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson = new Gson();
				msg = gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					Gson gson1=new Gson();
					String json=gson1.toJson(msg.getObject());
				  	Gson gson2=new Gson();
					List<CoachStudentsOrderMobile> orders =	gson2.fromJson(json,new TypeToken<List<CoachStudentsOrderMobile>>(){}.getType());
					// orderList and adapter are set by init, or by the last successful load. The
					// adapter holds this same list, so notifying it is enough.
					orderList.addAll(orders);
					adapter.notifyDataSetChanged();
					// page moves only on success, so a failed or rejected pull asks for the same
					// page again.
					page = page+1;
				}else{
					Toast.makeText(ReservationOrderActivity.this, msg.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Toast.makeText(ReservationOrderActivity.this, "暂无查询数据",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the footer indicator whatever the outcome.
				ptr.onFooterRefreshComplete();
			}
		});
	}
}
