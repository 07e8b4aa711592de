/*
 * Drives the sports news screen end to end against the test backend: it opens the screen from the
 * home tile, pages and refreshes both tab lists, switches tabs and opens articles. The helpers
 * count and read list rows through the adapter after skipping header views, so the same row
 * numbers work for the ball list, whose carousel sits in a header. A row count of -1 marks a list
 * that never got an adapter. The failure test reroutes the list path on the shared server and
 * always restores the real handler in a finally block.
 */
package com.belnelin.sports.information;

import static com.belnelin.sports.Jobs.settle;
import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.information.acticity.BallActivity;
import com.belnelin.sports.information.acticity.ComDetailActivity;
import com.belnelin.sports.information.acticity.CompetitionActivity;
import com.belnelin.sports.information.acticity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The sports news jobs: the two tabs (carousel, news paged), switching tabs, an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/**
	 * This is set fresh for each test; the failure test uses it to swap and restore the list
	 * path's handler.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Jobs.server();
	}

	/** The titles of the news rows of the list (the header skipped), as the adapter draws them. */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		// Starting at the header count skips the ball list's carousel header. A list with no
		// adapter yields an empty result instead of failing.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_title_competition_item)).getText()
					.toString());
		}
		return out;
	}

	private static int rows(ListView lv) {
		// -1 (no adapter, so no page was ever shown) is kept apart from 0 (a shown but empty
		// list).
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Opens the news screen as a user does: the news tile of the home tab. */
	private static HomeActivity openNews() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.homefragment_rl_match_zixun);
		HomeActivity h = follow(m, HomeActivity.class);
		ListView lv = h.findViewById(R.id.listview_competition);
		// This blocks until the first page has arrived, so callers can assert on rows straight
		// away.
		waitFor(() -> rows(lv) > 0);
		return h;
	}

	private static Fragment shown(HomeActivity h) {
		return h.getSupportFragmentManager().findFragmentById(R.id.framelayout_home);
	}

	/** The carousel pictures of the tab (padded with one at each end). */
	private static int carousel(Fragment tab, int id) {
		// The carousel lives in a child fragment of the tab, and its adapter appears only after
		// loading, hence the wait.
		ViewPager vp = tab.getChildFragmentManager().findFragmentById(id).getView().findViewById(R.id.cycle_viewpager);
		waitFor(() -> vp.getAdapter() != null);
		// With padding, two pictures give a count of 4: 2 plus one extra at each end.
		return vp.getAdapter().getCount();
	}

	@Test
	public void bothTabsShowTheirNewsPagedAndTabsSwitchBackAndForth() {
		HomeActivity h = openNews();
		CompetitionActivity com = (CompetitionActivity) shown(h);
		ListView lv = h.findViewById(R.id.listview_competition);
		// The first page holds 5 rows.
		assertEquals(5, rows(lv));
		assertEquals("中超联赛第十轮战报", titles(lv).get(0));
		assertEquals(4, carousel(com, R.id.zixun_fragment_cycle_viewpager_content));
		com.onFooterRefresh(null);
		// The next page appends 2 rows (5 + 2 = 7), so this is the last, short page.
		waitFor(() -> rows(lv) == 7);
		assertEquals("青少年足球联赛开幕", titles(lv).get(6));
		com.onFooterRefresh(null);
		// A further footer refresh must add nothing; settle lets any request finish before the
		// count is checked.
		settle();
		assertEquals(7, rows(lv));
		com.onHeaderRefresh(null);
		// A header refresh reloads from the first page and replaces the list instead of appending,
		// so it goes back from 7 rows to 5.
		waitFor(() -> rows(lv) == 5);
		// the ball news tab: the other type of news, the carousel in the list's header
		for (int round = 0; round < 2; round++) {
			click(h, R.id.tvb_home);
			BallActivity ball = (BallActivity) shown(h);
			ListView bl = h.findViewById(R.id.listview_ball);
			waitFor(() -> rows(bl) == 5);
			assertEquals("羽毛球握拍技巧", titles(bl).get(0));
			assertEquals(4, carousel(ball, R.id.baoliao_fragment_cycle_viewpager_content));
			// The selected tab is drawn green and the other white.
			assertEquals(h.getResources().getColor(R.color.green_color), ((TextView) h.findViewById(R.id.tvb_home)).getCurrentTextColor());
			assertEquals(h.getResources().getColor(R.color.white_color), ((TextView) h.findViewById(R.id.tva_home)).getCurrentTextColor());
			ball.onFooterRefresh(null);
			waitFor(() -> rows(bl) == 7);
			ball.onHeaderRefresh(null);
			waitFor(() -> rows(bl) == 5);
			click(h, R.id.tva_home);
			ListView cl = h.findViewById(R.id.listview_competition);
			waitFor(() -> rows(cl) == 5);
			assertEquals(h.getResources().getColor(R.color.green_color), ((TextView) h.findViewById(R.id.tva_home)).getCurrentTextColor());
		}
		click(h, R.id.rl_back_information_home);
		assertTrue(h.isFinishing());
	}

	/** Taps news row `row` (0 = first news row) of the list and opens the article it starts. */
	private static ComDetailActivity article(HomeActivity h, int list, int row) {
		ListView lv = h.findViewById(list);
		// Offsetting by the header count makes row 0 the first news row in either list.
		int pos = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		ComDetailActivity d = follow(h, ComDetailActivity.class);
		// The title is filled only after the article loads, so an empty title means it is not
		// ready yet.
		waitFor(() -> !text(d, R.id.title_comxq).isEmpty());
		return d;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aRowOpensItsArticleWithTitleDateAndPage() throws Exception {
		HomeActivity h = openNews();
		ComDetailActivity d = article(h, R.id.listview_competition, 2);
		assertEquals("赛事详情", text(d, R.id.tv_title_public_title_info));
		assertEquals("全运会足球预选赛开战", text(d, R.id.title_comxq));
		assertEquals("2024-05-18 10:02:00", text(d, R.id.time_comxq));
		WebView web = d.findViewById(R.id.web_mall_information);
		String url = shadowOf(web).getLastLoadedUrl();
		// The third competition row opens the article with id 3.
		assertTrue(url, url.endsWith("/matchInfoMobileController/loadMatchInfoContent.do?id=3"));
		// Fetching the loaded URL from the test server confirms that the page really serves this
		// article.
		assertTrue(get(url).contains("全运会足球预选赛开战"));
		// fullscreen video: the player takes the page's place, and gives it back
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		ViewGroup parent = (ViewGroup) web.getParent();
		View player = new View(d);
		// Showing a custom view must put the player in the web view's slot, and hiding it must put
		// the web view back.
		chrome.onShowCustomView(player, () -> { });
		assertEquals(parent, player.getParent());
		assertEquals(null, web.getParent());
		chrome.onHideCustomView();
		assertEquals(parent, web.getParent());
		assertEquals(null, player.getParent());
		click(d, R.id.rl_back_public_title_info);
		assertTrue(d.isFinishing());
		// a ball news row past the first page opens its own article
		click(h, R.id.tvb_home);
		ListView bl = h.findViewById(R.id.listview_ball);
		waitFor(() -> rows(bl) == 5);
		((BallActivity) shown(h)).onFooterRefresh(null);
		waitFor(() -> rows(bl) == 7);
		ComDetailActivity d2 = article(h, R.id.listview_ball, 6);
		assertEquals("台球瞄准技巧", text(d2, R.id.title_comxq));
		assertTrue(shadowOf((WebView) d2.findViewById(R.id.web_mall_information)).getLastLoadedUrl().endsWith("?id=14"));
	}

	@Test
	public void aFailedFirstPageTakesNoNextPageAndAFailureAfterTheTabIsLeftTellsNothing() throws Exception {
		String path = "/matchInfoMobileController/loadMatchInfo.do";
		MainActivity m = open(MainActivity.class);
		// The handler returned here is restored in each finally block, so the later steps see the
		// real list path.
		BackendServer.Handler real = Jobs.firstPageDown(server, path);
		click(m, R.id.homefragment_rl_match_zixun);
		HomeActivity h = follow(m, HomeActivity.class);
		try {
			settle();
			((CompetitionActivity) shown(h)).onFooterRefresh(null);
			settle();
			// -1 here means the footer refresh after a failed first page created no list.
			assertEquals(-1, rows(h.findViewById(R.id.listview_competition)));
			click(h, R.id.tvb_home);
			// Entering the ball tab while the path still fails must show a toast containing "失败".
			waitFor(() -> ShadowToast.showedToast("失败"));
			((BallActivity) shown(h)).onFooterRefresh(null);
			settle();
			assertEquals(-1, rows(h.findViewById(R.id.listview_ball)));
		} finally {
			server.route(path, real);
		}
		((BallActivity) shown(h)).onHeaderRefresh(null);
		waitFor(() -> rows(h.findViewById(R.id.listview_ball)) == 5);
		// the ball page fails once the other tab has taken its place
		CountDownLatch gate = new CountDownLatch(1);
		// The handler holds the request until the gate opens (at most 5 seconds) and then throws,
		// so the ball tab's request is still pending while the tabs change.
		Jobs.swap(server, path, o -> r -> {
			gate.await(5, TimeUnit.SECONDS);
			throw new IllegalStateException("down");
		});
		try {
			click(h, R.id.tva_home);
			click(h, R.id.tvb_home);
			// Ending on the competition tab means the ball tab has been replaced by the time its
			// request fails.
			click(h, R.id.tva_home);
			// The reset drops toasts from the earlier steps, so the count below covers only the
			// late failure.
			ShadowToast.reset();
			gate.countDown();
			settle();
			// A failure that arrives after its tab was left must show no toast.
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			server.route(path, real);
		}
	}
}
