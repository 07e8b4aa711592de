/*
 * Fragment that lists match-information items under a header carousel, with pull-down reload and
 * pull-up paging. onCreateView inflates the layout, wires the list, header row and refresh control
 * in init, and then SkeletonMap fetches the carousel images into the CycleViewPager. Each onStart,
 * the header refresh and getInfo load page 1 and replace mimiList and its adapter. The footer
 * refresh requests page + 1 and appends it to the same list. Tapping a row opens ComDetailActivity
 * with that entry's id, title and time.
 */
package com.belnelin.sports.information.acticity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.belnelin.sports.information.adapter.CompetitionAdapter;
import com.belnelin.sports.information.mobile.MatchInfoMobile;
import com.belnelin.sports.information.tool.CommonUtil;
import com.belnelin.sports.information.tool.RollViewPager;
import com.belnelin.sports.util.ViewFactory;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.cycleviewpager.CycleViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CompetitionActivity extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private View ll;
	View view;
	MatchInfoMobile.MatchInfoMobileItem mimi1;// 统一赛事信息子项
	MessageMobile msg;// 统一赛事信息
	List<MatchInfoMobile.MatchInfoMobileItem> mimiList;// 统一赛事信息子项集合
	List<MatchInfoMobile.MatchInfoMobileItem> mimiList1;// 统一赛事信息子项集合
	List<ImageView> listimage;
	private CycleViewPager cycleViewPager; // 循环显示控件
	private PullToRefreshView ptr; // 下拉刷新控件
	/**
	 * Sent as "type" on every list request.
	 */
	int type = 1;// 资讯类型
	/**
	 * Number of the last page shown. Page-1 loads reset it to 1, and each successful append raises
	 * it by one: after a reload it is 1, the next pull-up asks for page 2, and on success it
	 * becomes 2.
	 */
	int page = 1;// 页数
	CompetitionAdapter adapter;// 赛事资讯adter
	private LinearLayout dotLl;
	private LinearLayout mViewPagerLay;
	private ArrayList<View> dotList;
	private ArrayList<String> urllist;
	private RollViewPager mrollviewpager;
	List<CarouselFigureMobile> piclsit; // 轮播图的集合
	private List<ImageView> views;// 轮播图的集合
	private ListViewForScrollView listview_com;

	/**
	 * Carousel image clicks are received here and do nothing.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(CarouselFigureMobile info, int postion,
				View imageView) {

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将其转化为layout 文件
		view = inflater.inflate(R.layout.infotmation_competition_activity,
				container, false);

		// init must come first: SkeletonMap's response handler calls intoCycView, which uses the
		// cycleViewPager that init looks up.
		init();
		SkeletonMap();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		listimage = new ArrayList<ImageView>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// onStart runs every time the fragment starts again, for example when HomeActivity swaps
		// it back in, so the list returns to page 1.
		getInfo(type);
		super.onStart();
	}

	private void init() {
		// The carousel is a child fragment declared in this fragment's layout, so it is found
		// through the child fragment manager after the view is inflated.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.zixun_fragment_cycle_viewpager_content);
		listview_com = (ListViewForScrollView) view
				.findViewById(R.id.listview_competition);
		// The header row takes list position 0, so every data row's position is one more than its
		// index in mimiList; tapping the first data row gives position 1, which is index 0.
		ll = View.inflate(getActivity(), R.layout.competition_item, null);// 列表头部
		listview_com.addHeaderView(ll);
		dotLl = (LinearLayout) view.findViewById(R.id.dots_ll);
		mViewPagerLay = (LinearLayout) view.findViewById(R.id.top_news_viewpager);
		listview_com.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ComDetailActivity.class);
				intent.putExtra("position", position - 1);
				intent.putExtra("id", mimiList.get(
						position - 1).getId());
				intent.putExtra("title", mimiList.get(
						position - 1).getTitle());
				intent.putExtra("time", mimiList.get(
						position - 1).getCreateTime());
				intent.putExtra("text", "赛事咨询");
				startActivity(intent);

			}
		});
		ptr = (PullToRefreshView) view.findViewById(R.id.ptr_infotmation);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		// Enables the pull-up footer that triggers onFooterRefresh for the next page.
		ptr.setEnableFooterView(true);
	}
	/**
	 * 加载轮播图片
	 */
	private void selectPic() {
		// Fetches carousel type 2, collects each image path, builds one dot per path and a
		// RollViewPager that switches the dots between the green and white drawables, then makes
		// that pager the only child of mViewPagerLay.
		String url = getString(R.string.ip)
				+ "/clientCarouselFigureMobileController/loadCarouselFigure.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("type", 2);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = new String(arg2);
				MessageMobile msg = new Gson().fromJson(response,
						MessageMobile.class);
				if (msg.getSuccess()) {
					piclsit = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<CarouselFigureMobile>>() {
							}.getType());
					urllist = new ArrayList<String>();
					for (CarouselFigureMobile item : piclsit) {
						urllist.add(item.getCarouselFigurePath());
					}
					// With no image paths, nothing is rebuilt and the previous pager stays in
					// place.
					if (urllist.isEmpty()) {
					} else {
						initDot(urllist.size());
						if (getActivity() != null) {
							mrollviewpager = new RollViewPager(getActivity(),
									dotList, R.drawable.dot_greed,
									R.drawable.dot_whith,
									new RollViewPager.OnPagerClickCallback() {
										@Override
										public void onPagerClick(int position) {
										}
									});
						}
						mrollviewpager
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						mrollviewpager.setUriList(urllist);
						mrollviewpager.startRoll();
						mViewPagerLay.removeAllViews();
						mViewPagerLay.addView(mrollviewpager);
					}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * 初始化点集
	 */
	private void initDot(int size) {
		// dotList is replaced and dotLl cleared first, so repeated calls do not pile up dots. Each
		// dot is 6dp square with 5px side margins, and only the first starts green to mark the
		// current image.
		dotList = new ArrayList<View>();
		dotLl.removeAllViews();
		for (int i = 0; i < size; i++) {
			// While the fragment is detached there is no context, so that dot is skipped.
			if (getActivity() != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						CommonUtil.dip2px(getActivity(), 6),
						CommonUtil.dip2px(getActivity(), 6));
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

	/**
	 * Always asks for page 1. It builds a new adapter from the fresh list, so any pages appended
	 * earlier are dropped and the page counter is reset.
	 */
	private void getInfo(int type) {
		String url = getString(R.string.ip)
				+ "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			// 统一赛事信息
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					mimiList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
							}.getType());
					adapter = new CompetitionAdapter(getActivity(), mimiList);
					listview_com.setAdapter(adapter);
					page = 1;
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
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
		// Same request and result as getInfo, plus onFinish to stop the pull-down indicator.
		String url = getString(R.string.ip)
				+ "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			// 统一赛事信息
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					mimiList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
							}.getType());
					adapter = new CompetitionAdapter(getActivity(), mimiList);
					listview_com.setAdapter(adapter);
					page = 1;
				} else if (getActivity() != null) {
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
				// onFinish runs after success or failure, so the header spinner is closed either
				// way.
				ptr.onHeaderRefreshComplete();
			}
		});

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip)
				+ "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Asks for the page after the last one shown. The counter only moves on a successful
		// append, so a failed pull-up asks for the same page again.
		params.put("page", page + 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			// 统一赛事信息
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					List<MatchInfoMobile.MatchInfoMobileItem> list = new Gson()
							.fromJson(
									new Gson().toJson(msg.getObject()),
									new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
									}.getType());
					// Appends to the list and adapter created by an earlier page-1 load; without
					// one the page is dropped.
					if (mimiList != null) {
						mimiList.addAll(list);
						adapter.notifyDataSetChanged();
						// The counter advances once per successful append, even when the returned
						// page adds no rows.
						page++;
					}
				} else if (getActivity() != null) {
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
				// Closes the footer indicator whatever the outcome.
				ptr.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * Builds the image list for the looping carousel from piclsit. With pictures A, B and C the
	 * views are C, A, B, C, A: five views for three items. It then auto-rolls every 4000 ms with a
	 * centred indicator. An empty piclsit leaves the carousel unconfigured.
	 */
	private void intoCycView() {
		views = new ArrayList<ImageView>();
		if (getActivity() != null && !piclsit.isEmpty()) {
			// 首尾各多加一张，用于循环衔接
			views.add(ViewFactory.getImageView(getActivity(), piclsit.get(
					piclsit.size() - 1).getCarouselFigurePath()));
			for (int i = 0; i < piclsit.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(), piclsit.get(i)
						.getCarouselFigurePath()));
			}
			views.add(ViewFactory.getImageView(getActivity(), piclsit.get(0)
					.getCarouselFigurePath()));
			// 是否进行轮播
			cycleViewPager.setCycle(true);
			// 填充数据
			cycleViewPager.setData(views, piclsit, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			// 设置轮播时间
			cycleViewPager.setTime(4000);
			// 设置指示器的位置
			cycleViewPager.setIndicatorCenter();
		}
	}

	/**
	 * Fetches carousel type 2 into piclsit, the same field selectPic fills, and hands it to
	 * intoCycView on success.
	 */
	private void SkeletonMap() {
		String url = getString(R.string.ip)
				+ "/clientCarouselFigureMobileController/loadCarouselFigure.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", 2);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				System.out.println(mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					piclsit = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<CarouselFigureMobile>>() {
							}.getType());
					intoCycView();
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}
}
