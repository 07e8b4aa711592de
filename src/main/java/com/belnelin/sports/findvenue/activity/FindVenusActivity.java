/*
 * Shows a list of venues fetched from the loadVenueInfo.do endpoint, filtered either by a whole
 * city or by one area, and optionally by a type. The fields id, type and page are shared state
 * read by every request builder. An id of -1 means "whole city", and the city id then comes from
 * the "sports" SharedPreferences. Area and type popups and the three view-pager fragments change
 * that state and trigger a reload. Pull-down reloads page 1 and pull-up appends the next page, and
 * all of them fill the same modelsList behind one adapter.
 */
package com.belnelin.sports.findvenue.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.adapter.HomeNearbyListViewAdapter;
import com.belnelin.sports.home.db.MyDBHelper;
import com.belnelin.sports.home.fragment.FirstViewPagerFragment;
import com.belnelin.sports.home.fragment.OnVpitemClickListener;
import com.belnelin.sports.home.fragment.SecondViewPagerFragment;
import com.belnelin.sports.home.fragment.ThirdViewPagerFragment;
import com.belnelin.sports.home.mobile.AreaMobile;
import com.belnelin.sports.home.mobile.TypeModel;
import com.belnelin.sports.home.popupwindow.SelectAreaPopupWindow;
import com.belnelin.sports.home.popupwindow.SelectAreaPopupWindow.OnAreaPopWindowItemClickListener;
import com.belnelin.sports.home.popupwindow.SelectTypePopupWindow;
import com.belnelin.sports.home.popupwindow.SelectTypePopupWindow.OnTypePopWindowItemClickListener;
import com.belnelin.sports.sportfriend.adapter.MyFragmentAdapter;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.PullToRefreshView.OnFooterRefreshListener;
import com.belnelin.sports.view.PullToRefreshView.OnHeaderRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One instance serves as the click, page-change and both pull-to-refresh listeners, so each
 * callback reads and writes the same filter fields.
 */
