/*
 * Lists a coach's courses in a pull-to-refresh list that loads further pages on demand. onCreate
 * runs init, which reads the coach from the intent, then loads page 1 from either the logged-in
 * endpoint or the guest endpoint, chosen by SportsApplication.isLogin(). A header pull reloads
 * page 1, and a footer pull requests the page after the last one loaded and appends it. All four
 * loaders share clist, myadapter and page: a full load replaces the list and adapter and sets page
 * to 1, while a footer load adds to clist and raises page.
 */
package com.belnelin.sports.findcoach.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.adapter.ClassMoreAdapter;
import com.belnelin.sports.findcoach.mobile.CoachCurriculumMobile;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FindCoachClassMoreActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private RelativeLayout mrlback;
	private TextView tv_title;
	PullToRefreshView ptr;
	private ListView mlv;
	/**
	 * Courses being shown. The adapter holds this same list, so footer loads add to it and notify
	 * instead of building a new adapter.
	 */
	List<CoachCurriculumMobile> clist;
	/**
	 * Last page loaded. Full loads set it to 1 and each successful footer load adds 1, so after
	 * two footer loads it is 3 and the next footer request sends 4.
	 */
	int page = 1;
	CoachCurriculumMobile classmobile;
	/**
	 * Coach from the "info" extra. The first loads send its id, and every adapter is given it.
	 */
	CoachMobile mobile;
	ClassMoreAdapter myadapter;
	private RelativeLayout mrlyuyue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_more);
		init();
		//判断登没登录
		if (SportsApplication.isLogin()) {
			getclassinfo();
		}else {
			//未登录状态
			getNotLoginClassmore();
		}
	}

	private void init() {
		mrlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mrlback.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_public_title_info);
		tv_title.setText("全部课程");
		mlv = (ListView) findViewById(R.id.lv_activity_class_more);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_class_more);
		ptr.setEnableFooterView(true);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setOnFooterRefreshListener(this);
		// The extras are read here, before either first load runs, because those loads call
		// mobile.getId().
		classmobile = (CoachCurriculumMobile) getIntent().getSerializableExtra(
				"content");
		mobile = (CoachMobile) getIntent().getSerializableExtra("info");
		getIntent().getLongExtra("id", 1);
	}

	/**
	 * 获取课程信息
	 */
	private void getclassinfo() {
		String url = getString(R.string.ip)
				+ "/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences userpreference = getSharedPreferences("log",
				MODE_PRIVATE);
		String userId = userpreference.getString("userid", "");
		// This load takes the user id from SportsApplication, whereas the refresh handlers read it
		// from the "log" preferences.
		params.put("userId", SportsApplication.getUserId_2());
		params.put("coachId", mobile.getId());
		params.put("page", 1);
		System.out.println(params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString,
						MessageMobile.class);
				if (msg.getSuccess()) {
					// The envelope's object is turned back into JSON so it can be parsed into
					// clist with the course-list type token.
					String info = new Gson().toJson(msg.getObject());
					clist = new Gson().fromJson(
							info,
							new TypeToken<List<CoachCurriculumMobile>>() {
							}.getType());
					// Each full load builds a fresh adapter over the new list; footer loads append
					// to it.
					myadapter = new ClassMoreAdapter(FindCoachClassMoreActivity.this,
							clist, mobile);
					mlv.setAdapter(myadapter);
					// Resetting page makes the next footer pull ask for page 2.
					page = 1;

				}
			}

			// A failed request leaves the current list and page unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * 未登录状态获取教练课程
	 */
	private void getNotLoginClassmore(){
		String urls = getString(R.string.ip)
				+ "/coachMobileController/unLoginCurrriculum.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences userpreference = getSharedPreferences("log",
				MODE_PRIVATE);
		String userId = userpreference.getString("userid", "");
		params.put("coachId", mobile.getId());
		params.put("page", 1);
		System.out.println(params.toString());
		client.post(urls, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString,
						MessageMobile.class);
				// Same parsing as the logged-in load; when success is false, nothing is shown.
				if (msg.getSuccess()) {
					String info = new Gson().toJson(msg.getObject());
					clist = new Gson().fromJson(
							info,
							new TypeToken<List<CoachCurriculumMobile>>() {
							}.getType());
					myadapter = new ClassMoreAdapter(FindCoachClassMoreActivity.this,
							clist, mobile);
					mlv.setAdapter(myadapter);
					page = 1;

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
		case R.id.rl_back_public_title_info:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)
				+ "/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences userpreference = getSharedPreferences("log",
				MODE_PRIVATE);
		String userId = userpreference.getString("userid", "");
		// Refreshes take the coach id from the "id" extra, defaulting to 1, rather than from
		// mobile, so they rely on the caller also passing that extra.
		params.put("coachId", getIntent().getLongExtra("id", 1));
		params.put("userId", userId);
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString,
						MessageMobile.class);
				if (msg.getSuccess()) {
					String info = new Gson().toJson(msg.getObject());
					clist = new Gson().fromJson(
							info,
							new TypeToken<List<CoachCurriculumMobile>>() {
							}.getType());
					myadapter = new ClassMoreAdapter(FindCoachClassMoreActivity.this,
							clist, mobile);
					mlv.setAdapter(myadapter);
					page = 1;
				} else {
					String info = msg.getMessage();
					Toast.makeText(FindCoachClassMoreActivity.this, info,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			// onFinish follows both success and failure, so the header indicator is released
			// either way.
			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onHeaderRefreshComplete();
			}

		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)
				+ "/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences userpreference = getSharedPreferences("log",
				MODE_PRIVATE);
		String userId = userpreference.getString("userid", "");
		// Requests the page after the last one loaded; for example, when page is 1 this sends 2.
		params.put("page", page + 1);
		params.put("userId", userId);
		params.put("coachId", getIntent().getLongExtra("id", 1));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString,
						MessageMobile.class);
				if (msg.getSuccess()) {
					String info = new Gson().toJson(msg.getObject());
					// The new page is parsed into its own list so it can be appended to clist
					// rather than replacing it.
					List<CoachCurriculumMobile> list = new Gson().fromJson(
							info,
							new TypeToken<List<CoachCurriculumMobile>>() {
							}.getType());
					if (clist == null) {
						// No page was loaded yet: the courses start from an empty list.
						clist = new ArrayList<CoachCurriculumMobile>();
						myadapter = new ClassMoreAdapter(FindCoachClassMoreActivity.this,
								clist, mobile);
					}
					// This attaches the newly created adapter when no page existed yet; otherwise
					// it sets the current adapter again.
					mlv.setAdapter(myadapter);
					clist.addAll(list);
					myadapter.notifyDataSetChanged();
					// page advances only after a successful append, so a failed or rejected footer
					// pull retries the same page.
					page++;
				} else {
					String info = msg.getMessage();
					Toast.makeText(FindCoachClassMoreActivity.this, info,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Releases the footer indicator whatever the outcome.
				ptr.onFooterRefreshComplete();
			}

		});
	}
}
