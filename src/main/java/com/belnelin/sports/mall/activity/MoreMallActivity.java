/*
 * Shows a grid of recommended mall goods fetched from the server and opens a goods detail screen
 * for the tapped one. onCreate binds the views in init, then getshop posts shopId and exceptId
 * taken from the launching intent. On a successful reply it stores the parsed goods in beanmobil
 * and hands them to the grid's adapter. The item click handler indexes beanmobil's rows by the
 * clicked position. The grid has no adapter, and so no items to click, until that reply arrives.
 */
package com.belnelin.sports.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mall.adapter.SeeMoreAdapter;
import com.belnelin.sports.mall.mobile.BeanMallMobile;
import com.belnelin.sports.view.GridViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MoreMallActivity extends Activity implements View.OnClickListener {

	private GridViewForScrollView mall_gridView;
	private RelativeLayout back;//返回键
	private TextView name;//标题
	/**
	 * Set only when the server reports success; the same object is given to the adapter and
	 * indexed by click position in the item handler.
	 */
	private BeanMallMobile beanmobil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_mall);
		init();
		getshop();
	}
	
	public void init(){
		mall_gridView = (GridViewForScrollView) findViewById(R.id.gridview_more_mall);
		mall_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MoreMallActivity.this,MallCommodityDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The clicked row is passed whole under the key "shopinfo", so it must be
				// Serializable.
				bundle.putSerializable("shopinfo", beanmobil.getRows().get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here closes the list, so going back from the detail screen skips it.
				finish();
				
			}
		});
		
		back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		name = (TextView) findViewById(R.id.tv_title_public_title_info);
		name.setText("推荐");
		
	}
	

	/**
	 * 推荐
	 */
	private void getshop() {
		String url=getString(R.string.ip) + "/mallGoodsMobileController/loadMallGoodsMobile.do";
		RequestParams params = new RequestParams();
		// Both ids fall back to 1 when the launching intent did not supply them.
		params.put("shopId", getIntent().getLongExtra("shopId", 1));
		params.put("exceptId", getIntent().getLongExtra("exceptId", 1));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				String message = new String(arg2);
				Log.i("------message----", message);
				Gson gson = new Gson();
				MessageMobile mobile = gson.fromJson(message, MessageMobile.class);
				if (mobile.getSuccess()) {
					Gson gson2 = new Gson();
					// getObject's value is turned back into JSON text and parsed again, which
					// converts the generic payload into the typed BeanMallMobile.
					String json = gson2.toJson(mobile.getObject());
					beanmobil = gson.fromJson(json, BeanMallMobile.class);
					SeeMoreAdapter adapter = new SeeMoreAdapter(MoreMallActivity.this, beanmobil);
					mall_gridView.setAdapter(adapter);
				}
				
			}

			// Network failures are ignored, so the grid stays empty.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;

		default:
			break;
		}
	}
}