public class FindVenusActivity extends FragmentActivity implements OnClickListener,
		OnPageChangeListener ,OnFooterRefreshListener,OnHeaderRefreshListener{
	
	private ImageView iv_city,iv_fenlei;
	private TextView tv_city,tv_fenlei;

	private RelativeLayout mlback;
	private TextView mtitle;

	private ViewPager vp;
	private List<Fragment> mFragments;

	private FirstViewPagerFragment mfirstfr;
	private SecondViewPagerFragment msecondfr;
	private ThirdViewPagerFragment mThirdFr;
	private OnVpitemClickListener onVpitemClickListener;

	private ImageView mivfirstdot, mivseconddot,mivthirddot;

	private SelectAreaPopupWindow mPopupWindowarea;
	private LinearLayout mrl_fenlei,mrl_city;
	 private SelectTypePopupWindow mPopupWindowtype;

	private ListViewForScrollView mlv;
	//选择条件，默认全部为0，
	private int type=0,areaid=-1;
	//默认第一页
	private int page=1;
	//区关联的id
	long id=-1;

	//list中的所有areaid和type以及区域名称等
	private List<AreaMobile> arealist;
	/**
	 * Loaded from MyDBHelper.initTypeList; a type popup position indexes this list directly to get
	 * both the type code and its label.
	 */
	private List<TypeModel> typelist;
	
	/**
	 * Bound to modelsList in initView; every load mutates that same list in place and then calls
	 * notifyDataSetChanged, so the list object must not be replaced.
	 */
	HomeNearbyListViewAdapter adapter;
	List<FindVenueListItemModel> modelsList;
	/**
	 * Its header and footer listeners are this activity; each request's onFinish calls the
	 * matching complete method so the refresh indicator stops.
	 */
	PullToRefreshView ptr;
	
	ImageView iv_search;

	/**
	 * Order matters here: id must be read before initData, which branches on it, and initView must
	 * run first because initData writes to tv_city and its callback fills modelsList and the
	 * adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findvenus_main_activity);

		// An areaId of -1 makes every later request use the whole-city cityId instead of areaId.
		id=SportsApplication.areaId;
		initView();
		initViewPager();
		initPopupWindow();

		initData();
	}
	protected void onStart() {
		super.onStart();
		
	};
	/**
	 * Finds the views, wires the click and refresh listeners, and attaches the list header and
	 * adapter.
	 */
	private void initView() {
		mlv = (ListViewForScrollView) findViewById(R.id.lv_find_venus);
		mlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long listId) {
				//位置0是列表头
				if(position<1){
					return;
				}
				Intent it = new Intent(FindVenusActivity.this,
						VenusDetailActivity.class);
				Bundle bundle = new Bundle();
				// Position 0 is the inflated header row, so positions are shifted by one: tapping
				// position 3 opens modelsList.get(2).
				bundle.putSerializable("content", modelsList.get(position-1));
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		// The header is added before setAdapter, which ListView required on older Android
		// releases.
		LinearLayout ll=(LinearLayout) View.inflate(this, R.layout.findvenus_item, null);
		mlv.addHeaderView(ll);
		
		modelsList=new ArrayList<FindVenueListItemModel>();
		adapter=new HomeNearbyListViewAdapter(this, modelsList);
		mlv.setAdapter(adapter);
		
		iv_fenlei=(ImageView) findViewById(R.id.iv_fenlei_find_venus);
		iv_city=(ImageView) findViewById(R.id.iv_city_find_venus);
		
		tv_fenlei=(TextView) findViewById(R.id.tv_fenlei_find_venus);
		tv_city=(TextView) findViewById(R.id.tv_city_find_venus);
		
		mlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mlback.setOnClickListener(this);
		mtitle=(TextView) findViewById(R.id.tv_title_public_title_info);
		mtitle.setText("约场馆");
		
		mrl_fenlei=(LinearLayout) findViewById(R.id.rl_fenlei_find_venus);
		mrl_fenlei.setOnClickListener(this);
		mrl_city=(LinearLayout) findViewById(R.id.rl_city_find_venus);
		mrl_city.setOnClickListener(this);
		
		ptr=(PullToRefreshView) findViewById(R.id.ptr_findvenus_activity);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setEnableFooterView(true);
		
		iv_search=(ImageView) findViewById(R.id.iv_photo_public_title_info);
		iv_search.setOnClickListener(this);
		// The title bar's image slot is reused as a search button; onClick routes its id to
		// SearchVenusActivity.
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setImageResource(R.drawable.search_venve);
		
	}

	/**
	 * All three fragments share one listener, so a click at position 4 in any of them sets type to
	 * 4 and reloads through selectType, with the current area or city kept.
	 */
	private void initViewPager() {
		mFragments = new ArrayList<Fragment>();
		mfirstfr = new FirstViewPagerFragment();
		msecondfr = new SecondViewPagerFragment();
		mThirdFr=new ThirdViewPagerFragment();
		onVpitemClickListener=new OnVpitemClickListener() {
			
			@Override
			public void onclick(int position) {
				type=position;
				selectType();
			}
		};
		mfirstfr.setOnVpitemClickListener(onVpitemClickListener);
		msecondfr.setOnVpitemClickListener(onVpitemClickListener);
		mThirdFr.setOnVpitemClickListener(onVpitemClickListener);
		
		mFragments.add(mfirstfr);
		mFragments.add(msecondfr);
		mFragments.add(mThirdFr);
		vp = (ViewPager) findViewById(R.id.viewpager_find_venus);
		vp.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
				mFragments));
		// Registering this activity makes onPageSelected keep the three page dots in step with the
		// visible fragment.
		vp.setOnPageChangeListener(this);
		mivfirstdot = (ImageView) findViewById(R.id.iv_club_qiu_page1);
		mivseconddot = (ImageView) findViewById(R.id.iv_club_qiu_page2);
		mivthirddot=(ImageView) findViewById(R.id.iv_club_qiu_page3);
	}

	/**
	 * Area choices are read for the current city; entry 0 is treated as the whole city, and every
	 * other entry is a specific area.
	 */
	private void initPopupWindow(){
		/**
		 * 查询条件
		 */
		arealist=MyDBHelper.findAreaByCityid(this);
		typelist=MyDBHelper.initTypeList();
		mPopupWindowarea = new SelectAreaPopupWindow(this);
		mPopupWindowtype= new SelectTypePopupWindow(this);
		
		//地区选择
		mPopupWindowarea.setOnItemClickListener(new OnAreaPopWindowItemClickListener() {
			
			@Override
			public void onitemclick(int position) {
				// The area request itself is keyed on id, which selectArea or selectAllArea sets
				// below.
				areaid=arealist.get(position).getAreaid();
				
				// For example, choosing position 0 calls selectAllArea and sets id to -1, while
				// position 2 calls selectArea and sets id to that entry's area id.
				if(position==0){
					selectAllArea();
					tv_city.setText(arealist.get(position).getAreaname());
				}else{
					selectArea(arealist.get(position));
					tv_city.setText(arealist.get(position).getAreaname());
				}
				// Dismissing fires the dismiss listener below, which undoes the up arrow and green
				// text that onClick set when the popup opened.
				mPopupWindowarea.dismiss();
			}
		});
		mPopupWindowarea.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				iv_city.setImageResource(R.drawable.down);
				tv_city.setTextColor(tv_fenlei.getResources().getColor(R.color.black_color));
			}
		});

		//类型选择
		mPopupWindowtype.setOnItemClickListener(new OnTypePopWindowItemClickListener() {
			
			@Override
			public void onitemclick(int position) {
				// The list position maps to a stored type code rather than being used as the code,
				// unlike the view-pager path, which uses the raw position.
				type=typelist.get(position).getType();
				tv_fenlei.setText(typelist.get(position).getName());
				selectType();
			}
		});
		
		mPopupWindowtype.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				iv_fenlei.setImageResource(R.drawable.down);
				tv_fenlei.setTextColor(tv_fenlei.getResources().getColor(R.color.black_color));
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// The back button finishes the activity, the search icon opens the search screen, and the
		// two filter bars open their popups.
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			this.finish();
			break;
		case R.id.iv_photo_public_title_info://搜索按钮
			
			Intent it=new Intent(FindVenusActivity.this,SearchVenusActivity.class);
			startActivity(it);
			break;
		case R.id.rl_city_find_venus:
			iv_city.setImageResource(R.drawable.up);
			tv_city.setTextColor(Color.GREEN);
			// The popup is anchored below its filter bar; the arrow and colour are restored by
			// that popup's dismiss listener.
			mPopupWindowarea.showAsDropDown(mrl_city);
			break;
		case R.id.rl_fenlei_find_venus:
			iv_fenlei.setImageResource(R.drawable.up);
			tv_fenlei.setTextColor(Color.GREEN);
			mPopupWindowtype.showAsDropDown(mrl_fenlei);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Performs the first load: it sends only cityId or areaId, with no page or type, and on
	 * success replaces the list and resets type to 0.
	 */
	private void initData() {
		AsyncHttpClient client=new AsyncHttpClient();
		String url=getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";

		RequestParams params=new RequestParams();
		if(id==-1){
			//用全城的方法在sharepreference中取值处理
			SharedPreferences mSharedPreference=getSharedPreferences("sports", MODE_PRIVATE);
			// When no cityid has been stored, 210100 is sent instead.
			params.put("cityId", mSharedPreference.getInt("cityid",210100));
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
		}else{
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			params.put("areaId", id);
		}
		
		// The post is asynchronous, so the list changes below happen after initData has returned,
		// while the labels set above are already shown.
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				System.out.println(mresponse);
				// When getSuccess is false, the list, page and type are left as they were.
				if(msg.getSuccess()){
					Gson obj=new Gson();
					// The payload of msg.getObject has no concrete element type, so it is
					// serialized back to JSON and reparsed with a TypeToken to get typed
					// FindVenueListItemModel items.
					List<FindVenueListItemModel> modelList=gson.fromJson(obj.toJson(msg.getObject()), 
							new TypeToken<List<FindVenueListItemModel>>() {}.getType());
				
					modelsList.clear();
					modelsList.addAll(modelList);
					adapter.notifyDataSetChanged();
					type=0;
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
		});
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Only positions 0 to 2 exist; exactly one dot is shown as selected for each of them.
	 */
	@Override
	public void onPageSelected(int position) {
		if(position==0){
			mivfirstdot.setImageResource(R.drawable.pagedot_selected);
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mivthirddot.setImageResource(R.drawable.pagedot_unselected);
		}else if (position==1) {
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivseconddot.setImageResource(R.drawable.pagedot_selected);
			mivthirddot.setImageResource(R.drawable.pagedot_unselected);
		}else if(position==2){
			mivfirstdot.setImageResource(R.drawable.pagedot_unselected);
			mivseconddot.setImageResource(R.drawable.pagedot_unselected);
			mivthirddot.setImageResource(R.drawable.pagedot_selected);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		AsyncHttpClient client=new AsyncHttpClient();
		String url=getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
		RequestParams params=new RequestParams();
		if(id==-1){
			//用全城的方法在sharepreference中取值处理
			SharedPreferences mSharedPreference=getSharedPreferences("sports", MODE_PRIVATE);
			params.put("cityId", mSharedPreference.getInt("cityid",210100));
			tv_city.setText("全城");
			tv_fenlei.setText("全部");
		}else{
			tv_city.setText(MyDBHelper.findAreaNameByAreaid(this, id));
			// While the request is pending, the label shows the current type's name; a successful
			// response then resets it to all.
			tv_fenlei.setText(MyDBHelper.gettype(type));
			params.put("areaId", id);
		}
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					Gson obj=new Gson();
					List<FindVenueListItemModel> modelList=gson.fromJson(obj.toJson(msg.getObject()), 
							new TypeToken<List<FindVenueListItemModel>>() {}.getType());
					modelsList.clear();
					modelsList.addAll(modelList);
					adapter.notifyDataSetChanged();
					
					// After a successful refresh the chosen area stays; the type reverts to all and
					// the page to 1. The next footer load therefore asks for page 2.
					tv_fenlei.setText("全部");
					
					page=1;
					type=0;
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either success or failure, so the header indicator always
				// stops.
				ptr.onHeaderRefreshComplete();
			}
		});	
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		AsyncHttpClient client=new AsyncHttpClient();
		String url=getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
		RequestParams params=new RequestParams();
		// Asks for the page after the last one loaded, with the same area or city and type.
		params.put("page", page+1);
		if(id==-1){
			params.put("cityId", getSharedPreferences("sports", MODE_PRIVATE).getInt("cityid",210100));
		}else{
			params.put("areaId", id);
		}
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					
					Gson obj=new Gson();
					List<FindVenueListItemModel> modelList=gson.fromJson(obj.toJson(msg.getObject()), 
							new TypeToken<List<FindVenueListItemModel>>() {}.getType());
					
					// The items are appended without clearing, so earlier pages stay on screen.
					modelsList.addAll(modelList);
					adapter.notifyDataSetChanged();
					
					page=page+1;
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onFooterRefreshComplete();
			}
		});	
		
	}
	
	/**
	 * Id is changed before the request is sent, so later header, footer and type loads use this
	 * area even if this request fails.
	 */
	private void selectArea(AreaMobile area){
		
		id=area.getAreaid();
		
		AsyncHttpClient client=new AsyncHttpClient();
		String url=getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
		RequestParams params=new RequestParams();
		// The current type is sent along with the area, so an active type filter survives an area
		// change.
		params.put("areaId", area.getAreaid());
		params.put("type", type);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				Log.i("找场馆选择城市后---", mresponse);
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				
				if(msg.getSuccess()){
					
					Gson obj=new Gson();
					List<FindVenueListItemModel> modelList=gson.fromJson(obj.toJson(msg.getObject()), 
							new TypeToken<List<FindVenueListItemModel>>() {}.getType());
					
					modelsList.clear();
					modelsList.addAll(modelList);
					adapter.notifyDataSetChanged();
					// The list now holds only the first page of the new area, so footer loading
					// restarts from page 2.
					page=1;
				}else{
					// When the server reports no success, the list is emptied and its message is
					// toasted instead of showing the old area's venues.
					modelsList.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(FindVenusActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
		});	
		
	}
	
	private void selectAllArea(){
		// Setting id to -1 switches every later request to the stored cityId.
		id=-1;
		AsyncHttpClient client=new AsyncHttpClient();
		String url=getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
		RequestParams params=new RequestParams();
		//用全城的方法在sharepreference中取值处理
		SharedPreferences mSharedPreference=getSharedPreferences("sports", MODE_PRIVATE);
		params.put("cityId", mSharedPreference.getInt("cityid",210100));
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					
					Gson obj=new Gson();
					List<FindVenueListItemModel> modelList=gson.fromJson(obj.toJson(msg.getObject()), 
							new TypeToken<List<FindVenueListItemModel>>() {}.getType());
				
					modelsList.clear();
					modelsList.addAll(modelList);
					adapter.notifyDataSetChanged();
					// As in selectArea, page returns to 1 after the list is replaced.
					page=1;
				}else{
					// A response without success empties the list but shows no message, unlike
					// selectArea.
					modelsList.clear();
					adapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
		});	
		
	}
	
	//按type进行查询
	private void selectType(){
		// Callers set type before calling this; the area or city choice is taken from id, exactly
		// as in the refresh handlers.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
		RequestParams params=new RequestParams();
		
		if(id==-1){
			//用全城的方法在sharepreference中取值处理
			SharedPreferences mSharedPreference=getSharedPreferences("sports", MODE_PRIVATE);
			params.put("cityId", mSharedPreference.getInt("cityid",210100));
		}else{
			params.put("areaId", id);
		}
		
		params.put("type", type);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresponse=new String(responseBody);
				// The label is updated on any HTTP success response, even one whose getSuccess is
				// false, so it always reflects the requested type.
				tv_fenlei.setText(MyDBHelper.gettype(type));
				Gson gson=new Gson();
				MessageMobile msg=gson.fromJson(mresponse, MessageMobile.class);
				if(msg.getSuccess()){
					
					Gson obj=new Gson();
					List<FindVenueListItemModel> modelList=gson.fromJson(obj.toJson(msg.getObject()), 
							new TypeToken<List<FindVenueListItemModel>>() {}.getType());
				
					modelsList.clear();
					modelsList.addAll(modelList);
					adapter.notifyDataSetChanged();
					// The list is replaced rather than appended, so paging restarts from 1 under
					// the new type.
					page=1;
				}else{
					modelsList.clear();
					adapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
		});	
		
	}
}
