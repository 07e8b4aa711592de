/*
 * Exercises app start-up and the Home tab of MainActivity under Robolectric against a local
 * backend. It covers the venue list and its paging by pulls, the version check and update dialog,
 * the location upload, the city popup with its area grid, the city list screen, the tiles that
 * start other screens, tab switching and the map screen. Helpers read the home list's venue names
 * from its adapter, check the next started activity and synthesize finger drags. Tests compare the
 * screens with rows in the server's store, and some edit the store or reroute a server path to
 * force empty or failing answers, restoring the route in finally blocks.
 */
package com.belnelin.sports.home;

import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.idle;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.activity.HomeActivity;
import com.belnelin.sports.club.activity.ClubActivity;
import com.belnelin.sports.findcoach.activity.FindCoachActivity;
import com.belnelin.sports.findvenue.activity.FindVenusActivity;
import com.belnelin.sports.findvenue.activity.SearchVenusActivity;
import com.belnelin.sports.findvenue.activity.VenusDetailActivity;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.activity.CityListActivity;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.MyMapOverlay;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.activity.WelcomeActivity;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.sportfriend.activity.SportsFriendActivity;
import com.belnelin.sports.view.MyLetterListView;
import com.belnelin.sports.view.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/** Start-up work and the Home tab: its list, pulls, tiles, city popup and city list, area grid, map. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * The local backend from Jobs.server(); tests read and edit its store and swap the handlers of
	 * its paths.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Jobs.server();
	}

	private static MainActivity main() {
		MainActivity m = open(MainActivity.class);
		// Returns only once at least one venue row has loaded, so each test starts from a filled
		// first page.
		waitFor(() -> rows(m).size() > 0);
		return m;
	}

	/** The venue names the home list shows (row 0 is the header). */
	private static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.homefragment_lv);
		List<String> l = new ArrayList<>();
		// Starts at 1 because position 0 is the list's header; every later item is a venue model
		// whose name is collected.
		for (int i = 1; i < lv.getCount(); i++) {
			l.add(((FindVenueListItemModel) lv.getItemAtPosition(i)).getName());
		}
		return l;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void waitToast(String text) {
		// Passes as soon as any toast with this text has been shown, not only when it is the
		// latest one.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** A finger drag of dy pixels on the view (370 px high): a first move past the slop, then the rest. */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// A downward pull starts near the top (y 20) and an upward one near the bottom (y 340), so
		// the drag stays inside the 370 px view; for dy 300 the moves go to 120 and then 320, and
		// for dy -300 to 240 and then 40.
		float y = dy > 0 ? 20 : 340;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
		// Idling after the release lets the refresh or load that the gesture triggered run.
		idle();
	}

	private static List<String> sorted(List<String> l) {
		// Sorts a copy so the caller's list is left as it was; used where the list order and the
		// store order may differ.
		List<String> s = new ArrayList<>(l);
		java.util.Collections.sort(s);
		return s;
	}

	@Test
	public void startChecksVersionLoadsShenyangListCarouselAndUploadsPositionOfLoggedInUser() {
		Jobs.login("13800000002", "123456");
		// Cleared after login so the later null check sees only dialogs raised by the version
		// check at start-up.
		ShadowAlertDialog.reset();
		MainActivity m = main();
		// the Home tab, city 沈阳 by default, the first page of its venues with their type, price and free slots
		assertEquals("沈阳", text(m, R.id.homefragment_tv_cityname));
		// Five venues make the first page; the paging tests below grow the list in steps of five.
		assertEquals(5, rows(m).size());
		ListView lv = m.findViewById(R.id.homefragment_lv);
		View row = lv.getAdapter().getView(1, null, lv);
		FindVenueListItemModel first = (FindVenueListItemModel) lv.getItemAtPosition(1);
		assertEquals(first.getName(), ((TextView) row.findViewById(R.id.homelistitem_tv_title)).getText().toString());
		assertEquals(first.getOrderSize() + "可预订时段",
				((TextView) row.findViewById(R.id.homelistitem_tv_number)).getText().toString());
		// The type column shows a single character standing for the venue's sport.
		assertEquals("羽", ((TextView) row.findViewById(R.id.homelistitem_tv_type)).getText().toString());
		// the carousel: three pictures, padded at both ends
		android.support.v4.view.ViewPager vp = m.findViewById(R.id.cycle_viewpager);
		waitFor(() -> vp.getAdapter() != null);
		// Three pictures plus a copy at each end make five pages, and the pager starts on page 1,
		// the first real picture.
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		// the installed version is the server's current one: no update offered
		waitToast("已经是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// the first location fix: the popup's located city, the position kept for user 2
		waitFor(() -> !server.store.where("locationTemp", "clientUserId", 2).isEmpty()
				&& server.store.find("locationTemp", "clientUserId", 2).get("lat").getAsDouble() == 41.80);
		assertEquals(1, server.store.where("locationTemp", "clientUserId", 2).size());
		assertEquals(41.80, SportsApplication.latitude, 1e-9);
		click(m, R.id.homefragment_tv_cityname);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("沈阳", ((TextView) pop.getContentView().findViewById(R.id.citypopupwindow_tv_cityname)).getText());
		// Opening the popup dims the window to alpha 0.8, and the second click closes it and
		// restores alpha 1.
		assertEquals(0.8f, m.getWindow().getAttributes().alpha, 1e-6);
		click(m, R.id.homefragment_tv_cityname);
		assertFalse(pop.isShowing());
		assertEquals(1f, m.getWindow().getAttributes().alpha, 1e-6);
	}

	@Test
	public void areaWithoutVenuesClearsListAndShowsServerMessage() {
		MainActivity m = main();
		PopupWindow pop = openCityPopup(m);
		GridView gv = pop.getContentView().findViewById(R.id.localpopupwindow_gv);
		// Cell 2 of the area grid is the district with id 210103, as the label asserted below
		// shows.
		int shenhe = 2;
		gv.performItemClick(gv.getAdapter().getView(shenhe, null, gv), shenhe, shenhe);
		assertEquals("沈阳-沈河区", text(m, R.id.homefragment_tv_cityname));
		// Waits until the list holds as many rows as the store has venues in that area.
		waitFor(() -> rows(m).size() == names(210103).size());
		// With the area's venues deleted, picking it again gets an empty answer: the list is
		// cleared and the server's message is shown as a toast.
		server.store.delete("venue", v -> v.get("areaId").getAsInt() == 210103);
		ShadowToast.reset();
		gv.performItemClick(gv.getAdapter().getView(shenhe, null, gv), shenhe, shenhe);
		waitToast("暂无数据");
		assertEquals(0, rows(m).size());
	}

	@Test
	public void venueServiceDownShowsNetworkNotice() throws Exception {
		// the venue path answers with a server error while the Home tab loads
		String path = "/venueMobileController/loadVenueInfo.do";
		// Jobs.swap installs a handler that throws for the venue path and returns the real
		// handler, which each finally block puts back.
		BackendServer.Handler real = Jobs.swap(server, path, h -> r -> {
			throw new IllegalStateException("down");
		});
		try {
			MainActivity m = open(MainActivity.class);
			waitToast("请检查网络设置");
			assertEquals(0, rows(m).size());
		} finally {
			server.route(path, real);
		}
		// no venues, answered once the Mall tab has taken Home's place: nothing to show, no crash
		server.store.delete("venue", v -> true);
		CountDownLatch gate = new CountDownLatch(1);
		// The path's answer is held until the latch opens, so the tab can be switched to the Mall
		// before Home's venue reply arrives.
		Jobs.held(server, path, gate);
		try {
			click(open(MainActivity.class), R.id.mainactivity_ll_store);
			ShadowToast.reset();
			gate.countDown();
			// After releasing the held answer and settling, the late empty reply must not raise
			// the empty-data toast.
			Jobs.settle();
			assertFalse(ShadowToast.showedToast("暂无数据"));
		} finally {
			server.route(path, real);
		}
	}

	@Test
	public void welcomeLeftWithinTwoSecondsOpensNothing() {
		// The welcome screen is left and destroyed at once; idling three seconds lets any delayed
		// start run, and none may have been recorded.
		ActivityController<WelcomeActivity> w = Robolectric.buildActivity(WelcomeActivity.class).setup();
		w.get().onBackPressed();
		w.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(w.get()).getNextStartedActivity());
	}

	private static PopupWindow openCityPopup(MainActivity m) {
		click(m, R.id.homefragment_tv_cityname);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void newerVersionOffersUpdateWhoseDownloadFailsTheSignatureCheck() {
		// Raising the server's version number above the installed one makes start-up offer an
		// update.
		server.store.table("sysVersion").get(0).addProperty("versionNo", "1.1");
		MainActivity m = open(MainActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有更新", shadowOf(d).getTitle().toString());
		assertEquals("存在新版本请更新", shadowOf(d).getMessage().toString());
		// The neutral button starts the download, which reports its start and then its success.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitToast("有更新开始下载");
		waitToast("下载成功");
		// the file from the server is no package signed like the app: deleted, reported as failed
		waitToast("下载失败");
		// The downloaded file fails the signature check and is deleted from external storage,
		// while one notification remains.
		assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "果果运动.apk").exists());
		NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void pullDownReloadsFirstPagePullUpAppendsNextPagesUntilNoMore() {
		MainActivity m = main();
		PullToRefreshView ptr = m.findViewById(R.id.ptrl_goods);
		ScrollView sv = m.findViewById(R.id.homefragment_sv);
		List<String> page1 = rows(m);
		pullUp(m);
		// Each pull-up appends the next page of five; the third page holds only the one remaining
		// venue, 11 in all.
		waitFor(() -> rows(m).size() == 10);
		assertEquals(page1, rows(m).subList(0, 5));
		pullUp(m);
		waitFor(() -> rows(m).size() == 11);
		// the 11 venues of 沈阳, none of 大连
		assertFalse(rows(m).contains("大连星海体育馆"));
		// Eleven distinct names show that no venue was appended twice across the pages.
		assertEquals(11, new java.util.HashSet<>(rows(m)).size());
		pullUp(m);
		// A pull beyond the last page reports no data and keeps all 11 rows.
		waitToast("暂无数据");
		assertEquals(11, rows(m).size());
		// a short pull does nothing; a full pull down at the top reloads page 1 only
		sv.scrollTo(0, 0);
		ShadowToast.reset();
		// A 30 px drag stays under the refresh threshold and changes nothing, while a 300 px drag
		// reloads and replaces the list with page 1 alone.
		drag(ptr, 30);
		idle();
		assertEquals(11, rows(m).size());
		drag(ptr, 300);
		waitFor(() -> rows(m).size() == 5);
		assertEquals(page1, rows(m));
	}

	/** Scrolls the home page to its end and pulls up. */
	private static void pullUp(MainActivity m) {
		((ScrollView) m.findViewById(R.id.homefragment_sv)).scrollTo(0, 100000);
		// The page is scrolled to its end and idled first, because the upward pull that loads more
		// starts from there.
		idle();
		drag(m.findViewById(R.id.ptrl_goods), -300);
	}

	@Test
	public void rowOpensVenueDetailWithItsVenueAndTilesOpenTheirScreens() {
		MainActivity m = main();
		ListView lv = m.findViewById(R.id.homefragment_lv);
		// Position 2 holds the second venue because of the header row at position 0.
		FindVenueListItemModel second = (FindVenueListItemModel) lv.getItemAtPosition(2);
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Intent i = next(m, VenusDetailActivity.class);
		assertEquals(second.getName(), ((FindVenueListItemModel) i.getSerializableExtra("content")).getName());
		assertEquals(second.getId(), ((FindVenueListItemModel) i.getSerializableExtra("content")).getId());
		// the header row opens nothing
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertNull(shadowOf(m).getNextStartedActivity());
		click(m, R.id.homefragment_search_ll);
		next(m, SearchVenusActivity.class);
		click(m, R.id.homefragment_rl_venue);
		next(m, FindVenusActivity.class);
		click(m, R.id.homefragment_rl_findcoach);
		next(m, FindCoachActivity.class);
		// isFirst is set to 0 beforehand so the assertion shows that opening the sports-friend
		// tile sets it to 1.
		SportsApplication.isFirst = 0;
		click(m, R.id.homefragment_rl_sportsfriend);
		next(m, SportsFriendActivity.class);
		assertEquals(1, SportsApplication.isFirst);
		click(m, R.id.homefragment_rl_club);
		// The club screen receives the current city name as its msg extra.
		assertEquals("沈阳", next(m, ClubActivity.class).getStringExtra("msg"));
		click(m, R.id.homefragment_rl_match_zixun);
		next(m, com.belnelin.sports.information.acticity.HomeActivity.class);
		click(m, R.id.homefragment_rl_myhealth);
		assertEquals("暂未开放该功能", ShadowToast.getTextOfLatestToast());
		click(m, R.id.iv_location_pic);
		// The location button passes the five loaded venues to the map screen in its map extra.
		assertEquals(5, ((List<?>) next(m, MyMapOverlay.class).getSerializableExtra("map")).size());
		// circle: the login screen first, the circles once logged in
		click(m, R.id.homefragment_rl_circle);
		next(m, LoginInformationActivity.class);
		// Logging in between the two clicks changes where the circle tile leads.
		Jobs.login("13800000001", "123456");
		click(m, R.id.homefragment_rl_circle);
		next(m, HomeActivity.class);
	}

	@Test
	public void tabsNeedLoginForFriendsAndMeAndStatusTypeOpensMe() {
		MainActivity m = main();
		// Friends and Me start the login screen while logged out and leave the Home fragment in
		// place.
		click(m, R.id.mainactivity_ll_friend);
		next(m, LoginInformationActivity.class);
		click(m, R.id.mainactivity_ll_me);
		next(m, LoginInformationActivity.class);
		assertTrue(home(m) instanceof com.belnelin.sports.home.fragment.HomeFragment);
		click(m, R.id.mainactivity_ll_store);
		assertTrue(home(m) instanceof com.belnelin.sports.mall.activity.MallHomeActivity);
		assertEquals(m.getResources().getColor(R.color.customradionbuttontext_checked),
				((TextView) m.findViewById(R.id.mainactivity_tv_store)).getCurrentTextColor());
		click(m, R.id.mainactivity_ll_home);
		assertTrue(home(m) instanceof com.belnelin.sports.home.fragment.HomeFragment);
		Jobs.login("13800000001", "123456");
		click(m, R.id.mainactivity_ll_friend);
		assertTrue(home(m) instanceof com.belnelin.sports.friend.fragment.FriendFragment);
		click(m, R.id.mainactivity_ll_me);
		assertTrue(home(m) instanceof com.belnelin.sports.mymessage.activity.MyHomeActivity);
		// from the purchase orders with statusType 456: the Me tab at once
		MainActivity m2 = open(MainActivity.class, new Intent().putExtra("statusType", "456"));
		assertTrue(home(m2) instanceof com.belnelin.sports.mymessage.activity.MyHomeActivity);
	}

	private static Object home(MainActivity m) {
		// Fragment transactions are committed on the main looper, so it is idled before the
		// container's current fragment is read.
		idle();
		return m.getSupportFragmentManager().findFragmentById(R.id.mainactivity_rl);
	}

	@Test
	public void backTwiceWithinTwoSecondsGoesToLauncher() {
		MainActivity m = main();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowToast.reset();
		// The first press only shows the toast; after 2.1 s the window has passed, so the next
		// press toasts again (one toast counted) and a third press within two seconds starts the
		// launcher intent without finishing the activity.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, ShadowToast.shownToastCount());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent home = shadowOf(m).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(m.isFinishing());
	}

	@Test
	public void cityListFiltersIndexesAndReturnsChosenCityToHomeWhichShowsItsAreasAndVenues() {
		// Built with an ActivityController so the test can later pause, restart and resume Home to
		// deliver the city list's result.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = ctl.get();
		waitFor(() -> rows(m).size() == 5);
		PopupWindow pop = openCityPopup(m);
		pop.getContentView().findViewById(R.id.localpopupwindow_rl).performClick();
		Intent i = next(m, CityListActivity.class);
		assertEquals(1, i.getIntExtra("from", 0));
		CityListActivity c = open(CityListActivity.class, i);
		ListView lv = c.findViewById(R.id.list_view);
		List<String> cities = new ArrayList<>();
		for (int k = 0; k < lv.getCount(); k++) {
			cities.add(((TextView) lv.getAdapter().getView(k, null, lv).findViewById(R.id.citylistitme_name)).getText().toString());
		}
		// The expected order follows the pinyin of the names, not their character codes.
		assertEquals(List.of("鞍山", "北京", "长春", "大连", "广州", "呼和浩特", "上海", "沈阳", "深圳", "石家庄", "太原", "天津"), cities);
		// letter headers: shown on the first city of each initial only
		TextView alpha = lv.getAdapter().getView(6, null, lv).findViewById(R.id.citylistiem_alpha);
		assertEquals("S", alpha.getText().toString());
		assertEquals(View.GONE, lv.getAdapter().getView(7, null, lv).findViewById(R.id.citylistiem_alpha).getVisibility());
		// the letter bar: touching "S" shows it over the list
		MyLetterListView bar = c.findViewById(R.id.MyLetterListView01);
		// The bar is taken as 26 equal letter slots; 18.5/26 of its height is the middle of slot
		// 18 counted from 0, which is S.
		float y = bar.getHeight() * (18.5f / 26);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("S", text(c, R.id.dialog));
		assertEquals(View.VISIBLE, c.findViewById(R.id.dialog).getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(View.GONE, c.findViewById(R.id.dialog).getVisibility());
		// typing filters by the start of the name; emptying the field brings all back
		Jobs.type(c, R.id.edit, "沈");
		// One city begins with the typed character, and an empty field brings back all 12.
		assertEquals(1, lv.getAdapter().getCount());
		Jobs.type(c, R.id.edit, "");
		assertEquals(12, lv.getAdapter().getCount());
		Jobs.type(c, R.id.edit, "大");
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertTrue(c.isFinishing());
		Intent data = shadowOf(c).getResultIntent();
		assertEquals("大连", data.getStringExtra("cityname"));
		assertEquals(210200, data.getIntExtra("cityid", 0));
		// back on Home: the city, its districts, its one venue
		ctl.pause().stop().restart();
		shadowOf(m).receiveResult(i, Activity.RESULT_OK, data);
		ctl.resume();
		assertEquals("大连", text(m, R.id.homefragment_tv_cityname));
		waitFor(() -> rows(m).equals(List.of("大连星海体育馆")));
		GridView gv = pop.getContentView().findViewById(R.id.localpopupwindow_gv);
		// The grid now holds the new city's five areas, the whole city first, against ten for the
		// default city.
		assertEquals(5, gv.getAdapter().getCount());
		assertEquals("全城", ((com.belnelin.sports.home.mobile.AreaMobile) gv.getAdapter().getItem(0)).getAreaname());
		// The choice is also stored in the "sports" preferences.
		assertEquals("大连", RuntimeEnvironment.getApplication().getSharedPreferences("sports", 0).getString("cityname", ""));
	}

	@Test
	public void locatedCityButtonAndBackReturnTheirCity() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("from", 1);
		CityListActivity c = open(CityListActivity.class, i);
		// The located-city button is hidden until it can show a city, so the test waits for it to
		// become visible.
		waitFor(() -> c.findViewById(R.id.citylistactivity_bt).getVisibility() == View.VISIBLE);
		assertEquals("沈阳", text(c, R.id.citylistactivity_bt));
		click(c, R.id.citylistactivity_bt);
		assertEquals("沈阳", shadowOf(c).getResultIntent().getStringExtra("cityname"));
		assertEquals(210100, shadowOf(c).getResultIntent().getIntExtra("cityid", 0));
		// Choosing the located city also stores its id in the "sports" preferences.
		assertEquals(210100, RuntimeEnvironment.getApplication().getSharedPreferences("sports", 0).getInt("cityid", 0));
		// back: the stored city
		RuntimeEnvironment.getApplication().getSharedPreferences("sports", 0).edit().putString("cityname", "上海")
				.putInt("cityid", 310100).commit();
		// With a different city stored, back returns that stored city rather than the located one.
		CityListActivity c2 = open(CityListActivity.class, i);
		click(c2, R.id.title_rl_back);
		assertTrue(c2.isFinishing());
		assertEquals("上海", shadowOf(c2).getResultIntent().getStringExtra("cityname"));
		assertEquals(310100, shadowOf(c2).getResultIntent().getIntExtra("cityid", 0));
	}

	@Test
	public void areaGridFiltersHomeListAndHighlightsArea() {
		MainActivity m = main();
		pullUp(m);
		waitFor(() -> rows(m).size() == 10);
		PopupWindow pop = openCityPopup(m);
		GridView gv = pop.getContentView().findViewById(R.id.localpopupwindow_gv);
		// The default city's grid has ten cells, the whole city at index 0.
		assertEquals(10, gv.getAdapter().getCount());
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		assertEquals("沈阳-和平区", text(m, R.id.homefragment_tv_cityname));
		assertEquals(210102, SportsApplication.areaId);
		waitFor(() -> rows(m).size() == 4);
		assertTrue(rows(m).contains("和平羽毛球馆"));
		// Compared as sorted lists because the list order need not match the store's order.
		assertEquals(sorted(names(210102)), sorted(rows(m)));
		TextView cell = gv.getAdapter().getView(1, null, gv).findViewById(R.id.areagv_tv);
		assertEquals(m.getResources().getColor(R.color.customradionbuttontext_checked), cell.getCurrentTextColor());
		// 全城 again: the whole city
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		assertEquals("沈阳", text(m, R.id.homefragment_tv_cityname));
		waitFor(() -> rows(m).size() == 5);
		// the reload is page 1: a pull-up brings page 2
		pullUp(m);
		waitFor(() -> rows(m).size() == 10);
	}

	private List<String> names(int areaId) {
		List<String> l = new ArrayList<>();
		// Venue names read straight from the server's store for one area id, to compare with what
		// the list shows.
		server.store.where("venue", "areaId", areaId).forEach(v -> l.add(backend.Store.str(v, "name")));
		return l;
	}

	@Test
	public void mapShowsVenuesInBoundsFiltersByTypeAndOpensVenue() {
		// The map centres on the application's stored position, set here by hand instead of
		// waiting for a fix.
		SportsApplication.latitude = 41.80;
		SportsApplication.longitude = 123.43;
		// a sport picked before the map has loaded holds once it loads
		ActivityController<MyMapOverlay> early = Robolectric.buildActivity(MyMapOverlay.class).create().start().resume();
		early.get().findViewById(R.id.map_type).performClick();
		Jobs.pickInPopup(R.id.selecttypepopupwindow_lv, "羽毛球");
		early.visible();
		waitFor(() -> ((MapView) early.get().findViewById(R.id.my_mapview)).getChildCount() == 2);
		MyMapOverlay a = open(MyMapOverlay.class);
		MapView map = a.findViewById(R.id.my_mapview);
		// 11 venues of 沈阳 around the centre (大连's is out of sight) and the own position
		waitFor(() -> map.getChildCount() == 12);
		click(a, R.id.map_type);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = pop.getContentView().findViewById(R.id.selecttypepopupwindow_lv);
		// Nineteen entries, with the all-sports entry at 0 and the badminton entry at 4.
		assertEquals(19, types.getCount());
		types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
		assertEquals("羽毛球", text(a, R.id.map_type));
		assertFalse(pop.isShowing());
		waitFor(() -> map.getChildCount() == 2);
		// Child 0 is the remaining venue marker and child 1 the own position.
		map.getChildAt(0).performClick();
		Intent i = next(a, VenusDetailActivity.class);
		assertEquals("和平羽毛球馆", ((FindVenueListItemModel) i.getSerializableExtra("content")).getName());
		// the own-position marker opens nothing
		map.getChildAt(1).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// 马拉松 (16): no venue of that sport, not the 攀岩 (15) one
		click(a, R.id.map_type);
		types.performItemClick(types.getAdapter().getView(16, null, types), 16, 16);
		assertEquals("马拉松", text(a, R.id.map_type));
		waitFor(() -> map.getChildCount() == 1);
		// 全部 again, then a drag far east: only the own position stays
		click(a, R.id.map_type);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		waitFor(() -> map.getChildCount() == 12);
		long t = SystemClock.uptimeMillis();
		// A drag of 600 px to the left moves the visible area east until no venue is in bounds.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 20, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, -300, 20, 0));
		waitFor(() -> map.getChildCount() == 1);
		click(a, R.id.title_rl_back);
		assertTrue(a.isFinishing());
	}
}
