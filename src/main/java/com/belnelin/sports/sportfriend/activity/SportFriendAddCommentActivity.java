/*
 * Lets the user rate an activity. Tapping the good row sets the comment field to 1, tapping the
 * bad row sets it to 0, and each tap swaps the two icons. submit posts that value with the typed
 * text, the activity id and the stored user id. The server's message is toasted for any reply. On
 * success, the rating and the text go back through setResult with RESULT_OK before the screen
 * finishes, so the caller receives the new comment's data.
 */
package com.belnelin.sports.sportfriend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 添加活动评论: good/bad plus text on the activity whose id comes under "id". On success it returns
 * "status" and "content" to the caller and closes.
 */
public class SportFriendAddCommentActivity extends Activity implements View.OnClickListener {

	private ImageView iv_good, iv_bad;
	private EditText et_content;
	/** 1 好评, 0 差评; good unless bad is tapped. */
	private int comment = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportfriend_add_comment);
		((TextView) findViewById(R.id.tv_title_public_title_info)).setText("添加评论");
		findViewById(R.id.rl_back_public_title_info).setOnClickListener(this);
		findViewById(R.id.ll_good_sportfriend_comment).setOnClickListener(this);
		findViewById(R.id.ll_bad_sportfriend_comment).setOnClickListener(this);
		findViewById(R.id.rl_submit_sportfriend_comment).setOnClickListener(this);
		iv_good = (ImageView) findViewById(R.id.iv_good_sportfriend_comment);
		iv_bad = (ImageView) findViewById(R.id.iv_bad_sportfriend_comment);
		et_content = (EditText) findViewById(R.id.et_content_sportfriend_comment);
	}

	/**
	 * content is final so the reply handler can put the same text into the result intent.
	 */
	private void submit(final String content) {
		String url = getString(R.string.ip) + "/activityMobileController/addActivityComment.do";
		RequestParams params = new RequestParams();
		// With no "id" extra, 0 is sent as the activity id.
		params.put("activityId", getIntent().getLongExtra("id", 0));
		params.put("userId", getSharedPreferences("log", MODE_PRIVATE).getString("userid", ""));
		params.put("status", comment);
		params.put("content", content);
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MessageMobile msg = new Gson().fromJson(new String(responseBody), MessageMobile.class);
				// The toast shows the server's message on success and failure alike.
				Toast.makeText(SportFriendAddCommentActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				if (msg.getSuccess()) {
					Intent intent = new Intent();
					intent.putExtra("status", comment);
					intent.putExtra("content", content);
					// setResult has to come before finish for the caller's onActivityResult to
					// receive the data.
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(SportFriendAddCommentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.ll_good_sportfriend_comment:
			// Each choice updates both icons so that exactly one shows as selected. For example,
			// tapping bad sets comment to 0, shows evaluation_bad and resets the good icon to no.
			comment = 1;
			iv_good.setImageResource(R.drawable.evaluation_good);
			iv_bad.setImageResource(R.drawable.no);
			break;
		case R.id.ll_bad_sportfriend_comment:
			comment = 0;
			iv_good.setImageResource(R.drawable.no);
			iv_bad.setImageResource(R.drawable.evaluation_bad);
			break;
		case R.id.rl_submit_sportfriend_comment:
			// The text is sent as typed, including when it is empty.
			submit(et_content.getText().toString());
			break;
		}
	}
}
