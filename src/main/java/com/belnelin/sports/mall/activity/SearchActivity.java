/*
 * Searches mall goods by the text in the search box and shows the results in a grid; tapping a
 * result opens its detail screen. onCreate calls init to bind the views and click handlers. A tap
 * on the search button with non-empty text calls seek, which posts the text and, on a successful
 * reply, stores the parsed result in beanmobil and gives the grid a new MallHomeAdapter over it.
 * The item-click listener reads the row at the tapped position from that same beanmobil.
 */
package com.belnelin.sports.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mall.adapter.MallHomeAdapter;
import com.belnelin.sports.mall.mobile.BeanMallMobile;
import com.belnelin.sports.view.GridViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SearchActivity extends Activity implements View.OnClickListener {

	private ImageView iv_delete;
	private TextView iv_Searchbutton;
	private RelativeLayout rl_return;
	private EditText et_Searchbox;
	/**
	 * Result of the last successful search; replaced on each successful reply and read by the
	 * grid's item-click listener.
	 */
	private BeanMallMobile beanmobil;
	private MallHomeAdapter adapter;
	private GridViewForScrollView mall_gridView;
	private GridView gridview_Search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_search_activity);
		init();
	}

	private void init() {

		rl_return = (RelativeLayout) findViewById(R.id.rl_back_mall_search);
		rl_return.setOnClickListener(this);

		iv_Searchbutton = (TextView) findViewById(R.id.tv_sousuoanniu);
		iv_Searchbutton.setOnClickListener(this);

		iv_delete = (ImageView) findViewById(R.id.iv_sousuoShanChu_shousuo);
		iv_delete.setOnClickListener(this);

		et_Searchbox = (EditText) findViewById(R.id.et_shangchengshousuokuang);

		// This and mall_gridView below look up the same id, so they are one view under two types:
		// visibility is changed through this field and the adapter is set through the other.
		gridview_Search = (GridView) findViewById(R.id.gridview_SCshousuo);

		mall_gridView = (GridViewForScrollView) findViewById(R.id.gridview_SCshousuo);
		mall_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,
						MallCommodityDetailsActivity.class);
				Bundle bundle = new Bundle();
				// beanmobil is set before the grid gets an adapter, so a click always has rows.
				bundle.putSerializable("shopinfo", beanmobil.getRows().get(
						position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	private void seek() {
		String url = getString(R.string.ip)
				+ "/mallGoodsMobileController/loadMallGoodsMobile.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// The text is sent exactly as typed, without trimming.
		params.put("vagueSearch", et_Searchbox.getText().toString());
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String message = new String(responseBody);
				// The reply body is decoded with the platform default charset before Gson parses
				// it.
				MessageMobile msg = new Gson().fromJson(message,
						MessageMobile.class);
				if (msg.getSuccess()) {
					// Serialising msg.getObject() back to JSON and parsing it again converts
					// whatever Gson built for that field into a BeanMallMobile.
					beanmobil = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							BeanMallMobile.class);
					adapter = new MallHomeAdapter(SearchActivity.this,
							beanmobil);
					// A fresh adapter replaces the previous one on each successful reply; a failed
					// flag or an HTTP failure leaves the earlier results in place.
					mall_gridView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_mall_search:
			finish();
			break;
		case R.id.tv_sousuoanniu:
			// Only an exactly empty string counts as empty, so a query of spaces is still sent.
			if (!et_Searchbox.getText().toString().equals("")) {
				seek();
				// The grid becomes visible at once, before the reply, so it shows any earlier
				// results until the new adapter is set.
				gridview_Search.setVisibility(View.VISIBLE);
			} else {
				// GONE frees the grid's layout space, while the delete button below uses
				// INVISIBLE, which keeps it.
				gridview_Search.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_sousuoShanChu_shousuo:
			// Clearing the box leaves beanmobil and the adapter as they were; the next non-empty
			// search replaces them.
			et_Searchbox.setText("");
			gridview_Search.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
