/*
 * Exercises the sport-friend screens under Robolectric: the paged and filtered activity list, an
 * activity's detail with its participants and comments, joining and quitting, and publishing,
 * editing and deleting one's own activity. Helpers chain the screens. list() opens the list and
 * waits for its first page of 5 rows, and detail() pulls up the second page and follows a titled
 * row into its detail screen. setUp starts each test logged out, so tests that need a user call
 * login first. Screens started for a result are opened by hand from the captured intent, and their
 * result is passed back with receiveResult.
 */
package com.belnelin.sports.sportfriend;

import static com.belnelin.sports.Jobs.settle;
import static com.belnelin.sports.Jobs.toastAfter;
import static com.belnelin.sports.Jobs.waitRows;
import static com.belnelin.sports.Jobs.clickRow;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.mymessage.activity.MypublishActivity;
import com.belnelin.sports.sportfriend.activity.ParticipatorActivity;
import com.belnelin.sports.sportfriend.activity.SportFriendAddCommentActivity;
import com.belnelin.sports.sportfriend.activity.SportFriendReleaseActivity;
import com.belnelin.sports.sportfriend.activity.SportsFriendActivity;
import com.belnelin.sports.sportfriend.activity.SportsFriendDetailActivity;
import com.belnelin.sports.view.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The sport-friend jobs: the activity list and its filters, an activity's detail, joining, participants, comments,
 * publishing and editing. */
@RunWith(RobolectricTestRunner.class)
public class SportFriendJobsTest {

	/**
	 * These are the activity list and the detail screen's comment list. The tests read both
	 * through rows and waitRows.
	 */
	private static final int LIST = R.id.sportsfriendactivity_lv, COMMENTS = R.id.lv_scrollview_sportsfriends_detail;

	@Before
	public void setUp() {
		Jobs.server();
		SportsApplication.setLogin(false);
	}


	/**
	 * Builds a fresh row view from the adapter, with no recycled view. Positions include header
	 * views, which is why the comment test adds getHeaderViewsCount.
	 */
	static View row(ListView lv, int p) {
		return lv.getAdapter().getView(p, null, lv);
	}

	/**
	 * Returns the titles of the rows currently in the activity list, in order. indexOf on it gives
	 * the position clickRow takes, or -1 when the title is absent.
	 */
	static List<String> titles(Activity a) {
		return rows(a, LIST, R.id.sportsfriendlistitem_tv_detail);
	}

	private static SportsFriendActivity list() {
		SportsFriendActivity a = open(SportsFriendActivity.class);
		// The first page holds 5 rows, and the seed has 8 in all, so 5 rows means page one has
		// landed.
		waitRows(a, LIST, 5);
		settle(); // onCreate and onResume both load the first page
		return a;
	}

	/** The list, pulled up once (the city's activities, 8 in the seed), then the detail of the activity titled so. */
	private static SportsFriendDetailActivity detail(String title) {
		SportsFriendActivity a = list();
		a.onFooterRefresh((PullToRefreshView) a.findViewById(R.id.ptr_sportsfriend_activity));
		// The second page arrives asynchronously. More than 5 titles means it has been appended.
		waitFor(() -> titles(a).size() > 5);
		clickRow(a, LIST, titles(a).indexOf(title));
		SportsFriendDetailActivity d = follow(a, SportsFriendDetailActivity.class);
		// The detail is taken as loaded once either view turns visible. The organiser's screen
		// hides the join button, and an activity without participants hides iv2, so each case
		// still meets one branch.
		waitFor(() -> d.findViewById(R.id.iv2_sportsfirenddetail).getVisibility() == View.VISIBLE
				|| d.findViewById(R.id.btn_apply_join_sportsfriend_detail).getVisibility() == View.VISIBLE);
		settle(); // the comment load (and its count toast) lands before a test reads toasts
		return d;
	}

