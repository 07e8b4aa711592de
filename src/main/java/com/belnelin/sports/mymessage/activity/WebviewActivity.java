/*
 * Shows a web page in a WebView, loading the URL from the extra named extra and titling the screen
 * from the title extra.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnelin.sports.R;

/**
 * 网页：加载 "extra" 地址，标题为 "title"（没有时用网页标题）
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_webview_activity);
		final TextView title = (TextView) findViewById(R.id.tv_title_public_title_info);
		final String name = getIntent().getStringExtra("title");
		// When no title extra is given, the title stays empty until the page loads.
		title.setText(name == null ? "" : name);
		findViewById(R.id.rl_back_public_title_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The page's own title is used only when no title extra was given, and only once
				// loading finishes; an explicit title is never overwritten.
				if (name == null && view.getTitle() != null) {
					title.setText(view.getTitle());
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("extra"));
	}
}
