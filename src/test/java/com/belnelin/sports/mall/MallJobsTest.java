/*
 * Exercises the Mall tab: the carousel and the paged goods grid inside MainActivity, search, a
 * goods' detail with related goods and description page, and buying through PayActivity with
 * Alipay or WeChat. cells and count read grids through their adapters, and get fetches a URL's
 * body. openMall, detailOf and payScreen walk a user's path step by step and are chained by most
 * tests. Tests edit server.store to provoke refusals and set the static paidForTests switches to
 * choose a paid outcome. They also swap or hold the goods-list route to test failures and late
 * replies, always routing the real handler back in a finally block.
 */
package com.belnelin.sports.mall;

import static com.belnelin.sports.Jobs.settle;
import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.login;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.type;
import static com.belnelin.sports.Jobs.waitFor;
import static com.belnelin.sports.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.mall.activity.ChangerActivity;
import com.belnelin.sports.mall.activity.MallCommodityDetailsActivity;
import com.belnelin.sports.mall.activity.MallHomeActivity;
import com.belnelin.sports.mall.activity.MoreMallActivity;
import com.belnelin.sports.mall.activity.PayActivity;
import com.belnelin.sports.mall.activity.SearchActivity;
import com.belnelin.sports.mymessage.activity.PurchaseOrderActivity;
import com.belnelin.sports.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/** The mall jobs: the Mall tab (carousel, goods paged), search, a goods' detail with related goods, buying. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	/**
	 * The backend; its store holds the goods, users and mallOrder rows the tests check.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Taken before every test so all helpers and tests share the server the app calls.
		server = Jobs.server();
	}

	/** The texts of view `id` in every cell of the grid, as its adapter draws them. */
	static List<String> cells(GridView g, int id) {
		// Each cell is drawn with a null convert view, so every position is freshly inflated and
		// bound. A grid without an adapter yields an empty list.
		List<String> out = new ArrayList<>();
		for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
			out.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(id)).getText().toString());
		}
		return out;
	}

	static int count(GridView g) {
		// -1 means no adapter has been set yet, which keeps "never loaded" apart from a loaded
		// empty list (0). detailOf's count >= 0 relies on this.
		return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	static String get(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Opens the Mall tab as a user does: MainActivity, then the store tab. */
	private static MainActivity openMall() {
		MainActivity m = open(MainActivity.class);
		// Tapping the store tab swaps the Mall fragment into MainActivity; its first page loads
		// asynchronously.
		click(m, R.id.mainactivity_ll_store);
		GridView g = m.findViewById(R.id.gridview_shangchenghome);
		// Returns only once the first page has put at least one goods in the grid.
		waitFor(() -> count(g) > 0);
		return m;
	}

	/** Opens the detail screen of the mall home's cell `pos`. */
	private static MallCommodityDetailsActivity detailOf(MainActivity m, int pos) {
		GridView g = m.findViewById(R.id.gridview_shangchenghome);
		// The click passes the cell's own freshly drawn view, with pos as both position and id.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		MallCommodityDetailsActivity d = follow(m, MallCommodityDetailsActivity.class);
		GridView rel = d.findViewById(R.id.ll_detalis_gv_nearby_mall);
		// Passes as soon as the related grid has any adapter, even an empty one, so the detail
		// screen has handled its related-goods reply before callers look at it.
		waitFor(() -> count(rel) >= 0);
		return d;
	}

	@Test
	public void mallTabShowsCarouselAndGoodsPagedByPulls() {
		MainActivity m = openMall();
		GridView g = m.findViewById(R.id.gridview_shangchenghome);
		// The first page holds six goods; cell 0 shows name, price and shop.
		assertEquals(6, count(g));
		assertEquals("耐克足球", cells(g, R.id.mallSPname).get(0));
		assertEquals("199.0", cells(g, R.id.tv_money_mall_mallhome_adapter).get(0));
		assertEquals("绿茵球具专卖", cells(g, R.id.mallDianName).get(0));
		// the carousel of type 4: its pictures padded at both ends
		Fragment mall = m.getSupportFragmentManager().findFragmentById(R.id.mainactivity_rl);
		assertTrue(mall instanceof MallHomeActivity);
		Fragment cycle = mall.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		ViewPager vp = cycle.getView().findViewById(R.id.cycle_viewpager);
		waitFor(() -> vp.getAdapter() != null);
		// The carousel's page count includes the padding pages at both ends.
		assertEquals(4, vp.getAdapter().getCount());
		// pull up: pages 2 and 3 are appended, a page past the end adds nothing
		MallHomeActivity f = (MallHomeActivity) mall;
		// The pull-up handler is called directly with a null view. Each call loads the next page
		// and appends it: 6 become 12 after page 2, and 14 after page 3.
		f.onFooterRefresh(null);
		waitFor(() -> count(g) == 12);
		assertEquals("登山杖", cells(g, R.id.mallSPname).get(7));
		f.onFooterRefresh(null);
		waitFor(() -> count(g) == 14);
		f.onFooterRefresh(null);
		// A fourth pull asks past the last page. idle and settle let the request and its reply
		// run, and the count staying at 14 shows an empty page appends nothing.
		Jobs.idle();
		settle();
		assertEquals(14, count(g));
		// pull down: page 1 again
		f.onHeaderRefresh(null);
		waitFor(() -> count(g) == 6);
	}

	@Test
	public void searchFindsGoodsByNameAndOpensOne() {
		MainActivity m = openMall();
		// This view on the Mall tab opens the search screen.
		click(m, R.id.iv_fanhui_shangchengshousuo);
		SearchActivity s = follow(m, SearchActivity.class);
		GridView g = s.findViewById(R.id.gridview_SCshousuo);
		// With the text box empty, pressing search sends nothing and the grid stays GONE.
		click(s, R.id.tv_sousuoanniu); // empty text: no search
		assertEquals(View.GONE, g.getVisibility());
		type(s, R.id.et_shangchengshousuokuang, "球拍");
		click(s, R.id.tv_sousuoanniu);
		assertEquals(View.VISIBLE, g.getVisibility());
		// The first search matches two goods in this order; a broader one matches six, and the
		// second of those opens its detail.
		waitFor(() -> count(g) == 2);
		assertEquals(List.of("红双喜乒乓球拍", "尤尼克斯羽毛球拍"), cells(g, R.id.mallSPname));
		type(s, R.id.et_shangchengshousuokuang, "球");
		click(s, R.id.tv_sousuoanniu);
		waitFor(() -> count(g) == 6);
		g.performItemClick(null, 1, 1);
		MallCommodityDetailsActivity d = follow(s, MallCommodityDetailsActivity.class);
		assertEquals("斯伯丁篮球", text(d, R.id.textView1));
		// The clear button empties the box and hides the grid as INVISIBLE, unlike its initial
		// GONE.
		click(s, R.id.iv_sousuoShanChu_shousuo);
		assertEquals("", text(s, R.id.et_shangchengshousuokuang));
		assertEquals(View.INVISIBLE, g.getVisibility());
		click(s, R.id.rl_back_mall_search);
		assertTrue(s.isFinishing());
	}

	@Test
	public void detailShowsGoodsRelatedGoodsOfTheShopAndMore() throws Exception {
		MainActivity m = openMall();
		MallCommodityDetailsActivity d = detailOf(m, 0);
		assertEquals("商品详情", text(d, R.id.tv_title_public_title_info));
		assertEquals("耐克足球", text(d, R.id.textView1));
		assertEquals("￥199.0", text(d, R.id.textView2));
		assertEquals("绿茵球具专卖", text(d, R.id.tv_name_mall_commoditydetails));
		GridView rel = d.findViewById(R.id.ll_detalis_gv_nearby_mall);
		// The related grid lists the shop's three other goods in three columns; here prices carry
		// a trailing currency word, while the detail title shows a leading sign.
		waitFor(() -> count(rel) == 3);
		assertEquals(List.of("斯伯丁篮球", "护膝", "足球袜"), cells(rel, R.id.tv_type_mall_seemore));
		assertEquals("239.0元", cells(rel, R.id.textView2_seemore_item).get(0));
		assertEquals(3, rel.getNumColumns());
		// the description page
		WebView web = d.findViewById(R.id.webview_mall_commoditydetails);
		// The description page loads from the content endpoint for goods id 1. Fetching that URL
		// returns a body naming the goods, so the page comes from the backend.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/mallGoodsMobileController/loadMallGoodsContent.do?id=1"));
		assertTrue(get(url).contains("耐克足球"));
		// a related cell opens its own detail
		rel.performItemClick(null, 2, 2);
		MallCommodityDetailsActivity d2 = follow(d, MallCommodityDetailsActivity.class);
		assertEquals("足球袜", text(d2, R.id.textView1));
		// "more": the other goods of the shop; a cell opens its detail and closes the list
		click(d, R.id.rl_tuijian_more_mall);
		MoreMallActivity more = follow(d, MoreMallActivity.class);
		assertEquals("推荐", text(more, R.id.tv_title_public_title_info));
		GridView mg = more.findViewById(R.id.gridview_more_mall);
		waitFor(() -> count(mg) == 3);
		mg.performItemClick(null, 1, 1);
		assertEquals("护膝", text(follow(more, MallCommodityDetailsActivity.class), R.id.textView1));
		assertTrue(more.isFinishing());
		// a link inside the page stays in the page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "0");
		assertEquals(url + "0", shadowOf(web).getLastLoadedUrl());
		click(d, R.id.rl_back_public_title_info);
		assertTrue(d.isFinishing());
	}

	/** Logs in, opens the first goods' pay screen and waits for the delivery info. */
	private static PayActivity payScreen() {
		// The login comes first so the buy button reaches PayActivity rather than the login
		// screen.
		login("13800000001", "123456");
		MainActivity m = openMall();
		MallCommodityDetailsActivity d = detailOf(m, 0);
		click(d, R.id.tv_SPXQ_zhijiemaizou);
		PayActivity p = follow(d, PayActivity.class);
		// The delivery info arrives asynchronously; a non-empty name means the pay screen has its
		// data.
		waitFor(() -> !text(p, R.id.tv_deliveryname_mall_pays).isEmpty());
		return p;
	}

	@Test
	public void buyingNeedsLoginAndThePayScreenChecksItsFields() {
		MainActivity m = openMall();
		MallCommodityDetailsActivity d = detailOf(m, 0);
		// Without a login, the buy button opens the login screen; payScreen then logs in and takes
		// the same path again.
		click(d, R.id.tv_SPXQ_zhijiemaizou);
		follow(d, LoginInformationActivity.class);
		PayActivity p = payScreen();
		assertEquals("确认支付", text(p, R.id.tv_title_public_title_info));
		assertEquals("耐克足球", text(p, R.id.tv_title_zhifu));
		assertEquals("199.0元", text(p, R.id.tv_money_mall_pay));
		assertEquals("199.0", text(p, R.id.tv_total_money));
		assertEquals("张三", text(p, R.id.tv_deliveryname_mall_pays));
		// The pay button checks the remark first and the pay way second, each with its own toast.
		click(p, R.id.tv_querenzhifu_zhifu);
		assertEquals("备注内容不能为空", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_message_color_size, "红色 42码");
		click(p, R.id.tv_querenzhifu_zhifu);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// change the delivery info: the checks of the change screen, then the result shows on the pay screen
		click(p, R.id.tv_genggai_zhifu);
		// The change screen is started for a result. The test opens ChangerActivity itself with
		// that intent and later hands its result back by hand.
		Intent next = shadowOf(p).getNextStartedActivityForResult().intent;
		ChangerActivity c = open(ChangerActivity.class, next);
		// The change screen checks an empty field, then a phone in the wrong format, then the
		// empty address, before it accepts the form.
		click(c, R.id.tv_changeshoudaixinxi_changer);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(c, R.id.etaa_changer, "赵六");
		type(c, R.id.etbb_changer, "12345");
		click(c, R.id.tv_changeshoudaixinxi_changer);
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		type(c, R.id.etbb_changer, "13912345678");
		click(c, R.id.tv_changeshoudaixinxi_changer);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(c, R.id.etcc_changer, "沈阳市和平区中华路1号");
		click(c, R.id.tv_changeshoudaixinxi_changer);
		assertTrue(c.isFinishing());
		// A saved change finishes with result code 111. Passing its result intent back fills the
		// pay screen's name, phone and address.
		assertEquals(111, shadowOf(c).getResultCode());
		shadowOf(p).receiveResult(next, 111, shadowOf(c).getResultIntent());
		assertEquals("赵六", text(p, R.id.tv_deliveryname_mall_pays));
		assertEquals("13912345678", text(p, R.id.tv_deliveryphone_mall_pays));
		assertEquals("沈阳市和平区中华路1号", text(p, R.id.tv_deliveryadress_mall_pays));
		// the pay way rows mark their choice
		click(p, R.id.rl_weixin_zhifu);
		// Each pay-way row sets its own icon to checked and the other to nocheck, so the two are
		// never both checked.
		assertEquals(R.drawable.checked, icon(p, R.id.iv_weixin_zhifu));
		assertEquals(R.drawable.nocheck, icon(p, R.id.iv_zhifubao_zhifu));
		click(p, R.id.rl_zhifubao_zhifu);
		assertEquals(R.drawable.nocheck, icon(p, R.id.iv_weixin_zhifu));
		assertEquals(R.drawable.checked, icon(p, R.id.iv_zhifubao_zhifu));
		// back from the change screen without saving keeps the info
		click(p, R.id.tv_genggai_zhifu);
		ChangerActivity c2 = open(ChangerActivity.class, shadowOf(p).getNextStartedActivityForResult().intent);
		// Leaving the change screen with its back row sends no new info, and the pay screen keeps
		// the last saved name.
		click(c2, R.id.rl_back_changer);
		assertTrue(c2.isFinishing());
		assertEquals("赵六", text(p, R.id.tv_deliveryname_mall_pays));
		click(p, R.id.rl_back_public_title_info);
		assertTrue(p.isFinishing());
	}

	private static int icon(Activity a, int id) {
		// Robolectric's shadow records the resource id the drawable was created from, which is
		// compared with the R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void alipayUnpaidKeepsNoOrderPaidSubmitsIt() {
		PayActivity p = payScreen();
		type(p, R.id.et_message_color_size, "蓝色");
		click(p, R.id.rl_zhifubao_zhifu);
		// The toast record is reset so that waitToast returns only the toast of this press.
		ShadowToast.reset();
		click(p, R.id.tv_querenzhifu_zhifu);
		int before = server.store.where("mallOrder", "userId", Jobs.userId()).size();
		assertEquals("支付失败", waitToast());
		assertEquals(before, server.store.where("mallOrder", "userId", Jobs.userId()).size());
		// With PayTask.paidForTests set, the next Alipay payment reports paid. The order is then
		// submitted, the pay screen finishes, and it starts PurchaseOrderActivity with stuatsType
		// "123".
		PayTask.paidForTests = true;
		click(p, R.id.tv_querenzhifu_zhifu);
		waitFor(p::isFinishing);
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(PurchaseOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("123", next.getStringExtra("stuatsType"));
		assertEquals(before + 1, server.store.where("mallOrder", "userId", Jobs.userId()).size());
		// Exactly one order carries the remark as its content, so the remark typed on the pay
		// screen is what the order stores.
		assertEquals(1, server.store.where("mallOrder", "content", "蓝色").size());
		// the order shows in my goods orders
		PurchaseOrderActivity orders = open(PurchaseOrderActivity.class, next);
		android.widget.ListView lv = orders.findViewById(R.id.listview_goumaidingdan);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// The new order shows as the first row, dated today; the date text starts with today's ISO
		// date.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("耐克足球", ((TextView) row.findViewById(R.id.tv_title_goudingdan)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv__riqi_goumaidingdan)).getText().toString()
				.startsWith(java.time.LocalDate.now().toString()));
	}

	@Test
	public void wechatUnpaidDeletesTheOrderPaidKeepsIt() {
		PayActivity p = payScreen();
		type(p, R.id.et_message_color_size, "白色");
		click(p, R.id.rl_weixin_zhifu);
		// WeChat pay first creates the order through a prepay; the pay screen then starts
		// WXPayEntryActivity.
		click(p, R.id.tv_querenzhifu_zhifu);
		// the prepay keeps the order; WeChat (stand-in) answers "cancelled" on its result screen
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals(1, server.store.where("mallOrder", "content", "白色").size());
		follow(p, WXPayEntryActivity.class);
		// Without the paid switch, the result screen reports a cancel, and the order created by
		// the prepay is deleted from the store.
		waitFor(() -> server.store.where("mallOrder", "content", "白色").isEmpty());
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消支付", shadowOf(result).getMessage().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the work posted by the dialog button before the next payment starts.
		Jobs.idle();
		// paid (a test switch of the stand-in): the order stays and my goods orders open
		WXAPIFactory.paidForTests = true;
		click(p, R.id.tv_querenzhifu_zhifu);
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		follow(p, WXPayEntryActivity.class);
		AlertDialog paid = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功", shadowOf(paid).getMessage().toString());
		paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		assertEquals(PurchaseOrderActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, server.store.where("mallOrder", "content", "白色").size());
	}

	@Test
	public void payScreenShowsWhatTheServerRefuses() {
		// Seed user 2 has no delivery info, so the pay screen's delivery fields stay empty.
		login("13800000002", "123456"); // 李四 has no delivery info
		MallCommodityDetailsActivity d = detailOf(openMall(), 0);
		click(d, R.id.tv_SPXQ_zhijiemaizou);
		PayActivity p = follow(d, PayActivity.class);
		// settle is used instead of a waitFor, because no delivery name will ever arrive.
		settle();
		type(p, R.id.et_message_color_size, "黑色");
		click(p, R.id.tv_querenzhifu_zhifu);
		assertEquals("收货信息不能为空", ShadowToast.getTextOfLatestToast());
		click(p, R.id.tv_genggai_zhifu);
		Intent change = shadowOf(p).getNextStartedActivityForResult().intent;
		// The change result is fed straight to the pay screen with the same extras the change
		// screen returns, so no change screen needs to be opened.
		shadowOf(p).receiveResult(change, 111, new Intent().putExtra("name", "李四").putExtra("phone", "13800000002")
				.putExtra("address", "沈阳市沈河区青年大街2号"));
		// paid, but the goods are gone from the shop meanwhile: the order is refused and the screen stays
		server.store.delete("mallGoods", g -> g.get("id").getAsInt() == 1);
		PayTask.paidForTests = true;
		click(p, R.id.rl_zhifubao_zhifu);
		ShadowToast.reset();
		click(p, R.id.tv_querenzhifu_zhifu);
		assertEquals("商品不存在", waitToast());
		assertTrue(!p.isFinishing());
		// the account is gone: the pay screen says so
		server.store.delete("user", u -> u.get("id").getAsInt() == 2);
		ShadowToast.reset();
		click(d, R.id.tv_SPXQ_zhijiemaizou);
		follow(d, PayActivity.class);
		assertEquals("请先登录", waitToast());
	}

	@Test
	public void aFailedFirstPageOrRelatedListOrALatePullDownBreaksNothing() throws Exception {
		// The goods-list route serves the Mall's pages and, as the test shows further down, the
		// shop's other goods on a detail screen.
		String path = "/mallGoodsMobileController/loadMallGoodsMobile.do";
		MainActivity m = open(MainActivity.class);
		// Jobs.firstPageDown returns the real handler, which each finally block routes back.
		BackendServer.Handler real = Jobs.firstPageDown(server, path);
		click(m, R.id.mainactivity_ll_store);
		MallHomeActivity f = (MallHomeActivity) m.getSupportFragmentManager().findFragmentById(R.id.mainactivity_rl);
		GridView g = m.findViewById(R.id.gridview_shangchenghome);
		try {
			// With the first page failing, a pull-up also leaves the grid without an adapter (-1)
			// and throws nothing.
			settle();
			f.onFooterRefresh(null);
			settle();
			assertEquals(-1, count(g));
		} finally {
			server.route(path, real);
		}
		// Once the route is restored, a pull-down loads page 1 as usual.
		f.onHeaderRefresh(null);
		waitFor(() -> count(g) == 6);
		// the shop's other goods fail to come: the description page loads all the same
		Jobs.swap(server, path, h -> r -> {
			throw new IllegalStateException("down");
		});
		try {
			g.performItemClick(null, 0, 0);
			MallCommodityDetailsActivity d = follow(m, MallCommodityDetailsActivity.class);
			settle();
			String url = shadowOf((WebView) d.findViewById(R.id.webview_mall_commoditydetails)).getLastLoadedUrl();
			assertTrue(url, url.endsWith("/mallGoodsMobileController/loadMallGoodsContent.do?id=1"));
		} finally {
			server.route(path, real);
		}
		// a pull-down answered once the Home tab has taken the Mall's place: dropped
		CountDownLatch gate = new CountDownLatch(1);
		Jobs.held(server, path, gate);
		try {
			f.onHeaderRefresh(null);
			click(m, R.id.mainactivity_ll_home);
			gate.countDown();
			settle();
		} finally {
			server.route(path, real);
		}
	}
}
