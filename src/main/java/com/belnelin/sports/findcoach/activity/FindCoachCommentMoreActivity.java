/*
 * Lists a coach's comments in a pull-to-refresh list that loads further pages on demand.
 * getcomment (called from onCreate) and onHeaderRefresh both request page 1 for the coach in the
 * "id" extra (default 1), replace coachBean with the parsed response and build a new MoreComment
 * adapter on it. onFooterRefresh requests the page after the last one loaded and adds its comments
 * to coachBean's list. coachBean, myadapter and page are the shared state that all three loaders
 * keep in step.
 */
package com.belnelin.sports.findcoach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.adapter.MoreComment;
import com.belnelin.sports.findcoach.mobile.CoachCommentMobile;
import com.belnelin.sports.findcoach.mobile.FindCoachCommentMobil;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FindCoachCommentMoreActivity extends Activity implements
		View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

	private RelativeLayout mrlback;
	private TextView mtv_title;
	PullToRefreshView ptr;
	ListView mlv;
	MoreComment myadapter;
	/**
	 * Response of the last full load. The adapter is built on it, so footer loads grow its comment
	 * list in place.
	 */
	FindCoachCommentMobil coachBean;
	List<CoachCommentMobile> clist;
	/**
	 * Last page loaded. Full loads set it to 1 and each successful footer load adds 1.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_more);
		init();
		getcomment();
	}
	
	private void init(){
		mrlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mrlback.setOnClickListener(this);
		
		mtv_title = (TextView) findViewById(R.id.tv_title_public_title_info);
		mtv_title.setText("全部评论");
		mtv_title.setVisibility(View.VISIBLE);
		mlv = (ListView) findViewById(R.id.lv_comment_more_activity);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_comment_more_activity);
		ptr.setEnableFooterView(true);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setOnFooterRefreshListener(this);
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
	
	/**
	 * select the comment from back
	 */
	private void getcomment(){
		String url = getString(R.string.ip)+"/coachMobileController/loadCoachComments.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Unlike the course list, comments load the same way whether or not the user is logged in;
		// only coachId and page are sent.
		params.put("coachId", getIntent().getLongExtra("id", 1));
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString, MessageMobile.class);
				if (msg.getSuccess()) {
					// The envelope's object is turned back into JSON and parsed as a
					// FindCoachCommentMobil holding the comment list.
					String info = new Gson().toJson(msg.getObject());
					coachBean = new Gson()
							.fromJson(
									info,
									FindCoachCommentMobil.class);
					myadapter = new MoreComment(FindCoachCommentMoreActivity.this,coachBean);
					mlv.setAdapter(myadapter);
					page = 1;
				}else {
					// When success is false, the server's message is shown and the current list
					// stays.
					Toast.makeText(FindCoachCommentMoreActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			// A failed request changes nothing on screen.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)+"/coachMobileController/loadCoachComments.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", 1);
		// The coach id is read from the intent on every request, so all three loaders target the
		// same coach.
		params.put("coachId", getIntent().getLongExtra("id", 1));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString, MessageMobile.class);
				if (msg.getSuccess()) {
					String info = new Gson().toJson(msg.getObject());
					coachBean = new Gson()
							.fromJson(
									info,
									FindCoachCommentMobil.class);
					myadapter = new MoreComment(FindCoachCommentMoreActivity.this,coachBean);
					mlv.setAdapter(myadapter);
					// The refreshed page replaces coachBean, so comments appended by earlier
					// footer loads are dropped and paging restarts from page 2.
					page = 1;
				}else {
					Toast.makeText(FindCoachCommentMoreActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the header indicator is released
				// either way.
				ptr.onHeaderRefreshComplete();
			}
		});
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)+"/coachMobileController/loadCoachComments.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks for the next page; for example, after the first load page is 1 and this sends 2.
		params.put("page", page+1);
		params.put("coachId", getIntent().getLongExtra("id", 1));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(responseString, MessageMobile.class);
				if (msg.getSuccess()) {
					String info = new Gson().toJson(msg.getObject());
					//更新listView
					FindCoachCommentMobil nextPage = new Gson().fromJson(info, FindCoachCommentMobil.class);
					if (coachBean == null) {
						// No page was loaded yet: the comments start from an empty list.
						coachBean = new FindCoachCommentMobil();
						coachBean.setCoachCommentList(new ArrayList<CoachCommentMobile>());
						myadapter = new MoreComment(FindCoachCommentMoreActivity.this, coachBean);
					}
					// This attaches the newly created adapter when no page existed yet; otherwise
					// it sets the current adapter again.
					mlv.setAdapter(myadapter);
					// The new page's comments are appended to the list inside coachBean that the
					// adapter was built on.
					coachBean.getCoachCommentList().addAll(nextPage.getCoachCommentList());
					myadapter.notifyDataSetChanged();
					// page advances only after the append succeeds, so a failed or rejected footer
					// pull retries the same page.
					page++;
				}else {
					Toast.makeText(FindCoachCommentMoreActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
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
