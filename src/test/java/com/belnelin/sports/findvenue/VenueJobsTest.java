/*
 * Drives the venue screens under Robolectric against the backend Jobs provides: the list with its
 * area, type and tile filters, search, a venue's page with its date and slot grids, comments, map
 * and phone dialog, and the pay screen with vouchers and both payment routes. Most tests reach a
 * venue page through detail, which searches by name instead of paging the list, and book through
 * payScreen, which logs in, picks tomorrow and taps slots. The slot grid is read by reflection
 * from VenueView's private list, and a cell is tapped by scanning pixel coordinates until
 * VenueView maps them to the wanted row and column. Tests change server.store in place, before or
 * during a flow, to add venues or courts or to book a slot under someone else.
 */
package com.belnelin.sports.findvenue;

import static com.belnelin.sports.Jobs.drain;
import static com.belnelin.sports.Jobs.started;
import static com.belnelin.sports.Jobs.settle;
import static com.belnelin.sports.Jobs.clickRow;
import static com.belnelin.sports.Jobs.imageRes;
import static com.belnelin.sports.Jobs.pickInPopup;
import static com.belnelin.sports.Jobs.rows;
import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.idle;
import static com.belnelin.sports.Jobs.login;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.type;
import static com.belnelin.sports.Jobs.waitFor;
import static com.belnelin.sports.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.activity.FindVenusActivity;
import com.belnelin.sports.findvenue.activity.SearchVenusActivity;
import com.belnelin.sports.findvenue.activity.UseVouchersActivity;
import com.belnelin.sports.findvenue.activity.VenusDetailActivity;
import com.belnelin.sports.findvenue.activity.VenusMapActivity;
import com.belnelin.sports.findvenue.activity.VenusPayActivity;
import com.belnelin.sports.findvenue.mobile.Bean;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.login.LoginJobsTest;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.mymessage.activity.SiteOrderActivity;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.VenueView;
import com.belnelin.sports.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import backend.BackendServer;

/** The venue jobs: list, filters, search, a venue's page with its slot grid and comments, booking and paying. */
@RunWith(RobolectricTestRunner.class)
public class VenueJobsTest {

	/**
	 * Backend for the current test; its store is both seeded and inspected directly.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Jobs.server();
	}


	/**
	 * Venue titles from the given list id; the main list and the search results use the same title
	 * view, so one helper serves both.
	 */
	static List<String> venues(Activity a, int list) {
		return rows(a, list, R.id.homelistitem_tv_title);
	}

