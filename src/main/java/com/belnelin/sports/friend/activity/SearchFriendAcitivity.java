/*
 * Searches users by a trimmed keyword through searchFriend.do and lists the results. Each
 * successful reply replaces users and sets a new FriendListAdapter built on that same list, so a
 * clicked position indexes users directly. open then picks the screen from sAgree. A friend goes
 * to ChatActivity with the whole row. Anyone else goes to AddFriendsAty with the chat id, a small
 * JSON of id and nickname, the avatar and a "sex age岁" line. Empty input, empty results, server
 * errors and network failures each show a toast.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.adapter.FriendListAdapter;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.SportsApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltenex.Message.AddFriendsAty;
import com.teltenex.Message.ChatActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 查找好友: searches users by nickname or phone number. A friend's row opens the chat; any other row opens
 * AddFriendsAty to send a friend request.
 */
public class SearchFriendAcitivity extends Activity {
	EditText search_et_keyword;
	ListView search_list;
	/**
	 * Last search result, shared with the adapter; null until the first successful reply, before
	 * which the list has no rows to click.
	 */
	List<FriendSreachMoilbe.FriendSreachItemMoilbe> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_activity);
		((TextView) findViewById(R.id.title_tv_title)).setText("查找好友");
		search_et_keyword = (EditText) findViewById(R.id.search_et_keyword);
		search_list = (ListView) findViewById(R.id.search_list);
		findViewById(R.id.title_rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_btn_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because the adapter showing these rows was built from this same list.
				open(users.get(position));
			}
		});
	}

	private void search() {
		String keyword = search_et_keyword.getText().toString().trim();
		// Blank after trimming sends nothing.
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入昵称或手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", SportsApplication.getUserId_2());
		params.put("keyword", keyword);
		new AsyncHttpClient().post(getString(R.string.ip) + "/friendsMobileController/searchFriend.do", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Gson gson = new Gson();
						MessageMobile mm = gson.fromJson(arg2, MessageMobile.class);
						if (mm.getSuccess()) {
							// The TypeToken gives Gson the element type; with a raw List the
							// elements would stay maps and reading them as rows would throw
							// ClassCastException.
							users = gson.fromJson(gson.toJson(mm.getObject()),
									new TypeToken<List<FriendSreachMoilbe.FriendSreachItemMoilbe>>() {}.getType());
							// A fresh adapter per search replaces earlier results; an empty list
							// clears the view before the toast below.
							search_list.setAdapter(new FriendListAdapter(SearchFriendAcitivity.this, users));
							if (users.isEmpty()) {
								Toast.makeText(SearchFriendAcitivity.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SearchFriendAcitivity.this, mm.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						Toast.makeText(SearchFriendAcitivity.this, "网络不畅", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 好友 → 聊天; 其他人 → 添加好友 (the "msg" JSON carries the user's id and nickname, as an invitation does). */
	private void open(FriendSreachMoilbe.FriendSreachItemMoilbe user) {
		Intent intent = new Intent();
		// Same rule as the scan screen: only 1 means friend.
		if (user.getsAgree() == 1) {
			intent.setClass(this, ChatActivity.class);
			intent.putExtra("friend", user);
		} else {
			intent.setClass(this, AddFriendsAty.class);
			// loginname is the user's chat id, which the add-friend screen receives as username.
			intent.putExtra("username", user.getLoginname());
			try {
				// org.json's put returns the object so calls chain; a null friendId or nickname
				// drops that key instead of storing null.
				intent.putExtra("msg", new JSONObject().put("userid", user.getFriendId()).put("nickname", user.getNickName()).toString());
			} catch (JSONException e) {
				// If put ever throws, the msg extra is skipped but the screen still opens.
				e.printStackTrace();
			}
			intent.putExtra("head", user.getPortrait());
			// Same text as FriendListAdapter.info, e.g. sex "男" and birthday "25" give "男 25岁".
			intent.putExtra("shop", user.getSex() + " " + user.getBirthday() + "岁");
		}
		// One start call serves both branches, since the target class was set above.
		startActivity(intent);
	}
}
