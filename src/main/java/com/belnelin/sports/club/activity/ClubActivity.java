/*
 * Shows a scrolling list of clubs fetched from the server's loadClub.do endpoint, filtered by
 * either the whole city or one area and by a sport type, above a three-page fragment carousel and
 * two filter popups. Three fields hold the filter shared by every request method: id (-1 for
 * city-wide, otherwise an area id), type and page. Each request builds its parameters from them,
 * posts asynchronously and, on success, refills cfmsList, the same list instance the adapter
 * reads. onCreate must call init before initdata because initdata writes into the text views that
 * init looks up.
 */
package com.belnelin.sports.club.activity;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.club.adapter.ClubInformationAdapter;
import com.belnelin.sports.club.mobile.ClubMobileModel;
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
 * 关于俱乐部
 */

public class ClubActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private List<Fragment> mFragments;
	private RelativeLayout mrl;
	private LinearLayout rl_city, ll_fenlei;
	private ImageView iv_city, iv_fenlei;
	private ViewPager vp;
	/**
	 * Backing list shared with myadapter; it is only mutated in place (clear/addAll) so the
	 * adapter keeps seeing the same instance, and its index equals the list row position minus one
	 * because of the header view.
	 */
	List<ClubMobileModel> cfmsList;
	ClubInformationAdapter myadapter;
	private ImageView mivfirstdot, mivseconddot, mivthirddot;
	private ImageView[] iv = new ImageView[2];
	private TextView tv_city, tv_fenlei;
	private SelectAreaPopupWindow mPopupWindowarea;
	private SelectTypePopupWindow mPopupWindowtype;
	private List<AreaMobile> arealist;
	private List<TypeModel> typelist;
	/**
	 * Sport-type filter sent as the "type" parameter; 0 is treated as all types, and both carousel
	 * pages and the type popup overwrite it before reloading.
	 */
	private int type = 0;
	/**
	 * Written only by the area popup; requests read id instead.
	 */
	private int areaid = -1;
	/**
	 * Number of the last page already shown; onFooterRefresh asks for page + 1 and advances it
	 * only on success.
	 */
	private int page = 1;
	private PullToRefreshView ptr;
	private ImageView iv_havenew;
	private ListViewForScrollView lv_content;
	
	private FirstViewPagerFragment mfirstfr;
	private SecondViewPagerFragment msecondfr;
	private ThirdViewPagerFragment mThirdFr;
	private OnVpitemClickListener onVpitemClickListener;
	private TextView title;
	private ListView lv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_activity);
		// Starting area comes from the application object; -1 makes every request city-wide.
		id = SportsApplication.areaId;
		// init runs first so tv_city and tv_fenlei exist before initPopupWindow and initdata use
		// them.
		init();
		initViewPager();
		initPopupWindow();
		initdata();
	}

	private void initViewPager() {
		mFragments = new ArrayList<Fragment>();
		//3个fragment
		mfirstfr = new FirstViewPagerFragment();
		msecondfr = new SecondViewPagerFragment();
		mThirdFr = new ThirdViewPagerFragment();
		//点击接口
		onVpitemClickListener = new OnVpitemClickListener() {
			
			@Override
			public void onclick(int position) {
				// The clicked carousel position itself becomes the type value, then the list is
				// reloaded with the current area or city.
				type = position;
				selectType();
			}
		};
		mfirstfr.setOnVpitemClickListener(onVpitemClickListener);
		msecondfr.setOnVpitemClickListener(onVpitemClickListener);
		mThirdFr.setOnVpitemClickListener(onVpitemClickListener);
		//fragment添加到集合中
		mFragments.add(mfirstfr);
		mFragments.add(msecondfr);
		mFragments.add(mThirdFr);
		//绑定viewpager
		vp = (ViewPager) findViewById(R.id.viewpager_club);
		vp.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
				mFragments));
		//paghe change 监听
		vp.setOnPageChangeListener(this);
		//点
		mivfirstdot = (ImageView) findViewById(R.id.iv_club_qiu_page1);
		mivseconddot = (ImageView) findViewById(R.id.iv_club_qiu_page2);
		mivthirddot = (ImageView) findViewById(R.id.iv_club_qiu_page3);
	}

	private void init() {
		//下拉刷新控件
		ptr = (PullToRefreshView) findViewById(R.id.ptr_club_activity);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		// The footer is what triggers onFooterRefresh, the only path that loads further pages.
		ptr.setEnableFooterView(true);
		//信息
		iv_havenew = (ImageView) findViewById(R.id.iv_photo_public_title_info);
		iv_havenew.setVisibility(View.VISIBLE);
		iv_havenew.setOnClickListener(this);
		//简介界面
		lv_content = (ListViewForScrollView) findViewById(R.id.lv_club_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第0项是头部布局,不对应数据
				if (position > 0) {
					// Shifts past the header row: list position 3 is the third club, index 2 in
					// cfmsList.
					gotoweb(position-1);
				}
			}
		});
		//头部布局
		LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.club_activity_item, null);
		// The header is added before setAdapter; older platform versions reject addHeaderView once
		// an adapter is set.
		lv_content.addHeaderView(ll);
		cfmsList = new ArrayList<ClubMobileModel>();
		// The adapter gets cfmsList itself, so later in-place changes plus notifyDataSetChanged
		// are enough to redraw.
		myadapter = new ClubInformationAdapter(this, cfmsList);
		lv_content.setAdapter(myadapter);
		// 两个布局的ImageView
		iv_city = (ImageView) findViewById(R.id.iv_club_area); // 地区
		iv_fenlei = (ImageView) findViewById(R.id.iv_club_classify); // 分类

		// 两个布局的TextView
		tv_city = (TextView) findViewById(R.id.vennuactivity_tv_area);
		tv_fenlei = (TextView) findViewById(R.id.vennuactivity_tv_classify);

		// 后退键
		mrl = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mrl.setOnClickListener(this);
		rl_city = (LinearLayout) findViewById(R.id.rl_city_club);
		rl_city.setOnClickListener(this);
		ll_fenlei = (LinearLayout) findViewById(R.id.ll_fenlei_club);
		ll_fenlei.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title_public_title_info);
		title.setText("俱乐部");
	}

	private void initPopupWindow() {
		// Popup positions are used directly as indexes into arealist, so the popup and this list
		// must share order; position 0 is handled as the all-areas entry.
		arealist = MyDBHelper.findAreaByCityid(this);
		typelist = MyDBHelper.initTypeList();
		mPopupWindowarea = new SelectAreaPopupWindow(this);
		mPopupWindowtype = new SelectTypePopupWindow(this);

		mPopupWindowarea
				.setOnItemClickListener(new SelectAreaPopupWindow.OnAreaPopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						areaid = arealist.get(position).getAreaid();
						// Position 0 clears the area and loads city-wide; any other position loads
						// that area, both keeping the current type.
						switch (position) {
						case 0:
							selectAllArea();
							tv_city.setText(arealist.get(position).getAreaname());
							break;
						default:
							selectArea(arealist.get(position));
							tv_city.setText(arealist.get(position).getAreaname());
							break;
						}
						// Dismissing fires the listener below, which restores the arrow and text
						// colour set in onClick.
						mPopupWindowarea.dismiss();
					}
				});
		mPopupWindowarea.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// pop消失回复原状
			@Override
			public void onDismiss() {
				iv_city.setImageResource(R.drawable.down);
				// The colour is read through tv_fenlei's resources; any view of this activity
				// resolves the same app resource.
				int black = tv_fenlei.getResources().getColor(R.color.black_color);
				tv_city.setTextColor(black);
			}
		});

		/*
		 * 点击类型
		 */
		mPopupWindowtype
				.setOnItemClickListener(new SelectTypePopupWindow.OnTypePopWindowItemClickListener() {

					@Override
					public void onitemclick(int position) {
						// Type and label come from the tapped entry, then the list reloads; this
						// popup is not dismissed here.
						type = typelist.get(position).getType();
						tv_fenlei.setText(typelist.get(position).getName());
						selectType();
					}
				});

		mPopupWindowtype.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_fenlei.setImageResource(R.drawable.down);
				int black = tv_fenlei.getResources().getColor(R.color.black_color);
				tv_fenlei.setTextColor(black);
			}
		});

	}
	
	/**
	 * Current area filter: -1 sends cityId, any other value sends it as areaId. selectArea and
	 * selectAllArea rewrite it before their requests so later type and footer requests reuse the
	 * choice.
	 */
	long id = -1;

	/**
	 * 初始化加载数据
	 */
	public void initdata() {
		// First load: sends only city or area, with no type or page parameter.
		String url = getString(R.string.ip)
				+ "/clubMobileController/loadClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 城市和区域
		if (id == -1) {
			// City comes from the "sports" preferences entry "cityid", falling back to a fixed
			// default when nothing is stored.
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100));
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
		} else {
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}
		// The response handler is created on the main thread, so its callbacks run there and may
		// touch views.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("俱乐部", mresponse);
				Gson gson = new Gson();
				// The reply is an envelope; its object is turned back into JSON and parsed again
				// with a TypeToken so the elements become ClubMobileModel instances.
				MessageMobile msg = gson.fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> cfmList = gson.fromJson(new Gson()
							.toJson(msg.getObject()),
							new TypeToken<List<ClubMobileModel>>() {
							}.getType());
					// Replaces rather than appends, because this is a fresh filter.
					cfmsList.clear();
					cfmsList.addAll(cfmList);
					myadapter.notifyDataSetChanged();
					// Resets the type to all, matching the 全部 label set before the request.
					type = 0;// 全部运动的类型
				} else {
					// An unsuccessful reply empties the list and shows the server's message.
					cfmsList.clear();
					myadapter.notifyDataSetChanged();
					Toast.makeText(ClubActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] responseBody, Throwable error) {
				
			}

		});
	}

	/**
	 * 选择区域的数据
	 */
	private void selectArea(AreaMobile area) {

		// Stored before the request so later type changes and paging target this area.
		id = area.getAreaid();
		String url = getString(R.string.ip)
				+ "/clubMobileController/loadClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("areaId", area.getAreaid());
		// The current type is sent too, so area and type combine.
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("俱乐部结果", mresponse);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> cfmList = gson.fromJson(new Gson()
							.toJson(msg.getObject()),
							new TypeToken<List<ClubMobileModel>>() {
							}.getType());
					cfmsList.clear();
					cfmsList.addAll(cfmList);
					myadapter.notifyDataSetChanged();
					page = 1;// a new filter starts again at its first page
				} else {
					cfmsList.clear();
					myadapter.notifyDataSetChanged();
					Toast.makeText(ClubActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}

	/**
	 * 选择所有区域的数据
	 */
	private void selectAllArea() {
		// Back to city-wide; later type and footer requests will send cityId.
		id = -1;
		String url = getString(R.string.ip)
				+ "/clubMobileController/loadClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
				"cityid", 210100));
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("结果", mresponse);
				Gson gson = new Gson();

				MessageMobile msg = gson.fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> cfmList = gson.fromJson(new Gson()
							.toJson(msg.getObject()),
							new TypeToken<List<ClubMobileModel>>() {
							}.getType());
					cfmsList.clear();
					cfmsList.addAll(cfmList);
					myadapter.notifyDataSetChanged();
					page = 1;// a new filter starts again at its first page
				} else {
					cfmsList.clear();
					myadapter.notifyDataSetChanged();
					Toast.makeText(ClubActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	/**
	 * 按类型筛选的数据
	 */

	private void selectType() {

		String url = getString(R.string.ip)
				+ "/clubMobileController/loadClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Keeps the current location filter and changes only the type.
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100));
		} else {
			params.put("areaId", id);
		}
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("结果", mresponse);
				Gson gson = new Gson();
				// The label is updated from type before the reply is checked, so it changes even
				// when the server reports failure.
				tv_fenlei.setText(MyDBHelper.gettype(type));
				MessageMobile msg = gson.fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> cfmList = gson.fromJson(new Gson()
							.toJson(msg.getObject()),
							new TypeToken<List<ClubMobileModel>>() {
							}.getType());
					cfmsList.clear();
					cfmsList.addAll(cfmList);
					myadapter.notifyDataSetChanged();
					page = 1;// a new filter starts again at its first page

				} else {
					cfmsList.clear();
					myadapter.notifyDataSetChanged();
					Toast.makeText(ClubActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * 选择对应位置,跳转到俱乐部详情
	 */
	
	public void gotoweb(int index) {
		Intent its = new Intent(this, ClubDetailsActivity.class);
		Bundle bundle = new Bundle();
		// Passes the tapped club itself to the details screen; putSerializable compiles here only
		// because ClubMobileModel is Serializable.
		bundle.putSerializable("content", cfmsList.get(index));
		its.putExtras(bundle);
		startActivity(its);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.iv_photo_public_title_info:
			// The top-right icon opens the user's own clubs, or the login screen when no one is
			// logged in.
			if (SportsApplication.isLogin()) {
				// 已登录跳转到我的俱乐部
				Intent intent = new Intent(this, ClubMySelfActivity.class);
				startActivity(intent);
			} else {
				// 跳转到登录页面
				LoginUtil.goToLogin(this);
			}
			break;
		case R.id.rl_city_club:
			// Up arrow and green text mark the open popup until its dismiss listener restores
			// them.
			iv_city.setImageResource(R.drawable.up);
			int green = Color.GREEN;
			tv_city.setTextColor(green);
			mPopupWindowarea.showAsDropDown(rl_city);
			break;
		case R.id.ll_fenlei_club:
			iv_fenlei.setImageResource(R.drawable.up);
			int green2 = Color.GREEN;
			tv_fenlei.setTextColor(green2);
			mPopupWindowtype.showAsDropDown(ll_fenlei);
			break;
		default:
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
		// Exactly one dot is highlighted for pages 0 to 2; any other index leaves the dots
		// unchanged.
		if (arg0 == 0) {
			mivfirstdot.setImageResource(R.drawable.pagedot_selected);
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mivthirddot.setImageResource(R.drawable.pagedot_unselected);
		} else if(arg0 == 1){
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivseconddot.setImageResource(R.drawable.pagedot_selected);
			mivthirddot.setImageResource(R.drawable.pagedot_unselected);
		}else if (arg0 == 2) {
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivthirddot.setImageResource(R.drawable.pagedot_selected);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)
				+ "/clubMobileController/loadClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Pull-down always reloads from page 1 of the current city or area.
		params.put("page", 1);
		// 城市和区域
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt(
					"cityid", 210100));
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
		} else {
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("俱乐部", mresponse);

				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> cfmList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<ClubMobileModel>>() {
							}.getType());
					cfmsList.clear();
					cfmsList.addAll(cfmList);
					myadapter.notifyDataSetChanged();
					tv_fenlei.setText("全部");
					page = 1;
					type = 0;// 全部运动的类型
				} else {
					cfmsList.clear();
					myadapter.notifyDataSetChanged();
					Toast.makeText(ClubActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the pull-down indicator is always
				// cleared.
				super.onFinish();
				ptr.onHeaderRefreshComplete();
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)
				+ "/clubMobileController/loadClub.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The next page of the same filter: city or area, and type.
		params.put("page", page + 1);
		if (id == -1) {
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid", 210100));
		} else {
			params.put("areaId", id);
		}
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse = new String(responseBody);
				Log.i("俱乐部", mresponse);

				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					List<ClubMobileModel> list = new Gson().fromJson(new Gson()
							.toJson(msg.getObject()),
							new TypeToken<List<ClubMobileModel>>() {
							}.getType());
					// Appends to the rows already shown instead of replacing them.
					cfmsList.addAll(list);
					myadapter.notifyDataSetChanged();
					page = page + 1;
				} else {
					// An unsuccessful reply keeps the current rows and only shows the message.
					Toast.makeText(ClubActivity.this, msg.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Clears the footer indicator whatever the outcome.
				ptr.onFooterRefreshComplete();
			}

		});
	}

}
