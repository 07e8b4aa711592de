/*
 * Shows a pull-to-refresh list of sports activities that can be filtered by city district and by
 * activity type, with a three-page ViewPager of type shortcuts above it. Every list load posts to
 * the same loadMobileActivity.do endpoint with either a cityId (when id is -1) or an areaId, plus
 * type, userId and page. The shared fields id, type and page carry the current filter and paging
 * between the initial load, the area and type pickers, the ViewPager shortcuts and the header and
 * footer refreshes. Reloads replace infosList and set page to 1, while footer loads append the
 * next page. All handlers change the same infosList that the adapter shows, then notify it.
 */
package com.belnelin.sports.sportfriend.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.db.MyDBHelper;
import com.belnelin.sports.home.fragment.FirstViewPagerFragment;
import com.belnelin.sports.home.fragment.OnVpitemClickListener;
import com.belnelin.sports.home.fragment.SecondViewPagerFragment;
import com.belnelin.sports.home.fragment.ThirdViewPagerFragment;
import com.belnelin.sports.home.mobile.AreaMobile;
import com.belnelin.sports.home.mobile.TypeModel;
import com.belnelin.sports.home.popupwindow.SelectAreaPopupWindow;
import com.belnelin.sports.home.popupwindow.SelectTypePopupWindow;
import com.belnelin.sports.sportfriend.adapter.MyFragmentAdapter;
import com.belnelin.sports.sportfriend.adapter.SportsFriendListViewAdapter;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.sportfriend.mobile.ActivityUsersMobile;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Registers itself as the click, pull-to-refresh and page-change listener, so these callbacks are
 * all dispatched to methods of this class.
 */
