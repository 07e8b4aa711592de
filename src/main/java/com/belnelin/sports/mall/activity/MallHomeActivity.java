/*
 * Mall home screen as a support Fragment. It has a carousel of pictures at the top and a paged
 * grid of goods below it. After the host activity is created, init wires the grid, the search icon
 * and the pull-to-refresh view. Then two independent posts run: one fetches carousel pictures with
 * type 4, and one fetches goods page 1. The goods state lives in beanmobil, adapter and page. A
 * pull down reloads page 1 and replaces the adapter, while a pull up requests page + 1 and appends
 * to beanmobil's rows. Tapping a goods cell opens MallCommodityDetailsActivity with that row.
 */
package com.belnelin.sports.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.mobile.CarouselFigureMobile;
import com.belnelin.sports.information.tool.CommonUtil;
import com.belnelin.sports.information.tool.RollViewPager;
import com.belnelin.sports.mall.adapter.MallHomeAdapter;
import com.belnelin.sports.mall.mobile.BeanMallMobile;
import com.belnelin.sports.util.ViewFactory;
import com.belnelin.sports.view.GridViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.cycleviewpager.CycleViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @description 商城首页
 */
public class MallHomeActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	//顶部
	//控件
	private LinearLayout mViewPagerLay;
	private RollViewPager mrollviewpager;
	private LinearLayout dotLl;
	private ArrayList<View> dotList;
	private ArrayList<String> urllist;
	/**
	 * Rows of every goods page loaded since the last page-1 load. Grid taps and footer appends
	 * both read it, and it is null until the first successful load.
	 */
	private BeanMallMobile beanmobil;

	
	View view;
	MallHomeAdapter adapter;
	PullToRefreshView ptr;
	private GridViewForScrollView mall_gridView;
	private ImageView iv_Search;//搜索图标
	/**
	 * Carousel entries from the last successful carousel response, read by intoCycView.
	 */
	List<CarouselFigureMobile> piclsit;
	private CycleViewPager cycleViewPager;
	private List<ImageView> views;
	/**
	 * The highest page merged into beanmobil. It is reset to 1 on each page-1 load and raised only
	 * after a footer append.
	 */
	int page = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// The inflated root is kept in view because init looks up the pull-to-refresh view through
		// it.
		view = inflater.inflate(R.layout.mall_mallhome_activity, container,false);
		dotLl = (LinearLayout) view.findViewById(R.id.dots_ll);
		mViewPagerLay = (LinearLayout) view.findViewById(R.id.top_news_viewpager);
		return view;
		
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here, not in onCreateView, because init uses getView(), which is only set after
		// onCreateView returns.
		init();	
		getInfo();
		//加载下面的商品
		showShop();
	}
	
	
	private void init() {
		mall_gridView = (GridViewForScrollView)getView().findViewById(R.id.gridview_shangchenghome);
		
		// Positions index beanmobil's rows. Cells exist only after a goods response has set the
		// adapter, so beanmobil is non-null by the time a tap arrives.
		mall_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), MallCommodityDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shopinfo", beanmobil.getRows().get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mall_gridView.setFocusable(false);
		iv_Search = (ImageView) getView().findViewById(R.id.iv_fanhui_shangchengshousuo);
		iv_Search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SearchActivity.class);
				startActivity(it);
			}
		});

		//下拉刷新、上拉加载更多
	
				 ptr = ((PullToRefreshView) view.findViewById(R.id.ptr_mall_mallhome));
			        // This fragment handles both gestures. Enabling the footer view is what makes
			        // the pull-up load-more gesture available.
			        ptr.setOnFooterRefreshListener(this);
			        ptr.setOnHeaderRefreshListener(this);
			        ptr.setEnableFooterView(true);
			        
	}
	private void getInfo() {
		// The carousel is a child fragment declared in this fragment's layout, so it is found
		// through the child fragment manager.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		String url;
		url = getString(R.string.ip)+"/clientCarouselFigureMobileController/loadCarouselFigure.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		
		params.put("type", 4);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String messages = new String(arg2);
				MessageMobile msg = new Gson().fromJson(messages,
						MessageMobile.class);
				// On success the payload becomes a list through a TypeToken, since a plain class
				// cannot express List<CarouselFigureMobile>.
				if (msg.getSuccess()) {
					List<CarouselFigureMobile> list = new Gson().fromJson(new Gson().toJson(msg
							.getObject()), new TypeToken<List<CarouselFigureMobile>>() {
					}.getType());
					piclsit = list;
					intoCycView();

				}else{
					// The response can arrive after the fragment is detached, and then there is no
					// context for the toast.
					if(getActivity() != null){
						Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	// CycleView 的监听器
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		// Carousel taps are received but do nothing.
		@Override
		public void onImageClick(CarouselFigureMobile info, int postion,
				View imageView) {
		}

	};
	/**
	 * Pads the pictures with the last one in front and the first one behind, so the pager can
	 * wrap. For pictures A, B, C the views are C, A, B, C, A. An empty list sets nothing up.
	 */
	private void intoCycView() {
		views = new ArrayList<ImageView>();
		// With no activity or no pictures, views stays empty and the carousel is left
		// unconfigured.
		if(getActivity() != null && !piclsit.isEmpty()){
			views.add(ViewFactory.getImageView(getActivity(),
					piclsit.get(piclsit.size() - 1).getCarouselFigurePath()));
			for(int i = 0 ;i<piclsit.size() ; i++){
				views.add(ViewFactory.getImageView(getActivity(),
						piclsit.get(i).getCarouselFigurePath()));
			}

			views.add(ViewFactory.getImageView(getActivity(), piclsit.get(0)
					.getCarouselFigurePath()));
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, piclsit, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			// 设置轮播时间
			cycleViewPager.setTime(2000);
			// 设置圆点指示图标组居中显示
			cycleViewPager.setIndicatorCenter();
		}
	}
	/**
	 * 初始化图标消息锁定的小圆点
	 * 
	 * @param size
	 */
	private void initDot(int size) {
		dotList = new ArrayList<View>();
		dotLl.removeAllViews();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams mLayoutParams =new LinearLayout.LayoutParams(CommonUtil.dip2px(getActivity(), 6), CommonUtil.dip2px(getActivity(), 6));
			mLayoutParams.setMargins(5, 0, 5, 0);
			View m = new View(getActivity());
			if (i == 0) {
				m.setBackgroundResource(R.drawable.dot_greed);
			} else {
				m.setBackgroundResource(R.drawable.dot_whith);
			}
			m.setLayoutParams(mLayoutParams);
			dotLl.addView(m);
			dotList.add(m);
		}
	}
	
	/**
	 * 显示商城
	 */
	private void showShop(){
		// Loads goods page 1 for the first display and replaces both beanmobil and the adapter.
		// Unlike the header refresh, a response that is not successful shows no message.
		String url,Url;
		url = getString(R.string.ip);
		Url = url + "/mallGoodsMobileController/loadMallGoodsMobile.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		//发送page=1给后台
		params.put("page",1 );
		client.post(Url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("李华-----", str+"");
				MessageMobile messMobil = new Gson().fromJson(str, MessageMobile.class);
				// If the fragment is detached by the time the response arrives, the result is
				// dropped and no adapter is built without a context.
				if(getActivity() != null){
					if(messMobil.getSuccess()){
						beanmobil = new Gson().fromJson(new Gson().toJson(messMobil.getObject()), BeanMallMobile.class);
						adapter = new MallHomeAdapter(getActivity(), beanmobil);
						mall_gridView.setAdapter(adapter);
						page = 1;
					}
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}


	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same request as showShop. A new adapter replaces the old one, so any appended pages are
		// discarded and page goes back to 1.
		String url,Url;
		url = getString(R.string.ip);
		Url = url + "/mallGoodsMobileController/loadMallGoodsMobile.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		//发送page=1给后台
		params.put("page",1 );
		client.post(Url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				MessageMobile messMobil = new Gson().fromJson(str, MessageMobile.class);
				// Dropped when the fragment is detached by the time the response arrives.
				if(getActivity() == null){
					return;
				}
				if(messMobil.getSuccess()){
					beanmobil = new Gson().fromJson(new Gson().toJson(messMobil.getObject()), BeanMallMobile.class);
					adapter = new MallHomeAdapter(getActivity(), beanmobil);
					mall_gridView.setAdapter(adapter);
					page = 1;
				}else{
					Toast.makeText(getActivity(), messMobil.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onHeaderRefreshComplete();
			}
		});


	}
	//上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the page after the last one merged. For example, with pages 1 and 2 loaded,
		// page is 2 and this posts page=3.
		String url,Url;
		url = getString(R.string.ip);
		Url = url + "/mallGoodsMobileController/loadMallGoodsMobile.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		//发送下一页页码给后台
                                    params.put("page",page+1 );
		client.post(Url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				Log.i("李华-----", str+"");
				MessageMobile messMobil = new Gson().fromJson(str, MessageMobile.class);
				if(messMobil.getSuccess()){
					BeanMallMobile bean = new Gson().fromJson(new Gson().toJson(messMobil.getObject()), BeanMallMobile.class);
					// Appends the new rows to the list the adapter was built with and redraws.
					// Without a first page loaded the rows are dropped.
					if(beanmobil != null){
						beanmobil.getRows().addAll(bean.getRows());
						adapter.notifyDataSetChanged();
						// page grows only when rows were merged, so after a failed or rejected
						// load the next pull asks for the same page again.
						page++;
					}
				}else if(getActivity() != null){
					Toast.makeText(getActivity(), messMobil.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onFooterRefreshComplete();
			}
		});
	}
}
