/*
 * Lists the signed-in user's mall goods orders in a pull-to-refresh list and opens
 * PurchaseDetailsActivity for the tapped one. The user id comes from the "log" preferences.
 * onCreate loads the first batch, a header pull reloads page 1, and a footer pull appends the next
 * page. These three paths share orderList, adapter and page: the first two replace the list and
 * build a new adapter, while the footer adds to the current list in place and advances page. The
 * first two fill each order field by field with opt getters, whereas the footer lets Gson map each
 * row straight onto MallRecordMobile.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.mymessage.adapter.PurchaseOrderAdapter;
import com.belnelin.sports.mymessage.mobile.MallRecordMobile;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.PullToRefreshView.OnFooterRefreshListener;
import com.belnelin.sports.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单
 */
public class PurchaseOrderActivity extends Activity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	RelativeLayout iv_return;
	private PurchaseOrderAdapter adapter;
	private PullToRefreshView ptr;
	/**
	 * Read once in onCreate. A missing entry gives an empty string, which is still posted
	 * unchanged.
	 */
	private String userId;
	ListViewForScrollView listview_purchaseorder;
	/**
	 * Always the list that the current adapter holds: replaced on each full load, appended to by
	 * the footer.
	 */
	List<MallRecordMobile> orderList;
	/**
	 * The last page loaded. It is 0 until the first load succeeds, 1 after any full load, and one
	 * higher after each footer load that gets a reply.
	 */
	private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_purchaseorder_activity);
		// A MODE_PRIVATE store named "log"; the key "userid" must match whatever code writes it.
		SharedPreferences preferences =getSharedPreferences("log", MODE_PRIVATE);
		userId = preferences.getString("userid", "");
		init();
		 // The first load sends no page number, so the server sends page 1.
		 getinfo(userId);

	}

	/**
	 * Unlike onHeaderRefresh, this sends no page and has no onFinish, so it never touches the
	 * pull-to-refresh indicators.
	 */
	private void getinfo(String userId) {
		String url=getString(R.string.ip)+"/mallGoodsMobileController/loadMyMallGoodsOrder.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userId",userId);
		client.post(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse=new String(responseBody);
				 // A fresh list for each response, so a repeated load never duplicates rows. If
				 // parsing throws partway, the rows read up to that point are still shown.
				 orderList=new ArrayList<MallRecordMobile>();
				try {
					JSONObject jsonObject=new JSONObject(mresponse);
					// The "object" field is read as text and parsed again, and its "rows" array
					// holds one entry per order.
					JSONObject jsonObject2= new JSONObject( jsonObject.getString("object"));
					JSONArray jsonArray=jsonObject2.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject=jsonArray.getJSONObject(i);
						MallRecordMobile mobile=new MallRecordMobile();
						mobile.setPayTime(jObject.optString("payTime"));
						mobile.setPicPath(jObject.optString("picPath"));
						mobile.setPhoneNo(jObject.optString("phoneNo"));
						// optInt and optString give 0 and an empty string for missing keys, so an
						// absent sendStatus reads as 0, which the details screen treats as not yet
						// shipped.
						mobile.setSendStatus(jObject.optInt("sendStatus"));
						mobile.setGoods(jObject.optString("goods"));
						mobile.setOrderStatus(jObject.optInt("orderStatus"));
						mobile.setAddress(jObject.optString("address"));
						mobile.setContent(jObject.optString("content"));
						mobile.setPayPrice(jObject.optString("payPrice"));
						mobile.setPayWay(jObject.optInt("payWay"));
						mobile.setReceiver(jObject.optString("receiver"));
						mobile.setOrderNo(jObject.optString("orderNo"));
						mobile.setEmsNo(jObject.optString("emsNo"));
						mobile.setExpressCompany(jObject.optString("expressCompany"));
						mobile.setId(jObject.optLong("id"));
						mobile.setCancelReason(jObject.optString("cancelReason"));
						orderList.add(mobile);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new PurchaseOrderAdapter(
						PurchaseOrderActivity.this,orderList);
				listview_purchaseorder.setAdapter(adapter);
				// Marks page 1 as loaded, so the next footer pull asks for page 2.
				page = 1;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PurchaseOrderActivity.this, "暂无查询数据", Toast.LENGTH_SHORT)
				.show();
			}
		});
	}

	public void init() {
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_goumaidingdan);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_purchaseorder);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		// Footer pulls are enabled at once, so onFooterRefresh can run before the first load
		// returns. In that case it appends to the empty list set up below.
		ptr.setEnableFooterView(true);
		 iv_return.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					// Only when the launching intent carries exactly "123" under "stuatsType" is
					// MainActivity started with "456" under "statusType". In every case this
					// screen then closes.
					String s = getIntent().getStringExtra("stuatsType");
					System.out.println("---" + s);
					if ("123".equals(s)) {
						Intent it = new Intent(PurchaseOrderActivity.this,
								MainActivity.class);
						it.putExtra("statusType", "456");
						startActivity(it);
						finish();
					} else {
						finish();
					}
				}
			});
		listview_purchaseorder = (ListViewForScrollView) findViewById(R.id.listview_goumaidingdan);
		// An empty list and adapter until a load succeeds, so a footer load can append to them.
		orderList=new ArrayList<MallRecordMobile>();
		adapter = new PurchaseOrderAdapter(PurchaseOrderActivity.this, orderList);
		listview_purchaseorder.setAdapter(adapter);
		listview_purchaseorder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(PurchaseOrderActivity.this,PurchaseDetailsActivity.class);
				Bundle bundle=new Bundle();
				// The position indexes orderList, so the list must be the one the current adapter
				// was built from.
				bundle.putSerializable("content", orderList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Back runs the same routing as the back button; other keys keep their usual handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		String s = getIntent().getStringExtra("stuatsType");
		System.out.println("---" + s);
		if ("123".equals(s)) {
			Intent it = new Intent(PurchaseOrderActivity.this, MainActivity.class);
			it.putExtra("statusType", "456");
			startActivity(it);
			finish();
		} else {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the same request as getinfo but with page 1 given explicitly. The result replaces both
	 * the list and the adapter.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		String url=getString(R.string.ip)+"/mallGoodsMobileController/loadMyMallGoodsOrder.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userId",userId);
		params.put("page", 1);
		client.post(url, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				orderList=new ArrayList<MallRecordMobile>();
				try {
					String objectJson = new JSONObject(mresponse).getString("object");
					JSONObject json = new JSONObject(objectJson);							
					// rows is read as a generic value and reparsed, and so is each element. This
					// yields the same objects that getJSONArray and getJSONObject would return.
					JSONArray jsonArray = new JSONArray(json.get("rows").toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						Object object = jsonArray.get(i);				
						JSONObject jObject = new JSONObject(object.toString());		
						MallRecordMobile mobile=new MallRecordMobile();
						mobile.setPayTime(jObject.optString("payTime"));
						mobile.setPicPath(jObject.optString("picPath"));
						mobile.setPhoneNo(jObject.optString("phoneNo"));
						mobile.setSendStatus(jObject.optInt("sendStatus"));
						mobile.setGoods(jObject.optString("goods"));
						mobile.setOrderStatus(jObject.optInt("orderStatus"));
						mobile.setAddress(jObject.optString("address"));
						mobile.setContent(jObject.optString("content"));
						mobile.setPayPrice(jObject.optString("payPrice"));
						mobile.setPayWay(jObject.optInt("payWay"));
						mobile.setReceiver(jObject.optString("receiver"));
						mobile.setOrderNo(jObject.optString("orderNo"));
						mobile.setEmsNo(jObject.optString("emsNo"));
						mobile.setExpressCompany(jObject.optString("expressCompany"));
						mobile.setId(jObject.optLong("id"));
						mobile.setCancelReason(jObject.optString("cancelReason"));
						orderList.add(mobile);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new PurchaseOrderAdapter(
						PurchaseOrderActivity.this, orderList);
				listview_purchaseorder.setAdapter(adapter);
				page = 1;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PurchaseOrderActivity.this, "暂无查询数据", Toast.LENGTH_SHORT)
				.show();
			}

			// onFinish runs after both success and failure, so the header indicator always stops.
			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onHeaderRefreshComplete();
			};
		});
	}

	/**
	 * Asks for the page after the last one loaded and appends its rows. For example, after the first
	 * load or a header refresh the request is for page 2.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		String url=getString(R.string.ip)+"/mallGoodsMobileController/loadMyMallGoodsOrder.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userId",userId);
		params.put("page", page + 1);
		client.post(url, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Uses the same nesting as the full load, read in one chain. If any level is
					// missing, the chain throws and nothing is added.
					JSONArray rows = new JSONObject(new JSONObject(new String(responseBody)).getString("object")).getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						// Gson maps each row by field name, so only MallRecordMobile fields whose
						// names match the JSON keys are filled. Absent keys keep the class's field
						// defaults rather than the 0 or empty string that the opt getters give.
						orderList.add(new Gson().fromJson(rows.getString(i), MallRecordMobile.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter holds this same orderList, because the full loads replace both
				// together, so notifying it shows the new rows.
				adapter.notifyDataSetChanged();						
				// page advances even when parsing threw and no rows were added, so that page is
				// not requested again. A failed request leaves page unchanged, and the next pull
				// repeats it.
				page = page + 1;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PurchaseOrderActivity.this, "暂无查询数据", Toast.LENGTH_SHORT)
				.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The footer indicator stops whether the request succeeded or failed.
				ptr.onFooterRefreshComplete();
			};
		});
	}

}
