/*
 * Sends a QR code's content, typed or pasted into the code field, to loadUserCard.do with the
 * signed-in user's id. The server's reply is unwrapped from MessageMobile into a
 * FriendSreachItemMoilbe. A user with sAgree 1 opens in ChatActivity; any other user opens in
 * FriendDetailsActivity. Both screens get the user under the "friend" extra. Empty input and
 * server or network errors end in a toast and open no screen.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.SportsApplication;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltenex.Message.ChatActivity;

import org.apache.http.Header;

/**
 * 扫一扫: takes the content of a user's QR code (the user's phone number or id), fetches that user's card and
 * opens it: the chat for a friend, else the card with "say hello".
 */
public class ComputerActivity extends Activity {
	EditText computer_et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the findViewById calls, which would otherwise return null.
		setContentView(R.layout.friend_computer_activity);
		((TextView) findViewById(R.id.title_tv_title)).setText("扫一扫");
		computer_et_code = (EditText) findViewById(R.id.computer_et_code);
		findViewById(R.id.title_rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.computer_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCard();
			}
		});
	}

	private void loadCard() {
		// Trimmed, so input of only spaces counts as empty and sends no request.
		String code = computer_et_code.getText().toString().trim();
		if (code.length() == 0) {
			Toast.makeText(this, "请扫描或输入二维码内容", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", SportsApplication.getUserId_2());
		params.put("code", code);
		// loopj runs these callbacks on the thread that made the call, here the UI thread, so
		// toasts and startActivity work directly.
		new AsyncHttpClient().post(getString(R.string.ip) + "/friendsMobileController/loadUserCard.do", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Gson gson = new Gson();
						MessageMobile mm = gson.fromJson(arg2, MessageMobile.class);
						if (mm.getSuccess()) {
							// object was parsed as a generic map, so it is written back to JSON
							// and read again to bind it to the concrete row class.
							FriendSreachMoilbe.FriendSreachItemMoilbe user = gson.fromJson(gson.toJson(mm.getObject()),
									FriendSreachMoilbe.FriendSreachItemMoilbe.class);
							Intent intent = new Intent(ComputerActivity.this,
									user.getsAgree() == 1 ? ChatActivity.class : FriendDetailsActivity.class);
							// The row class is Serializable, which lets putExtra carry it whole.
							intent.putExtra("friend", user);
							startActivity(intent);
						} else {
							Toast.makeText(ComputerActivity.this, mm.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						// Reached on network errors and on non-2xx HTTP statuses.
						Toast.makeText(ComputerActivity.this, "网络不畅", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
