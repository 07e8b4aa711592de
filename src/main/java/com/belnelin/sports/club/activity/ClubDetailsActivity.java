/*
 * Shows a club passed in the "content" extra, loads its activities page by page, and lets a
 * logged-in user apply to join. onCreate calls init, which reads the club into model and fills the
 * header, before getinfo, since every request sends model.getId(). A header pull reloads page 1
 * and replaces the list and adapter, while a footer pull fetches the next page and appends it. The
 * add icon first checks login, then asks the server for the user's apply status and sends a join
 * request only when that status is 4. The page counter, cList and adapter are shared by all
 * loaders.
 */
package com.belnelin.sports.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.club.adapter.ClubDetailsAdapter;
import com.belnelin.sports.club.mobile.ClubActivityMobile;
import com.belnelin.sports.club.mobile.ClubMobileModel;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 俱乐部详情：显示俱乐部信息和活动列表，申请加入俱乐部
 */
public class ClubDetailsActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Has a header view at position 0, so list positions are one ahead of cList indexes.
	 */
	private ListViewForScrollView lv_activitcs;//活动

	/**
	 * Null until a page loads. A header refresh or first load replaces it, and a footer refresh
	 * appends to it.
	 */
	List<ClubActivityMobile> cList;
	/**
	 * Rebuilt on every page-1 load; a footer load keeps it and calls notifyDataSetChanged after
	 * appending.
	 */
	ClubDetailsAdapter adapter;

	private TextView tv_name;//俱乐部名字
	private TextView tv_number;//俱乐部人数
	private TextView tv_address;//俱乐部地址
	private TextView tv_type;//俱乐部类型
	private ImageView iv_head;//俱乐部图片

	private RelativeLayout rl_background;// 背景
	/**
	 * Read from the "content" extra in init; the caller must supply it, because the header text
	 * and every request use it.
	 */
	ClubMobileModel model;
	
	
	private RelativeLayout mrlback;
	private TextView title;//主题
	private ImageView miv;//图标
	
	private PullToRefreshView ptr;
	/**
	 * Last page loaded. Example: after the first load it is 1, a footer pull requests 2 and on
	 * success sets it to 2, and the next pull requests 3; a header refresh puts it back to 1.
	 */
	private int page = 1;//页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_details);
		init();
		getinfo();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// 获取控件
		lv_activitcs = (ListViewForScrollView) findViewById(R.id.lv_club_details_activitcs);
			
		
		lv_activitcs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClubDetailsActivity.this,ClubActivitcsDetails.class);
				
				// 第0项是头部视图
				if (position != 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", cList.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// This header view is what takes position 0 in the list.
		LinearLayout lls = (LinearLayout) View.inflate(this,R.layout.club_details_item_activity, null);
		lv_activitcs.addHeaderView(lls);
	    ptr=(PullToRefreshView) findViewById(R.id.ptr_club_details2);
	              ptr.setOnFooterRefreshListener(this);
				   ptr
				             .setOnHeaderRefreshListener(this);
		// Enables pulling up at the bottom, which triggers onFooterRefresh for paging.
		ptr.setEnableFooterView(true);
		
		
		title = (TextView) this.findViewById(R.id.tv_title_public_title_info);
		title.setText("俱乐部详情");
		miv=(ImageView) this.findViewById(R.id.iv_photo_public_title_info);
		miv.setVisibility(View.VISIBLE);
		miv.setImageResource(R.drawable.add);
		miv.setOnClickListener(this);
		
		mrlback=(RelativeLayout) this.findViewById(R.id.rl_back_public_title_info);
		mrlback.setOnClickListener(this);
		
		iv_head = (ImageView) findViewById(R.id.iv_club_list_item);//俱乐部图片
		tv_name = (TextView) findViewById(R.id.tv_name_club_list_item);//俱乐部名字
		tv_number = (TextView) findViewById(R.id.tv_number_club_list_item);//俱乐部人数
		tv_address = (TextView) findViewById(R.id.tv_address_club_list_item);//俱乐部地址
		tv_type = (TextView) findViewById(R.id.tv_ball_club_list_item);//俱乐部类型
		// 获取背景控件
		rl_background = (RelativeLayout)findViewById(R.id.rl_ball_background_club_list_item);
		
		model = (ClubMobileModel) getIntent().getSerializableExtra("content");

		tv_name.setText(model.getName());// 俱乐部名字
		tv_number.setText("俱乐部人数：" + model.getTotalPeople() + "人");
		// Address is province, city and area joined with no separator, then a space and the street
		// address.
		tv_address.setText(model.getProvinceName() + model.getCityName()
				+ model.getAreaName() + " " + model.getAddress());

		// 设置球类的类型（足球，篮球）
		TypeMap typeValue = SportsType.getType(model.getType());
		// 文字
		tv_type.setText(typeValue.getValue());
		// 背景
		rl_background.setBackgroundResource(typeValue.getSmallPicture());

		ImageLoader imageLoader = ImageLoader.getInstance();
		// 通过图片地址获取图片并设置
		DisplayImageOptions options = ImageLoaderOption
				.build(R.drawable.ic_launcher);
		// 显示俱乐部图片
		imageLoader.displayImage(model.getPicPath() + "", iv_head, options);

	}
	
	
	/**
	 * Posts userId and clubId and reads the reply's object as an integer status: 1 shows that the
	 * user is already a member, 2 that the request is under review, 3 that the last one was
	 * rejected, and 4 goes on to applay. Any other value, a refused reply or a failed request
	 * shows nothing.
	 */
	private void getApplyStatus(){
		String url = getString(R.string.ip)
				+ "/clubMobileController/applyStatus.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
				SharedPreferences preferences = getSharedPreferences("log", MODE_PRIVATE);
				String userIda = preferences.getString("userid", "");
				params.put("userId", userIda);
				android.util.Log.i("userId---", userIda + "");
				params.put("clubId", model.getId());
				android.util.Log.i("clubId----", model.getId() + "");
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						Gson gson = new Gson();
						MessageMobile msg = gson.fromJson(str, MessageMobile.class);
						android.util.Log.i("str-------", str);
						if (msg.getSuccess()) {
																							int applyStatus = Integer.valueOf(msg
									.getObject().toString());
							android.util.Log
									.i("collent----", applyStatus + "");
							switch (applyStatus) {
							case 1:
								Toast.makeText(ClubDetailsActivity.this, "您已是俱乐部成员",
										Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(ClubDetailsActivity.this, "正在审核",
										Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(ClubDetailsActivity.this, "您上次申请被驳回",
										Toast.LENGTH_SHORT).show();
								break;
							case 4:
								applay();
								break;
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}
	/**
	 * Sends the join request for this club; accepted or refused, the user sees the server's
	 * message text.
	 */
	private void applay(){
		String url = getString(R.string.ip)
				+ "/clubMobileController/applyClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
				SharedPreferences preferences = getSharedPreferences("log", MODE_PRIVATE);
				String userIda = preferences.getString("userid", "");
				params.put("userId", userIda);
				android.util.Log.i("userId>>>>>>", userIda + "");
				params.put("clubId", model.getId());
				android.util.Log.i("clubId>>>>>", model.getId() + "");
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						Gson gson = new Gson();
						MessageMobile msg = gson.fromJson(str, MessageMobile.class);
						android.util.Log.i("str----", str);
						if (msg.getSuccess()) {
							Toast.makeText(ClubDetailsActivity.this, msg.getMessage(),
												Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ClubDetailsActivity.this, msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
		
	}
	
	/**
	 * 获取数据
	 */
	private void getinfo() {
		// Loads page 1 once at start; its success handling matches onHeaderRefresh, without
		// stopping a pull indicator.
		String url = getString(R.string.ip) + "/clubMobileController/loadClubInfom.do";	
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("clubId", model.getId());
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);// 返回json数据
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					// The object is written back to JSON and read again with a TypeToken so the
					// list elements come out as ClubActivityMobile objects.
					cList = gson.fromJson(gson.toJson(msg.getObject()),new TypeToken<List<ClubActivityMobile>>() {}.getType());
					adapter = new ClubDetailsAdapter(ClubDetailsActivity.this, cList);
					lv_activitcs.setAdapter(adapter);
					// Resets paging so the next footer pull asks for page 2.
					page = 1;
				} else {
					Toast.makeText(ClubDetailsActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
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
		// Users who are not logged in go to the login screen instead of the status check.
		case R.id.iv_photo_public_title_info:
			if(SportsApplication.isLogin()){
				getApplyStatus();
			}else{
				LoginUtil.goToLogin(this);
			}
			break;
		}
	}

	
	@Override
	  public void onHeaderRefresh(PullToRefreshView view) {
	              String url = getString(R.string.ip)
						+ "/clubMobileController/loadClubInfom.do";
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("clubId", model.getId());
				params.put("page", 1);
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String mresponse = new String(arg2);// 返回json数据
						Log.i("结果", mresponse);
						Gson gson = new Gson();
						MessageMobile msg = gson.fromJson(mresponse,
								MessageMobile.class);
						if (msg.getSuccess()) {
							cList=gson.fromJson(gson.toJson(msg.getObject()), new TypeToken<List<ClubActivityMobile>>(){}.getType());
							adapter = new ClubDetailsAdapter(ClubDetailsActivity.this, cList);
							lv_activitcs.setAdapter(adapter);
							page = 1;
						} else {
							Toast.makeText(ClubDetailsActivity.this,
									msg.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs whatever the outcome, so the header never stays in its refreshing
						// state.
						ptr.onHeaderRefreshComplete();
					}

				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	              String url = getString(R.string.ip)
						+ "/clubMobileController/loadClubInfom.do";
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("clubId", model.getId());
				// Asks for the page after the last one loaded, e.g. page 4 when page is 3.
				params.put("page", page+1);
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String mresponse = new String(arg2);// 返回json数据
						Log.i("结果", mresponse);
						Gson gson = new Gson();
						MessageMobile msg = gson.fromJson(mresponse,
								MessageMobile.class);
						if (msg.getSuccess()) {
							List<ClubActivityMobile> list=gson.fromJson(gson.toJson(msg.getObject()), new TypeToken<List<ClubActivityMobile>>(){}.getType());
							if (cList == null) {
								// No page was loaded yet: the activities start from an empty list.
								cList = new ArrayList<ClubActivityMobile>();
								adapter = new ClubDetailsAdapter(ClubDetailsActivity.this, cList);
								lv_activitcs.setAdapter(adapter);
							}
							// An empty page still counts, so page grows even when nothing new was
							// added.
							cList.addAll(list);
							adapter.notifyDataSetChanged();
							// Advances only on an accepted reply, so a refused or failed request
							// retries the same page on the next pull.
							page+=1;
						} else {
							Toast.makeText(ClubDetailsActivity.this,
									msg.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after success or failure, so the footer indicator always ends.
						ptr.onFooterRefreshComplete();
					}

				});
	}

}
