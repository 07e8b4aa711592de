/*
 * Shows the signed-in user's friend list and the shortcuts around it. Once the activity exists,
 * intoView binds the views and listeners. Every onStart posts the user id to the server's
 * loadFriends endpoint and, on success, sets a new adapter built from the parsed reply. onResume
 * and newMsg keep the new-friend icon in step with the shared MainActivity.haveNewMsg flag. One
 * Intent field is reused for every screen the fragment opens.
 */
package com.belnelin.sports.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.Message.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.activity.ComputerActivity;
import com.belnelin.sports.friend.activity.NearbyHumanActivity;
import com.belnelin.sports.friend.activity.NewFriendActivity;
import com.belnelin.sports.friend.activity.SearchFriendAcitivity;
import com.belnelin.sports.friend.adapter.FriendListAdapter;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class FriendFragment extends Fragment implements View.OnClickListener{
	/**
	 * Reused for every launch; each click only changes its target class, so extras put on it
	 * earlier stay on it.
	 */
	private Intent intent = new Intent();
	private RelativeLayout title_rl_back;//返回键
	private ImageView friend_newfriend_iv;
	private TextView title_tv_title;//标题
	private ImageView title_iv_search;//搜索 
	private LinearLayout friend_newfriend;//新的好友
	private LinearLayout friend_nearbyhuman;//附近的人
	private LinearLayout friend_saoyisao;//扫一扫
	private ListViewForScrollView friend_lvfsl;//好友
	private FriendSreachMoilbe friendMoilbe;
	private FriendListAdapter friendAdp;
	/**
	 * Friends from the last successful load; row positions index into it, so it must be the same
	 * list the adapter was built from.
	 */
	List<FriendSreachMoilbe.FriendSreachItemMoilbe> friendSreachItemMoilbes;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; intoView later looks the views up through
		// getView().
		return inflater.inflate( R.layout.friend_fragment_friend,null,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate because intoView reads getView(), which exists only
		// after onCreateView.
		intoView();
	}
	@Override
	public void onStart() {
		// Reloads on every start, so coming back from another screen fetches the list again.
		getFrientData();
		super.onStart();
	}
	private void getFrientData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// userId
		params.put("userId", SportsApplication.getUserId_2());
		// 请求好友列表
		client.post(getString(R.string.ip)
				+ "/friendsMobileController/loadFriends.do",
				params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
					    System.out.println(arg2);
						Gson gson = new Gson(); // 获得Gson对象
						MessageMobile mm = gson.fromJson(arg2, MessageMobile.class);
						if (mm.getSuccess()) {
							// The payload is written back to JSON and read again with a TypeToken
							// so it becomes a typed list of friend items.
							String str_obj = gson.toJson(mm.getObject());
							friendSreachItemMoilbes = gson.fromJson(str_obj, new TypeToken<List<FriendSreachMoilbe.FriendSreachItemMoilbe>>() {}.getType());
							// Each successful load replaces the adapter, and refresh later
							// notifies whichever instance is current.
							friendAdp = new FriendListAdapter(getActivity(), friendSreachItemMoilbes);
							friend_lvfsl.setAdapter(friendAdp);
						}else if (getActivity()!=null) {
							Toast.makeText(getActivity(), mm.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						if (getActivity()!=null) {
							Toast.makeText(getActivity(), "网络不畅", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**初始化视图**/
	private void intoView(){
		title_rl_back = (RelativeLayout) getView().findViewById(R.id.title_rl_back);
		friend_newfriend_iv=(ImageView) getView().findViewById(R.id.friend_newfriend_iv);
		if(MainActivity.haveNewMsg)
			friend_newfriend_iv.setBackgroundResource(R.drawable.newfriend);
		else
			friend_newfriend_iv.setBackgroundResource(R.drawable.unnewfriend);
		// The back button is hidden on this tab, and onClick has no case for its id, so its
		// listener does nothing.
		title_rl_back.setVisibility(View.GONE);
		
		title_tv_title = (TextView) getView().findViewById(R.id.title_tv_title);
		title_tv_title.setText("我的好友");
		title_iv_search = (ImageView) getView().findViewById(R.id.title_iv_search);
		title_iv_search.setVisibility(View.VISIBLE);
		friend_newfriend=(LinearLayout) getView().findViewById(R.id.friend_newfriend);
		friend_nearbyhuman=(LinearLayout) getView().findViewById(R.id.friend_nearbyhuman);
		friend_saoyisao=(LinearLayout) getView().findViewById(R.id.friend_saoyisao);
		friend_lvfsl=(ListViewForScrollView) getView().findViewById(R.id.friend_lvfsl);
		title_rl_back.setOnClickListener(this);
		title_iv_search.setOnClickListener(this);
		friend_newfriend.setOnClickListener(this);
		friend_nearbyhuman.setOnClickListener(this);
		friend_saoyisao.setOnClickListener(this);
		friend_lvfsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				intent.setClass(getActivity(), ChatActivity.class);
				intent.putExtra("friend", friendSreachItemMoilbes.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_newfriend:
			// Clearing the shared flag here makes the next refresh show the unnewfriend icon.
			MainActivity.setHaveNewMsg(false);
			intent.setClass(getActivity(), NewFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.friend_nearbyhuman:
			intent.setClass(getActivity(), NearbyHumanActivity.class);
			startActivity(intent);
			break;
		case R.id.friend_saoyisao:
			intent.setClass(getActivity(), ComputerActivity.class);
			startActivity(intent);
			break;
		case R.id.title_iv_search:
			intent.setClass(getActivity(), SearchFriendAcitivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Posts the icon change to the UI thread, so callers on other threads can use it; exceptions,
	 * such as when there is no activity, are printed rather than thrown.
	 */
	public void newMsg() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friend_newfriend_iv.setBackgroundResource(R.drawable.newfriend);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Notifies the current adapter and redraws the icon from the flag on the UI thread; when
	 * already on that thread the runnable runs at once, so its exceptions are caught and printed
	 * here too.
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friendAdp.notifyDataSetChanged();
					if(MainActivity.haveNewMsg)
						friend_newfriend_iv.setBackgroundResource(R.drawable.newfriend);
					else
						friend_newfriend_iv.setBackgroundResource(R.drawable.unnewfriend);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
}
