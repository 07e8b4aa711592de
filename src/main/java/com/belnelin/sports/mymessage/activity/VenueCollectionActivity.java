/*
 * Shows the signed-in user's collected venues in a pull-to-refresh list and loads them page by
 * page from the collection endpoint, always with type 1. onCreateView inflates the layout, and
 * init wires up the list, an empty adapter and the row click. onStart then loads page 1 through
 * getinfo. A header pull reloads page 1 and replaces the list and adapter. A footer pull requests
 * page + 1 and appends to venueList, so the page field and venueList are state that all three load
 * paths must keep in step.
 */
package com.belnelin.sports.mymessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findvenue.activity.VenusDetailActivity;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.mymessage.adapter.VenueCollectionAdapter;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Registers itself in init as both the header and footer listener of the pull-to-refresh view, so
 * that view calls the two refresh callbacks below.
 */
public class VenueCollectionActivity extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener

{

	 private PullToRefreshView ptr;
	ListViewForScrollView list_venue;
	List<FindVenueListItemModel> venueList;
	/**
	 * Read from the "log" shared preferences by getinfo and onFooterRefresh, with "" when no id is
	 * stored; onHeaderRefresh reuses the last value read.
	 */
	String userId;
	MessageMobile msg;
	 View view;
	private VenueCollectionAdapter adapter;
	/**
	 * The last page loaded. It is set to 1 after each page-1 load and raised only after a
	 * successful footer load, so the next footer request asks for page + 1. It starts at 0, so a
	 * footer pull before any load succeeds requests page 1.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mymessage_venuecollection_activity,null,false);
		// init must run after view is assigned, because it looks up the list and the
		// pull-to-refresh view inside it.
		init();
		return view;
	}
	

	@Override
	public void onStart() {
		// onStart runs each time the fragment becomes visible again, so returning from the detail
		// screen reloads page 1 and resets paging.
		getinfo();
		super.onStart();
	}

	private void init() {
		
		list_venue = (ListViewForScrollView) view
				.findViewById(R.id.listview_venue);
		ptr = (PullToRefreshView) view.findViewById(R.id.ptr_venuecollection);
		 ptr.setOnFooterRefreshListener(this);
		 ptr.setOnHeaderRefreshListener(this);
		 ptr.setEnableFooterView(true);
		// An empty list and adapter until a load succeeds, so a footer load can append to them.
		venueList = new ArrayList<FindVenueListItemModel>();
		adapter = new VenueCollectionAdapter(getActivity(), venueList);
		list_venue.setAdapter(adapter);
		 
		list_venue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						VenusDetailActivity.class);
				Bundle bundle = new Bundle();
				// The click handler reads venueList, the same list the adapter shows, so a
				// position maps to the item drawn at that row.
				bundle.putSerializable("content", venueList.get(positon));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

	}

	// 获取网络数据
	private void getinfo() {

		// The base address comes from the R.string.ip resource; the same endpoint serves page 1
		// here and later pages in onFooterRefresh.
		String url = getString(R.string.ip)
				+ "/collectionMobileController/loadMyCollectVenueInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		userId = getActivity()
				.getSharedPreferences("log", getActivity().MODE_PRIVATE)
				.getString("userid", "");
		params.put("userId", userId);
		params.put("type", 1);
		params.put("page", 1);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String responseString = new String(arg2);
				msg = new Gson().fromJson(responseString, MessageMobile.class);
				// If the server answers with success false, getinfo shows nothing and leaves the
				// list, adapter and page unchanged.
				if (msg.getSuccess()) {
					Gson gs1 = new Gson();
					// The payload is written back to JSON and parsed again with a TypeToken, so it
					// comes out as a typed List<FindVenueListItemModel>.
					List<FindVenueListItemModel> venues = gs1.fromJson(new Gson().toJson(msg
							.getObject()),
							new TypeToken<List<FindVenueListItemModel>>() {
							}.getType());
					// The adapter is built on venueList and footer loads append to it, so the
					// adapter and the click handler always share one list.
					venueList = new ArrayList<FindVenueListItemModel>();
					venueList.addAll(venues);
					adapter = new VenueCollectionAdapter(getActivity(),
							venueList);
					list_venue.setAdapter(adapter);
					// Resetting to 1 makes the next footer pull ask for page 2.
					page =1;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On a network or HTTP failure only a toast is shown; venueList, adapter and page
				// keep their earlier values.
				Toast.makeText(getActivity(), "暂无查询数据", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}


	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Repeats getinfo's page-1 request, but also toasts the server's message when success is
		// false and ends the header indicator in onFinish.
		String url = getString(R.string.ip)
				+ "/collectionMobileController/loadMyCollectVenueInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// userId here is whatever the last getinfo or onFooterRefresh call stored; it is not read
		// again from preferences.
		params.put("userId", userId);
		params.put("type", 1);
		params.put("page", 1);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String responseString = new String(arg2);
				msg = new Gson().fromJson(responseString, MessageMobile.class);
				if (msg.getSuccess()) {
					Gson gs1 = new Gson();
					// The parsed list replaces venueList outright, and a new adapter is built on
					// it, so later footer appends go into this list.
					venueList = gs1.fromJson(new Gson().toJson(msg
							.getObject()),
							new TypeToken<List<FindVenueListItemModel>>() {
							}.getType());
					adapter = new VenueCollectionAdapter(getActivity(),
							venueList);
					list_venue.setAdapter(adapter);
					page =1;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), msg.getMessage(), 500).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getActivity(), "暂无查询数据", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The handler calls onFinish after either success or failure, so the header
				// indicator is released in both cases.
				ptr.onHeaderRefreshComplete();
			}
		});
		
		
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		String url = getString(R.string.ip)
				+ "/collectionMobileController/loadMyCollectVenueInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		userId = getActivity()
				.getSharedPreferences("log", getActivity().MODE_PRIVATE)
				.getString("userid", "");
		params.put("userId", userId);
		params.put("type", 1);
		// Asks for the page after the last one loaded: page 2 right after a page-1 load, then page
		// 3 after one successful footer load.
		params.put("page", page + 1);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String responseString = new String(arg2);
				msg = new Gson().fromJson(responseString, MessageMobile.class);
				if (msg.getSuccess()) {
					Gson gs1 = new Gson();
					List<FindVenueListItemModel> venues = gs1.fromJson(new Gson().toJson(msg
							.getObject()),
							new TypeToken<List<FindVenueListItemModel>>() {
							}.getType());
					// venueList and adapter are set by init, or by the last successful load.
					venueList.addAll(venues);
					adapter.notifyDataSetChanged();
					// page advances only here, after the items have been appended, so a failed or
					// unsuccessful footer load retries the same page next time.
					page++;
				} else {
					Toast.makeText(getActivity(), msg.getMessage(), 500).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getActivity(), "暂无查询数据", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the footer indicator after success or failure alike.
				ptr.onFooterRefreshComplete();
			}
		});
		
		
	}
	
}
