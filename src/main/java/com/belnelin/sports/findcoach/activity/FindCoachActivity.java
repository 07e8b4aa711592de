/*
 * Shows a list of coaches fetched from the server, filtered by city or area, sport type and
 * gender, with a three-page banner above it. Every query posts to the same loadCoachInfo.do
 * endpoint. Each reply's object is re-serialized and parsed as a list of CoachMobile. The shared
 * fields id, type, typesex and page hold the current filters and paging. The popups and the banner
 * fragments change those fields and then call selectType, selectArea or selectAllArea. Each of
 * these reloads the first page into cmLists, while onFooterRefresh appends the next page.
 */
package com.belnelin.sports.findcoach.activity;

import android.content.Intent;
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
import com.belnelin.sports.findcoach.adapter.FindcoachAdapter;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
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
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 找教练页面
 */
public class FindCoachActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener,
		ViewPager.OnPageChangeListener {
	private ListViewForScrollView lv;
	private PullToRefreshView ptr;
	/**
	 * Backing list for fa, which is built with this same list. Every response changes it in place
	 * with clear or addAll and then calls notifyDataSetChanged, so the list object is never
	 * swapped out.
	 */
	List<CoachMobile> cmLists;
	private FindcoachAdapter fa;
	/**
	 * Number of the last page loaded. Each full reload sets it back to 1 and each successful
	 * footer load adds one.
	 */
	private int page = 1;
	private ViewPager vp;
	private ImageView mivfirstdot, mivseconddot, mthirddot;
	// 返回键
	private RelativeLayout mlback;
	private TextView mtitle;
	// viewpager布局中的遍历封装集合
	private List<Fragment> mFragments;
	private FirstViewPagerFragment mfirstfr;
	private SecondViewPagerFragment msecondfr;
	private ThirdViewPagerFragment mThirdFf;
	// viewpager点击回调接口
	private OnVpitemClickListener onVpitemClickListener;
	private ImageView iv_sex, iv_fenlei, iv_city;
	private RelativeLayout mrl_sex, mrl_fenlei, mrl_city;
	private TextView tv_sex, tv_fenlei, tv_city;
	/**
	 * Sport type filter, sent as "type". It is set from the type popup or straight from a banner
	 * position, and reset to 0 after a header refresh.
	 */
	private int type = 0;

	private List<SexMobil> sexlist;

	/**
	 * Location filter. A value of -1 means the whole city, and requests then send cityId from the
	 * "sports" preferences. Any other value is an area id and is sent as areaId.
	 */
	long id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_coach);
		// The starting area comes from the application-wide value. It decides whether getInfo
		// queries by city or by area.
		id = SportsApplication.areaId;
		// init must run first, because initPopupWindow, getInfo and the dismiss listeners all use
		// the TextViews and ImageViews it looks up.
		init();
		initViewPager();
		initPopupWindow();
		getInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		lv = (ListViewForScrollView) findViewById(R.id.lv_find_coach);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long listid) {
				// position 0 is the header view
				if (position < 1) {
					return;
				}
				Intent it = new Intent(FindCoachActivity.this,
						FindCoachItemActivity.class);
				Bundle bundle = new Bundle();
				// Because the header takes position 0, list position 1 maps to cmLists index 0.
				bundle.putSerializable("info", cmLists.get(position - 1));
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		LinearLayout ll = (LinearLayout) View.inflate(this,
				R.layout.find_coach_view_item, null);

		// The inflated layout becomes the list header, which is why the click handler subtracts
		// one from the position.
		lv.addHeaderView(ll);
		cmLists = new ArrayList<CoachMobile>();
		fa = new FindcoachAdapter(this, cmLists);
		lv.setAdapter(fa);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_find_coach);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		// Turns on the pull-up footer so that onFooterRefresh can load further pages.
		ptr.setEnableFooterView(true);

		iv_sex = (ImageView) findViewById(R.id.iv_sex_find_coach);
		iv_fenlei = (ImageView) findViewById(R.id.iv_fenlei_find_coach);
		iv_city = (ImageView) findViewById(R.id.iv_city_find_coach);

		tv_sex = (TextView) findViewById(R.id.tv_sex_find_coach);
		tv_fenlei = (TextView) findViewById(R.id.tv_fenlei_find_coach);
		tv_city = (TextView) findViewById(R.id.tv_city_find_coach);

		mlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mlback.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.tv_title_public_title_info);
		mtitle.setText("约教练");

		mrl_sex = (RelativeLayout) findViewById(R.id.rl_sex_find_coach);
		mrl_sex.setOnClickListener(this);
		mrl_fenlei = (RelativeLayout) findViewById(R.id.rl_fenlei_find_coach);
		mrl_fenlei.setOnClickListener(this);
		mrl_city = (RelativeLayout) findViewById(R.id.rl_city_find_coach);
		mrl_city.setOnClickListener(this);

	}

	/**
	 * 初始化表头轮播图控件
	 */
	private void initViewPager() {

		mFragments = new ArrayList<Fragment>();
		mfirstfr = new FirstViewPagerFragment();
		msecondfr = new SecondViewPagerFragment();
		mThirdFf = new ThirdViewPagerFragment();
		// viewPager中控件点击接口回调实例化
		onVpitemClickListener = new OnVpitemClickListener() {

			@Override
			public void onclick(int position) {

				// The banner position is used directly as the type filter, so a click at position
				// 2 reloads with type 2.
				type = position;
				selectType();

			}
		};
		// All three banner fragments share one listener, so any of them can trigger selectType.
		mfirstfr.setOnVpitemClickListener(onVpitemClickListener);
		msecondfr.setOnVpitemClickListener(onVpitemClickListener);
		mThirdFf.setOnVpitemClickListener(onVpitemClickListener);
		mFragments.add(mfirstfr);
		mFragments.add(msecondfr);
		mFragments.add(mThirdFf);
		vp = (ViewPager) findViewById(R.id.viewpager_find_coach);
		// The fragment order here matches the page indexes 0 to 2 that onPageSelected uses for the
		// dots.
		vp.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
				mFragments));
		vp.setOnPageChangeListener(this);
		mivfirstdot = (ImageView) findViewById(R.id.iv_find_coach_qiu_page1);
		mivseconddot = (ImageView) findViewById(R.id.iv_find_coach_qiu_page2);
		mthirddot = (ImageView) findViewById(R.id.iv_find_coach_qiu_page3);
	}

	private SelectAreaPopupWindow mPopupWindowarea;
	private SelectTypePopupWindow mPopupWindowtype;
	private SelectSexPopupWindow mPopupWindowsex;
	private List<AreaMobile> arealist;
	private List<TypeModel> typelist;
	private int typesex = 0;
	private RelativeLayout rl_men, rl_women;
	private int areaid = -1;

	private void initPopupWindow() {

		// The three lists are loaded once. Popup positions are later used as indexes into them, so
		// each list must line up with the rows its popup shows.
		arealist = MyDBHelper.findAreaByCityid(this);
		typelist = MyDBHelper.initTypeList();
		sexlist = MyDBHelper.initSexList();
		mPopupWindowarea = new SelectAreaPopupWindow(this);
		mPopupWindowtype = new SelectTypePopupWindow(this);
		mPopupWindowsex = new SelectSexPopupWindow(this);

		mPopupWindowarea
				.setOnItemClickListener(new SelectAreaPopupWindow.OnAreaPopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						areaid = arealist.get(position).getAreaid();
						// Position 0 of the area list stands for the whole city. selectAllArea
						// sets id to -1 and queries by cityId. Every other position goes through
						// selectArea, which stores that area's id in id.
						if (position == 0) {
							selectAllArea();
							tv_city.setText(arealist.get(position).getAreaname());
						} else {
							selectArea(arealist.get(position));
							tv_city.setText(arealist.get(position).getAreaname());
						}
						// Only the area popup closes itself after a pick. The type and sex
						// listeners below leave their windows open.
						mPopupWindowarea.dismiss();

					}
				});
		// 弹窗隐藏回调
		mPopupWindowarea.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 在popupwindow消失时调用此方法归位指针
				iv_city.setImageResource(R.drawable.down);
				tv_city.setTextColor(tv_fenlei.getResources().getColor(
						R.color.black_color));

			}
		});
		mPopupWindowtype
				.setOnItemClickListener(new SelectTypePopupWindow.OnTypePopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						// Takes the type code and label from the picked typelist entry, then
						// reloads with the current location and gender.
						type = typelist.get(position).getType();
						tv_fenlei.setText(typelist.get(position).getName());
						selectType();

					}
				});
		// 弹窗隐藏回调
		mPopupWindowtype.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 在popupwindow消失时调用此方法归位指针
				iv_fenlei.setImageResource(R.drawable.down);
				tv_fenlei.setTextColor(tv_fenlei.getResources().getColor(
						R.color.black_color));
			}
		});
		mPopupWindowsex
				.setOnItemClickListener(new SelectSexPopupWindow.OnSexPopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						// The gender code comes from the picked sexlist entry and is sent as
						// "gender" by later requests.
						typesex = sexlist.get(position).getTypesex();
						tv_sex.setText(sexlist.get(position).getSex());
						selectType();

					}
				});
		// 弹窗隐藏回调
		mPopupWindowsex.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 在popupwindow消失时调用此方法归位指针
				iv_sex.setImageResource(R.drawable.down);
				tv_sex.setTextColor(tv_sex.getResources().getColor(
						R.color.black_color));
			}
		});
	}

	/**
	 * Reloads the first page using all current filters; no page parameter is sent. On a successful
	 * reply the list is replaced and page is reset to 1. When the server reports failure, the list
	 * is emptied and its message is toasted. A network failure changes nothing.
	 */
	private void selectType() {
		String url = getString(R.string.ip) + "/coachMobileController/loadCoachInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100));
			Log.i("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100)+"");
		} else {
			params.put("areaId", id);
			Log.i("areaId", id+"");
		}
		params.put("type", type);
		Log.i("type", type+"");
		params.put("gender", typesex);
		Log.i("gender", typesex+"");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("结果", str);
				// The type label is rewritten from type on every successful HTTP response, before
				// the success flag is checked.
				tv_fenlei.setText(MyDBHelper.gettype(type));
				Gson gson = new Gson();
				// The reply's object is written back to JSON and read again with a TypeToken, so
				// Gson yields CoachMobile items rather than generic maps.
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					String oj = gson.toJson(msg.getObject());
					List<CoachMobile> cmList = gson
							.fromJson(oj,
									new TypeToken<List<CoachMobile>>() {
									}.getType());
					cmLists.clear();
					cmLists.addAll(cmList);
					fa.notifyDataSetChanged();
					page = 1;

				} else {
					cmLists.clear();
					fa.notifyDataSetChanged();
					Toast.makeText(FindCoachActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	private void selectAllArea() {
		// Switching to the whole city sets id to -1, so later selectType, header and footer
		// requests also query by cityId.
		id = -1;
		String url = getString(R.string.ip) + "/coachMobileController/loadCoachInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
				"cityid", 210100));
		params.put("type", type);
		params.put("gender", typesex);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("结果", str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				// There is no else branch here, so a reply with success false leaves the current
				// list and page untouched.
				if (msg.getSuccess()) {
					String oj = gson.toJson(msg.getObject());
					List<CoachMobile> cmList = gson
							.fromJson(oj,
									new TypeToken<List<CoachMobile>>() {
									}.getType());
					cmLists.clear();
					cmLists.addAll(cmList);
					fa.notifyDataSetChanged();
					page = 1;

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	private void selectArea(AreaMobile area) {
		// Storing the area id makes later paging and filter reloads stay within this area.
		id = area.getAreaid();
		String url = getString(R.string.ip) + "/coachMobileController/loadCoachInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("areaId", area.getAreaid());
		params.put("type", type);
		params.put("gender", typesex);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("找教练选择城市后---", str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					String oj = gson.toJson(msg.getObject());
					List<CoachMobile> cmList = gson
							.fromJson(oj,
									new TypeToken<List<CoachMobile>>() {
									}.getType());
					cmLists.clear();
					cmLists.addAll(cmList);
					fa.notifyDataSetChanged();
					page = 1;
				} else {
					cmLists.clear();
					fa.notifyDataSetChanged();
					Toast.makeText(FindCoachActivity.this, msg.getMessage(),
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
	 * Initial load. It sends only the location and page 1, not type or gender, so it returns
	 * coaches of every type and gender. It also sets the labels to match before the reply arrives.
	 */
	private void getInfo() {
		String url = getString(R.string.ip) + "/coachMobileController/loadCoachInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100));
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
			tv_sex.setText("全部");
		} else {
			// When starting from an area, its display name is looked up from the local database.
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}

		params.put("page", 1);
		System.out.println(params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				System.out.println(str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					String oj = gson.toJson(msg.getObject());
					List<CoachMobile> cmList = gson
							.fromJson(oj,
									new TypeToken<List<CoachMobile>>() {
									}.getType());
					cmLists.clear();
					cmLists.addAll(cmList);
					fa.notifyDataSetChanged();
					page = 1;
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip) + "/coachMobileController/loadCoachInfo.do";
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100));
			// The labels change right away, whether or not the request later succeeds.
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
			tv_sex.setText("全部");
		} else {
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("结果", str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					String oj = gson.toJson(msg.getObject());
					List<CoachMobile> cmList = gson
							.fromJson(oj,
									new TypeToken<List<CoachMobile>>() {
									}.getType());
					cmLists.clear();
					cmLists.addAll(cmList);
					fa.notifyDataSetChanged();
					tv_fenlei.setText("全部");
					tv_sex.setText("全部");
					page = 1;
					type = 0;
					typesex = 0;
				} else {
					Toast.makeText(FindCoachActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the header spinner is always
				// hidden once the request ends.
				ptr.onHeaderRefreshComplete();
			}
		});

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip) + "/coachMobileController/loadCoachInfo.do";
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks for the page after the last loaded one; page only advances on success, so a failed
		// load asks for the same page again next time. The area or city, type and gender go along.
		params.put("page", page + 1);
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid", 210100));
		} else {
			params.put("areaId", id);
		}
		params.put("type", type);
		params.put("gender", typesex);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("结果", str);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					String oj = gson.toJson(msg.getObject());
					List<CoachMobile> list = gson.fromJson(oj,
							new TypeToken<List<CoachMobile>>() {
							}.getType());
					// New items are appended rather than replacing the list. Starting from page 1,
					// a successful load of page 2 leaves page at 2, so the next pull asks for page
					// 3. An empty result still advances page.
					cmLists.addAll(list);
					fa.notifyDataSetChanged();
					page++;
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the footer spinner always stops.
				ptr.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each of the three filter headers turns its arrow up and its label green, then shows its
		// popup just below itself. The matching dismiss listener puts both back.
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.rl_city_find_coach:
			iv_city.setImageResource(R.drawable.up);
			tv_city.setTextColor(Color.GREEN);
			mPopupWindowarea.showAsDropDown(mrl_city);
			break;
		case R.id.rl_fenlei_find_coach:
			iv_fenlei.setImageResource(R.drawable.up);
			tv_fenlei.setTextColor(Color.GREEN);
			mPopupWindowtype.showAsDropDown(mrl_fenlei);
			break;
		case R.id.rl_sex_find_coach:
			iv_sex.setImageResource(R.drawable.up);
			tv_sex.setTextColor(Color.GREEN);
			mPopupWindowsex.showAsDropDown(mrl_sex);
			break;
		// These two cases only change the label text. typesex keeps its value and no reload is
		// made.
		case R.id.rl_men_sex_item:
			tv_sex.setText("男");
			break;
		case R.id.rl_women_sex_item:
			tv_sex.setText("女");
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
	public void onPageSelected(int arg0) {

		// Highlights the dot for the selected page. Indexes 0 to 2 match the three fragments, and
		// any other index leaves the dots unchanged.
		if (arg0 == 0) {

			mivfirstdot.setImageResource(R.drawable.pagedot_selected);
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mthirddot.setImageResource(R.drawable.pagedot_unselected);

		} else if (arg0 == 1) {
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivseconddot.setImageResource(R.drawable.pagedot_selected);
			mthirddot.setImageResource(R.drawable.pagedot_unselected);
		} else if (arg0 == 2) {
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mthirddot.setImageResource(R.drawable.pagedot_selected);
		}

	}
}
