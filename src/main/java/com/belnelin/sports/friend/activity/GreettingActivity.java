/*
 * Sends a friend request in two stages. A click on the send button first posts userId, friendId
 * and isType 0 to the saveApplyFriend endpoint. Only when the server reports success does
 * sendToAdd call addContact on a background thread. The worker does not update views itself; it
 * reports through two main-thread handlers, one that confirms and closes this screen together with
 * FriendDetailsActivity, and one that shows failure toasts.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.SportsApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送通知消息给对方
 *
 */
public class GreettingActivity extends Activity implements View.OnClickListener {
	RelativeLayout greetting_rl_back;
	TextView greetting_tv_title;
	Button greetting_seed;
	EditText greetting_msg;
	String userName;
	FriendSreachMoilbe.FriendSreachItemMoilbe friendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_greetting_activity);
		friendInfo=(FriendSreachMoilbe.FriendSreachItemMoilbe)getIntent().getSerializableExtra("friend");
		// The login name is the contact that addContact targets, and it is compared with the
		// current user's name before the call.
		userName=friendInfo.getLoginname();
		intoView();
	}

	private void intoView() {
		greetting_rl_back=(RelativeLayout) findViewById(R.id.greetting_rl_back);
		greetting_seed=(Button) findViewById(R.id.greetting_seed);
		greetting_tv_title=(TextView) findViewById(R.id.greetting_tv_title);
		greetting_msg=(EditText) findViewById(R.id.greetting_msg);
		greetting_seed.setOnClickListener(this);
		greetting_rl_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.greetting_rl_back:
			finish();
			break;
		case R.id.greetting_seed:
			toGreetting();

			break;

		default:
			break;
		}
	}
	private void toGreetting() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", SportsApplication.getUserId_2());
		params.put("friendId", friendInfo.getFriendId());
		params.put("isType", 0);
		asyncHttpClient.post(getText(R.string.ip) + "/friendsMobileController/saveApplyFriend.do", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println(arg2);
				Gson gson = new Gson();
				MessageMobile mobile=gson.fromJson(arg2,MessageMobile.class);
				// A false success flag shows the server's message and skips the contact call
				// entirely.
				if(mobile.getSuccess()==true){

					sendToAdd();
				}else{
					Toast.makeText(GreettingActivity.this,mobile.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Toast.makeText(GreettingActivity.this,"网络不畅",Toast.LENGTH_SHORT).show();
			}
		});

	}
	// 向环信发送好友添加
	private void sendToAdd() {
		new Thread(new Runnable() {
			public void run() {
				// The self-check runs only after the server call returned success; a match sends
				// what 2 to handlererror, which shows the "this is yourself" toast.
				if (userName.equals(SportsApplication.getApplication().getUserName())) {
					handlererror.sendEmptyMessage(2);

				} else {
					try {
						JSONObject jsonObject = new JSONObject();
						// The reason payload carries the typed message plus the sender's nickname,
						// user id and avatar from SportsApplication, serialized as one JSON
						// string.
						jsonObject.put("Reason", greetting_msg.getText().toString());
						jsonObject.put("nickname", SportsApplication.nickname);
						jsonObject.put("userid", SportsApplication.getUserId_2());
						jsonObject.put("head", SportsApplication.avatar);
						EMContactManager.getInstance().addContact(userName, jsonObject.toString());//需异步处理
						// Reached only when addContact returns without throwing.
						handler.sendEmptyMessage(1);

					} catch (EaseMobException e) {
						// A what of 3 falls into handlererror's last branch, the generic
						// add-failed toast.
						handlererror.sendEmptyMessage(3);
						e.printStackTrace();

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}

			}
		}).start();
	}
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and can show
	 * toasts and finish activities for messages sent from the worker.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1){
			Toast.makeText(GreettingActivity.this, "好友请求已发送,请等待答复", Toast.LENGTH_LONG).show();

				// Closes the profile screen that launched this one through its static activity
				// field, then closes this screen.
				FriendDetailsActivity.activity.finish();
				GreettingActivity.this.finish();
			}
			super.handleMessage(msg);
		};
	};
	Handler handlererror = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Maps codes to toasts: 2 for requesting yourself, and any value other than 1 or 2
			// (such as 3 from a failed addContact) for the generic failure.
			if (msg.what==1){
				Toast.makeText(GreettingActivity.this, "别闹，已经是你好友了,不需要再添加了", Toast.LENGTH_LONG).show();
			}
			else if (msg.what==2){
				Toast.makeText(GreettingActivity.this, "别闹，这是你自己", Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(GreettingActivity.this, "添加好友失败", Toast.LENGTH_LONG).show();
			}
		};
	};
}
