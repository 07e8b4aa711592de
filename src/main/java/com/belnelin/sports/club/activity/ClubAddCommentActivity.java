/*
 * Lets the user mark a club item as good or bad, type a comment and post both to the server. The
 * rating lives in the comment field, which starts at 1 and changes with each tap on the good or
 * bad option. Pressing submit reads the text and sends it with the rating through getIfo. When the
 * server accepts it, the rating and text go back to the opening screen with result code 11 and
 * this screen closes.
 */
package com.belnelin.sports.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

//俱乐部评论 界面
public class ClubAddCommentActivity extends Activity implements View.OnClickListener {

	private RelativeLayout back; // 返回图片
	private TextView title; // 标题
	private RelativeLayout rl_submit;// 提交评论

	private LinearLayout ll_good; // 好评
	private LinearLayout ll_bad; // 差评

	private ImageView iv_good; // 好评图标
	private ImageView iv_bad; // 差评图标

	private EditText etconnent;
	
	/**
	 * Rating sent as "status": 1 by default and after tapping the good option, 0 after tapping the
	 * bad one; submit always sends whichever was tapped last.
	 */
	private Integer comment = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_add_comment);
		init();
	}

	private void init() {
		title = (TextView) this.findViewById(R.id.tv_title_public_title_info);
		title.setText("添加评论");
		back = (RelativeLayout) this.findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		
		iv_good = (ImageView) findViewById(R.id.iv_good_comment);
		iv_bad = (ImageView) findViewById(R.id.iv_bad_comment);
		
		rl_submit = (RelativeLayout) findViewById(R.id.rl_submit_club_add_comment);
		rl_submit.setOnClickListener(this);
		
		etconnent = (EditText) findViewById(R.id.et_connent_club_add_comment);
		
		ll_good = (LinearLayout) findViewById(R.id.ll_good_comment);
		ll_good.setOnClickListener(this);
		ll_bad = (LinearLayout) findViewById(R.id.ll_bad_comment);
		ll_bad.setOnClickListener(this);
	}
	
	
		/**
		 * Sends userId from the "log" preferences (empty string when none was stored), informId
		 * from the "id" extra (1 when the extra is absent), the rating and the text. A failed
		 * request runs the empty onFailure, so the screen stays open with no message.
		 */
		private void getIfo(final Integer comment,final String str) {
			String url = getString(R.string.ip)
					+ "/clubMobileController/addClubInfoComment.do";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			SharedPreferences preferences = getSharedPreferences("log", MODE_PRIVATE);
			String userIda = preferences.getString("userid", "");
			params.put("userId", userIda);
			params.put("informId", this.getIntent().getLongExtra("id", 1));
			params.put("status", comment);
			params.put("content", str);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String strs = new String(arg2);
					android.util.Log.i("结果", strs);
					Gson gson = new Gson();
					MessageMobile msg = gson.fromJson(strs, MessageMobile.class);
					// Only an accepted comment closes the screen; a refusal shows the server's
					// message and keeps the typed text so the user can try again.
					if (msg.getSuccess()) {
						Intent intent=new Intent();
						intent.putExtra("status",comment);
						intent.putExtra("content",str);
						// Returning status and content with code 11 lets the caller show the new
						// comment without asking the server again.
						setResult(11,intent);
						finish();
					} else {
						Toast.makeText(ClubAddCommentActivity.this, msg.getMessage(),
								Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}
			});
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.ll_good_comment:
			comment = 1;
			iv_good.setImageResource(R.drawable.a34);
			iv_bad.setBackgroundResource(R.drawable.a33);
			break;
		case R.id.ll_bad_comment:
			comment = 0;
			iv_good.setImageResource(R.drawable.a33);
			iv_bad.setBackgroundResource(R.drawable.a34);
			break;
		case R.id.rl_submit_club_add_comment:
			// An empty text is still submitted; whether it is accepted is up to the server's
			// reply.
			String str=etconnent.getText().toString();
			getIfo(comment,str);
			break;
		}

	}

}
