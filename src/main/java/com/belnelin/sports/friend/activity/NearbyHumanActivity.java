/*
 * Lists people near the user's location and routes a tap to chat or to a profile. onCreate wires
 * the views, then requests nearby people using the stored latitude and longitude and the user id
 * from preferences. A successful reply replaces the item list and the adapter. Item clicks read
 * that same list, so they index into whatever the last successful response delivered.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.Message.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.adapter.NearbyFriendListAdapter;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.SportsApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NearbyHumanActivity extends Activity {
	 RelativeLayout title_rl_back;
	 TextView title_tv_title;
	 ListView friend_nearbyhuman_list;
	private NearbyFriendListAdapter friendAdp;
	/**
	 * Null until the first successful response, and set together with friendAdp so that list
	 * positions match adapter rows.
	 */
	List<FriendSreachMoilbe.FriendSreachItemMoilbe> friendSreachItemMoilbes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_nearbyhuman_activity);
		intoView();
		getNearbyHuman();
	}

	private void intoView() {
		title_rl_back=(RelativeLayout) findViewById(R.id.title_rl_back);
		title_rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearbyHumanActivity.this.finish();
			}
		});
		
		title_tv_title=(TextView) findViewById(R.id.title_tv_title);
		title_tv_title.setText("附近的人");
		friend_nearbyhuman_list=(ListView) findViewById(R.id.friend_nearbyhuman_list);
		friend_nearbyhuman_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent=new Intent();
				Log.i("qqqq",friendSreachItemMoilbes.get(position).getsAgree()+"");
				// A getsAgree() value of 1 opens ChatActivity; any other value opens
				// FriendDetailsActivity, from which a request can be sent. Both receive the item
				// under the "friend" key.
				if (friendSreachItemMoilbes.get(position).getsAgree() == 1) {
					intent.setClass(NearbyHumanActivity.this, ChatActivity.class);
					intent.putExtra("friend", friendSreachItemMoilbes.get(position));
				} else {
					intent.setClass(NearbyHumanActivity.this, FriendDetailsActivity.class);
					intent.putExtra("friend", friendSreachItemMoilbes.get(position));
				}

				startActivity(intent);
			}
		});
	}

	/*
	重新获取附近人
	 */
	private void  getNearbyHuman(){
		RequestParams params=new RequestParams();

			// Reads the user id from the "log" preferences in private mode; if nothing is
			// stored, an empty string is sent.
			SharedPreferences read = getSharedPreferences("log",
					MODE_PRIVATE);
			String userId = read.getString("userid", "");
			Log.i("usereddddddd",userId);

		// Coordinates are read from SportsApplication at call time, so they are whatever values it
		// holds when the screen opens.
		params.put("lat", SportsApplication.latitude);
		params.put("lng", SportsApplication.longitude);
		params.put("clientUserId",userId);
		// The request itself is built and sent by the application's HTTP manager; only the
		// parameters and the callbacks are defined here.
		SportsApplication.getApplication().getHttpManage().getNearbyHumanData(params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Gson gson=new Gson();
				MessageMobile messageMobile=gson.fromJson(response.toString(), MessageMobile.class);
				if(messageMobile.getSuccess()==true){
					// The object is turned back into JSON and parsed again with a TypeToken, so
					// that Gson produces a typed List of FriendSreachItemMoilbe instead of
					// whatever type getObject() returns.
					String str=gson.toJson(messageMobile.getObject());
					friendSreachItemMoilbes = gson.fromJson(str, new TypeToken<List<FriendSreachMoilbe.FriendSreachItemMoilbe>>() {}.getType());
					// A fresh adapter is set on each success rather than updating the old one.
					friendAdp=new NearbyFriendListAdapter(NearbyHumanActivity.this, friendSreachItemMoilbes);
					friend_nearbyhuman_list.setAdapter(friendAdp);
				}else{
					// When the success flag is false, the previous list, if any, stays on screen
					// and only the server message is shown.
					Toast.makeText(NearbyHumanActivity.this, messageMobile.getMessage(), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(NearbyHumanActivity.this!=null){
					Toast.makeText(NearbyHumanActivity.this, "网络不畅", Toast.LENGTH_SHORT).show();
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with no body (server unreachable) or a JSON body comes here.
				Toast.makeText(NearbyHumanActivity.this, "网络不畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
