/*
 * Fragment that lists circles recommended for the logged-in user and opens a circle's details when
 * one is tapped. Each onStart posts the stored user id to recommendCircle.do. A successful reply
 * is unwrapped from MessageMobile, rebuilt as a list of CircleInfoMobile, copied into circleList
 * and shown through a new RecommendCircleAdapter. The click listener reads that same circleList,
 * so a tapped position matches the list the adapter was built from.
 */
package com.belnelin.sports.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.adapter.RecommendCircleAdapter;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RecommendCircleActivity extends Fragment {
	View view;
	ListView listview_recommendcircle;
	/**
	 * Replaced with a fresh list on each successful load, never appended to.
	 */
	List<CircleInfoMobile> circleList;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.circle_recommendcircle_activity, null,
				false);
		listview_recommendcircle = (ListView) view
				.findViewById(R.id.list_newcircle);
		listview_recommendcircle
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens circle details with the chosen circle under "aa" and status 1.
						// circleList stays null until a first successful response arrives.
						Intent itcircledetails = new Intent(getActivity(),
								CircleDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("aa",
								circleList.get(position));
						itcircledetails.putExtras(bundle);
						itcircledetails.putExtra("status", 1);
						startActivity(itcircledetails);

					}
				});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading in onStart refreshes the list each time the fragment becomes visible again, for
		// example after coming back from circle details.
		getMyCircleInfo();
	}

	/** “推荐圈子”获取圈子信息 */
	private void getMyCircleInfo() {
		String url = getString(R.string.ip)
				+ "/circleMobileController/recommendCircle.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// The user id comes from the "log" preferences; an empty string is sent when none is
		// stored.
		userId = getActivity().getSharedPreferences("log", Context.MODE_PRIVATE).getString(
				"userid", "");
		params.put("userId", userId);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(json, MessageMobile.class);
				// A reply with success false leaves the previous list and adapter in place.
				if (msg.getSuccess() == true) {
					// Round-tripping the generic object through JSON with a TypeToken turns it
					// into a typed List<CircleInfoMobile>.
					String json1 = gson.toJson(msg.getObject());
					Gson gson1 = new Gson();
					List<CircleInfoMobile> loadedList = gson1.fromJson(json1,
							new TypeToken<List<CircleInfoMobile>>() {

							}.getType());
					circleList = new ArrayList<CircleInfoMobile>();
					circleList.addAll(loadedList);
					RecommendCircleAdapter adapter = new RecommendCircleAdapter(
							RecommendCircleActivity.this.getActivity(),
							circleList);
					listview_recommendcircle.setAdapter(adapter);

				}

			}

			// A failed request also leaves the current list unchanged.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});

	}

}