	@Test
	public void homeTileOpensTheCityListPagedAndRefreshed() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.homefragment_rl_sportsfriend);
		SportsFriendActivity a = follow(m, SportsFriendActivity.class);
		waitRows(a, LIST, 5);
		assertEquals("约球友", text(a, R.id.tv_title_public_title_info));
		assertEquals("全城", text(a, R.id.sportsfriendactivity_tv_area));
		assertEquals("全部", text(a, R.id.vennuactivity_tv_classify));
		// Row 0 of the first page is the seeded cycling activity.
		assertEquals("周日棋盘山骑行", titles(a).get(0));
		assertEquals("李四", rows(a, LIST, R.id.tv_title_list_sport).get(0));
		assertEquals("辽宁省沈阳市浑南区棋盘山风景区", rows(a, LIST, R.id.sportsfriendlistitem_tv_address).get(0));
		assertEquals("06:30-11:00", rows(a, LIST, R.id.sportsfriendlistitem_tv_time).get(0));
		// The count reads taken over total places: 3/12 here, and 2/10 on the detail's 参与者 label.
		assertEquals("3/12", rows(a, LIST, R.id.sportsfriendlistitem_tv_peoplenumber).get(0));
		assertEquals("骑", rows(a, LIST, R.id.tv_qi_sportsfriends_listitem).get(0));
		// 铁西夜场足球 has its 2 places taken
		int full = titles(a).indexOf("铁西夜场足球");
		// A full activity shows 人已满 in its state field instead of the usual label.
		assertEquals("人已满", rows(a, LIST, R.id.sportsfriendlistitem_tv_state).get(full));
		assertEquals("35元/人", rows(a, LIST, R.id.sportsfriendlistitem_tv_price).get(full));
		PullToRefreshView ptr = a.findViewById(R.id.ptr_sportsfriend_activity);
		// Pulling up appends the second page, 5 + 3 = 8 rows. Pulling down reloads only the first
		// page, back to 5.
		a.onFooterRefresh(ptr);
		waitRows(a, LIST, 8);
		assertEquals("周六上午五人制足球，差两人", titles(a).get(7));
		a.onHeaderRefresh(ptr);
		waitRows(a, LIST, 5);
		// the pager's dots follow the page
		a.onPageSelected(2);
		assertEquals(R.drawable.pagedot_selected, shadowOf(((ImageView) a.findViewById(R.id.sportsfriendactivity_iv_thirddot))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void areaAndSportFiltersKeepToTheirPages() {
		SportsFriendActivity a = list();
		click(a, R.id.ll_city_sportsfriend_activity);
		// Opening the area popup turns its arrow to the up drawable.
		assertEquals(R.drawable.up, shadowOf(((ImageView) a.findViewById(R.id.sportsfriendactivity_im_area)).getDrawable())
				.getCreatedFromResId());
		pickInPopup(R.id.selectareapopupwindow_lv, "浑南区");
		// Only two seeded activities are in 浑南区, and the sport filter then narrows them to one.
		waitFor(() -> titles(a).equals(List.of("周日棋盘山骑行", "浑南羽毛球双打约起")));
		assertEquals("浑南区", text(a, R.id.sportsfriendactivity_tv_area));
		// sport popup within 浑南区: 羽毛球
		click(a, R.id.ll_fenlei_sportsfriend_activity);
		pickInPopup(R.id.selecttypepopupwindow_lv, "羽毛球");
		waitFor(() -> titles(a).equals(List.of("浑南羽毛球双打约起")));
		assertEquals("羽毛球", text(a, R.id.vennuactivity_tv_classify));
		// a sport tile with no activity in the area: the list empties and the server's word shows
		String t = toastAfter(() -> a.findViewById(R.id.vp_rl_basketball).performClick());
		assertEquals("暂无活动", t);
		waitRows(a, LIST, 0);
		// back to the whole city, still 篮球; pulling up adds no other sport
		click(a, R.id.ll_city_sportsfriend_activity);
		// Returning to the whole city keeps the 篮球 filter, leaving one row. The pull-up finds
		// nothing more: the test waits for its toast and idles, and the list is unchanged.
		pickInPopup(R.id.selectareapopupwindow_lv, "全城");
		waitFor(() -> titles(a).equals(List.of("北陵公园篮球斗牛")));
		a.onFooterRefresh((PullToRefreshView) a.findViewById(R.id.ptr_sportsfriend_activity));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		idle();
		assertEquals(List.of("北陵公园篮球斗牛"), titles(a));
		assertEquals("篮球", text(a, R.id.vennuactivity_tv_classify));
	}

	@Test
	public void detailShowsTheActivityParticipantsAndPagedComments() {
		SportsFriendDetailActivity d = detail("周六上午五人制足球，差两人");
		assertEquals("活动详情", text(d, R.id.tv_title_public_title_info));
		assertEquals("李四", text(d, R.id.sportsfrienddetailactivity_tv_username));
		assertEquals("足", text(d, R.id.tv_ball_sportsfriend_detail));
		assertEquals("2026-07-04", text(d, R.id.sportsfrienddetailactivity_tv_date));
		assertEquals("09:00-11:00", text(d, R.id.sportsfrienddetailactivity_tv_agreedtime));
		assertEquals("辽宁省沈阳市和平区南京北街88号球场", text(d, R.id.tv_adress_sportsfriend_detail));
		assertEquals("30元/人", text(d, R.id.sportsfrienddetailactivity_tv_price));
		// Two of the ten places are taken. The iv3/iv4 checks follow from that count.
		assertEquals("参与者(2/10)", text(d, R.id.tv_join_in_sportsfriend_detail));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv3_sportsfirenddetail).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.iv4_sportsfirenddetail).getVisibility());
		waitRows(d, COMMENTS, 5);
		// The label counts all 7 comments, while the first page lists 5. Pulling up adds the
		// remaining 2.
		assertEquals("(7)", text(d, R.id.tv_comment_symbol_soprtsfriend_detail));
		assertEquals("期待", rows(d, COMMENTS, R.id.commentlistitme_tv_comment).get(0));
		// the phone dialog
		click(d, R.id.sportsfrienddetailactivity_iv_phone);
		// The phone dialog shows the organiser's number as 电话：plus the phone.
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("电话：13800000002", shadowOf(dlg).getMessage().toString());
		dlg.dismiss();
		// pull up: the last 2 comments; pull down: the first page again, on the list shown
		PullToRefreshView ptr = d.findViewById(R.id.ptr_sportsfriend_detail);
		d.onFooterRefresh(ptr);
		waitRows(d, COMMENTS, 7);
		d.onHeaderRefresh(ptr);
		waitRows(d, COMMENTS, 5);
		// the strip of avatars opens the participants
		click(d, R.id.ll_photoes_sport_friend_item);
		ParticipatorActivity p = follow(d, ParticipatorActivity.class);
		waitRows(p, R.id.lv_participator, 2);
		assertEquals(List.of("李四", "王五"), rows(p, R.id.lv_participator, R.id.tv_participator_name_canyu));
		// Logged out, the viewer is not the organiser, so no delete control shows on a participant
		// row.
		assertEquals(View.GONE, row((ListView) p.findViewById(R.id.lv_participator), 0)
				.findViewById(R.id.rl_delete_particpator).getVisibility());
	}

	@Test
	public void joiningAddsToTheParticipantsAndQuittingUndoes() {
		// not logged in: joining and publishing go to the login screen
		SportsFriendDetailActivity d0 = detail("北陵公园篮球斗牛");
		click(d0, R.id.btn_apply_join_sportsfriend_detail);
		// Not logged in, the join button goes to the login screen instead of joining.
		assertEquals(LoginInformationActivity.class.getName(), shadowOf(d0).getNextStartedActivity().getComponent().getClassName());
		login("13800000001", "123456");
		SportsFriendDetailActivity d = detail("北陵公园篮球斗牛");
		assertEquals("报名参加", text(d, R.id.btn_apply_join_sportsfriend_detail));
		// Joining toasts 报名成功, flips the button to 取消报名, and appends the user as the third
		// participant.
		assertEquals("报名成功", toastAfter(() -> click(d, R.id.btn_apply_join_sportsfriend_detail)));
		assertEquals("取消报名", text(d, R.id.btn_apply_join_sportsfriend_detail));
		click(d, R.id.ll_photoes_sport_friend_item);
		ParticipatorActivity p = follow(d, ParticipatorActivity.class);
		waitRows(p, R.id.lv_participator, 3);
		assertEquals("张三", rows(p, R.id.lv_participator, R.id.tv_participator_name_canyu).get(2));
		// the list shows the new count and the applied badge; quitting undoes both
		SportsFriendDetailActivity again = detail("北陵公园篮球斗牛");
		// A fresh detail shows the raised count, 3 of 6. Quitting brings the list row back to 2/6.
		assertEquals("参与者(3/6)", text(again, R.id.tv_join_in_sportsfriend_detail));
		assertEquals("已取消报名", toastAfter(() -> click(again, R.id.btn_apply_join_sportsfriend_detail)));
		assertEquals("报名参加", text(again, R.id.btn_apply_join_sportsfriend_detail));
		SportsFriendActivity a = list();
		a.onFooterRefresh((PullToRefreshView) a.findViewById(R.id.ptr_sportsfriend_activity));
		waitRows(a, LIST, 8);
		assertEquals("2/6", rows(a, LIST, R.id.sportsfriendlistitem_tv_peoplenumber).get(titles(a).indexOf("北陵公园篮球斗牛")));
	}

	@Test
	public void aFullActivityRefusesJoining() {
		login("13800000002", "123456");
		SportsFriendDetailActivity d = detail("铁西夜场足球");
		// The organiser of the full football activity also gets 人已满 when trying to join.
		assertEquals("人已满", toastAfter(() -> click(d, R.id.btn_apply_join_sportsfriend_detail)));
		// an activity whose organiser does not take part has no participant yet: the screen still shows
		SportsFriendDetailActivity e = detail("网球新手互助");
		// With no participant the detail still loads, showing 0/4 and hiding the avatar view.
		assertEquals("参与者(0/4)", text(e, R.id.tv_join_in_sportsfriend_detail));
		assertEquals(View.GONE, e.findViewById(R.id.iv2_sportsfirenddetail).getVisibility());
	}

	@Test
	public void aCommentWrittenShowsAndItsWriterDeletesIt() {
		login("13800000001", "123456");
		SportsFriendDetailActivity d = detail("北陵公园篮球斗牛");
		// The seeded basketball activity has 2 comments before this one.
		waitRows(d, COMMENTS, 2);
		click(d, R.id.sportsfrienddetailactivity_tv_addcomment);
		Intent req = shadowOf(d).getNextStartedActivityForResult().intent;
		SportFriendAddCommentActivity c = open(SportFriendAddCommentActivity.class, req);
		// An empty comment is refused and the screen stays open.
		assertEquals("评论内容不能为空", toastAfter(() -> click(c, R.id.rl_submit_sportfriend_comment)));
		assertFalse(c.isFinishing());
		click(c, R.id.ll_bad_sportfriend_comment);
		type(c, R.id.et_content_sportfriend_comment, "场地要早点订");
		assertEquals("评论成功", toastAfter(() -> click(c, R.id.rl_submit_sportfriend_comment)));
		assertTrue(c.isFinishing());
		// Passing the comment screen's result back makes the detail reload its comments: 3 rows,
		// with the new one first.
		shadowOf(d).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitRows(d, COMMENTS, 3);
		assertEquals("(3)", text(d, R.id.tv_comment_symbol_soprtsfriend_detail));
		assertEquals("场地要早点订", rows(d, COMMENTS, R.id.commentlistitme_tv_comment).get(0));
		ListView lv = d.findViewById(COMMENTS);
		// Adapter positions start with the header views, so the first comment row is at
		// getHeaderViewsCount. Only the writer's own comment shows the delete icon.
		View mine = row(lv, lv.getHeaderViewsCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_zhuangtai_delete).getVisibility());
		assertEquals(View.GONE, row(lv, lv.getHeaderViewsCount() + 1).findViewById(R.id.iv_zhuangtai_delete).getVisibility());
		// Deleting reloads the list back to 2 rows. A fresh detail confirms the server count is
		// also 2.
		assertEquals("删除成功", toastAfter(() -> mine.findViewById(R.id.iv_zhuangtai_delete).performClick()));
		waitRows(d, COMMENTS, 2);
		assertFalse(rows(d, COMMENTS, R.id.commentlistitme_tv_comment).contains("场地要早点订"));
		// the server forgot it too
		SportsFriendDetailActivity again = detail("北陵公园篮球斗牛");
		waitRows(again, COMMENTS, 2);
		assertEquals("(2)", text(again, R.id.tv_comment_symbol_soprtsfriend_detail));
	}

	@Test
	public void theOrganiserRemovesAParticipant() {
		login("13800000002", "123456");
		SportsFriendDetailActivity d = detail("周六上午五人制足球，差两人");
		// The organiser sees no join button, but gets a delete control on participant rows.
		assertEquals(View.GONE, d.findViewById(R.id.btn_apply_join_sportsfriend_detail).getVisibility());
		click(d, R.id.ll_photoes_sport_friend_item);
		ParticipatorActivity p = follow(d, ParticipatorActivity.class);
		waitRows(p, R.id.lv_participator, 2);
		ListView lv = p.findViewById(R.id.lv_participator);
		View wang = row(lv, 1);
		assertEquals(View.VISIBLE, wang.findViewById(R.id.rl_delete_particpator).getVisibility());
		wang.findViewById(R.id.rl_delete_particpator).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你确定要删除吗？", shadowOf(dlg).getMessage().toString());
		// Clears earlier toasts so only one raised by this deletion can answer waitToast.
		ShadowToast.reset();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("删除成功", waitToast());
		waitRows(p, R.id.lv_participator, 1);
		assertEquals(List.of("李四"), rows(p, R.id.lv_participator, R.id.tv_participator_name_canyu));
		// After the removal, one of ten places is taken, shown on a freshly loaded detail.
		assertEquals("参与者(1/10)", text(detail("周六上午五人制足球，差两人"), R.id.tv_join_in_sportsfriend_detail));
	}

	/**
	 * Opens the date dialog behind the view, sets a date and confirms. The month is zero-based, so
	 * (2026, 7, 15) shows as 2026-8-15.
	 */
	private static void pickDate(Activity a, int id, int y, int m, int day) {
		click(a, id);
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(y, m, day);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Opens the time dialog behind the view, sets hour and minute in 24-hour form and confirms,
	 * then idles so the label updates.
	 */
	private static void pickTime(Activity a, int id, int h, int min) {
		click(a, id);
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(h, min);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aPublishedActivityShowsAndItsPublisherEditsAndDeletesIt() {
		login("13800000001", "123456");
		SportsFriendActivity a = list();
		click(a, R.id.iv_photo_public_title_info);
		SportFriendReleaseActivity r = follow(a, SportFriendReleaseActivity.class);
		// Validation runs in order: empty content first, then the phone format, then whether the
		// end time falls before the start.
		assertEquals("内容不能为空", toastAfter(() -> click(r, R.id.rl_ok__sport_friend_release_activity)));
		type(r, R.id.et_content_sport_friend_release_activity, "和平区晚间篮球");
		type(r, R.id.et_address_sport_friend_release_activity, "和平广场");
		type(r, R.id.et_number_sport_friend_release_activity, "8");
		type(r, R.id.et_money_sport_friend_release_activity, "20");
		pickDate(r, R.id.tv_date_sport_friend_release_activity, 2026, 7, 15);
		assertEquals("2026-8-15", text(r, R.id.tv_date_sport_friend_release_activity));
		pickTime(r, R.id.tv_times_sport_friend_release_activity, 19, 5);
		// An end time of 18:00 is before the 19:05 start. It is refused only once the phone
		// passes.
		pickTime(r, R.id.tv_times_end_sport_friend_release_activity, 18, 0);
		type(r, R.id.et_phone_sport_friend_release_activity, "12345");
		assertEquals("请填写正确的联系方式", toastAfter(() -> click(r, R.id.rl_ok__sport_friend_release_activity)));
		type(r, R.id.et_phone_sport_friend_release_activity, "13900000009");
		assertEquals("结束时间早于开始时间", toastAfter(() -> click(r, R.id.rl_ok__sport_friend_release_activity)));
		pickTime(r, R.id.tv_times_end_sport_friend_release_activity, 21, 30);
		((android.widget.Spinner) r.findViewById(R.id.spinner_type)).setSelection(1);
		((android.widget.Spinner) r.findViewById(R.id.sp_choicecounty_sport_friend_release_activity)).setSelection(2);
		idle();
		// Tapping ll_no_sport_friend keeps the organiser out, so the activity starts at 0/8 and is
		// stored with status 0.
		click(r, R.id.ll_no_sport_friend);
		assertEquals("发布成功", toastAfter(() -> click(r, R.id.rl_ok__sport_friend_release_activity)));
		assertTrue(r.isFinishing());
		SportsFriendDetailActivity d = detail("和平区晚间篮球");
		assertEquals("张三", text(d, R.id.sportsfrienddetailactivity_tv_username));
		assertEquals("篮", text(d, R.id.tv_ball_sportsfriend_detail));
		assertEquals("19:05-21:30", text(d, R.id.sportsfrienddetailactivity_tv_agreedtime));
		assertEquals("参与者(0/8)", text(d, R.id.tv_join_in_sportsfriend_detail));
		click(d, R.id.sportsfrienddetailactivity_iv_phone);
		assertEquals("电话：13900000009", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// my published activities (the new one first): edit it, the form comes filled; then delete it
		final int MY = R.id.my_avtivity_listviewscrollview;
		MypublishActivity mp = open(MypublishActivity.class);
		// My published list holds the new activity first, plus one other.
		waitRows(mp, MY, 2);
		assertEquals("和平区晚间篮球", rows(mp, MY, R.id.sportsfriendlistitem_tv_detail).get(0));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the login's late start of MainActivity
		// The edit icon asks for confirmation. Only the positive button opens the prefilled form.
		row((ListView) mp.findViewById(MY), 0).findViewById(R.id.myactivity_bianji).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SportFriendReleaseActivity e = follow(mp, SportFriendReleaseActivity.class);
		assertEquals("和平区晚间篮球", text(e, R.id.et_content_sport_friend_release_activity));
		assertEquals("13900000009", text(e, R.id.et_phone_sport_friend_release_activity));
		assertEquals("19:05", text(e, R.id.tv_times_sport_friend_release_activity));
		type(e, R.id.et_content_sport_friend_release_activity, "和平区晚间篮球改期");
		assertEquals("修改成功", toastAfter(() -> click(e, R.id.rl_ok__sport_friend_release_activity)));
		// only the title changed: the sport (篮球), the district and the organiser staying out are kept
		backend.Store st = backend.BackendServer.start().store;
		JsonObject edited = st.find("activity", "title", "和平区晚间篮球改期");
		assertEquals("2 大东区 0", edited.get("type").getAsString() + " " + st.byId("region", edited.get("areaId").getAsString()).get("name").getAsString()
				+ " " + edited.get("status"));
		MypublishActivity mp2 = open(MypublishActivity.class);
		waitRows(mp2, MY, 2);
		assertEquals("和平区晚间篮球改期", rows(mp2, MY, R.id.sportsfriendlistitem_tv_detail).get(0));
		// Deleting from my published list also removes it from the city list, checked over all 8
		// rows after a pull-up.
		row((ListView) mp2.findViewById(MY), 0).findViewById(R.id.myactivity_delete).performClick();
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("删除成功", waitToast());
		SportsFriendActivity l = list();
		l.onFooterRefresh((PullToRefreshView) l.findViewById(R.id.ptr_sportsfriend_activity));
		waitRows(l, LIST, 8);
		assertFalse(titles(l).toString(), titles(l).toString().contains("和平区晚间篮球"));
	}
}
