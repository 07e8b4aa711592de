/*
 * Shows the details of one club activity. The ClubActivityMobile passed in the intent extra "info"
 * supplies the id used to load the activity's HTML content into a WebView and to post paged
 * comment requests to the same server. The first comment page is fetched in onStart, so it is
 * reloaded each time the screen becomes visible again, including after returning from the
 * add-comment screen. Pull-down reloads page 1 and replaces the adapter. Pull-up fetches the next
 * page and appends it to the shared clubbeans list.
 */
package com.belnelin.sports.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.club.adapter.ClubCommentAdapter;
import com.belnelin.sports.club.mobile.ClubActivityMobile;
import com.belnelin.sports.club.mobile.ClubAddCommentMobil;
import com.belnelin.sports.club.mobile.ClubCommentMobile;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 俱乐部活动详情的页面
 */
public class ClubActivitcsDetails extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TextView title;

	private RelativeLayout rlback;

	private TextView time;

	private TextView content;

	private TextView name;

	private ListViewForScrollView mlv;

	PullToRefreshView ptr;
	
	private TextView addcomment;

	private WebView webview;
	
	List<ClubCommentMobile> cList;

	private ClubCommentAdapter myadapter;

	/**
	 * Comment data the adapter currently shows. Page-1 loads replace it together with a new
	 * adapter, and footer loads append to its list in place, so the two must stay paired.
	 */
	ClubAddCommentMobil clubbeans;

	/**
	 * Last page number merged into clubbeans. Footer loads request page + 1 and advance it only on
	 * success; page-1 loads reset it to 1.
	 */
	int page = 1;
	private TextView tv_size;
	ClubActivityMobile mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.club_activitcs_details);
		init();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		getAddComment();
	}
	
	private void init() {
		mlv = (ListViewForScrollView) findViewById(R.id.lv_comment_club_activitcs_details);
		// The details layout scrolls as a header of the comment list. It is added before any
		// adapter is set, which older Android versions require for header views.
		LinearLayout ll = (LinearLayout) View.inflate(ClubActivitcsDetails.this, R.layout.club_details_item, null);
		mlv.addHeaderView(ll);
		title = (TextView) findViewById(R.id.tv_title_public_title_info);
		title.setText("活动详情");
		rlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		rlback.setOnClickListener(this);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_comment_club_activitcs_details);
		ptr.setEnableFooterView(true);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setOnFooterRefreshListener(this);
		addcomment = (TextView) findViewById(R.id.tv_activitcs_add);
		addcomment.setOnClickListener(this);
		mobile = (ClubActivityMobile) getIntent().getSerializableExtra("info");
		tv_size = (TextView)findViewById(R.id.tv_activitcs_bracket);
		webview = (WebView) findViewById(R.id.web_club_details);
		// JavaScript is enabled so the server-rendered content page can run its scripts.
		webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getText(R.string.ip)+"/clubMobileController/loadClubInformContent.do?id=" +
        mobile.getId());
		// The client keeps link navigation inside this WebView instead of handing it to an
		// external browser.
		webview.setWebViewClient(new HelloWebViewClient());
	}

	private void getAddComment() {
		String url = getString(R.string.ip) + "/clubMobileController/loadClubInfoComment.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("informId", mobile.getId());
		// Always page 1, because this load replaces whatever was shown before.
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				MessageMobile msg = new Gson().fromJson(str,
						MessageMobile.class);
				if (msg.getSuccess()) {
					clubbeans = new Gson().fromJson(new Gson().toJson(msg
							.getObject()), ClubAddCommentMobil.class);
					// The total count comes from the server, not from the list size, so it can
					// exceed the loaded rows; for example, 10 loaded of 25 still shows "(25)".
					tv_size.setText("(" + clubbeans.getTotalComment().toString() + ")");
					myadapter = new ClubCommentAdapter(
							ClubActivitcsDetails.this, clubbeans);
					mlv.setAdapter(myadapter);
					page = 1;
				} else {
					// On an unsuccessful reply the list is shown empty, but clubbeans and page
					// keep their previous values.
					mlv.setAdapter(new ClubCommentAdapter(ClubActivitcsDetails.this, new ClubAddCommentMobil(new ArrayList<ClubCommentMobile>())));
				}
			}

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
		case R.id.tv_activitcs_add:
			// Only logged-in users may comment. Request code 11 is not inspected on return, since
			// onStart reloads the comments anyway.
			if (SportsApplication.isLogin()) {
				Intent it = new Intent(this,ClubAddCommentActivity.class);
				it.putExtra("id", mobile.getId());
				startActivityForResult(it, 11);
			} else {
				LoginUtil.goToLogin(this);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			System.out.println(data.getStringExtra("content"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)+"/clubMobileController/loadClubInfoComment.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("informId", mobile.getId());
		// With page at 1 this asks for page 2; after success page becomes 2, so the next pull asks
		// for 3.
		params.put("page", page+1);
		client.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
				if(msg.getSuccess()){
					ClubAddCommentMobil beans = new Gson().fromJson(new Gson().toJson(msg.getObject()),ClubAddCommentMobil.class);
					if (clubbeans == null) {
						// No page was loaded yet: the comments start from an empty list.
						clubbeans = new ClubAddCommentMobil(new ArrayList<ClubCommentMobile>());
						myadapter = new ClubCommentAdapter(ClubActivitcsDetails.this, clubbeans);
						mlv.setAdapter(myadapter);
					}
					// Appending into the list the adapter already holds lets notifyDataSetChanged
					// show the new rows without building a new adapter.
					clubbeans.getClubCommentList().addAll(beans.getClubCommentList());
					myadapter.notifyDataSetChanged();
					page++;
					Toast.makeText(ClubActivitcsDetails.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the footer spinner always
				// stops.
				ptr.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip) + "/clubMobileController/loadClubInfoComment.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("informId", mobile.getId());
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				MessageMobile msg = new Gson().fromJson(str,
						MessageMobile.class);
				if (msg.getSuccess()) {
					clubbeans = new Gson().fromJson(new Gson().toJson(msg
							.getObject()), ClubAddCommentMobil.class);
					myadapter = new ClubCommentAdapter(ClubActivitcsDetails.this, clubbeans);
					mlv.setAdapter(myadapter);
					// Resetting here makes the next footer load continue from page 2 again.
					page = 1;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onHeaderRefreshComplete();
			}
		});
	
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled here, so it does not try to
			// launch another app for the link.
			view.loadUrl(url);
			return true;
		}
	}
}
