/*
 * Collects comment text for a circle message and posts it to the server. init reads the circle and
 * the parent message from the serializable extras "aa" and "bb". On confirm, non-empty text goes
 * to getInfo, which sends it together with the user id stored in the "log" preferences. A success
 * reply returns result code 222 with the text under "content" and closes the activity. A failed
 * request only shows a toast.
 */
package com.belnelin.sports.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.circle.mobile.CircleMsgMobile;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AddCommentsActivity extends Activity implements OnClickListener {

	RelativeLayout rl_return;
	TextView tv_confirm;
	EditText et_content;
	CircleInfoMobile mobile;
	CircleMsgMobile parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_addcomments_activity);
		init();
	}

	public void init() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_tianjiaPL_back);
		rl_return.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.queren_tianjiaPL);
		tv_confirm.setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.eta_tianjiaPL);

		// getInfo reads the ids of both objects, so the caller must supply both extras.
		mobile = (CircleInfoMobile) getIntent().getSerializableExtra("aa");
		parent = (CircleMsgMobile) getIntent().getSerializableExtra("bb");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tianjiaPL_back:
			finish();
			break;
		case R.id.queren_tianjiaPL:
			final String content = et_content.getText().toString();
			// Only an exactly empty string is rejected, so text made only of spaces is still sent.
			if ("".equals(content)) {
				Toast.makeText(AddCommentsActivity.this, "请添加评论", Toast.LENGTH_SHORT).show();
			} else {
				getInfo(content);

			}

			break;
		default:
			break;
		}

	}

	private void getInfo(final String content) {

		String str = getString(R.string.ip);

		String path = str + "/circleMobileController/addComment.do";

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("log",
				Context.MODE_PRIVATE);
		// When no login id has been stored, an empty string is sent as userId.
		String userId = sp.getString("userid", "");
		params.put("circleId", mobile.getId());
		// The parent message's id is sent as pId, so the new comment attaches to that message
		// rather than to the circle itself.
		params.put("pId", parent.getId()); // 评论对应id
		params.put("content", content);
		params.put("picId", 0); // 图片id，固定为0
		params.put("userId", userId);
		client.post(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String sring = new String(arg2);
				Gson gson = new Gson();
				MessageMobile msgMobile = gson.fromJson(sring,
						MessageMobile.class);
				// When success is false, nothing is shown and the activity stays open with the
				// text intact.
				if (msgMobile.getSuccess()) {
					Intent intent = new Intent();
					
					intent.putExtra("content", content);
					
					// The caller receives result code 222, with the posted text under "content".
					setResult(222, intent);
					finish();
					Toast.makeText(AddCommentsActivity.this,
							msgMobile.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(AddCommentsActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
