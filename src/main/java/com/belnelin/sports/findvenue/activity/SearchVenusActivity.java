/*
 * Lets the user search venues by name and open one from the results. Tapping the search button
 * with non-empty text posts the text as "name" and shows the list. A successful response is parsed
 * into FindVenueListItemModel rows and shown through HomeNearbyListViewAdapter. Tapping a row
 * opens VenusDetailActivity with that row's model. modelList is shared between the response
 * callback, which replaces it, and the row click handler, which indexes into it.
 */
package com.belnelin.sports.findvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.adapter.HomeNearbyListViewAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class SearchVenusActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout back;
	private ImageView iv_delect;
	private ListView mlv;
	private EditText et_content;
	private RelativeLayout rl_search;
	
    /**
     * Replaced on every successful search, and handed to the adapter as the same list. A row
     * position therefore maps straight to an element here: tapping the third row reads
     * modelList.get(2).
     */
    List<FindVenueListItemModel> modelList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.findvenus_search_activity);	
		init();
	}
	
	private void init() {
		back = (RelativeLayout) findViewById(R.id.title_rl_back);
		back.setOnClickListener(this);
		iv_delect = (ImageView) findViewById(R.id.iv_delect_findvenus_search);
		iv_delect.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.search_edit);
		mlv = (ListView) findViewById(R.id.search_venus_list);
		
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent it = new Intent(SearchVenusActivity.this, VenusDetailActivity.class);
				Bundle bundle = new Bundle();
				// The model travels as a Serializable extra under "content", so
				// FindVenueListItemModel must implement Serializable for this call to compile.
				bundle.putSerializable("content", modelList.get(arg2));
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		
		System.out.println("--------4--------");
		rl_search = (RelativeLayout) findViewById(R.id.rl_search_brack_btn);
		
		System.out.println("-------5--------");
		rl_search.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl_back:
			finish();
			break;
		case R.id.iv_delect_findvenus_search:
			et_content.setText("");
			break;
		case R.id.rl_search_brack_btn:
			System.out.println("--------点击--------");
			// Only an exactly empty string counts as empty, so text of a single space still starts
			// a search.
			if (!et_content.getText().toString().equals("")) {
				System.out.println("--------1--------");
				getInfo();
				// The post in getInfo is asynchronous, so the list is shown at once and keeps its
				// previous rows until the response callback installs a new adapter.
				mlv.setVisibility(View.VISIBLE);
			} else {
				System.out.println("--------2--------");
				mlv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	private void getInfo() {

		// The host comes from the R.string.ip resource, and the path is appended to it.
		String url = getString(R.string.ip) + "/venueMobileController/loadVenueInfo.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		
		params.put("name", et_content.getText().toString());
		System.out.println("--------3--------" + et_content.getText().toString());
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					// The payload is turned back into JSON and parsed again with a TypeToken, so
					// the list holds FindVenueListItemModel elements rather than Gson's generic
					// maps.
					modelList = new Gson().fromJson(new Gson().toJson(msg.getObject()), new TypeToken<List<FindVenueListItemModel>>() {
					}.getType());
					// A new adapter is built for each result, replacing whatever the list showed
					// before.
					HomeNearbyListViewAdapter adapter = new HomeNearbyListViewAdapter(SearchVenusActivity.this, modelList);
					mlv.setAdapter(adapter);
					Toast.makeText(SearchVenusActivity.this, "搜索成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SearchVenusActivity.this, "暂无数据",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {

			}
		});
	}

}