	/**
	 * Returns only after the first page of 5 rows has loaded.
	 */
	private static FindVenusActivity venueList() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.homefragment_rl_venue);
		FindVenusActivity a = follow(m, FindVenusActivity.class);
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 5);
		return a;
	}

	/** Opens the venue page of the venue named, as the list's row tap does. */
	private static VenusDetailActivity detail(String name) {
		// Going through search reaches a venue on any page without pulling the list up.
		SearchVenusActivity s = open(SearchVenusActivity.class);
		type(s, R.id.search_edit, name);
		click(s, R.id.rl_search_brack_btn);
		// A search can match several venues, so the wait is for the name to appear among them, and
		// the row is then found by its index.
		waitFor(() -> venues(s, R.id.search_venus_list).contains(name));
		clickRow(s, R.id.search_venus_list, venues(s, R.id.search_venus_list).indexOf(name));
		VenusDetailActivity d = follow(s, VenusDetailActivity.class);
		// Waits for a non-empty slot grid and a set comment adapter, so callers can tap slots or
		// read comments at once.
		waitFor(() -> grid(d) != null && ((ListView) d.findViewById(R.id.venus_details_commentnum_lv)).getAdapter() != null);
		return d;
	}

	/** The slot rows the venue page's grid draws (VenueView's list). */
	@SuppressWarnings("unchecked")
	private static List<Bean.Hang> grid(Activity d) {
		try {
			// The grid keeps its rows in the private field "list"; reflection reads the same list
			// VenueView draws.
			java.lang.reflect.Field f = VenueView.class.getDeclaredField("list");
			f.setAccessible(true);
			List<Bean.Hang> l = (List<Bean.Hang>) f.get(d.findViewById(R.id.myview));
			// An empty list is returned as null, so that waits can test grid(d) != null for a
			// loaded grid.
			return l.isEmpty() ? null : l;
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test with an AssertionError rather than a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/** Picks date cell i and waits for its grid. */
	private static void pickDate(VenusDetailActivity d, int i) {
		GridView g = d.findViewById(R.id.findvenus_choice_data);
		// Date cell i is today plus i days; the wait compares the first slot's date so that the
		// grid still showing the previous date is not taken for the new one. For i = 1 it expects
		// tomorrow's ISO date.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
		String date = LocalDate.now().plusDays(i).toString();
		waitFor(() -> grid(d) != null && grid(d).get(0).getSpList().get(0).getDate().equals(date));
	}

	/** Taps the grid cell (1-based row = hour from 9, column = court) where VenueView finds it. */
	private static void tapSlot(VenusDetailActivity d, int row, int column) {
		VenueView v = d.findViewById(R.id.myview);
		// Steps y and x up from 0 one pixel at a time until VenueView's own mapping gives the
		// wanted row and column, so the test does not depend on cell sizes; the scan ends only if
		// that row and column exist in the grid.
		int y = 0, x = 0;
		while (v.getCurrentRow(y) != row) {
			y++;
		}
		while (v.getCurrentColumn(x) != column) {
			x++;
		}
		// Taps with the first pixel of the cell found; idle then runs the UI updates the tap
		// posts.
		v.venueChoic(x, y);
		idle();
	}

	private static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * Checks the first row's fields and the paging of 5, 10 and 11 rows, then that pulling down
	 * returns to 5, the pager dots and the search icon.
	 */
	@Test
	public void venueListPagesTheCityAndOpensSearch() {
		FindVenusActivity a = venueList();
		assertEquals("约场馆", text(a, R.id.tv_title_public_title_info));
		assertEquals("全城", text(a, R.id.tv_city_find_venus));
		assertEquals("全部", text(a, R.id.tv_fenlei_find_venus));
		assertEquals("和平羽毛球馆", venues(a, R.id.lv_find_venus).get(0));
		assertEquals("40.0", rows(a, R.id.lv_find_venus, R.id.homelistitem_tv_price).get(0));
		assertEquals("21可预订时段", rows(a, R.id.lv_find_venus, R.id.homelistitem_tv_number).get(0));
		assertEquals("羽", rows(a, R.id.lv_find_venus, R.id.homelistitem_tv_type).get(0));
		PullToRefreshView ptr = a.findViewById(R.id.ptr_findvenus_activity);
		a.onFooterRefresh(ptr);
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 10);
		a.onFooterRefresh(ptr);
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 11);
		// All 11 rows are loaded at this point, so a venue missing now is not in this list on any
		// page.
		assertFalse(venues(a, R.id.lv_find_venus).contains("大连星海体育馆"));
		a.onHeaderRefresh(ptr);
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 5);
		// the pager's dots follow the page
		((ViewPager) a.findViewById(R.id.viewpager_find_venus)).setCurrentItem(1);
		// Lets the pager's page-change callback swap the dot images before they are read.
		idle();
		assertEquals(R.drawable.pagedot_selected, imageRes(a.findViewById(R.id.iv_club_qiu_page2)));
		assertEquals(R.drawable.pagedot_unselected, imageRes(a.findViewById(R.id.iv_club_qiu_page1)));
		// In the venue list the title's photo icon opens the search screen.
		click(a, R.id.iv_photo_public_title_info);
		follow(a, SearchVenusActivity.class);
		click(a, R.id.rl_back_public_title_info);
		assertTrue(a.isFinishing());
	}

	/**
	 * An area choice outlives a visit to a venue and narrows a later type choice; a pull-down
	 * keeps the area but resets the type to 全部; a type choice holds across a pull-up; a tile sets
	 * the type; an area with no match toasts and empties the list.
	 */
	@Test
	public void areaTypeAndTileFiltersKeepTheirChoiceAcrossPagesAndVisits() {
		FindVenusActivity a = venueList();
		PullToRefreshView ptr = a.findViewById(R.id.ptr_findvenus_activity);
		click(a, R.id.rl_city_find_venus);
		assertEquals(R.drawable.up, imageRes(a.findViewById(R.id.iv_city_find_venus)));
		pickInPopup(R.id.selectareapopupwindow_lv, "和平区");
		// Four venues in 和平区, so everything fits on one page.
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 4);
		assertEquals("和平区", text(a, R.id.tv_city_find_venus));
		assertEquals(R.drawable.down, imageRes(a.findViewById(R.id.iv_city_find_venus)));
		// a visit to a venue keeps the area: the type then filters within 和平区
		clickRow(a, R.id.lv_find_venus, 0);
		// Opens a venue from the list; the list screen is then used again as it is, with its area
		// still set.
		follow(a, VenusDetailActivity.class);
		click(a, R.id.rl_fenlei_find_venus);
		assertEquals(R.drawable.up, imageRes(a.findViewById(R.id.iv_fenlei_find_venus)));
		pickInPopup(R.id.selecttypepopupwindow_lv, "篮球");
		waitFor(() -> venues(a, R.id.lv_find_venus).equals(List.of("和平篮球馆")));
		assertEquals("篮球", text(a, R.id.tv_fenlei_find_venus));
		// pulling down keeps the area and shows all its sports
		a.onHeaderRefresh(ptr);
		// After the pull-down 和平区's 4 venues of every sport come back.
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 4);
		assertEquals("和平区", text(a, R.id.tv_city_find_venus));
		assertEquals("全部", text(a, R.id.tv_fenlei_find_venus));
		// the whole city, 篮球: pulling up brings no other sport
		click(a, R.id.rl_city_find_venus);
		pickInPopup(R.id.selectareapopupwindow_lv, "全城");
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 5);
		click(a, R.id.rl_fenlei_find_venus);
		pickInPopup(R.id.selecttypepopupwindow_lv, "篮球");
		waitFor(() -> venues(a, R.id.lv_find_venus).equals(List.of("沈河篮球公园", "和平篮球馆")));
		a.onFooterRefresh(ptr);
		// settle instead of waitFor, because the expected count of 2 does not change: the city has
		// only 2 basketball venues and a pull-up must not add other sports.
		settle();
		assertEquals(2, venues(a, R.id.lv_find_venus).size());
		// the 足球 tile of the header pager
		a.findViewById(R.id.vp_rl_football).performClick();
		// The tile replaces the type chosen before and keeps the area, 全城.
		waitFor(() -> venues(a, R.id.lv_find_venus).equals(List.of("大东足球场", "皇姑足球公园")));
		assertEquals("足球", text(a, R.id.tv_fenlei_find_venus));
		// an area without such venues empties the list and says so
		click(a, R.id.rl_city_find_venus);
		ShadowToast.reset();
		// No football venue in 于洪区: the toast comes and the list is emptied.
		pickInPopup(R.id.selectareapopupwindow_lv, "于洪区");
		assertEquals("暂无数据", waitToast());
		waitFor(() -> venues(a, R.id.lv_find_venus).isEmpty());
	}

	/** Pulls the venue list up once and waits until it shows n rows. */
	private static void pullUp(FindVenusActivity a, int n) {
		a.onFooterRefresh(a.findViewById(R.id.ptr_findvenus_activity));
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == n);
	}

	/**
	 * After a change of area, of area back to 全城, or of type, one pull-up brings that filter's
	 * page two, not the page the previous filter had reached.
	 */
	@Test
	public void aPullUpAfterAnAreaCityOrTypeChangeBringsPageTwo() {
		for (int i = 2; i <= 5; i++) { // 和平区 then has 8 venues, 篮球 in the city 6
			// deepCopy leaves the stored venue 8 untouched by remove and addProperty; dropping the
			// id keeps the copies from carrying venue 8's id. Four copies give 和平区 8 venues and
			// the city 6 basketball venues.
			JsonObject v = server.store.byId("venue", 8).deepCopy();
			v.remove("id");
			v.addProperty("name", "和平篮球馆" + i);
			server.store.insert("venue", v);
		}
		FindVenusActivity a = venueList();
		pullUp(a, 10);
		// The city's first two pages are kept for comparison once the area comes back to 全城.
		List<String> city = venues(a, R.id.lv_find_venus);
		click(a, R.id.rl_city_find_venus);
		pickInPopup(R.id.selectareapopupwindow_lv, "和平区");
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 5);
		// 和平区 now has 8 venues: 5 on page one and 3 from a pull-up.
		pullUp(a, 8);
		click(a, R.id.rl_city_find_venus);
		pickInPopup(R.id.selectareapopupwindow_lv, "全城");
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 5);
		pullUp(a, 10);
		// Back at 全城, page two is the same 10 rows as before, so paging started again from one.
		assertEquals(city, venues(a, R.id.lv_find_venus));
		click(a, R.id.rl_fenlei_find_venus);
		pickInPopup(R.id.selecttypepopupwindow_lv, "篮球");
		waitFor(() -> venues(a, R.id.lv_find_venus).size() == 5);
		// Six basketball venues: 5 on page one, then the 6th.
		pullUp(a, 6);
	}

	@Test
	public void searchByNameListsMatchesAndOpensOne() {
		SearchVenusActivity s = open(SearchVenusActivity.class);
		// Searching with an empty field leaves the results list GONE.
		click(s, R.id.rl_search_brack_btn);
		assertEquals(View.GONE, s.findViewById(R.id.search_venus_list).getVisibility());
		type(s, R.id.search_edit, "篮球");
		ShadowToast.reset();
		click(s, R.id.rl_search_brack_btn);
		assertEquals("搜索成功", waitToast());
		assertEquals(List.of("沈河篮球公园", "和平篮球馆"), venues(s, R.id.search_venus_list));
		clickRow(s, R.id.search_venus_list, 1);
		Intent it = shadowOf(s).getNextStartedActivity();
		// A row tap starts the detail screen with the venue's FindVenueListItemModel under
		// "content".
		assertEquals("和平篮球馆", ((FindVenueListItemModel) it.getSerializableExtra("content")).getName());
		// a name in six venues lists all six
		type(s, R.id.search_edit, "馆");
		// Six venue names contain 馆, and all six come back at once.
		click(s, R.id.rl_search_brack_btn);
		waitFor(() -> venues(s, R.id.search_venus_list).size() == 6);
		type(s, R.id.search_edit, "冰球");
		click(s, R.id.rl_search_brack_btn);
		// No reset before this search, so the wait is for the latest toast to become 暂无数据.
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// The delete icon empties the search field.
		click(s, R.id.iv_delect_findvenus_search);
		assertEquals("", text(s, R.id.search_edit));
		click(s, R.id.title_rl_back);
		assertTrue(s.isFinishing());
	}

	/** Someone else books 1号场 of 和平羽毛球馆 tomorrow at 10:00. */
	private void bookedByAnother() {
		// Raw order for user 2 with orderStatus 1 and one slot: site 1, tomorrow, time 10. In
		// tapSlot's numbering row 1 is 9:00, so this is row 2, column 1.
		server.store.insert("venueOrder", BackendServer.GSON.fromJson("{\"userId\":\"2\",\"venueId\":1,\"orderStatus\":1,"
				+ "\"payPrice\":40,\"venueOrderInfoList\":[{\"siteId\":1,\"date\":\"" + LocalDate.now().plusDays(1) + "\",\"time\":10}]}",
				JsonObject.class));
	}

	private static List<String> comments(Activity d) {
		return rows(d, R.id.venus_details_commentnum_lv, R.id.comment_content_tv);
	}

	@Test
	public void aVenuePageWhoseCollectStateOrCommentsFailedStillWorks() {
		// Opening a page while getCollectStatus.do replies with a failure shows that reply's
		// message and still opens the page.
		String state = "/venueMobileController/getCollectStatus.do", all = "/venueMobileController/loadAllVenueComments.do";
		// each path answers the server's failure reply (no object) while the pages open
		LoginJobsTest.answering(server, state, h -> q -> BackendServer.fail("请先登录"),
				() -> assertEquals("请先登录", Jobs.toastAfter(() -> detail("和平羽毛球馆"))));
		// Two pages are opened while the comments path fails; afterwards one loads comments by a
		// pull-down and the other by pull-ups.
		VenusDetailActivity[] d = new VenusDetailActivity[2];
		LoginJobsTest.answering(server, all, h -> q -> BackendServer.fail("暂无数据"), () -> {
			d[0] = detail("和平羽毛球馆");
			d[1] = detail("和平羽毛球馆");
		});
		d[0].onHeaderRefresh(d[0].findViewById(R.id.ptr_list_findvenus_activity));
		waitFor(() -> comments(d[0]).size() == 5);
		// With no page loaded yet, the first pull-up brings 5 comments and the second brings the
		// rest: 7 in all.
		d[1].onFooterRefresh(d[1].findViewById(R.id.ptr_list_findvenus_activity));
		waitFor(() -> comments(d[1]).size() == 5);
		d[1].onFooterRefresh(d[1].findViewById(R.id.ptr_list_findvenus_activity));
		waitFor(() -> comments(d[1]).size() == 7);
	}

	/** Drags a finger across the view from x = from to x = to. */
	private static void drag(View v, float from, float to) {
		// All events share down time t and y = 100; the five moves are 10 ms apart and x goes in
		// fifths, so 300 to 200 passes 280, 260, 240, 220 and 200 before the up at t + 60.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void aSlotGridWiderThanTheScreenPansBackToItsStartAndNoFurther() {
		// Two copies of court 3 give venue 1 five courts, enough to make the grid wider than the
		// view.
		for (int i = 0; i < 2; i++) { // five courts
			JsonObject s = server.store.byId("venueSite", 3).deepCopy();
			s.remove("id");
			server.store.insert("venueSite", s);
		}
		VenueView v = detail("和平羽毛球馆").findViewById(R.id.myview);
		v.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // drawn once, as on screen
		// A drag of 100 pixels to the left moves the grid, so translateX goes below 0.
		drag(v, 300, 200);
		assertTrue(v.getTranslateX() < 0);
		// A drag of 200 pixels to the right is more than the offset, so translateX stops at 0
		// rather than going positive.
		drag(v, 100, 300);
		assertEquals(0, v.getTranslateX(), 0);
	}

	@Test
	public void venuePageShowsVenueDatesSlotsCommentsMapAndPhone() {
		bookedByAnother();
		VenusDetailActivity d = detail("和平羽毛球馆");
		assertEquals("场馆详情", text(d, R.id.tv_title_public_title_info));
		assertEquals("和平羽毛球馆", text(d, R.id.venus_details_name));
		assertEquals("40.0元起", text(d, R.id.venus_details_price_tv));
		assertEquals("电话：024-23880001", text(d, R.id.venus_details_phone_tv));
		assertEquals("地址：辽宁省沈阳市南京南街12号", text(d, R.id.venus_details_address_tv));
		assertEquals("羽", text(d, R.id.venus_details_type_tv));
		// The total reads 0 until a slot is picked.
		assertEquals("0", text(d, R.id.venus_totalprice_tv));
		waitFor(() -> imageRes(d.findViewById(R.id.venus_details_collection_ib)) == R.drawable.collection_false);
		// seven dates from today; the grid has 13 hours x 3 courts
		assertEquals(7, ((GridView) d.findViewById(R.id.findvenus_choice_data)).getAdapter().getCount());
		pickDate(d, 1);
		assertEquals(13, grid(d).size());
		assertEquals(3, grid(d).get(0).getSpList().size());
		// Prices for the first hour: court 1 adds 40, court 3 then makes 100, so court 3 costs 60;
		// tapping court 1 again unselects it and leaves 60.
		tapSlot(d, 1, 1);
		assertEquals("40.0元", text(d, R.id.venus_totalprice_tv));
		tapSlot(d, 1, 3);
		assertEquals("100.0元", text(d, R.id.venus_totalprice_tv));
		tapSlot(d, 1, 1);
		assertEquals("60.0元", text(d, R.id.venus_totalprice_tv));
		ShadowToast.reset();
		// Row 2, court 1 is the slot bookedByAnother took, so the tap is refused and the total
		// does not change.
		tapSlot(d, 2, 1);
		assertEquals("已预约，预约无效", waitToast());
		assertEquals("60.0元", text(d, R.id.venus_totalprice_tv));
		// with the venue open from 0:00, today's first hour is over at any time of day
		server.store.byId("venue", 1).addProperty("beginHour", 0);
		// beginHour is changed after the page opened; picking the date reloads the grid, whose
		// first row is now 0:00 and is always past today.
		pickDate(d, 0);
		ShadowToast.reset();
		tapSlot(d, 1, 1);
		assertEquals("已过期，预约无效", waitToast());
		// comments: 7 in all, 5 a page
		assertEquals("(7)", text(d, R.id.venus_details_commentnum_tv));
		// The comment preview shows 5 of the 7; a pull-up loads the other 2 and a pull-down goes
		// back to 5.
		assertEquals(5, rows(d, R.id.venus_details_commentnum_lv, R.id.comment_content_tv).size());
		assertEquals("场地很干净，灯光也好", rows(d, R.id.venus_details_commentnum_lv, R.id.comment_content_tv).get(0));
		assertEquals("张三", rows(d, R.id.venus_details_commentnum_lv, R.id.comment_name_tv).get(0));
		PullToRefreshView ptr = d.findViewById(R.id.ptr_list_findvenus_activity);
		d.onFooterRefresh(ptr);
		waitFor(() -> rows(d, R.id.venus_details_commentnum_lv, R.id.comment_content_tv).size() == 7);
		d.onHeaderRefresh(ptr);
		waitFor(() -> rows(d, R.id.venus_details_commentnum_lv, R.id.comment_content_tv).size() == 5);
		// the map, centred on the venue
		click(d, R.id.venus_details_address_iv);
		VenusMapActivity map = follow(d, VenusMapActivity.class);
		// The map is centred on the venue at zoom 14.
		MapStatus st = ((MapView) map.findViewById(R.id.my_mapview)).getMap().getMapStatus();
		assertEquals(41.795, st.target.latitude, 1e-6);
		assertEquals(14f, st.zoom, 0);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.map_type).getVisibility());
		click(map, R.id.title_rl_back);
		assertTrue(map.isFinishing());
		// the phone dialog calls the venue
		click(d, R.id.venus_details_phone_iv);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("电话：024-23880001", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:024-23880001", call.getDataString());
		click(d, R.id.rl_back_public_title_info);
		assertTrue(d.isFinishing());
	}

	/**
	 * Logged out, both the collect icon and the booking button send the user to login; logged in,
	 * collecting toggles, a reopened page reads the state back, and cancelling deletes the
	 * collection row.
	 */
	@Test
	public void collectingNeedsLoginThenTogglesAndIsKept() {
		VenusDetailActivity d = detail("沈河篮球公园");
		click(d, R.id.venus_details_collection_ib);
		follow(d, LoginInformationActivity.class);
		click(d, R.id.venus_details_appointment_btn);
		follow(d, LoginInformationActivity.class);
		login("13800000002", "123456");
		VenusDetailActivity d2 = detail("沈河篮球公园");
		ShadowToast.reset();
		click(d2, R.id.venus_details_collection_ib);
		assertEquals("收藏成功", waitToast());
		assertEquals(R.drawable.collection_true, imageRes(d2.findViewById(R.id.venus_details_collection_ib)));
		VenusDetailActivity d3 = detail("沈河篮球公园");
		// A new page reads the collect state from the server, so it shows collected without a tap.
		waitFor(() -> imageRes(d3.findViewById(R.id.venus_details_collection_ib)) == R.drawable.collection_true);
		ShadowToast.reset();
		click(d3, R.id.venus_details_collection_ib);
		assertEquals("取消收藏成功", waitToast());
		assertEquals(R.drawable.collection_false, imageRes(d3.findViewById(R.id.venus_details_collection_ib)));
		// After the cancel no collection row is left for this user, type venue and target 2.
		assertTrue(server.store.where("collection", c -> backend.Store.str(c, "userId").equals("2")
				&& backend.Store.str(c, "type").equals("venue") && backend.Store.str(c, "targetId").equals("2")).isEmpty());
		// booking with no slot chosen
		click(d3, R.id.venus_details_appointment_btn);
		// The pay screen opens with no slot picked; confirming with Alipay chosen then asks for a
		// venue.
		VenusPayActivity p = follow(d3, VenusPayActivity.class);
		click(p, R.id.venus_pay_zhufubao_rl);
		ShadowToast.reset();
		click(p, R.id.venus_pay_confirm);
		assertEquals("请选择场馆", waitToast());
		click(p, R.id.rl_back_public_title_info);
		assertTrue(p.isFinishing());
	}

	/** Logs in as 张三 (who holds a 20元 venue coupon), picks two slots tomorrow at venue 1 and goes to pay. */
	private VenusPayActivity payScreen(int... columns) {
		login("13800000001", "123456");
		VenusDetailActivity d = detail("和平羽毛球馆");
		pickDate(d, 1);
		for (int c : columns) {
			// Row 2 is 10:00 tomorrow; each column is one court.
			tapSlot(d, 2, c);
		}
		click(d, R.id.venus_details_appointment_btn);
		VenusPayActivity p = follow(d, VenusPayActivity.class);
		// Waiting for 1张可选 ensures the coupons have loaded before a test uses the screen.
		waitFor(() -> text(p, R.id.venus_pay_vouchernum_tv).equals("1张可选"));
		return p;
	}

	/**
	 * Two slots give two rows and 80; confirming asks for a method; Alipay unpaid saves nothing,
	 * and paid saves the order with payWay 1, opens the venue orders and makes the slots show
	 * booked.
	 */
	@Test
	public void payScreenListsSlotsAndAlipayKeepsTheOrderOnlyWhenPaid() {
		VenusPayActivity p = payScreen(1, 2);
		String day = LocalDate.now().plusDays(1).toString();
		assertEquals("确认支付", text(p, R.id.tv_title_public_title_info));
		assertEquals("和平羽毛球馆", text(p, R.id.venus_pay_name_tv));
		assertEquals("辽宁省沈阳市南京南街12号", text(p, R.id.venus_pay_address_tv));
		assertEquals(List.of(day + " 10:00-11:00 1号场", day + " 10:00-11:00 2号场"),
				rows(p, R.id.venus_pay_selected_lv, R.id.venus_selected));
		// Courts 1 and 2 at 10:00 cost 40 each: 40 + 40 = 80.
		assertEquals("总价：80.0元", text(p, R.id.venus_pay_price_tv));
		assertEquals("80.0元", text(p, R.id.venus_pay_totalprice_tv));
		ShadowToast.reset();
		click(p, R.id.venus_pay_confirm);
		assertEquals("请选择支付方式", waitToast());
		click(p, R.id.venus_pay_weixin_rl);
		assertEquals(R.drawable.checked, imageRes(p.findViewById(R.id.venus_pay_weixin_iv)));
		click(p, R.id.venus_pay_zhufubao_rl);
		assertEquals(R.drawable.checked, imageRes(p.findViewById(R.id.venus_pay_zhufubao_iv)));
		assertEquals(R.drawable.nocheck, imageRes(p.findViewById(R.id.venus_pay_weixin_iv)));
		// Alipay answers unpaid: no order
		int before = server.store.table("venueOrder").size();
		// Runs pending work before the Alipay attempts, so started() afterwards reads the start
		// that the confirm tap caused.
		drain();
		ShadowToast.reset();
		click(p, R.id.venus_pay_confirm);
		assertEquals("支付失败", waitToast());
		assertEquals(before, server.store.table("venueOrder").size());
		// paid: the order is kept and the venue orders open; the slots then show booked
		PayTask.paidForTests = true;
		click(p, R.id.venus_pay_confirm);
		assertEquals(SiteOrderActivity.class.getName(), started().getComponent().getClassName());
		// Rows are appended, so the saved order is at index before; it holds both slots.
		JsonObject order = server.store.table("venueOrder").get(before);
		assertEquals("1", backend.Store.str(order, "userId"));
		assertEquals(80.0, order.get("payPrice").getAsDouble(), 0);
		assertEquals(1, order.get("payWay").getAsInt());
		assertEquals(2, order.getAsJsonArray("venueOrderInfoList").size());
		VenusDetailActivity d = detail("和平羽毛球馆");
		pickDate(d, 1);
		ShadowToast.reset();
		// Court 2 at 10:00 is now taken by this order, so tapping it is refused.
		tapSlot(d, 2, 2);
		assertEquals("已预约，预约无效", waitToast());
	}

	/**
	 * Covers dropping a slot, the voucher screen's three exits, coupon totals, WeChat unpaid and
	 * paid with the coupon marked used, and closing the screen once no slot is left.
	 */
	@Test
	public void voucherLowersTheTotalAndSlotsCanBeDropped() {
		VenusPayActivity p = payScreen(1, 2, 3);
		// Courts 1, 2 and 3 at 10:00: 40 + 40 + 60 = 140.
		assertEquals("总价：140.0元", text(p, R.id.venus_pay_price_tv));
		// dropping a slot lowers both totals
		ListView lv = p.findViewById(R.id.venus_pay_selected_lv);
		// Dropping row 2, court 3 at 60, leaves 80 in both totals.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.venus_cancel).performClick();
		idle();
		assertEquals("总价：80.0元", text(p, R.id.venus_pay_price_tv));
		assertEquals("80.0元", text(p, R.id.venus_pay_totalprice_tv));
		click(p, R.id.venus_pay_voucher_ll);
		Intent it = shadowOf(p).getNextStartedActivity();
		// The voucher screen is opened with id 1, the same as venue 1's id.
		assertEquals(1L, it.getLongExtra("id", 0));
		UseVouchersActivity u = open(UseVouchersActivity.class, it);
		waitFor(() -> list(u, R.id.use_vouchers_list).getAdapter() != null);
		assertEquals(1, list(u, R.id.use_vouchers_list).getAdapter().getCount());
		click(u, R.id.use_confirm);
		assertTrue(u.isFinishing());
		// The voucher screen is opened three times from the same intent: u confirms with nothing
		// picked, u1 goes back, u2 picks the coupon and confirms.
		UseVouchersActivity u1 = open(UseVouchersActivity.class, it);
		click(u1, R.id.use_rl_back);
		assertTrue(u1.isFinishing());
		UseVouchersActivity u2 = open(UseVouchersActivity.class, it);
		waitFor(() -> list(u2, R.id.use_vouchers_list).getAdapter() != null);
		ListView vl = list(u2, R.id.use_vouchers_list);
		vl.performItemClick(vl.getAdapter().getView(0, null, vl), 0, 0);
		idle();
		assertEquals(R.drawable.checked,
				shadowOf(vl.getAdapter().getView(0, null, vl).findViewById(R.id.vouchers_check).getBackground()).getCreatedFromResId());
		click(u2, R.id.use_confirm);
		// u2 was opened by the test, not by p, so its result is handed to p by hand with request
		// code 11.
		shadowOf(p).receiveResult(it, 11, shadowOf(u2).getResultIntent());
		idle();
		assertEquals("20.0", text(p, R.id.venus_pay_money_voucherprice_tv1));
		// 80 less the 20 coupon gives 60.
		assertEquals("60.0元", text(p, R.id.venus_pay_totalprice_tv));
		// back from the voucher screen keeps the coupon; confirming there with none chosen drops it
		shadowOf(p).receiveResult(it, shadowOf(u1).getResultCode(), shadowOf(u1).getResultIntent());
		// u1 went back, and its result leaves the coupon and the 60 total as they were.
		assertEquals("60.0元", text(p, R.id.venus_pay_totalprice_tv));
		// u confirmed with nothing picked, so the coupon is dropped and the total returns to 80.
		shadowOf(p).receiveResult(it, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		assertEquals("80.0元", text(p, R.id.venus_pay_totalprice_tv));
		assertEquals("", text(p, R.id.venus_pay_money_voucherprice_tv1));
		// The coupon is applied again so that the WeChat payments below use it.
		shadowOf(p).receiveResult(it, 11, shadowOf(u2).getResultIntent());
		// WeChat, unpaid: WeChat's answer says cancelled and the pay screen stays
		int before = server.store.table("venueOrder").size();
		// Runs pending work before the WeChat attempts, so each started() call reads the entry
		// intent that the confirm tap caused.
		drain();
		click(p, R.id.venus_pay_weixin_rl);
		click(p, R.id.venus_pay_confirm);
		WXPayEntryActivity w = open(WXPayEntryActivity.class, started());
		// The first prepay already holds the coupon-reduced price, 60.0.
		assertEquals("60.0", backend.Store.str(server.store.table("prepay").get(0), "payPrice"));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消支付", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(w.isFinishing());
		// The unpaid answer closes the WeChat entry screen without starting anything, and the pay
		// screen stays.
		assertNull(shadowOf(w).getNextStartedActivity());
		assertEquals(before, server.store.table("venueOrder").size());
		// WeChat, paid: the order is kept with the coupon used, and the venue orders open
		WXAPIFactory.paidForTests = true;
		// With the flag set, the same confirm leads to a saved order, which is waited for after
		// the entry screen opens.
		click(p, R.id.venus_pay_confirm);
		WXPayEntryActivity w2 = open(WXPayEntryActivity.class, started());
		waitFor(() -> server.store.table("venueOrder").size() == before + 1);
		AlertDialog dlg2 = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功", shadowOf(dlg2).getMessage().toString());
		dlg2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		follow(w2, SiteOrderActivity.class);
		JsonObject order = server.store.table("venueOrder").get(before);
		assertEquals(60.0, order.get("payPrice").getAsDouble(), 0);
		assertEquals(2, order.get("payWay").getAsInt());
		// The coupon's row in mallCouponUser is marked used.
		assertEquals("1", backend.Store.str(server.store.where("mallCouponUser", "couponId", "2").get(0), "isUse"));
		// dropping the last slots closes the screen
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.venus_cancel).performClick();
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.venus_cancel).performClick();
		idle();
		assertTrue(p.isFinishing());
	}

	/**
	 * The slot is taken while the user is paying, so a paid booking is refused with the slot's
	 * date and hour; when saveVenueOrder.do fails, either payment route toasts 网络异常.
	 */
	@Test
	public void aPaidBookingThatTheServerDoesNotKeepSaysSo() {
		VenusPayActivity p = payScreen(1);
		// Inserted after the pay screen opened, so the clash shows up only when the paid order is
		// saved.
		bookedByAnother(); // while 张三 pays
		WXAPIFactory.paidForTests = true;
		PayTask.paidForTests = true;
		click(p, R.id.venus_pay_weixin_rl);
		drain();
		assertEquals(LocalDate.now().plusDays(1) + " 10:00 已被预订", Jobs.toastAfter(() -> {
			click(p, R.id.venus_pay_confirm);
			open(WXPayEntryActivity.class, started());
		}));
		String save = "/venueOrderMobileController/saveVenueOrder.do";
		// failing makes the save path fail for the duration of the block, here on the WeChat
		// route.
		LoginJobsTest.failing(server, save, () -> assertEquals("网络异常", Jobs.toastAfter(() -> {
			click(p, R.id.venus_pay_confirm);
			open(WXPayEntryActivity.class, started());
		})));
		click(p, R.id.venus_pay_zhufubao_rl);
		// The same failure on the Alipay route; this toastAfter form taps the given view and
		// returns the toast that follows.
		LoginJobsTest.failing(server, save, () -> assertEquals("网络异常", Jobs.toastAfter(p, R.id.venus_pay_confirm)));
	}
}