public class SportsFriendActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener,
		ViewPager.OnPageChangeListener {
	private ListViewForScrollView mlv;
	PullToRefreshView ptr;
	private RelativeLayout mrlback;
	private TextView mtvtitle;
	private ImageView mivsearch;
	SportsFriendListViewAdapter infoadapter;
	List<ActivityInfoMobileModel> infosList;
	ActivityUsersMobile usermobile;
	List<ActivityUsersMobile> userlist;
	private ImageView iv_city, iv_fenlei;
	private TextView tv_city, tv_fenlei, tv_title;
	private LinearLayout ll_city, ll_fenlei;
	/**
	 * Activity type filter sent as "type" on list requests; 0 is the default, and the type popup,
	 * the ViewPager shortcuts and a header refresh change it.
	 */
	private int type = 0;
	private int areaid = -1;

	private List<AreaMobile> arealist;
	private List<TypeModel> typelist;
	private SelectAreaPopupWindow mPopupWindowarea;
	private SelectTypePopupWindow mPopupWindowtype;

	private ImageView[] iv = new ImageView[2];
	private ArrayList<View> views = new ArrayList<View>();

	private ViewPager vp;
	private ImageView mivfirstdot, mivseconddot, mivthirddot;
	private List<Fragment> mFragments;
	private FirstViewPagerFragment mfirstfr;
	private SecondViewPagerFragment msecondfr;
	private ThirdViewPagerFragment mthirdfr;
	private OnVpitemClickListener onVpitemClickListener;
	ActivityInfoMobileModel infomodel = new ActivityInfoMobileModel();
	/**
	 * Written only by getstatus with the text before the first dot of the server's answer.
	 */
	String status;
	/**
	 * Number of the last page merged into infosList: each reload sets it to 1 and each successful
	 * footer load raises it by one.
	 */
	int page = 1;

	/**
	 * Current district filter: -1 means the whole city, so requests send the stored cityId; any
	 * other value is sent as areaId.
	 */
	long id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportsfriend_activity);
		// Starts from the district kept in SportsApplication, so a screen that set areaId opens
		// this list already filtered to that district.
		id = SportsApplication.areaId;
		// initView must come first, because initdata writes to tv_city and tv_fenlei and its
		// response handler fills infosList and infoadapter, which initView creates.
		initView();
		initViewPager();
		initPopupWindow();
		initdata();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 下载http数据
	 * */
	public void initdata() {

		// 域名
		String ip = getString(R.string.ip);
		// Builds the first list request from the current id and type, updates the two filter
		// labels to match, and replaces the list with page 1 of the results; onResume calls it
		// again, so the list is reloaded whenever the screen comes back to the foreground.
		String url = ip + "/activityMobileController/loadMobileActivity.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();
		// The "log" preferences hold the logged-in user's id, and an empty string is sent when
		// none is stored.
		SharedPreferences preferences = getSharedPreferences("log", MODE_PRIVATE);
		if (id == -1) {
			SharedPreferences sp = getSharedPreferences("sports", MODE_PRIVATE);
			// 210100 is only the fallback when no "cityid" has been saved in the "sports"
			// preferences.
			int cityId = sp.getInt("cityid", 210100);
			params.put("cityId", cityId);
			tv_city.setText("全城");
			tv_fenlei.setText(MyDBHelper.gettype(type));
		} else {
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}
		// Both branches force type back to 0 and clear the flag while SportsApplication.isFirst is
		// 1; for example, with type 3 and isFirst 1, type becomes 0 and friend_type is stored as
		// 0, not 3.
		if (type != 0) {
			if (SportsApplication.isFirst == 1) {
				// 将Type进行默认处理
				type = 0;
				// 取消首页潜逃推荐进入约球友页面
				SportsApplication.isFirst = 0;
			}
			// Publishes the type in use to SportsApplication after any reset above, so it always
			// equals the type that is sent.
			SportsApplication.friend_type = type;
			tv_fenlei.setText(MyDBHelper.gettype(type));
		} else {
			if (SportsApplication.isFirst == 1) {
				// 将Type进行默认处理
				type = 0;
				// 取消首页潜逃推荐进入约球友页面
				SportsApplication.isFirst = 0;
			}
			tv_fenlei.setText(MyDBHelper.gettype(type));
		}
		params.put("type", type);
		String userIda = preferences.getString("userid", "");
		params.put("userId", userIda);
		// An initial load always asks for page 1, and the success handler sets page to match.
		params.put("page", 1);

		System.out.println(params.toString());
		// 发送请求
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes the body with the platform's default charset.
				String mresponse = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				// MessageMobile wraps every reply: getSuccess selects the branch, getObject
				// carries the payload, and getMessage supplies the text shown on failure.
				if (msg.getSuccess()) {
					// The payload from getObject is written back to JSON and read again with a
					// TypeToken, which gives a typed List of ActivityInfoMobileModel whatever
					// shape the first parse left it in.
					List<ActivityInfoMobileModel> infoList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityInfoMobileModel>>() {
							}.getType());
					// The list is changed in place rather than replaced, because the adapter holds
					// this same List instance.
					infosList.clear();
					infosList.addAll(infoList);
					infoadapter.notifyDataSetChanged();
					page = 1;
				} else {
					// A failed reply empties the list, so results from an earlier filter are not
					// left on screen under the new labels.
					infosList.clear();
					infoadapter.notifyDataSetChanged();
					Toast.makeText(SportsFriendActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			// On a network failure the list, labels and page stay as they were, and no message is
			// shown.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	private void initPopupWindow() {
		// Both click listeners below read these lists by the popup's row position, so each popup
		// has to show its rows in the same order as these lists.
		arealist = MyDBHelper.findAreaByCityid(this);
		typelist = MyDBHelper.initTypeList();
		mPopupWindowarea = new SelectAreaPopupWindow(this);
		mPopupWindowtype = new SelectTypePopupWindow(this);

		mPopupWindowarea
				.setOnItemClickListener(new SelectAreaPopupWindow.OnAreaPopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						areaid = arealist.get(position).getAreaid();
						// Row 0 is handled as the whole-city entry: selectAllArea resets id to -1
						// and filters by cityId, not by row 0's area id.
						if (position == 0) {
							selectAllArea();
							tv_city.setText(arealist.get(position).getAreaname());
						} else {
							selectArea(arealist.get(position));
							tv_city.setText(arealist.get(position).getAreaname());
						}
						mPopupWindowarea.dismiss();
					}
				});

		// Undoes the up arrow and green text that onClick sets when the popup opens, whether it
		// closes through a selection or by touching outside it.
		mPopupWindowarea.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_city.setImageResource(R.drawable.down);
				tv_city.setTextColor(tv_fenlei.getResources().getColor(
						R.color.black_color));
			}
		});

		mPopupWindowtype
				.setOnItemClickListener(new SelectTypePopupWindow.OnTypePopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						// Stores the chosen type before selectType runs, because selectType reads
						// the type field to build its request.
						type = typelist.get(position).getType();
						tv_fenlei.setText(typelist.get(position).getName());
						selectType();
					}
				});

		mPopupWindowtype.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_fenlei.setImageResource(R.drawable.down);
				tv_fenlei.setTextColor(tv_fenlei.getResources().getColor(
						R.color.black_color));
			}
		});

	}

	/**
	 * 选中某一城区***************************************
	 */
	private void selectArea(AreaMobile area) {
		// Saved in id so that later type changes and pull-to-refresh loads keep filtering by this
		// district.
		id = area.getAreaid();
		// 域名
		String ip = getString(R.string.ip);
		String url = ip + "/activityMobileController/loadMobileActivity.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		String userIda = sp.getString("userid", "");

		// Sends only areaId, with no cityId, so the server filters by the district alone.
		params.put("areaId", area.getAreaid());
		params.put("type", type);
		params.put("userId", userIda);
		params.put("page", 1);

		// 发送请求
		client.post(url, params, new AsyncHttpResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("找球友选择城市后---", mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					List<ActivityInfoMobileModel> infoList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityInfoMobileModel>>() {
							}.getType());
					infosList.clear();
					infosList.addAll(infoList);
					infoadapter.notifyDataSetChanged();
					page = 1;
				} else {
					infosList.clear();
					infoadapter.notifyDataSetChanged();
					Toast.makeText(SportsFriendActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * 选择全城*************************************************
	 */
	private void selectAllArea() {
		// Going back to -1 makes selectType and the refresh handlers send cityId again instead of
		// an areaId.
		id = -1;
		// 域名
		String ip = getString(R.string.ip);
		String url = ip + "/activityMobileController/loadMobileActivity.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		String userIda = sp.getString("userid", "");

		SharedPreferences spcity = getSharedPreferences("sports", MODE_PRIVATE);
		// Same stored city and same fallback as initdata, so "whole city" means the city saved in
		// preferences.
		int cityId = spcity.getInt("cityid", 210100);

		params.put("cityId", cityId);
		params.put("type", type);
		params.put("userId", userIda);
		params.put("page", 1);

		// 发送请求
		client.post(url, params, new AsyncHttpResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					List<ActivityInfoMobileModel> infoList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityInfoMobileModel>>() {
							}.getType());
					infosList.clear();
					infosList.addAll(infoList);
					infoadapter.notifyDataSetChanged();
					page = 1;
				} else {
					infosList.clear();
					infoadapter.notifyDataSetChanged();
					Toast.makeText(SportsFriendActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * 选中某个类型************************************************
	 */
	private void selectType() {
		// 域名
		String ip = getString(R.string.ip);
		String url = ip + "/activityMobileController/loadMobileActivity.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();
		// Keeps whichever place filter is active (the district in id, or the stored city when id
		// is -1) and changes only the type.
		if (id == -1) {
			SharedPreferences sp = getSharedPreferences("sports", MODE_PRIVATE);
			int cityId = sp.getInt("cityid", 210100);
			params.put("cityId", cityId);
		} else {
			params.put("areaId", id);
		}
		params.put("type", type);
		SharedPreferences shre = getSharedPreferences("log", MODE_PRIVATE);
		String userIda = shre.getString("userid", "");
		params.put("userId", userIda);
		params.put("page", 1);

		// 发送请求
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody);
				// Resets the label from MyDBHelper.gettype for the current type before the reply
				// is parsed, so it changes even when the server reports failure.
				tv_fenlei.setText(MyDBHelper.gettype(type));
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					List<ActivityInfoMobileModel> infoList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityInfoMobileModel>>() {
							}.getType());
					infosList.clear();
					infosList.addAll(infoList);
					infoadapter.notifyDataSetChanged();
					page = 1;
				} else {
					infosList.clear();
					infoadapter.notifyDataSetChanged();
					Toast.makeText(SportsFriendActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * Finds and wires the views, creates infosList and its adapter, and sets this activity as the
	 * listener for the title bar, the filter bars and pull-to-refresh.
	 */
	private void initView() {
		mlv = (ListViewForScrollView) findViewById(R.id.sportsfriendactivity_lv);
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long listid) {
				Intent intent = new Intent(SportsFriendActivity.this,
						SportsFriendDetailActivity.class);
				Bundle bundle = new Bundle();
				// 列表第一行是头部视图，所以下标减一
				bundle.putSerializable("info", infosList.get(position - 1));
				// The header view occupies list position 0, so the tapped row is infosList index
				// position - 1; for example, a tap on list position 1 opens infosList.get(0).
				Log.i("loadActivityUser", infosList.get(position - 1)
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		LinearLayout ll = (LinearLayout) View.inflate(this,
				R.layout.sportsfriend_activity_item, null);
		// Added before setAdapter so the header takes position 0 of the list, which the item click
		// handler relies on; it is not selectable, so a tap on it starts nothing.
		mlv.addHeaderView(ll, null, false);

		// infosList is created once here and never reassigned; every request handler clears or
		// appends to it and then calls notifyDataSetChanged on infoadapter.
		infosList = new ArrayList<ActivityInfoMobileModel>();
		infoadapter = new SportsFriendListViewAdapter(this, infosList);
		mlv.setAdapter(infoadapter);

		ptr = (PullToRefreshView) findViewById(R.id.ptr_sportsfriend_activity);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		// Turns on the footer, so pulling up at the end of the list calls onFooterRefresh to load
		// more.
		ptr.setEnableFooterView(true);

		tv_title = (TextView) findViewById(R.id.tv_title_list_sport);

		mrlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mrlback.setOnClickListener(this);
		mtvtitle = (TextView) findViewById(R.id.tv_title_public_title_info);
		// The title-bar icon is reused as the button that opens the release screen, handled in
		// onClick.
		mtvtitle.setText("约球友");
		mivsearch = (ImageView) findViewById(R.id.iv_photo_public_title_info);
		mivsearch.setImageResource(R.drawable.morefriend);
		mivsearch.setVisibility(View.VISIBLE);
		mivsearch.setOnClickListener(this);

		iv_city = (ImageView) findViewById(R.id.sportsfriendactivity_im_area);
		iv_fenlei = (ImageView) findViewById(R.id.vennuactivity_im_classify);
		tv_city = (TextView) findViewById(R.id.sportsfriendactivity_tv_area);
		tv_fenlei = (TextView) findViewById(R.id.vennuactivity_tv_classify);
		ll_city = (LinearLayout) findViewById(R.id.ll_city_sportsfriend_activity);
		ll_city.setOnClickListener(this);
		ll_fenlei = (LinearLayout) findViewById(R.id.ll_fenlei_sportsfriend_activity);
		ll_fenlei.setOnClickListener(this);
	}

	/**
	 * 初始化viewpager的界面内容
	 * */
	private void initViewPager() {
		mFragments = new ArrayList<Fragment>();
		mfirstfr = new FirstViewPagerFragment();
		msecondfr = new SecondViewPagerFragment();
		mthirdfr = new ThirdViewPagerFragment();
		// One listener is shared by all three fragments, so a tap on any shortcut in any page goes
		// through the same path.
		onVpitemClickListener = new OnVpitemClickListener() {

			@Override
			public void onclick(int position) {
				// The position the fragment reports is used directly as the type code and sent as
				// the type filter, with no lookup.
				type = position;
				selectType();
			}
		};
		mfirstfr.setOnVpitemClickListener(onVpitemClickListener);
		msecondfr.setOnVpitemClickListener(onVpitemClickListener);
		mthirdfr.setOnVpitemClickListener(onVpitemClickListener);
		mFragments.add(mfirstfr);
		mFragments.add(msecondfr);
		mFragments.add(mthirdfr);

		vp = (ViewPager) findViewById(R.id.sportsfriendactivity_viewpager);
		vp.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
				mFragments));
		// Only onPageSelected does any work: it moves the highlighted dot to the selected page.
		vp.setOnPageChangeListener(SportsFriendActivity.this);
		mivfirstdot = (ImageView) findViewById(R.id.sportsfriendactivity_iv_firstdot);
		mivseconddot = (ImageView) findViewById(R.id.sportsfriendactivity_iv_seconddot);
		mivthirddot = (ImageView) findViewById(R.id.sportsfriendactivity_iv_thirddot);

	}

	/**
	 * 根据活动id加载 活动关系 活动状态***********************************************
	 */
	private void getstatus(int activityId) {

		// 域名
		String ip = getString(R.string.ip);
		// Asks the server for the current user's relation to one activity and keeps the answer in
		// status.
		String url = ip + "/activityMobileController/findPartiStatus.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		String userIda = sp.getString("userid", "");
		params.put("userId", userIda);
		params.put("activityId", activityId);

		// 发送请求
		client.post(url, params, new AsyncHttpResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(str,
						MessageMobile.class);
				if (msg.getSuccess()) {
					// Takes the part of the payload's text before the first dot; for example, a
					// payload that prints as "2.0" gives status "2", and text with no dot is kept
					// whole.
					status = msg.getObject().toString().split("\\.")[0];

				} else {
					Toast.makeText(SportsFriendActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

		});

	}

	/**
	 * Pulling down reloads page 1 for the current district or city, and the type filter is reset
	 * to all types.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String ip = getString(R.string.ip);
		String url = ip + "/activityMobileController/loadMobileActivity.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();

		// Only in the whole-city branch is the type label set to "全部" before the request is sent;
		// the success handler sets it again for both branches.
		if (id == -1) {
			SharedPreferences sps = getSharedPreferences("sports", MODE_PRIVATE);
			int cityId = sps.getInt("cityid", 210100);
			params.put("cityId", cityId);
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
		} else {
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}

		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		String userIda = sp.getString("userid", "");

		// No "type" parameter is sent, so this reload is not filtered by type; after a successful
		// reply, type is set to 0 to match.
		params.put("userId", userIda);

		// 发送请求
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("结果", mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					List<ActivityInfoMobileModel> infoList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityInfoMobileModel>>() {
							}.getType());
					infosList.clear();
					infosList.addAll(infoList);
					infoadapter.notifyDataSetChanged();
					tv_fenlei.setText("全部");
					page = 1;
					// Resetting type here means the next footer load and type change start from
					// the unfiltered list that is now shown.
					type = 0;
				} else {
					infosList.clear();
					infoadapter.notifyDataSetChanged();
					Toast.makeText(SportsFriendActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either onSuccess or onFailure, so the header spinner is
				// always dismissed, even when the request fails.
				ptr.onHeaderRefreshComplete();
			}

		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		String ip = getString(R.string.ip);
		String url = ip + "/activityMobileController/loadMobileActivity.do";
		// 创建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求参数数据
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		String userIda = sp.getString("userid", "");
		params.put("userId", userIda);
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid", 210100));
		} else {
			params.put("areaId", id);
		}
		params.put("type", type);

		// Asks for the page after the last one loaded. page only advances once that page arrives,
		// so a failed load is asked for again with the same number. The same area or city and
		// type as the reload are sent, so the next page continues the filtered list.
		params.put("page", page + 1);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("结果", mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				// There is no else branch: a failed reply leaves the list and page unchanged and
				// shows no message.
				if (msg.getSuccess()) {
					List<ActivityInfoMobileModel> list = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ActivityInfoMobileModel>>() {
							}.getType());
					// Appends rather than replaces, so the rows from earlier pages stay above the
					// new ones.
					infosList.addAll(list);
					infoadapter.notifyDataSetChanged();
					page = page + 1;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the footer loading state whether the page loaded or not, so the user can
				// pull again to retry.
				ptr.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			onBackPressed();
			break;
		case R.id.iv_photo_public_title_info:
			// Creating a release requires a logged-in user; otherwise LoginUtil sends the user to
			// log in instead.
			if (SportsApplication.isLogin()) {
				Intent it = new Intent(this, SportFriendReleaseActivity.class);
				Bundle bundle = new Bundle();
				// Passes "TYPE1" under the key "TYPE" to SportFriendReleaseActivity.
				bundle.putString("TYPE", "TYPE1");
				it.putExtras(bundle);
				startActivity(it);
			} else {
				LoginUtil.goToLogin(this);
			}
			break;
		case R.id.ll_city_sportsfriend_activity:
			// Shows the open state (up arrow and green label); the popup's dismiss listener puts
			// back the closed state.
			iv_city.setImageResource(R.drawable.up);
			tv_city.setTextColor(Color.GREEN);
			mPopupWindowarea.showAsDropDown(ll_city);
 			break;
		case R.id.ll_fenlei_sportsfriend_activity:
			iv_fenlei.setImageResource(R.drawable.up);
			tv_fenlei.setTextColor(Color.GREEN);
			mPopupWindowtype.showAsDropDown(ll_fenlei);
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one of the three dots is selected for pages 0 to 2; any other position leaves
		// the dots as they were.
		if (position == 0) {
			mivfirstdot.setImageResource(R.drawable.pagedot_selected);
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mivthirddot.setImageResource(R.drawable.pagedot_unselected);
		} else if (position == 1) {
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivseconddot.setImageResource(R.drawable.pagedot_selected);
			mivthirddot.setImageResource(R.drawable.pagedot_unselected);
		} else if (position == 2) {
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivthirddot.setImageResource(R.drawable.pagedot_selected);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Together with the call in onCreate, this means the list is requested twice when the
		// screen first opens, and it is reloaded from page 1 on every return, with any appended
		// pages dropped.
		initdata();
	}

}
