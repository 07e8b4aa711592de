/*
 * Shows one match-information item. A WebView loads the item's content page from the server by the
 * "id" extra. A separate POST to the list endpoint fills the native title and date from the intent
 * extras once it succeeds. HelloWebViewClient keeps link navigation inside the same WebView.
 * webViewChorm swaps the WebView out of its parent for a full-screen video view and swaps it back
 * when the video leaves full screen.
 */
package com.belnelin.sports.information.acticity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.information.mobile.MatchInfoMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ComDetailActivity extends Activity {
	MessageMobile msg;// 统一赛事信息
	MatchInfoMobile.MatchInfoMobileItem mimiList1;// 统一赛事信息子项
	RelativeLayout rl_fanhui;// 返回键
	TextView title; // 标题
	int str;
	/**
	 * Sent as the "type" POST parameter of the request in getInfo.
	 */
	int type = 1;
	ImageView iv_picture;
	TextView tv_title;
	TextView tv_date;
	TextView tv_content;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_comxq_activity);
		webview = (WebView) findViewById(R.id.web_mall_information); // 赛事资讯
		// JavaScript and plugins are enabled so embedded page content such as video can run, and
		// the wide viewport with overview mode scales the page to the screen width.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		// The id extra falls back to 1 when absent, so the page always requests some record. The
		// title and date shown natively are set in getInfo.
		webview.loadUrl(getText(R.string.ip)
				+ "/matchInfoMobileController/loadMatchInfoContent.do?id="
				+ getIntent().getLongExtra("id", 1));
		System.out.println(getIntent().getLongExtra("id", 1)
				+ "-------------------------------");
		// Must be set so that tapped links open inside this WebView instead of being handed to
		// another app.
		webview.setWebViewClient(new HelloWebViewClient());
		// 设置WebChromeClient类
		webview.setWebChromeClient(new webViewChorm());
		// The request is asynchronous, so the title and date text views stay as the layout defines
		// them until the response arrives.
		getInfo(type);
		rl_fanhui = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		rl_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.tv_title_public_title_info);
		title.setText("赛事详情");
	}

	/**
	 * Loading the URL into the same view and returning true tells the WebView that the navigation
	 * has been handled here.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * myView and myCallback keep the full-screen state between onShowCustomView and
	 * onHideCustomView; both are null while the normal page is shown.
	 */
	private class webViewChorm extends WebChromeClient {

		private View myView = null;
		private CustomViewCallback myCallback = null;

		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// A held callback means a custom view is already showing, so the held one is told it
			// was hidden, the state is cleared and the new view is not attached.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			// The video view takes the WebView's place in the WebView's own parent, so it fills
			// the slot the page occupied.
			ViewGroup parent = (ViewGroup) webview.getParent();
			parent.getClass().getName();
			parent.removeView(webview);
			parent.addView(view);
			myView = view;
			myCallback = callback;
		}

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			super.onHideCustomView();
			// Acts only while a custom view is held. It notifies the callback first, then puts the
			// WebView back into the parent that holds the video view.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webview);
				myView = null;
			}
		}

	}

	/**
	 * The title and date shown are the "title" and "time" extras the list screens send, shown once
	 * the list request for this type succeeds.
	 */
	private void getInfo(int type) {
		String url = getString(R.string.ip)
				+ "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				// A false success flag shows the server's message as a toast instead of filling
				// the header.
				if (msg.getSuccess()) {
					List<MatchInfoMobile.MatchInfoMobileItem> mimiList = new Gson()
							.fromJson(new Gson().toJson(msg.getObject()),
									new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
									}.getType());
					int position = getIntent().getIntExtra("position", 1);
					tv_title = (TextView) findViewById(R.id.title_comxq);
					// The title and time extras are put by CompetitionActivity's item click
					// handler, from the clicked list entry.
					tv_title.setText(getIntent().getStringExtra("title"));
					tv_date = (TextView) findViewById(R.id.time_comxq);
					tv_date.setText(getIntent().getStringExtra("time"));
				} else {
					Toast.makeText(ComDetailActivity.this, msg.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}
}
