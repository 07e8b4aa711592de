/*
 * Shows the clubs the logged-in user has joined, loaded from the server's loadMyClub endpoint into
 * a list with pull-to-refresh paging. onCreate binds the views and then loads the first page. A
 * header pull reloads page 1, and a footer pull requests the next page and appends it. All three
 * requests share clmList, adapter and page. Each reply is JSON with a success flag, a message and
 * an object holding the clubs. Tapping a row sends that club to ClubDetailsActivity as a
 * serializable extra.
 */
package com.belnelin.sports.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.club.adapter.ClubMySelfAdapter;
import com.belnelin.sports.club.mobile.ClubMobileModel;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ClubMySelfActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private TextView tvtitle;
	private RelativeLayout back;
	private ListView lv;
	private PullToRefreshView ptr;
	/**
	 * Each full load (first load or header pull) replaces both adapter and clmList; the footer
	 * path appends into clmList, so the adapter must always wrap that same list object.
	 */
	ClubMySelfAdapter adapter;
	/**
	 * Number of the last page merged into the list; the first load sends no page parameter but
	 * this counter still starts at 1, so the first footer pull asks for page 2.
	 */
	int page = 1;
	private List<ClubMobileModel> clmList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_my_self);
		init();
		getInfo();
	}
	
	private void init(){
		tvtitle = (TextView) this.findViewById(R.id.tv_title_public_title_info);
		tvtitle.setText("加入的俱乐部");
		back = (RelativeLayout) this.findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		lv = (ListView) this.findViewById(R.id.lv_club_my_self);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(ClubMySelfActivity.this, ClubDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The click position indexes clmList directly; this lines up because the adapter
				// is built over the same list and no header views are added to lv here.
				bundle.putSerializable("content", clmList.get(arg2));
				it.putExtras(bundle);
				startActivity(it);
			}
			
		});
		ptr = (PullToRefreshView) this.findViewById(R.id.ptr_club_my_self);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setEnableFooterView(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void getInfo(){
		String url = getString(R.string.ip) + "/clubMobileController/loadMyClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// An empty string is sent as userId when no id was saved under "log".
		String userIda = this.getSharedPreferences("log", MODE_PRIVATE).getString("userid", "");
		params.put("userId",userIda);
		// An area id is preferred when one is stored; -1 means none, so the city id is sent
		// instead, falling back to a fixed default. Example: no "areaid" saved, getInt returns -1,
		// and the stored "cityid" goes out as cityId.
		if (this.getSharedPreferences("sports", MODE_PRIVATE).getInt("areaid", -1) == -1) {
			params.put("cityId",this.getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid", 210100));
		}else {
			params.put("cityId",this.getSharedPreferences("sports", MODE_PRIVATE).getInt("areaid", -1));
		}
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String str = new String(responseBody);
				Log.i("结果-dev",str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				// When the success flag is false, the server message is shown and no adapter is set.
				if (msg.getSuccess()) {
					// The object is written back to JSON and parsed with a TypeToken so that the
					// entries come out typed as ClubMobileModel, whatever form MessageMobile holds
					// them in.
					clmList = new Gson().fromJson(new Gson().toJson(msg.getObject()),new TypeToken<List<ClubMobileModel>>(){}.getType());
					adapter = new ClubMySelfAdapter(ClubMySelfActivity.this, clmList);
					lv.setAdapter(adapter);
				}else {
					Toast.makeText(ClubMySelfActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});	
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip) + "/clubMobileController/loadMyClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Page 1 is requested explicitly, and the counter is reset below only once that page has
		// arrived.
		params.put("page", 1);
		String userIda = this.getSharedPreferences("log", MODE_PRIVATE).getString("userid", "");
		params.put("userId",userIda);
		if (this.getSharedPreferences("sports", MODE_PRIVATE).getInt("areaid", -1) == -1) {
			params.put("cityId",this.getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid", 210100));
		}else {
			params.put("cityId",this.getSharedPreferences("sports", MODE_PRIVATE).getInt("areaid", -1));
		}
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				Log.i("结果-dev",str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					clmList = new Gson().fromJson(new Gson().toJson(msg.getObject()), new TypeToken<List<ClubMobileModel>>(){}.getType());
					adapter = new ClubMySelfAdapter(ClubMySelfActivity.this, clmList);
					lv.setAdapter(adapter);
					// After a successful reload, the next footer pull asks for page 2 again.
					page = 1;
				}else {
					Toast.makeText(ClubMySelfActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// The loopj client calls onFinish after both success and failure, so the header
				// indicator closes either way.
				ptr.onHeaderRefreshComplete();
			}
			});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip) + "/clubMobileController/loadMyClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String userIda = this.getSharedPreferences("log", MODE_PRIVATE).getString("userid", "");
		params.put("userId",userIda);
		// The counter advances only on success, so a failed footer request is retried later with
		// the same number. Example: page is 3, so 4 is sent, and page becomes 4 only if the reply
		// is a success.
		params.put("page", page+1);
		if (this.getSharedPreferences("sports", MODE_PRIVATE).getInt("areaid", -1) == -1) {
			params.put("cityId",this.getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid", 210100));
		}else {
			params.put("cityId",this.getSharedPreferences("sports", MODE_PRIVATE).getInt("areaid", -1));
		}
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				Log.i("结果-dev",str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> nextPage = new Gson().fromJson(new Gson().toJson(msg.getObject()), new TypeToken<List<ClubMobileModel>>(){}.getType());
					if (clmList == null) {
						// No page was loaded yet: the clubs start from an empty list.
						clmList = new ArrayList<ClubMobileModel>();
						// The adapter is still null on this path too, so it is created over the
						// new empty list before anything is appended.
						adapter = new ClubMySelfAdapter(ClubMySelfActivity.this, clmList);
						lv.setAdapter(adapter);
					}
					// The adapter shares clmList, so appending and notifying redraws the list
					// without rebuilding it; an empty page still moves the counter forward by one.
					clmList.addAll(nextPage);
					adapter.notifyDataSetChanged();
					page = page+1;
				}else {
					Toast.makeText(ClubMySelfActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the footer indicator after success or failure alike.
				ptr.onFooterRefreshComplete();
			}
			});
		
	}
}
