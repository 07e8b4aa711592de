/*
 * Shows who has joined an activity. onCreate reads the activity model from the "info" extra, binds
 * an adapter to userlist, then calls getUsers, which posts the activity id and the current user id
 * to the server. The reply's list replaces the contents of userlist in place, and the adapter is
 * told to redraw. A refused reply shows the server's message as a toast, and a network error shows
 * a toast too. The back button in the title bar closes the screen.
 */
package com.belnelin.sports.sportfriend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.sportfriend.adapter.ParticipatorAdapter;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.sportfriend.mobile.ActivityUsersMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 参与者列表: the participants of the activity passed under "info" (its id also under "id").
 */
public class ParticipatorActivity extends Activity implements View.OnClickListener {

	private ActivityInfoMobileModel model;
	/**
	 * This same list object is handed to the adapter in onCreate, so it is refilled in place
	 * rather than reassigned.
	 */
	private List<ActivityUsersMobile> userlist = new ArrayList<ActivityUsersMobile>();
	private ParticipatorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participator_activity);
		model = (ActivityInfoMobileModel) getIntent().getSerializableExtra("info");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_public_title_info)).setText("参与者");
		ListView lv = (ListView) findViewById(R.id.lv_participator);
		adapter = new ParticipatorAdapter(this, userlist, model);
		lv.setAdapter(adapter);
		getUsers();
	}

	private void getUsers() {
		String url = getString(R.string.ip) + "/activityMobileController/loadActivityUser.do";
		RequestParams params = new RequestParams();
		// model.getId() is evaluated as the default even when "id" is present, so the "info" extra
		// must be there.
		params.put("activityId", getIntent().getLongExtra("id", model.getId()));
		// userid comes from the "log" preferences; an empty string is sent when none is stored.
		params.put("userId", getSharedPreferences("log", MODE_PRIVATE).getString("userid", ""));
		// Only the first page is requested.
		params.put("page", 1);
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MessageMobile msg = new Gson().fromJson(new String(responseBody), MessageMobile.class);
				if (msg.getSuccess()) {
					// The envelope's object is written back to JSON and parsed again with a
					// TypeToken, so each element becomes an ActivityUsersMobile.
					List<ActivityUsersMobile> list = new Gson().fromJson(new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityUsersMobile>>() {
							}.getType());
					userlist.clear();
					userlist.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ParticipatorActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ParticipatorActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_back_public_title_info) {
			finish();
		}
	}
}
