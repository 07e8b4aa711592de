/*
 * Shows the user's collected coaches in a pull-to-refresh list, where tapping a row opens
 * FindCoachItemActivity with that coach. Every request posts to loadMyCollections with type 2.
 * onStart reloads page 1 each time the fragment starts, a pull down reloads page 1, and a pull up
 * asks for the next page and appends it. All three loads share coachList, adapter and page. The
 * user id read in getinfo is reused by both refresh handlers, so getinfo, run from onStart, must
 * come before any pull.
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
import com.belnelin.sports.findcoach.activity.FindCoachItemActivity;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.mymessage.adapter.CoachCollectionAdapter;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CoachCollectionActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Set by getinfo and read by onHeaderRefresh and onFooterRefresh, which do not read the
     * preferences themselves.
     */
    String userId;
    View view;
    private PullToRefreshView ptr;
    private CoachCollectionAdapter adapter;
    /**
     * Last page shown. It is 0 until a page-1 load succeeds, then 1, and each successful footer
     * load adds one: after start it is 1, a pull up asks for 2, and success makes it 2.
     */
    private int page;
    int type;
    /**
     * Written by the two refresh handlers; getinfo parses into its own local instead.
     */
    MessageMobile msg;
    List<CoachMobile> coachList;
    ListViewForScrollView list_coach;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and not attached, because the fragment manager attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.mymessage_coachcollection_activity,
                null, false);
        init();
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, so coming back from a coach's page reloads the first page of
        // collections.
        getinfo();
        super.onStart();
    }

    private void init() {
        list_coach = (ListViewForScrollView) view
                .findViewById(R.id.listview_coacha);
        ptr = (PullToRefreshView) view.findViewById(R.id.ptr_coachCollection);
        ptr.setOnFooterRefreshListener(this);
        ptr.setOnHeaderRefreshListener(this);
        ptr.setEnableFooterView(true);
        // An empty list and adapter until a load succeeds, so a footer load can append to them.
        coachList = new ArrayList<CoachMobile>();
        adapter = new CoachCollectionAdapter(getActivity(), coachList);
        list_coach.setAdapter(adapter);
        list_coach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Intent it = new Intent(getActivity(),
                        FindCoachItemActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes coachList directly. Each load replaces the list and the
                // adapter together, so the two stay aligned.
                bundle.putSerializable("info", coachList.get(position));
                it.putExtras(bundle);
                startActivity(it);

            }
        });
    }

    private void getinfo() {
        String url = getString(R.string.ip)
                + "/collectionMobileController/loadMyCollections.do";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        userId = getActivity().getSharedPreferences("log", getActivity().MODE_PRIVATE).getString("userid", "");
        params.put("userId", userId);
        // All three requests send the same type, so they read the same collection.
        params.put("type", 2);
        params.put("page", 1);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String mresponse = new String(responseBody);
                Gson gson = new Gson();
                MessageMobile msg = gson.fromJson(mresponse, MessageMobile.class);
                // An unsuccessful reply here shows nothing and leaves the current list in place,
                // unlike the header refresh, which shows the server's message.
                if (msg.getSuccess()) {
                    Gson gson1 = new Gson();
                    // msg.getObject() comes back from Gson as generic maps and lists, so it is
                    // written back to JSON and parsed again with a TypeToken to get typed
                    // CoachMobile objects.
                    coachList = gson1.fromJson(
                            gson1.toJson(msg.getObject()),
                            new TypeToken<List<CoachMobile>>() {
                            }.getType());
                    adapter = new CoachCollectionAdapter(getActivity(),
                            coachList);
                    list_coach.setAdapter(adapter);

                    // Resets paging so the next pull up requests page 2.
                    page = 1;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        String url = getString(R.string.ip)
                + "/collectionMobileController/loadMyCollections.do";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Reuses the userId that getinfo stored; it is not read again here.
        params.put("userId", userId);
        params.put("type", 2);
        params.put("page", 1);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String mresponse = new String(responseBody);
                Gson gson = new Gson();
                msg = gson.fromJson(mresponse, MessageMobile.class);
                if (msg.getSuccess()) {
                    Gson gson1 = new Gson();
                    coachList = gson1.fromJson(
                            gson1.toJson(msg.getObject()),
                            new TypeToken<List<CoachMobile>>() {
                            }.getType());
                    adapter = new CoachCollectionAdapter(getActivity(),
                            coachList);
                    list_coach.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), msg.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the server reported success, so a failed reload still sends
                // the next pull up to page 2.
                page = 1;
                // init has set an adapter, so it is never null here.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both onSuccess and onFailure, so the header indicator stops
                // either way.
                ptr.onHeaderRefreshComplete();
            }
        });

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        String url = getString(R.string.ip)
                + "/collectionMobileController/loadMyCollections.do";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", 2);
        // Requests the page after the last one shown; with page 1, this asks for page 2.
        params.put("page", page + 1);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String mresponse = new String(responseBody);
                Gson gson = new Gson();
                msg = gson.fromJson(mresponse, MessageMobile.class);
                if (msg.getSuccess()) {
                    Gson gson1 = new Gson();
                    List<CoachMobile> coaches = gson1.fromJson(
                            gson1.toJson(msg.getObject()),
                            new TypeToken<List<CoachMobile>>() {
                            }.getType());
                    // Appends to coachList, set by init or by the last successful load. The adapter
                    // wraps this same list, so notifying it is enough to show the new rows.
                    coachList.addAll(coaches);
                    adapter.notifyDataSetChanged();
                    // Advances only after rows were added, so a failed or rejected pull up asks
                    // for the same page again.
                    page = page + 1;
                } else {
                    Toast.makeText(getActivity(), msg.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the footer indicator whether the request succeeded or failed.
                ptr.onFooterRefreshComplete();
            }
        });
    }
}
