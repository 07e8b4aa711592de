/*
 * Builds the home screen: shortcut tiles that open other screens, a city label whose popup lists
 * that city's areas, an image carousel and a list of nearby venues. onCreateView inflates the
 * layout, and onActivityCreated calls initView and then requests the carousel. onStart reloads the
 * first venue page every time the fragment starts. The venue list is fetched by posting either the
 * stored city id or SportsApplication.areaId to the same server endpoint. The fetch runs from
 * getNearbyData, the pull-down handler and the pull-up handler. All three write into findvlist,
 * the single list that backs nearbyAdp, and share the page counter. Area names are read from a
 * local SQLite table and handed to LocalPopupWindow.
 */
package com.belnelin.sports.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.club.activity.ClubActivity;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.activity.FindCoachActivity;
import com.belnelin.sports.findvenue.activity.FindVenusActivity;
import com.belnelin.sports.findvenue.activity.SearchVenusActivity;
import com.belnelin.sports.findvenue.activity.VenusDetailActivity;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.activity.MyMapOverlay;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.adapter.HomeNearbyListViewAdapter;
import com.belnelin.sports.home.db.DBHelper;
import com.belnelin.sports.home.mobile.AreaMobile;
import com.belnelin.sports.home.mobile.CarouselFigureMobile;
import com.belnelin.sports.home.mobile.HomeNearbyVMobile;
import com.belnelin.sports.information.acticity.HomeActivity;
import com.belnelin.sports.information.tool.CommonUtil;
import com.belnelin.sports.sportfriend.activity.SportsFriendActivity;
import com.belnelin.sports.sportfriend.adapter.Bean;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.util.ViewFactory;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.LocalPopupWindow;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.cycleviewpager.CycleViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as the click listener for the tiles, the search bar, the map icon and the city label, and
 * as both refresh listeners of the PullToRefreshView.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	View view;
	private RelativeLayout mrlclub,mrcircle,myhealth,mrlzx,mrlcoach,mrlvenue,mrlsportsfriend;
	private TextView mtvcityname;
	private LinearLayout mll,dotLl;
	LinearLayout homefragment_search_ll;
	private LocalPopupWindow localPopWindow;
	private List<AreaMobile> arealist;
	private ListViewForScrollView mlv;
	private  ListView lv;
	private ScrollView msv;
	private ImageView iv_loaction;
	List<CarouselFigureMobile> piclsit;
	/**
	 * The adapter is built over this exact instance, so callbacks change it in place with clear
	 * and addAll; assigning a new list would leave the adapter showing the old one. It is also the
	 * list passed to the map screen.
	 */
	List<FindVenueListItemModel> findvlist;
	List<Bean> list;
	HomeNearbyListViewAdapter nearbyAdp;
	//下拉上提模块
	int page=1;
	 private PullToRefreshView mptr;
	 private String lastupdatetime;
	 /**
	  * Receives messages on the main thread and closes the header refresh, passing lastupdatetime.
	  */
	 private Handler handler;
	//轮播图模块
	private ArrayList<View> dotList;
	private List<ImageView> views;
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel taps are delivered here and ignored.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		/*
		 * 点击事件处理
		 */
		@Override
		public void onImageClick(CarouselFigureMobile info, int postion, View imageView) {
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		new HomeNearbyVMobile();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		
		view = inflater.inflate(R.layout.home_fragment_home, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// onActivityCreated runs before onStart, so findvlist and nearbyAdp already exist when
		// getNearbyData's reply touches them.
		initView();
	
        //轮播图方法
		SkeletonMap();
		
	}
	
	@Override
	public void onStart() {
		// Runs on every start, including a return from a screen opened here, so the list is
		// reloaded from page 1 each time.
		getNearbyData();
		super.onStart();
	}

	private void initView() {
		
		mlv = (ListViewForScrollView) getView().findViewById(R.id.homefragment_lv);
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header view added below, so rows are offset by one: tapping
				// position 3 opens findvlist.get(2).
				if(arg2!=0)
				{
					Intent it = new Intent(getActivity(),VenusDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("content",findvlist.get(arg2-1));
					
					it.putExtras(bundle);		
					startActivity(it);
				}	
			}
		});
		 
		 // The header is added before setAdapter, which older Android releases require for list
		 // headers.
		 LinearLayout ll = (LinearLayout) View.inflate(getActivity(), R.layout.home_fragment_home_item, null);
		mlv.addHeaderView(ll);	 
		findvlist  = new ArrayList<FindVenueListItemModel>() ;
		// The adapter holds the same list instance that the network callbacks later fill.
		nearbyAdp = new HomeNearbyListViewAdapter(getActivity(),findvlist);

		mlv.setAdapter(nearbyAdp);
		dotLl =(LinearLayout) view.findViewById(R.id.dots_ll);
		 mptr = (PullToRefreshView) getView().findViewById(R.id.ptrl_goods);
		lv = (ListView) getView().findViewById(R.id.goodsactivity_listview);
		mptr.setEnableFooterView(true);
		mptr.setOnHeaderRefreshListener(this);
		mptr.setOnFooterRefreshListener(this);
		handler = new Handler() {
	         @Override
	         public void handleMessage(Message msg) {
	              mptr.onHeaderRefreshComplete(lastupdatetime);
	         }
	    };
		
		msv = (ScrollView) getView().findViewById(R.id.homefragment_sv);
		homefragment_search_ll =(LinearLayout) getView().findViewById(R.id.homefragment_search_ll);
		homefragment_search_ll.setOnClickListener(this);
		// Makes the page start at its top.
		msv.smoothScrollTo(0, 0);

		mtvcityname = (TextView) getView().findViewById(R.id.homefragment_tv_cityname);
		mtvcityname.setOnClickListener(this);
		mll = (LinearLayout) getView().findViewById(R.id.homefragment_ll);
		
		localPopWindow = new LocalPopupWindow(getActivity(), this);
		
		// City id and name come from the "sports" preferences, with fixed defaults when nothing is
		// stored; the area list is loaded for that id.
		initAreaGridView(getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getInt("cityid", 210100));
		mtvcityname.setText(getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getString("cityname", "沈阳"));

		mrlvenue =(RelativeLayout) getView().findViewById(R.id.homefragment_rl_venue);
		mrlvenue.setOnClickListener(this);
		mrlsportsfriend =(RelativeLayout) getView().findViewById(R.id.homefragment_rl_sportsfriend);
		mrlsportsfriend.setOnClickListener(this);
		mrlclub =(RelativeLayout) getView().findViewById(R.id.homefragment_rl_club);
		mrlclub.setOnClickListener(this);
		mrlzx= (RelativeLayout) getView().findViewById(R.id.homefragment_rl_match_zixun);
		mrlzx.setOnClickListener(this);
		mrcircle =(RelativeLayout) getView().findViewById(R.id.homefragment_rl_circle);
		mrcircle.setOnClickListener(this);
		mrlcoach =(RelativeLayout) getView().findViewById(R.id.homefragment_rl_findcoach);
		mrlcoach.setOnClickListener(this);//寻找教练
		myhealth =(RelativeLayout) getView().findViewById(R.id.homefragment_rl_myhealth);
		myhealth.setOnClickListener(this);
		
		iv_loaction=(ImageView) getView().findViewById(R.id.iv_location_pic);
		iv_loaction.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.homefragment_tv_cityname:
			// Shows the area popup anchored to mll and sets a new dismiss listener on every tap.
			localPopWindow.showPopupWindow(mll);
			localPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// When the popup closes, the window alpha goes back to fully opaque.
					WindowManager.LayoutParams params=getActivity().getWindow().getAttributes(); 
		            params.alpha=1f; 
		            getActivity().getWindow().setAttributes(params); 
				}
			});
			break;
		case R.id.homefragment_search_ll:
			//搜索场馆
			Intent itsearch = new Intent(getActivity(),SearchVenusActivity.class);
			startActivity(itsearch);
			break;
		case R.id.iv_location_pic:
			Intent mapintent = new Intent(getActivity(),MyMapOverlay.class);
			// The cast works because findvlist is created as an ArrayList, which is Serializable.
			mapintent.putExtra("map", (Serializable)findvlist);
			startActivity(mapintent);
			break;
		case R.id.homefragment_rl_venue:
			Intent venue = new Intent(getActivity(),FindVenusActivity.class);
			startActivity(venue);
			
			break;
		case R.id.homefragment_rl_sportsfriend:
			SportsApplication.isFirst = 1;
			Intent intentsportsfriend = new Intent(getActivity(),SportsFriendActivity.class);
			startActivity(intentsportsfriend);
			break;
		case R.id.homefragment_rl_findcoach://教练
			Intent itfindcoach =new Intent(getActivity(),FindCoachActivity.class);
			startActivity(itfindcoach);
			break;
		case R.id.homefragment_rl_club:
			Intent it = new Intent(getActivity(),ClubActivity.class);
			// The displayed city name is sent under the key "msg".
			it.putExtra("msg", mtvcityname.getText().toString());
			startActivity(it);
			break;
		case R.id.homefragment_rl_match_zixun:
			Intent itzixun = new Intent(getActivity(),HomeActivity.class);
			startActivity(itzixun);
			break;
		case R.id.homefragment_rl_circle:
			// The circle screen opens only for a logged-in user; otherwise LoginUtil takes over.
			if(SportsApplication.isLogin()){				
				Intent itcircle = new Intent(getActivity(),com.belnelin.sports.circle.activity.HomeActivity.class);
				startActivity(itcircle);		
			}else{
				LoginUtil.goToLogin(getActivity());
				
			}
			break;
		case R.id.homefragment_rl_myhealth:
			Toast.makeText(getActivity(), "暂未开放该功能", Toast.LENGTH_LONG).show();
			break;
		}

	}
	/**
	 * Called with the chosen city: updates the label, closes the popup and rebuilds the area list
	 * for the new city id.
	 */
	public void afterSelectCity(String cityname, int cityid) {
		mtvcityname.setText(cityname );
		localPopWindow.dismiss();
		
		initAreaGridView(cityid);
	}
	public void initid(int cityId, int areaId) {
		
	}
	/**
	 * Rebuilds arealist from the sys_region rows whose pId equals cityid and hands it to the
	 * popup.
	 */
	private void initAreaGridView(int cityid) {
		DBHelper dbHelper = new DBHelper(getActivity(), "/data/data/com.belnelin.sports/databases/sports.db", null, 1);

		arealist = new ArrayList<AreaMobile>();
		try {
			// createDataBase runs before the database is opened; if it throws IOException the
			// query is skipped and an empty list still reaches the popup.
			dbHelper.createDataBase();
		
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from sys_region where pId= '"
					+ cityid + "' ", null);

			int i = 0;
			while (cursor.moveToNext()) {
				AreaMobile bean = new AreaMobile(cursor.getString(2), cursor.getInt(0), cursor.getInt(1));
				// A "全城" entry with id -1 is placed before the first real row and takes that row's
				// column 1 value. For example, 3 matching rows give 4 entries, and 0 rows give an
				// empty list with no such entry.
				if (i==0) {
					arealist.add(new AreaMobile("全城", -1, cursor.getInt(1)));
				}
				arealist.add(bean);

				i++;

			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This is reached on success and after a caught IOException alike, so the popup always
		// receives a list.
		localPopWindow.setAdapter(arealist);
	}

	/**
	 * Unlike afterSelectCity, this only changes the label and closes the popup; the area list is
	 * not rebuilt.
	 */
	public void setCityName(String cityName) {
		mtvcityname.setText(cityName);
		localPopWindow.dismiss();
	}
	public void setPopWindowCityName(String cityname) {
		localPopWindow.setCityName(cityname);
	}
	 /*
	  * 获取附近
	  */
	public void getNearbyData() {
		// The same endpoint serves the start-up load and both refresh gestures.
		String url = getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
		AsyncHttpClient client = new  AsyncHttpClient();
		RequestParams params = new RequestParams();
		// areaId -1 (set by the area grid of LocalPopupWindow) means no area is chosen, so the city
		// id is sent. Otherwise only the area id is sent, never both.
		if (SportsApplication.areaId==-1) {
			params.put("cityId", getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getInt("cityid", 210100));
		} else {
			params.put("areaId", SportsApplication.areaId);
		}

		
		// The handler is created on the main thread, so its callbacks can update the adapter and
		// show toasts directly.
		client.post(url,params,new AsyncHttpResponseHandler() {
			
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					
					// The bytes are decoded with the platform default charset.
					String messages = new String(arg2);
					 	MessageMobile msg =  new Gson().fromJson(messages,MessageMobile.class);
					if (msg.getSuccess()) {
						//Object类型
						
					 String str = new Gson().toJson(msg.getObject());
					//List<FindVenueListItemModel>类型
					 List<FindVenueListItemModel> findlist=new Gson().fromJson(str,new TypeToken<List<FindVenueListItemModel>>(){}.getType());			 
						
					//重新加载到listview UI中
					findvlist.clear();
					findvlist.addAll(findlist);							
					nearbyAdp.notifyDataSetChanged();
					// A fresh first page was loaded, so the next pull-up asks for page 2.
					page=1;
					} else {
						
						// A reply without success empties the list, so stale venues from another
						// city or area are not shown.
						if (findvlist!=null) {
							findvlist.clear();
							nearbyAdp.notifyDataSetChanged();
							// The reply may come after the fragment is detached.
							if (getActivity()!=null) {
								Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
							}
					     }	
					}
				
					
					
					
				}

			
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// The check skips the toast when the fragment is no longer attached.
					if (getActivity()!=null) {
						Toast.makeText(getActivity(), "请检查网络设置", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
				// Pull-up loads the next page and appends it to the current list.
				String url = getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
			
				AsyncHttpClient client = new  AsyncHttpClient();
			
				
				RequestParams params = new RequestParams();
				if (SportsApplication.areaId==-1) {
					params.put("cityId", getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getInt("cityid", 210100));
					Log.i("cityId", new StringBuilder().append(getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getInt("cityid", 210100)).toString());
				} else {
					params.put("areaId", SportsApplication.areaId);
					Log.i("areaId", new StringBuilder().append(SportsApplication.areaId).toString());
				}
				
				// Asks for the page after the last one loaded; with page 1 this sends 2.
				params.put("page", page+1);
				client
				.post(url,params,new AsyncHttpResponseHandler() {
					
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String messages = new String(arg2);
							 	MessageMobile msg =  new Gson().fromJson(messages,MessageMobile.class);
							if (msg.getSuccess()) {
//								Object类型	
							String str = new Gson().toJson(msg.getObject());
							//List类型
							List<FindVenueListItemModel> list=new Gson().fromJson(str,new TypeToken<List<FindVenueListItemModel>>(){}.getType());	
							// Rows are appended as received and duplicates are not filtered.
							findvlist.addAll(list);							
							nearbyAdp.notifyDataSetChanged();				 
							// The counter advances only after success, so a failed pull-up asks
							// for the same page next time.
							page++;
							
							} else if (getActivity()!=null) {
								Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
							}
							
						}

					
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {

						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish follows success and failure alike, so the footer spinner
							// always stops, even though onFailure does nothing.
							mptr.onFooterRefreshComplete();
						}
					});
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		String url = getString(R.string.ip)+"/venueMobileController/loadVenueInfo.do";
	
		AsyncHttpClient client = new  AsyncHttpClient();
	
		
		RequestParams params = new RequestParams();
		if (SportsApplication.areaId==-1) {
			params.put("cityId", getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getInt("cityid", 210100));
			Log.i("cityId", new StringBuilder().append(getActivity().getSharedPreferences("sports", Context.MODE_PRIVATE).getInt("cityid", 210100)).toString());
		} else {
			params.put("areaId", SportsApplication.areaId);
			Log.i("areaId", new StringBuilder().append(SportsApplication.areaId).toString());
		}
		
		// Pull-down always asks for page 1 and replaces the list.
		params.put("page", 1);
		client
		.post(url,params,new AsyncHttpResponseHandler() {
			
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String messages = new String(arg2);
					 	MessageMobile msg =  new Gson().fromJson(messages,MessageMobile.class);
					if (msg.getSuccess()) {
//						Object类型	
					String str = new Gson().toJson(msg.getObject());
					//List类型
					List<FindVenueListItemModel> findlist=new Gson().fromJson(str,new TypeToken<List<FindVenueListItemModel>>(){}.getType());	
					 findvlist.clear();
					 findvlist.addAll(findlist);		
					 nearbyAdp.notifyDataSetChanged();
					 page=1;
					} else if (getActivity()!=null) {
						Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}

			
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Stops the header spinner whatever the outcome.
					mptr.onHeaderRefreshComplete();
				}
			});

		
	}
	
	/**
	 * Finds the CycleViewPager child fragment, posts type 1 to the carousel endpoint and builds
	 * the carousel from the reply.
	 */
	private void SkeletonMap() {
		/*
		 * 轮播方法
		 */
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		String url = getString(R.string.ip)
				+ "/clientCarouselFigureMobileController/loadCarouselFigure.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", 1);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String mresponse = new String(arg2);
				System.out.println(mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					String str = new Gson().toJson(msg.getObject());
					// Each successful reply replaces piclsit before the views are rebuilt.
					piclsit = new Gson().fromJson(str,
							new TypeToken<List<CarouselFigureMobile>>() {
							}.getType());
					intoCycView();
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.getMessage(),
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
	 * The view list wraps both ends for seamless cycling: for pictures A, B, C the views are
	 * C, A, B, C, A, so n pictures give n+2 views. An empty list sets nothing up.
	 */
	private void intoCycView() {

		// Rebuilt on every call, so old carousel views are never reused.
		views = new ArrayList<ImageView>();

		// Nothing is set up when the fragment is detached or the list is empty; piclsit.get(0)
		// below relies on the list being non-empty.
		if (getActivity() != null && !piclsit.isEmpty()) {
			views.add(ViewFactory.getImageView(getActivity(),
					piclsit.get(piclsit.size() - 1).getCarouselFigurePath()));
			for (int i = 0; i < piclsit.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(),
						piclsit.get(i).getCarouselFigurePath()));
			}

			views.add(ViewFactory.getImageView(getActivity(), piclsit.get(0)
					.getCarouselFigurePath()));

			// setData receives the n+2 wrapped views together with the n source items; autoplay,
			// the interval value of 2000 and the centered indicator are then applied.
			cycleViewPager.setCycle(true);

			cycleViewPager.setData(views, piclsit, mAdCycleViewListener);

			cycleViewPager.setWheel(true);

			cycleViewPager.setTime(2000);

			cycleViewPager.setIndicatorCenter();

		}

	}
	
	/**
	 * Creates size dot views in dotLl, with the first one highlighted and the rest plain; size 4
	 * gives one green dot and three white ones.
	 */
	private void initDot(int size) {
		dotList = new ArrayList<View>();
		dotLl.removeAllViews();

		if (getActivity() != null) {
			for (int i = 0; i < size; i++) {

				// Each dot is 6 dp square, converted to pixels by CommonUtil.dip2px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						CommonUtil.dip2px(getActivity(), 6),
						CommonUtil.dip2px(getActivity(), 6));
				// These margins are raw pixels, not dp.
				params.setMargins(5, 0, 5, 0);
				View m = new View(getActivity());
				if (i == 0) {
					m.setBackgroundResource(R.drawable.dot_greed);
				} else {
					m.setBackgroundResource(R.drawable.dot_whith);
				}
				m.setLayoutParams(params);
				dotLl.addView(m);
				dotList.add(m);
			}
		}

	}



}
