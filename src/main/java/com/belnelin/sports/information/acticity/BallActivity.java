/*
 * Shows a paged list of ball-sports news items with pull-to-refresh and an image carousel in the
 * list header. onCreateView inflates the layout, wires the list, header and refresh view in init,
 * and starts the carousel request in SkeletonMap; onStart then loads page 1. Page-1 loads, from
 * onStart or a header pull, replace mimiList and the adapter and reset page, while a footer pull
 * appends the next page to the same list. Each response is a MessageMobile whose object is turned
 * back into JSON and parsed into the needed list type.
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

public class BallActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Root view inflated in onCreateView; init and SkeletonMap look up their children in it.
	 */
	View view;
	PullToRefreshView ptr;
	/**
	 * Category sent as the "type" parameter of each list request; it keeps its initial value,
	 * since nothing here assigns it.
	 */
	int type = 2;
	MessageMobile msg;
	/**
	 * Null until the first successful page-1 response; each page-1 load replaces it with a new
	 * list.
	 */
	List<MatchInfoMobile.MatchInfoMobileItem> mimiList;
    CompetitionAdapter adapter;
	/**
	 * Highest page merged into mimiList; a footer refresh asks for page + 1.
	 */
	int page = 1;
    MatchInfoMobile.MatchInfoMobileItem mimi1;
	private ListViewForScrollView listview_ball;
	private LinearLayout dotLl;
	private LinearLayout mViewPagerLay;
	private RollViewPager mrollviewpager;

	/**
	 * Indicator dots made by initDot, one per carousel url in order, and passed with the two dot
	 * drawables to RollViewPager.
	 */
	private ArrayList<View> dotList;

	private ArrayList<String> urllist;

	// 轮播图======================>
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel entries from the last successful carousel response; intoCycView reads them from
	 * here.
	 */
	List<CarouselFigureMobile> piclsit;
	List<MatchInfoMobile.MatchInfoMobileItem> mimiList1;
	/**
	 * Pages handed to cycleViewPager, rebuilt by intoCycView with one extra page at each end.
	 */
	private List<ImageView> views;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.information_ball_activity, container,
				false);
		// init must run before any response arrives, because the callbacks use listview_ball,
		// dotLl, mViewPagerLay and ptr, which it assigns.
		init();
		SkeletonMap();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Called on each start, so coming back to the fragment reloads page 1 and resets paging.
		getInfo(type);
		super.onStart();
	}


	// 轮播图点击监听
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(CarouselFigureMobile info, int postion,
				View imageView) {


		}

	};

	// 轮播图的点加载
	private void selectPic() {
		// Loads carousel entries with type 3 and shows them in a RollViewPager inside
		// mViewPagerLay, with one indicator dot per image.
		String url = getString(R.string.ip)
				+ "/clientCarouselFigureMobileController/loadCarouselFigure.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("type", 3);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);

				MessageMobile msg = new Gson().fromJson(str,
						MessageMobile.class);
				if (msg.getSuccess()) {
					// The object is written back to JSON and parsed with a TypeToken to get a
					// typed List<CarouselFigureMobile>.
					piclsit = new Gson().fromJson(new Gson()
							.toJson(msg.getObject()),
							new TypeToken<List<CarouselFigureMobile>>() {
							}.getType());
					 urllist = new ArrayList<String>();
					for (CarouselFigureMobile item : piclsit) {
						urllist.add(item.getCarouselFigurePath());
					}
					// With an empty list, no dots or pager are built and whatever mViewPagerLay
					// already holds stays.
					if (!urllist.isEmpty()) {
						initDot(urllist.size());
						// The response may arrive after the fragment is detached, when
						// getActivity() is null and no pager can be created.
						if (getActivity() != null) {
							mrollviewpager = new RollViewPager(getActivity(),
									dotList, R.drawable.dot_greed,
									R.drawable.dot_whith,
									new RollViewPager.OnPagerClickCallback() {
										@Override
										public void onPagerClick(int position) {
										}
									});
							mrollviewpager
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							mrollviewpager.setUriList(urllist);
							mrollviewpager.startRoll();
							// Clearing first stops repeated loads from stacking pagers in the
							// container.
							mViewPagerLay.removeAllViews();
							mViewPagerLay.addView(mrollviewpager);
						}

					}
				} else {
					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	// 初始化指示点
	private void initDot(int size) {
		// A new list and a cleared layout keep the dot count equal to size even on repeated calls;
		// size 3 gives green, white, white.
		dotList = new ArrayList<View>();

		dotLl.removeAllViews();

		for (int i = 0; i < size; i++) {
			if (getActivity() != null) {
				// Dots are 6 dp squares converted to pixels, while the side margins of 5 are raw
				// pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(
						getActivity(), 6.0F), CommonUtil.dip2px(getActivity(), 6.0F));
				params.setMargins(5, 0, 5, 0);
				View m = new View(getActivity());
				if (i == 0)
					m.setBackgroundResource(R.drawable.dot_greed);
				else
					m.setBackgroundResource(R.drawable.dot_whith);
				m.setLayoutParams(params);

				dotLl.addView(m);
				dotList.add(m);
			}

		}
	}

	private void init() {
		listview_ball = (ListViewForScrollView) view
				.findViewById(R.id.listview_ball);
		// 给listview添加头部
		LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.ball_item, null);
		// The header is added before any adapter is set, which older ListView versions require; it
		// takes list position 0, so data rows start at 1.
		listview_ball.addHeaderView(ll);
		dotLl = (LinearLayout) view.findViewById(R.id.dots_ll);
		mViewPagerLay = (LinearLayout) view.findViewById(R.id.top_news_viewpager);
		// 给listview的 item设置点击事件
		listview_ball.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是头部，不对应任何资讯
				if (position < 1) {
					return;
				}
				Intent itxiangqing = new Intent(getActivity(),
						ComDetailActivity.class);
				// Position minus one is the index into mimiList, e.g. tapping list position 3
				// opens mimiList.get(2).
				itxiangqing.putExtra("position", position - 1);
				itxiangqing.putExtra("id", mimiList.get(position - 1).getId());
				itxiangqing.putExtra("title", mimiList.get(position - 1).getTitle());
				itxiangqing.putExtra("text", "球类资讯");
				itxiangqing.putExtra("time", mimiList.get(position - 1).getCreateTime());
				startActivity(itxiangqing);
			}
		});
		ptr = (PullToRefreshView) view.findViewById(R.id.ptr_infotmation_ball);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setEnableFooterView(true);
	}

	private void getInfo(int type) {

		// Loads page 1 for the given type and swaps in a new list and adapter; a response with
		// success false is ignored here.
		String url = getString(R.string.ip) + "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody); // 响应消息为返回的Json字符串

				// msg is shared with the other list callbacks, and each response overwrites it.
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					mimiList = new Gson().fromJson(new Gson().toJson(msg.getObject()), new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
					}.getType());
					adapter = new CompetitionAdapter(getActivity(),
							mimiList);
					listview_ball.setAdapter(adapter);
					// Resetting to 1 makes the next footer refresh ask for page 2, even if more
					// pages had been appended before.
					page = 1;

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The reply may come after the fragment is detached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		String url = getString(R.string.ip) + "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Requests the page after the last merged one; page only advances once that page is
		// appended, so a failed or dropped load retries the same number. After a first load page
		// is 1, so this asks for 2, and on success page becomes 2.
		params.put("page", page + 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody); // 响应消息为返回的Json字符串
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					List<MatchInfoMobile.MatchInfoMobileItem> result = new Gson().fromJson(new Gson().toJson(msg
									.getObject()),
							new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
							}.getType());
					// Appends to the list the current adapter holds, so notifyDataSetChanged is
					// enough. Without a first page loaded the page is dropped.
					if (mimiList != null) {
						mimiList.addAll(result);
						adapter.notifyDataSetChanged();
						page++;
					}
				} else if (getActivity() != null) {

					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {

				// The library calls onFinish after either success or failure, so the footer
				// indicator is closed after both outcomes.
				super.onFinish();
				ptr.onFooterRefreshComplete();
			}

		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same request as getInfo, but it also shows server failure messages and closes the header
		// indicator in onFinish.
		String url = getString(R.string.ip) + "/matchInfoMobileController/loadMatchInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("page", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody); // 响应消息为返回的Json字符串
				msg = new Gson().fromJson(mresponse, MessageMobile.class);
				if (msg.getSuccess()) {
					mimiList = new Gson().fromJson(new Gson().toJson(msg.getObject()), new TypeToken<List<MatchInfoMobile.MatchInfoMobileItem>>() {
					}.getType());
					adapter = new CompetitionAdapter(getActivity(),
							mimiList);
					listview_ball.setAdapter(adapter);
					// Back to 1 because the list now holds only the first page.
					page = 1;
				} else if (getActivity() != null) {

					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				ptr.onHeaderRefreshComplete();
			}
		});

	}

	private void intoCycView() {
		// views is reset before the empty check, so with no entries cycleViewPager is given no new
		// data.
		views = new ArrayList<ImageView>();
		// 没有轮播图时不处理
		if (piclsit == null || piclsit.isEmpty()) {
			return;
		}
		// 循环使用图片, 将末尾的一个图片加至首位
			if (getActivity() != null) {
				// Pages are built as the last entry, all entries in order, then the first entry,
				// so n entries give n + 2 views; A, B, C becomes C, A, B, C, A.
				views.add(ViewFactory.getImageView(getActivity(),
						piclsit.get(piclsit.size() - 1)
								.getCarouselFigurePath()));
				for (int i = 0; i < piclsit.size(); i++) {
					views.add(ViewFactory.getImageView(getActivity(), piclsit
							.get(i).getCarouselFigurePath()));
				}
				views.add(ViewFactory.getImageView(getActivity(), piclsit.get(0)
						.getCarouselFigurePath()));

				// 设置循环，在调用setData方法前调用
				cycleViewPager.setCycle(true);

				cycleViewPager.setData(views, piclsit, mAdCycleViewListener);
				// 设置轮播
				cycleViewPager.setWheel(true);

				// 设置轮播时间
				cycleViewPager.setTime(5000);
				// 设置圆点指示图标组居中显示
				cycleViewPager.setIndicatorCenter();
			}

		

	}

	private void SkeletonMap() {
		// Must be found here before the response calls intoCycView, which uses it without a check.
		// The header is inflated with this fragment's inflater, so the pager is a child fragment.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.baoliao_fragment_cycle_viewpager_content);
		// 查询轮播图
		String url = getString(R.string.ip)
				+ "/clientCarouselFigureMobileController/loadCarouselFigure.do";
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		// This carousel requests type 2, whereas selectPic requests type 3.
		params.put("type", 2);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mresponse = new String(responseBody); // 响应消息为返回的Json字符串
				// Prints the raw JSON response to standard output.
				System.out.println(mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					// piclsit is stored before intoCycView runs, because intoCycView reads the
					// field instead of taking a parameter.
					piclsit = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<CarouselFigureMobile>>() {
							}.getType());
					intoCycView();

				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

}
