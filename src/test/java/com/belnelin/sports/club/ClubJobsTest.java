/*
 * Drives the club screens under Robolectric against the test backend: the club list with its
 * paging, area and sport filters and tiles, a club's details, joining and its statuses, my clubs,
 * and an activity's page and comments. clubList opens the list and waits for its first five rows.
 * club() picks a name from that first page and opens its details. firstActivity goes on to the
 * newest activity and keeps its controller, so a test can take the screen through its lifecycle.
 * Paging is driven by calling a screen's onFooterRefresh or onHeaderRefresh with its
 * PullToRefreshView, and results are awaited as row counts from the seed data.
 */
package com.belnelin.sports.club;

import static com.belnelin.sports.Jobs.waitRows;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.club.activity.ClubActivitcsDetails;
import com.belnelin.sports.club.activity.ClubActivity;
import com.belnelin.sports.club.activity.ClubAddCommentActivity;
import com.belnelin.sports.club.activity.ClubDetailsActivity;
import com.belnelin.sports.club.activity.ClubMySelfActivity;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.login.LoginJobsTest;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.view.PullToRefreshView;

import backend.BackendServer;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The club jobs: list and filters, a club, joining, my clubs, an activity's page and comments. */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

	/**
	 * Each test starts from Jobs.server(); tests that need a user log in themselves.
	 */
	@Before
	public void setUp() {
		Jobs.server();
	}


	/**
	 * Club names in the given list, read from each row's tv_name_club_list_item. The club list and
	 * my clubs share that row id.
	 */
	private static List<String> clubs(Activity a, int list) {
		return rows(a, list, R.id.tv_name_club_list_item);
	}

	/**
	 * The pull-to-refresh view with the given id, passed back into the screen's own refresh
	 * callbacks.
	 */
	private static PullToRefreshView ptr(Activity a, int id) {
		return a.findViewById(id);
	}

	private static ClubActivity clubList() {
		ClubActivity a = open(ClubActivity.class);
		// Five rows is the first page, the size every paging test counts from.
		waitRows(a, R.id.lv_club_content, 5);
		return a;
	}

	/** ClubActivity's clubs of the seed's first club page, opened to its details. */
	private static ClubDetailsActivity club(String name) {
		ClubActivity a = clubList();
		// Searches only the first page. A club that appears after a pull-up gives -1 here.
		int i = clubs(a, R.id.lv_club_content).indexOf(name);
		clickRow(a, R.id.lv_club_content, i);
		ClubDetailsActivity d = follow(a, ClubDetailsActivity.class);
		// Waits for the activities list to get an adapter, so callers can count its rows.
		waitFor(() -> ((ListView) d.findViewById(R.id.lv_club_details_activitcs)).getAdapter() != null);
		return d;
	}

	@Test
	public void homeTileOpensClubListPagedByCity() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.homefragment_rl_club);
		ClubActivity a = follow(m, ClubActivity.class);
		// The list reached from the home tile shows the same first page of five as opening it
		// directly.
		waitRows(a, R.id.lv_club_content, 5);
		assertEquals("俱乐部", text(a, R.id.tv_title_public_title_info));
		assertEquals("全城", text(a, R.id.vennuactivity_tv_area));
		assertEquals("全部", text(a, R.id.vennuactivity_tv_classify));
		assertEquals("飞鹰足球俱乐部", clubs(a, R.id.lv_club_content).get(0));
		assertEquals("俱乐部人数：13人", rows(a, R.id.lv_club_content, R.id.tv_number_club_list_item).get(0));
		assertEquals("地址：辽宁省沈阳市和平区 南京北街88号",
				rows(a, R.id.lv_club_content, R.id.tv_address_club_list_item).get(0));
		assertEquals("足", rows(a, R.id.lv_club_content, R.id.tv_ball_club_list_item).get(0));
		// pull up twice: the city's 14 clubs (not the one in 大连), then nothing more
		a.onFooterRefresh(ptr(a, R.id.ptr_club_activity));
		waitRows(a, R.id.lv_club_content, 10);
		a.onFooterRefresh(ptr(a, R.id.ptr_club_activity));
		waitRows(a, R.id.lv_club_content, 14);
		assertTrue(!clubs(a, R.id.lv_club_content).contains("星海足球俱乐部"));
		// pull down: the first page again
		a.onHeaderRefresh(ptr(a, R.id.ptr_club_activity));
		waitRows(a, R.id.lv_club_content, 5);
		// my clubs need a login; back closes the list
		click(a, R.id.iv_photo_public_title_info);
		follow(a, LoginInformationActivity.class);
		click(a, R.id.rl_back_public_title_info);
		assertTrue(a.isFinishing());
	}

	@Test
	public void removedClubSaysSoOnOpenAndOnJoin() {
		// The third seed account is not a member of 乒乓之家, so the join click reaches the server.
		login("13800000003", "123456");
		ClubActivity a = clubList();
		// The club is deleted in the store after the list loaded. Its row still shows, but opening
		// it finds nothing.
		BackendServer.start().store.delete("club", o -> Store.str(o, "name").equals("乒乓之家"));
		clickRow(a, R.id.lv_club_content, clubs(a, R.id.lv_club_content).indexOf("乒乓之家"));
		ClubDetailsActivity d = follow(a, ClubDetailsActivity.class);
		assertEquals("俱乐部不存在", waitToast());
		// Clearing the toast record lets the second waitToast prove the join attempt gives its own
		// 俱乐部不存在.
		ShadowToast.reset();
		click(d, R.id.iv_photo_public_title_info);
		assertEquals("俱乐部不存在", waitToast());
	}

	@Test
	public void areaAndSportFiltersKeepToTheirPages() {
		ClubActivity a = clubList();
		// The list holds two city pages before the area is picked.
		a.onFooterRefresh(ptr(a, R.id.ptr_club_activity));
		waitRows(a, R.id.lv_club_content, 10);
		click(a, R.id.rl_city_club);
		// While the area popup is open its arrow shows up. After a pick it shows down again.
		assertEquals(R.drawable.up, imageRes((ImageView) a.findViewById(R.id.iv_club_area)));
		pickInPopup(R.id.selectareapopupwindow_lv, "和平区");
		waitFor(() -> clubs(a, R.id.lv_club_content).contains("和平舞蹈社"));
		assertEquals("和平区", text(a, R.id.vennuactivity_tv_area));
		assertEquals(R.drawable.down, imageRes((ImageView) a.findViewById(R.id.iv_club_area)));
		// pulling up (after two city pages) brings the area's 6th club, and only clubs of that area
		a.onFooterRefresh(ptr(a, R.id.ptr_club_activity));
		// Reaching 6 and not 11 shows that the area pick started the paging over from its own
		// first page.
		waitRows(a, R.id.lv_club_content, 6);
		// Every row after the pull-up belongs to the picked area.
		for (String addr : rows(a, R.id.lv_club_content, R.id.tv_address_club_list_item)) {
			assertTrue(addr, addr.contains("和平区"));
		}
		// sport popup: 足球 within 和平区
		click(a, R.id.ll_fenlei_club);
		pickInPopup(R.id.selecttypepopupwindow_lv, "足球");
		// The sport is narrowed within the current area: one 足球 club in 和平区.
		waitFor(() -> clubs(a, R.id.lv_club_content).equals(List.of("飞鹰足球俱乐部")));
		assertEquals("足球", text(a, R.id.vennuactivity_tv_classify));
		// back to the whole city, still 足球
		click(a, R.id.rl_city_club);
		pickInPopup(R.id.selectareapopupwindow_lv, "全城");
		// Switching the area back keeps the sport, so the whole city gives exactly two 足球 clubs.
		waitFor(() -> clubs(a, R.id.lv_club_content).equals(List.of("飞鹰足球俱乐部", "沈河足球联队")));
		assertEquals("全城", text(a, R.id.vennuactivity_tv_area));
	}

	@Test
	public void sportTilesFilterAndMoveTheDots() {
		ClubActivity a = clubList();
		ViewPager vp = a.findViewById(R.id.viewpager_club);
		View tile = a.findViewById(R.id.vp_rl_basketball);
		// The basketball tile sets the sport filter and its label, like picking 篮球 in the popup.
		tile.performClick();
		waitFor(() -> clubs(a, R.id.lv_club_content).equals(List.of("和平篮球会")));
		assertEquals("篮球", text(a, R.id.vennuactivity_tv_classify));
		// After moving to the pager's third page, the third dot shows selected and the first shows
		// unselected.
		vp.setCurrentItem(2);
		idle();
		assertEquals(R.drawable.pagedot_selected, imageRes((ImageView) a.findViewById(R.id.iv_club_qiu_page3)));
		assertEquals(R.drawable.pagedot_unselected, imageRes((ImageView) a.findViewById(R.id.iv_club_qiu_page1)));
	}

	@Test
	public void clubDetailShowsClubAndPagesItsActivities() {
		ClubDetailsActivity d = club("飞鹰足球俱乐部");
		assertEquals("俱乐部详情", text(d, R.id.tv_title_public_title_info));
		assertEquals("飞鹰足球俱乐部", text(d, R.id.tv_name_club_list_item));
		assertEquals("俱乐部人数：13人", text(d, R.id.tv_number_club_list_item));
		assertEquals("辽宁省沈阳市和平区 南京北街88号", text(d, R.id.tv_address_club_list_item));
		assertEquals("足", text(d, R.id.tv_ball_club_list_item));
		// The club's activities page as 5 then 7. Pull-down goes back to 5.
		waitRows(d, R.id.lv_club_details_activitcs, 5);
		assertEquals("体能训练营", rows(d, R.id.lv_club_details_activitcs, R.id.tv_title_name_club_details_activitces).get(0));
		d.onFooterRefresh(ptr(d, R.id.ptr_club_details2));
		waitRows(d, R.id.lv_club_details_activitcs, 7);
		d.onHeaderRefresh(ptr(d, R.id.ptr_club_details2));
		waitRows(d, R.id.lv_club_details_activitcs, 5);
		click(d, R.id.rl_back_public_title_info);
		assertTrue(d.isFinishing());
	}

	@Test
	public void joiningNeedsLoginThenMakesAMemberListedUnderMyClubs() {
		// Before login the join icon leads to the login screen. After login a new details screen
		// is opened and d is replaced.
		ClubDetailsActivity d = club("乒乓之家");
		click(d, R.id.iv_photo_public_title_info);
		follow(d, LoginInformationActivity.class);
		login("13800000003", "123456");
		d = club("乒乓之家");
		click(d, R.id.iv_photo_public_title_info);
		// The first click joins. The second reports membership, with the toast record cleared
		// between them so each toast is read on its own.
		assertEquals("申请成功，您已加入俱乐部", waitToast());
		ShadowToast.reset();
		click(d, R.id.iv_photo_public_title_info);
		assertEquals("您已是俱乐部成员", waitToast());
		// my clubs, from the list's title icon
		ClubActivity a = clubList();
		click(a, R.id.iv_photo_public_title_info);
		ClubMySelfActivity my = follow(a, ClubMySelfActivity.class);
		waitFor(() -> clubs(my, R.id.lv_club_my_self).equals(List.of("乒乓之家")));
		// My clubs lists only the joined club, with the member count the join left in the store.
		assertEquals("俱乐部人数：20人", rows(my, R.id.lv_club_my_self, R.id.tv_number_club_list_item).get(0));
	}

	@Test
	public void pendingAndRejectedApplicationsSayTheirStatus() {
		login("13800000001", "123456");
		ClubActivity a = clubList();
		// 马拉松爱好者协会 and 大东羽毛球社 are on the second page, so one pull-up comes first.
		a.onFooterRefresh(ptr(a, R.id.ptr_club_activity));
		waitRows(a, R.id.lv_club_content, 10);
		clickRow(a, R.id.lv_club_content, clubs(a, R.id.lv_club_content).indexOf("马拉松爱好者协会"));
		ClubDetailsActivity d = follow(a, ClubDetailsActivity.class);
		click(d, R.id.iv_photo_public_title_info);
		assertEquals("正在审核", waitToast());
		// The list screen a stays open under the details, so a second row can be clicked from it.
		clickRow(a, R.id.lv_club_content, clubs(a, R.id.lv_club_content).indexOf("大东羽毛球社"));
		ClubDetailsActivity d2 = follow(a, ClubDetailsActivity.class);
		ShadowToast.reset();
		click(d2, R.id.iv_photo_public_title_info);
		assertEquals("您上次申请被驳回", waitToast());
	}

	@Test
	public void myClubsPageAndOpenAClub() {
		login("13800000001", "123456");
		ClubMySelfActivity my = open(ClubMySelfActivity.class);
		// This account has six clubs: five on the first page, one more after pulling up.
		waitRows(my, R.id.lv_club_my_self, 5);
		assertEquals("加入的俱乐部", text(my, R.id.tv_title_public_title_info));
		assertEquals("地址：辽宁省沈阳市和平区南京北街88号", rows(my, R.id.lv_club_my_self, R.id.tv_address_club_list_item).get(0));
		my.onFooterRefresh(ptr(my, R.id.ptr_club_my_self));
		waitRows(my, R.id.lv_club_my_self, 6);
		my.onHeaderRefresh(ptr(my, R.id.ptr_club_my_self));
		waitRows(my, R.id.lv_club_my_self, 5);
		// Row 1 of the first page is 和平篮球会, checked through its details screen.
		clickRow(my, R.id.lv_club_my_self, 1);
		ClubDetailsActivity d = follow(my, ClubDetailsActivity.class);
		assertEquals("和平篮球会", text(d, R.id.tv_name_club_list_item));
		click(my, R.id.rl_back_public_title_info);
		assertTrue(my.isFinishing());
	}

	/** Opens the newest activity of 飞鹰足球俱乐部 keeping its controller (to come back to it). */
	private static ActivityController<ClubActivitcsDetails> firstActivity() {
		ClubDetailsActivity d = club("飞鹰足球俱乐部");
		waitRows(d, R.id.lv_club_details_activitcs, 5);
		clickRow(d, R.id.lv_club_details_activitcs,
				rows(d, R.id.lv_club_details_activitcs, R.id.tv_title_name_club_details_activitces).indexOf("体能训练营"));
		// The click's intent is read off d and the screen is built from it with setup(), which
		// keeps the controller for callers.
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(ClubActivitcsDetails.class.getName(), next.getComponent().getClassName());
		ActivityController<ClubActivitcsDetails> c = Robolectric.buildActivity(ClubActivitcsDetails.class, next).setup();
		waitRows(c.get(), R.id.lv_comment_club_activitcs_details, 5);
		return c;
	}

	@Test
	public void activityPageAndCommentsLoadAndPage() throws Exception {
		ClubActivitcsDetails a = firstActivity().get();
		assertEquals("活动详情", text(a, R.id.tv_title_public_title_info));
		// The bracket shows the activity's seven comments, of which five load first.
		assertEquals("(7)", text(a, R.id.tv_activitcs_bracket));
		String url = shadowOf((WebView) a.findViewById(R.id.web_club_details)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(a.getString(R.string.ip) + "/clubMobileController/loadClubInformContent.do?id="));
		// Fetches the URL the WebView loaded straight from the test backend and checks that the
		// served page carries the activity's title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>体能训练营</h3>"));
		}
		List<String> first = rows(a, R.id.lv_comment_club_activitcs_details, R.id.tv_content_pinglun);
		assertEquals("希望多办几次", first.get(0));
		// A seed comment's time shows in days ago form.
		assertTrue(rows(a, R.id.lv_comment_club_activitcs_details, R.id.tv_time_pinglun_comment_more).get(0).endsWith("天前"));
		a.onFooterRefresh(ptr(a, R.id.ptr_comment_club_activitcs_details));
		waitRows(a, R.id.lv_comment_club_activitcs_details, 7);
		// The pull-up to 7 also raises a toast, waited for here though its text is not checked.
		waitToast();
		a.onHeaderRefresh(ptr(a, R.id.ptr_comment_club_activitcs_details));
		waitRows(a, R.id.lv_comment_club_activitcs_details, 5);
		click(a, R.id.rl_back_public_title_info);
		assertTrue(a.isFinishing());
	}

	@Test
	public void addedCommentShowsWithNewCountAndEmptyOneIsRefused() {
		ClubActivitcsDetails a0 = firstActivity().get();
		// With nobody logged in, adding a comment leads to login. The activity is then reopened
		// with a new controller for the second account.
		click(a0, R.id.tv_activitcs_add);
		follow(a0, LoginInformationActivity.class);
		login("13800000002", "123456");
		ActivityController<ClubActivitcsDetails> c = firstActivity();
		ClubActivitcsDetails a = c.get();
		click(a, R.id.tv_activitcs_add);
		ClubAddCommentActivity add = follow(a, ClubAddCommentActivity.class);
		assertEquals("添加评论", text(add, R.id.tv_title_public_title_info));
		// An empty submit is refused and the screen stays open.
		click(add, R.id.rl_submit_club_add_comment);
		assertEquals("评论内容不能为空", waitToast());
		assertTrue(!add.isFinishing());
		click(add, R.id.ll_bad_comment);
		// Picking the bad rating switches the good icon to a33.
		assertEquals(R.drawable.a33, imageRes((ImageView) add.findViewById(R.id.iv_good_comment)));
		type(add, R.id.et_connent_club_add_comment, "人太多了");
		click(add, R.id.rl_submit_club_add_comment);
		waitFor(add::isFinishing);
		// The add screen closes with result code 11.
		assertEquals(11, shadowOf(add).getResultCode());
		// back on the activity: onStart reloads the comments
		c.pause().stop().restart().start().resume();
		// The count moves from 7 to 8. The new comment heads the list with the poster's name and
		// 刚刚 as its time.
		waitFor(() -> text(a, R.id.tv_activitcs_bracket).equals("(8)"));
		assertEquals("人太多了", rows(a, R.id.lv_comment_club_activitcs_details, R.id.tv_content_pinglun).get(0));
		assertEquals("李四", rows(a, R.id.lv_comment_club_activitcs_details, R.id.tv_name_pinglun_commenet_more).get(0));
		assertEquals("刚刚", rows(a, R.id.lv_comment_club_activitcs_details, R.id.tv_time_pinglun_comment_more).get(0));
	}

	/** Opens c while the server fails on path (its first load is lost), then pulls up. */
	public static <T extends Activity & PullToRefreshView.OnFooterRefreshListener> T pullUpAfterLostLoad(Class<T> c,
			Intent it, String path, int ptr) {
		// A list holds the activity because the lambda can only capture effectively final locals.
		// The screen opened inside it is read back out after.
		List<T> a = new ArrayList<>();
		LoginJobsTest.failing(BackendServer.start(), path, () -> {
			a.add(open(c, it));
			// Settling inside the block lets the screen's first load finish while the path still
			// fails, so that load is lost.
			Jobs.settle();
		});
		// The pull-up runs after the failing block has ended.
		a.get(0).onFooterRefresh(ptr(a.get(0), ptr));
		return a.get(0);
	}

	@Test
	public void pullingUpAfterALostFirstLoadShowsThePageThatCame() {
		login("13800000001", "123456");
		ClubActivity a = clubList();
		// Row 0 is 飞鹰足球俱乐部. Its intent is kept so the club can be opened twice.
		clickRow(a, R.id.lv_club_content, 0);
		Intent club = shadowOf(a).getNextStartedActivity();
		String c = "/clubMobileController/";
		// With the first load lost, pulling up brings only the second page: 7 activities at 5 per
		// page leaves 2 rows.
		waitRows(pullUpAfterLostLoad(ClubDetailsActivity.class, club, c + "loadClubInfom.do", R.id.ptr_club_details2),
				R.id.lv_club_details_activitcs, 2);
		// Opened normally, the same club shows its first page of 5.
		ClubDetailsActivity d = open(ClubDetailsActivity.class, club);
		waitRows(d, R.id.lv_club_details_activitcs, 5);
		clickRow(d, R.id.lv_club_details_activitcs, 0);
		// The activity's 7 comments give the same 2 rows once the first page is lost.
		waitRows(pullUpAfterLostLoad(ClubActivitcsDetails.class, shadowOf(d).getNextStartedActivity(),
				c + "loadClubInfoComment.do", R.id.ptr_comment_club_activitcs_details), R.id.lv_comment_club_activitcs_details, 2);
		// My clubs opens from an empty Intent. Its 6 clubs leave 1 row on the second page.
		waitRows(pullUpAfterLostLoad(ClubMySelfActivity.class, new Intent(), c + "loadMyClub.do", R.id.ptr_club_my_self),
				R.id.lv_club_my_self, 1);
	}
}
