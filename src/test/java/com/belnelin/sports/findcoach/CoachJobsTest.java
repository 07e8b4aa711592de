/*
 * Drives the coach screens end to end under Robolectric against the backend that Jobs hands out,
 * and checks both what the views show and what the backend's store holds afterwards. Each test
 * reaches its screen as a user would: coachList taps the home tile, coach loads two list pages and
 * taps the named row, and payScreen logs in and taps the first course's booking button. Payment
 * results are steered by the static paidForTests flags on PayTask and WXAPIFactory. Store
 * assertions compare a table's row count taken before a pay attempt with the count after it. Toast
 * checks reset ShadowToast first so that waitToast sees only the toast the next step raises.
 */
package com.belnelin.sports.findcoach;

import static com.belnelin.sports.Jobs.imageRes;
import static com.belnelin.sports.Jobs.pickInPopup;
import static com.belnelin.sports.Jobs.rows;
import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.idle;
import static com.belnelin.sports.Jobs.login;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.waitFor;
import static com.belnelin.sports.Jobs.waitRows;
import static com.belnelin.sports.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.club.ClubJobsTest;
import com.belnelin.sports.findcoach.activity.FindCoachActivity;
import com.belnelin.sports.findcoach.activity.FindCoachAffirmActivity;
import com.belnelin.sports.findcoach.activity.FindCoachClassMoreActivity;
import com.belnelin.sports.findcoach.activity.FindCoachCommentMoreActivity;
import com.belnelin.sports.findcoach.activity.FindCoachCondirmationOrder;
import com.belnelin.sports.findcoach.activity.FindCoachItemActivity;
import com.belnelin.sports.findcoach.activity.PhotoBigActivity;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.mobile.CoachPicMobile;
import com.belnelin.sports.mymessage.activity.ReservationOrderActivity;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;

/** The coach jobs: list and filters, a coach's page, all courses and comments, booking and paying a course. */
@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {

	/**
	 * Backend for the current test; tests change its store directly to set up conflicts and read
	 * it back to see what a payment saved.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Taken again before every test, so each test reads and changes the store Jobs provides
		// for that run.
		server = Jobs.server();
	}

	/**
	 * Fills the course after its pay screen opened and checks that a payment WeChat reports as
	 * paid ends in the 人已满 toast.
	 */
	@Test
	public void aPaidCourseThatFilledUpMeanwhileSaysSo() {
		FindCoachCondirmationOrder p = payScreen();
		// Course 7 is the one payScreen books, since the Alipay test finds curriculumId 7 on its
		// saved order; its page shows 授课人数：2/10, so setting currentpeople to 10 makes it full.
		server.store.byId("curriculum", 7).addProperty("currentpeople", 10);
		// From here the WeChat API reports this payment as paid.
		WXAPIFactory.paidForTests = true;
		click(p, R.id.rl_weixin_condirmation_order);
		Jobs.drain();
		// toastAfter runs the block and returns the toast text it leads to; WXPayEntryActivity is
		// opened with the intent the confirm tap started, the way the WeChat callback would reach
		// it.
		assertEquals("人已满", Jobs.toastAfter(() -> {
			click(p, R.id.rl_ok_condirmation_order);
			open(WXPayEntryActivity.class, Jobs.started());
		}));
	}


	/**
	 * Title text of each coach row, in display order; the page sizes the tests wait for (5, 10,
	 * 11) are read off this list's size.
	 */
	private static List<String> coaches(Activity a) {
		return rows(a, R.id.lv_find_coach, R.id.tv_title_find_coach_list_item);
	}

	/**
	 * Takes the list id because the coach page and the all-courses screen show course rows with
	 * the same title view.
	 */
	private static List<String> courses(Activity a, int list) {
		return rows(a, list, R.id.tv_class_title_class_more);
	}

	/**
	 * Waits for the first page of 5 rows before returning, so a caller's first pull-up starts from
	 * a loaded page one.
	 */
	private static FindCoachActivity coachList() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.homefragment_rl_findcoach);
		FindCoachActivity a = follow(m, FindCoachActivity.class);
		waitFor(() -> coaches(a).size() == 5);
		return a;
	}

	/** The page of the coach named, opened from the coach list (first two pages). */
	private static FindCoachItemActivity coach(String name) {
		FindCoachActivity a = coachList();
		// Loads the second page so that a coach on either page can be found; a name that is not
		// among these 10 rows makes indexOf return -1.
		a.onFooterRefresh(a.findViewById(R.id.ptr_find_coach));
		waitFor(() -> coaches(a).size() == 10);
		Jobs.clickRow(a, R.id.lv_find_coach, coaches(a).indexOf(name));
		FindCoachItemActivity c = follow(a, FindCoachItemActivity.class);
		// Both adapters must be set before returning, because callers read course rows and the
		// photo grid at once.
		waitFor(() -> ((ListView) c.findViewById(R.id.lv_class_find_coach_item)).getAdapter() != null
				&& ((GridView) c.findViewById(R.id.ll_detalis_gv_nearby)).getAdapter() != null);
		return c;
	}

	/**
	 * Paging loads 5 rows per pull-up and 11 for the whole city, and pulling down goes back to 5;
	 * a change of sex or area then restarts at page one.
	 */
	@Test
	public void coachListShowsRowsAndPagesTheCity() {
		FindCoachActivity a = coachList();
		assertEquals("约教练", text(a, R.id.tv_title_public_title_info));
		assertEquals("全城", text(a, R.id.tv_city_find_coach));
		assertEquals("刘强", coaches(a).get(0));
		assertEquals("个人简介：国家二级篮球运动员，擅长青少年篮球启蒙", rows(a, R.id.lv_find_coach, R.id.tv_self).get(0));
		assertEquals("男32", rows(a, R.id.lv_find_coach, R.id.tv_sex_age_find_coach_list_item).get(0));
		assertEquals("女28", rows(a, R.id.lv_find_coach, R.id.tv_sex_age_find_coach_list_item).get(1));
		assertEquals("教龄8年", rows(a, R.id.lv_find_coach, R.id.tv_school_age_find_coach).get(0));
		assertEquals("110.0元", rows(a, R.id.lv_find_coach, R.id.tv_money_find_coach_list_item).get(0));
		assertEquals("篮", rows(a, R.id.lv_find_coach, R.id.tv_type_ball_find_coach_list_item).get(0));
		ListView lv = a.findViewById(R.id.lv_find_coach);
		// The adapter puts a header at position 0, so data row i sits at position i + 1: 1 + 3 is
		// the fourth coach, and position 11 below is the eleventh. At level 3, star three shows
		// start_h and star four shows start_hh.
		View row = lv.getAdapter().getView(1 + 3, null, lv); // 陈静: level 3
		assertEquals(R.drawable.start_h, imageRes(row.findViewById(R.id.iv_start3_find_coach_list_item)));
		assertEquals(R.drawable.start_hh, imageRes(row.findViewById(R.id.iv_start4_find_coach_list_item)));
		PullToRefreshView ptr = a.findViewById(R.id.ptr_find_coach);
		a.onFooterRefresh(ptr);
		waitFor(() -> coaches(a).size() == 10);
		// A second pull-up adds only 1 row, for 11 in all, so the third page is a partial one.
		a.onFooterRefresh(ptr);
		waitFor(() -> coaches(a).size() == 11);
		// 何雪 has no course yet: no price
		View last = lv.getAdapter().getView(11, null, lv);
		// tv_null is shown in place of the price; the price is INVISIBLE rather than GONE, so it
		// keeps its space in the row.
		assertEquals(View.VISIBLE, last.findViewById(R.id.tv_null_find_coach_list_item).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.tv_money_find_coach_list_item).getVisibility());
		// A pull-down reloads page one only and drops the rows that later pages had added.
		a.onHeaderRefresh(ptr);
		waitFor(() -> coaches(a).size() == 5);
		// after a pull-up, a change of sex (6 men) or to the whole city starts again at page 1
		a.onFooterRefresh(ptr);
		waitFor(() -> coaches(a).size() == 10);
		click(a, R.id.rl_sex_find_coach);
		pickInPopup(R.id.selectsexpopupwindow_lv, "男");
		// The list was on page two, but after the sex pick it shows 5 rows again, and the next
		// pull-up brings the 6th man, so the page counter went back to one.
		waitFor(() -> coaches(a).size() == 5);
		a.onFooterRefresh(ptr);
		// Six men in all: 5 on page one plus 1 on page two.
		waitFor(() -> coaches(a).size() == 6);
		click(a, R.id.rl_city_find_coach);
		pickInPopup(R.id.selectareapopupwindow_lv, "全城");
		// The sex choice survives the area change: the pull-up below again stops at 6 rather than
		// the city's 10.
		waitFor(() -> coaches(a).size() == 5);
		a.onFooterRefresh(ptr);
		waitFor(() -> coaches(a).size() == 6);
		((ViewPager) a.findViewById(R.id.viewpager_find_coach)).setCurrentItem(2);
		// Lets the pager's page-change callback run before the dot images are read.
		idle();
		assertEquals(R.drawable.pagedot_selected, imageRes(a.findViewById(R.id.iv_find_coach_qiu_page3)));
		click(a, R.id.rl_back_public_title_info);
		assertTrue(a.isFinishing());
	}

	/**
	 * Area, sport and sex choices narrow the list together; a combination with no coaches toasts
	 * 暂无数据 and empties the list, and the yoga tile sets the sport while keeping the sex.
	 */
	@Test
	public void areaSportSexAndTileFiltersCombine() {
		FindCoachActivity a = coachList();
		click(a, R.id.rl_city_find_coach);
		pickInPopup(R.id.selectareapopupwindow_lv, "和平区");
		waitFor(() -> coaches(a).equals(List.of("刘强", "李四", "吴刚")));
		assertEquals("和平区", text(a, R.id.tv_city_find_coach));
		click(a, R.id.rl_fenlei_find_coach);
		pickInPopup(R.id.selecttypepopupwindow_lv, "篮球");
		waitFor(() -> coaches(a).equals(List.of("刘强", "吴刚")));
		assertEquals("篮球", text(a, R.id.tv_fenlei_find_coach));
		click(a, R.id.rl_sex_find_coach);
		// The arrow points up while the popup is open and back down once a choice is picked.
		assertEquals(R.drawable.up, imageRes(a.findViewById(R.id.iv_sex_find_coach)));
		ShadowToast.reset();
		pickInPopup(R.id.selectsexpopupwindow_lv, "女");
		assertEquals("暂无数据", waitToast());
		waitFor(() -> coaches(a).isEmpty());
		assertEquals("女", text(a, R.id.tv_sex_find_coach));
		assertEquals(R.drawable.down, imageRes(a.findViewById(R.id.iv_sex_find_coach)));
		// the whole city: 女, all sports; pulling up keeps to women
		click(a, R.id.rl_city_find_coach);
		pickInPopup(R.id.selectareapopupwindow_lv, "全城");
		// settle rather than waitFor, because the list is already empty: a wait could not tell a
		// load still running from one that came back empty.
		Jobs.settle();
		assertTrue(coaches(a).isEmpty());
		click(a, R.id.rl_fenlei_find_coach);
		pickInPopup(R.id.selecttypepopupwindow_lv, "全部");
		// Choosing 全部 for the sport while 女 stays selected lists the five women across the city.
		waitFor(() -> coaches(a).equals(List.of("王芳", "陈静", "周敏", "郑丽", "何雪")));
		a.onFooterRefresh(a.findViewById(R.id.ptr_find_coach));
		// The pull-up brings nothing more, so 5 is the whole result and the count stays the same.
		Jobs.settle();
		assertEquals(5, coaches(a).size());
		// the 瑜伽 tile, still women only
		a.findViewById(R.id.vp_rl_yoga).performClick();
		// The tile swaps only the sport, so the result is the one woman who coaches yoga.
		waitFor(() -> coaches(a).equals(List.of("王芳")));
		assertEquals("瑜伽", text(a, R.id.tv_fenlei_find_coach));
	}

	/**
	 * The page shows a preview of two comments and two courses, with links to full paged screens;
	 * logged out, it shows the collect icon but no booking buttons.
	 */
	@Test
	public void coachPageShowsCoachPhotosCoursesAndCommentsAndPages() {
		FindCoachItemActivity c = coach("刘强");
		assertEquals("教练信息", text(c, R.id.tv_title_public_title_info));
		assertEquals("刘强", text(c, R.id.tv_title_find_coach_item));
		assertEquals("男32", text(c, R.id.tv_sex_age_find_coach_list_item));
		assertEquals("教龄:8年", text(c, R.id.tv_jiaoling_find_coach_item));
		assertEquals("篮", text(c, R.id.tv_type_find_coach_item));
		assertEquals(View.VISIBLE, c.findViewById(R.id.iv_photo_public_title_info).getVisibility());
		// coach() waits only for the course and photo adapters, so the comment count is waited for
		// here.
		waitFor(() -> text(c, R.id.tv_pinglun_find_coach_item).equals("评论：(7)"));
		assertEquals(List.of("讲解很细致", "进步很快"), rows(c, R.id.lv_addcomment_find_coach_item, R.id.tv_content_pinglun));
		assertEquals(List.of("刘强基础课程第7期", "刘强进阶课程第6期"), courses(c, R.id.lv_class_find_coach_item));
		// logged out: no booking button
		ListView cl = c.findViewById(R.id.lv_class_find_coach_item);
		// Logged out, the booking area of each course row is GONE.
		assertEquals(View.GONE, cl.getAdapter().getView(0, null, cl).findViewById(R.id.rl_yuyues_class_more).getVisibility());
		assertEquals("授课人数：2/10", rows(c, R.id.lv_class_find_coach_item, R.id.tv_class_number_class_more).get(0));
		assertEquals("授课总价：230.0元", rows(c, R.id.lv_class_find_coach_item, R.id.tv_class_address_class_more).get(0));
		assertEquals("授课位置：辽宁省沈阳市和平区体育中心1号场",
				rows(c, R.id.lv_class_find_coach_item, R.id.tv_address_find_coach_yuyue_item).get(0));
		// photos: three, the first opens big
		GridView g = c.findViewById(R.id.ll_detalis_gv_nearby);
		assertEquals(3, g.getAdapter().getCount());
		// Tapping the first photo starts an activity whose intent carries a CoachPicMobile under
		// "pic".
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		Intent pic = shadowOf(c).getNextStartedActivity();
		assertTrue(((CoachPicMobile) pic.getSerializableExtra("pic")).getPicPath().endsWith("/coach/1_1.png"));
		// Opening PhotoBigActivity with that intent checks that it starts from this extra.
		open(PhotoBigActivity.class, pic);
		// all comments, paged, with stars
		click(c, R.id.rl_pinglun_find_coach_item);
		FindCoachCommentMoreActivity cm = follow(c, FindCoachCommentMoreActivity.class);
		// Seven comments in all at 5 a page: 5, a pull-up makes 7, and a pull-down goes back to 5.
		waitFor(() -> rows(cm, R.id.lv_comment_more_activity, R.id.tv_content_pinglun).size() == 5);
		assertEquals("全部评论", text(cm, R.id.tv_title_public_title_info));
		assertEquals("张三", rows(cm, R.id.lv_comment_more_activity, R.id.tv_name_pinglun).get(0));
		assertEquals("2025-05-20 10:30:00", rows(cm, R.id.lv_comment_more_activity, R.id.tv_time_more_comment_item).get(0));
		ListView ml = cm.findViewById(R.id.lv_comment_more_activity);
		View second = ml.getAdapter().getView(1, null, ml); // level 4
		assertEquals(R.drawable.start_h, imageRes(second.findViewById(R.id.iv_start2)));
		assertEquals(R.drawable.start_hh, imageRes(second.findViewById(R.id.iv_start1)));
		cm.onFooterRefresh(cm.findViewById(R.id.ptr_comment_more_activity));
		waitFor(() -> rows(cm, R.id.lv_comment_more_activity, R.id.tv_content_pinglun).size() == 7);
		cm.onHeaderRefresh(cm.findViewById(R.id.ptr_comment_more_activity));
		waitFor(() -> rows(cm, R.id.lv_comment_more_activity, R.id.tv_content_pinglun).size() == 5);
		click(cm, R.id.rl_back_public_title_info);
		assertTrue(cm.isFinishing());
		// all courses, paged
		click(c, R.id.rl_more_find_coach_item);
		// peek leaves the intent queued so that follow can still open the screen from it; it
		// carries the coach's id, 1.
		Intent more = shadowOf(c).peekNextStartedActivity();
		assertEquals(1L, more.getLongExtra("id", 0));
		FindCoachClassMoreActivity m = follow(c, FindCoachClassMoreActivity.class);
		waitFor(() -> courses(m, R.id.lv_activity_class_more).size() == 5);
		assertEquals("全部课程", text(m, R.id.tv_title_public_title_info));
		m.onFooterRefresh(m.findViewById(R.id.ptr_class_more));
		// Seven courses, also 5 a page.
		waitFor(() -> courses(m, R.id.lv_activity_class_more).size() == 7);
		m.onHeaderRefresh(m.findViewById(R.id.ptr_class_more));
		waitFor(() -> courses(m, R.id.lv_activity_class_more).size() == 5);
		click(m, R.id.rl_back_public_title_info);
		assertTrue(m.isFinishing());
		click(c, R.id.rl_back_public_title_info);
		assertTrue(c.isFinishing());
	}

	/**
	 * Logged in, each course row shows the user's own booking state; only a row labelled 预约 opens
	 * the payment, and the coach's own page shows neither collecting nor booking.
	 */
	@Test
	public void coursesShowTheUsersBookingsAndCollectingToggles() {
		login("13800000001", "123456");
		FindCoachItemActivity c = coach("刘强");
		// 张三 collected 刘强 already
		waitFor(() -> imageRes(c.findViewById(R.id.iv_photo_public_title_info)) == R.drawable.collect);
		ShadowToast.reset();
		click(c, R.id.iv_photo_public_title_info);
		assertEquals("取消收藏成功", waitToast());
		assertEquals(R.drawable.nocollect, imageRes(c.findViewById(R.id.iv_photo_public_title_info)));
		ShadowToast.reset();
		click(c, R.id.iv_photo_public_title_info);
		assertEquals("收藏成功", waitToast());
		assertEquals(R.drawable.collect, imageRes(c.findViewById(R.id.iv_photo_public_title_info)));
		click(c, R.id.rl_more_find_coach_item);
		FindCoachClassMoreActivity m = follow(c, FindCoachClassMoreActivity.class);
		waitFor(() -> courses(m, R.id.lv_activity_class_more).size() == 5);
		// The labels come from this user's existing bookings of each course.
		assertEquals(List.of("已预约", "被驳回", "预约", "退款中", "已预约"), rows(m, R.id.lv_activity_class_more, R.id.tv_yue_find_coach_item));
		m.onFooterRefresh(m.findViewById(R.id.ptr_class_more));
		waitFor(() -> courses(m, R.id.lv_activity_class_more).size() == 7);
		assertEquals("人已满", rows(m, R.id.lv_activity_class_more, R.id.tv_yue_find_coach_item).get(5));
		// a greyed row opens nothing, a bookable one opens the payment with the course
		ListView lv = m.findViewById(R.id.lv_activity_class_more);
		// Runs pending work before the row taps below, so a start these taps cause is not mixed
		// with earlier ones.
		Jobs.drain();
		View booked = lv.getAdapter().getView(0, null, lv);
		booked.findViewById(R.id.rl_yuyues_class_more).performClick();
		// The adapter reuses the given convertView: row 2 is bound into the view that held row 0,
		// and then row 0 into that one, so a reused view also keeps its greyed row from opening
		// anything.
		View free = lv.getAdapter().getView(2, booked, lv);
		assertEquals("预约", ((android.widget.TextView) free.findViewById(R.id.tv_yue_find_coach_item)).getText().toString());
		View again = lv.getAdapter().getView(0, free, lv);
		again.findViewById(R.id.rl_yuyues_class_more).performClick();
		idle();
		// No activity was queued by either tap on the booked row.
		assertEquals(null, shadowOf(m).getNextStartedActivity());
		// A fresh view of row 2, labelled 预约, opens FindCoachCondirmationOrder with that course's
		// id, 5.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.rl_yuyues_class_more).performClick();
		Intent pay = shadowOf(m).getNextStartedActivity();
		assertEquals(FindCoachCondirmationOrder.class.getName(), pay.getComponent().getClassName());
		assertEquals(5L, pay.getLongExtra("id", 0));
		// the coach's own page shows no collect icon and no booking
		RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().clear().commit();
		login("13800000002", "123456");
		FindCoachItemActivity own = coach("李四");
		assertEquals(View.GONE, own.findViewById(R.id.iv_photo_public_title_info).getVisibility());
		ListView ol = own.findViewById(R.id.lv_class_find_coach_item);
		assertEquals(View.GONE, ol.getAdapter().getView(0, null, ol).findViewById(R.id.rl_yuyues_class_more).getVisibility());
	}

	/** 王五 books 刘强's newest course: the payment screen it opens. */
	private FindCoachCondirmationOrder payScreen() {
		login("13800000003", "123456");
		FindCoachItemActivity c = coach("刘强");
		ListView lv = c.findViewById(R.id.lv_class_find_coach_item);
		// Row 0 is the course the pay tests book; orders saved from it carry curriculumId 7.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_yuyues_class_more).performClick();
		return follow(c, FindCoachCondirmationOrder.class);
	}

	/**
	 * With no method picked, confirming only toasts; Alipay unpaid leaves no order, and paid saves
	 * one, bumps the head count and opens the reservation orders.
	 */
	@Test
	public void bookingACourseWithAlipayKeepsItOnlyWhenPaid() {
		FindCoachCondirmationOrder p = payScreen();
		assertEquals("确认支付", text(p, R.id.tv_title_public_title_info));
		assertEquals("刘强", text(p, R.id.tv_title_condirmation_order));
		assertEquals("男32", text(p, R.id.tv_age_sex_condirmation_order));
		assertEquals("教龄:8年", text(p, R.id.tv_jiaoling_condirmation_order));
		assertEquals("刘强基础课程第7期", text(p, R.id.tv_take_exercise));
		assertEquals("2025-07-15 09:00", text(p, R.id.tv_year));
		assertEquals("2025-07-15 11:00", text(p, R.id.tv_time_condirmation_order));
		assertEquals("230.0元", text(p, R.id.tv_money_condirmation_order));
		assertEquals("辽宁省沈阳市和平区体育中心1号场", text(p, R.id.tv_address_condirmation_order));
		ShadowToast.reset();
		click(p, R.id.rl_ok_condirmation_order);
		assertEquals("请选择支付方式", waitToast());
		click(p, R.id.rl_weixin_condirmation_order);
		// Each method has its own check icon, and picking one unchecks the other.
		assertEquals(R.drawable.checked, imageRes(p.findViewById(R.id.iv_check)));
		click(p, R.id.rl_zhifubao_condirmation_order);
		assertEquals(R.drawable.checked, imageRes(p.findViewById(R.id.iv_nocheck)));
		assertEquals(R.drawable.nocheck, imageRes(p.findViewById(R.id.iv_check)));
		// Rows are appended, so the order a paid booking saves is read at index before.
		int before = server.store.table("coachOrder").size();
		ShadowToast.reset();
		click(p, R.id.rl_ok_condirmation_order);
		// Without paidForTests, PayTask reports failure, so the toast is 支付失败 and no coachOrder
		// row is added.
		assertEquals("支付失败", waitToast());
		assertEquals(before, server.store.table("coachOrder").size());
		PayTask.paidForTests = true;
		Jobs.drain();
		click(p, R.id.rl_ok_condirmation_order);
		assertEquals(ReservationOrderActivity.class.getName(), Jobs.started().getComponent().getClassName());
		JsonObject o = server.store.table("coachOrder").get(before);
		assertEquals("3", Store.str(o, "userId"));
		assertEquals("7", Store.str(o, "curriculumId"));
		// The head count was 2 before the booking (shown as 2/10) and is now 3.
		assertEquals("3", Store.str(server.store.byId("curriculum", 7), "currentpeople"));
		// the course now shows booked for 王五
		assertTrue(p.isFinishing());
		FindCoachItemActivity c = coach("刘强");
		assertEquals("已预约", rows(c, R.id.lv_class_find_coach_item, R.id.tv_yue_find_coach_item).get(0));
	}

	/**
	 * An unpaid WeChat result opens the not-paid screen with no order saved; a paid one saves the
	 * order with payWay 2 and then opens the reservation orders.
	 */
	@Test
	public void bookingWithWechatUnpaidSaysSoAndPaidKeepsTheBooking() {
		FindCoachCondirmationOrder p = payScreen();
		int before = server.store.table("coachOrder").size();
		Jobs.drain();
		click(p, R.id.rl_weixin_condirmation_order);
		click(p, R.id.rl_ok_condirmation_order);
		// The prepay row is written even for an attempt that ends unpaid, so prepay index 0
		// belongs to this first attempt.
		WXPayEntryActivity w = open(WXPayEntryActivity.class, Jobs.started());
		assertEquals("230.0", Store.str(server.store.table("prepay").get(0), "payPrice"));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消支付", shadowOf(dlg).getMessage().toString());
		// Confirming the 取消支付 dialog leads to FindCoachAffirmActivity over the payment.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// the not-paid screen over the payment
		FindCoachAffirmActivity f = follow(w, FindCoachAffirmActivity.class);
		assertEquals("确认支付", text(f, R.id.tv_title_public_title_info));
		ShadowToast.reset();
		click(f, R.id.tv_ok_red_find_coach_affirm);
		// Its red confirm button only reports that payment is unfinished.
		assertEquals("支付尚未完成...", waitToast());
		click(f, R.id.rl_zhifubao_find_coach_affirm);
		click(f, R.id.rl_back_public_title_info);
		assertTrue(f.isFinishing());
		assertEquals(before, server.store.table("coachOrder").size());
		// paid: the booking is kept and my coach orders open
		WXAPIFactory.paidForTests = true;
		click(p, R.id.rl_ok_condirmation_order);
		WXPayEntryActivity w2 = open(WXPayEntryActivity.class, Jobs.started());
		// The order is saved after the WeChat entry screen opens, so its arrival is waited for.
		waitFor(() -> server.store.table("coachOrder").size() == before + 1);
		JsonObject o = server.store.table("coachOrder").get(before);
		assertEquals(2, o.get("payWay").getAsInt());
		assertEquals(Store.str(server.store.table("prepay").get(1), "backstageOrderNum"), Store.str(o, "orderNo"));
		AlertDialog dlg2 = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功", shadowOf(dlg2).getMessage().toString());
		dlg2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		follow(w2, ReservationOrderActivity.class);
		click(p, R.id.rl_back_public_title_info);
		assertTrue(p.isFinishing());
	}

	@Test
	public void pullingUpAfterALostFirstLoadShowsThePageThatCame() {
		FindCoachItemActivity c = coach("刘强");
		click(c, R.id.rl_pinglun_find_coach_item);
		Intent comments = shadowOf(c).getNextStartedActivity();
		click(c, R.id.rl_more_find_coach_item);
		String p = "/coachMobileController/";
		// The comments intent was taken from the queue first, and the courses one stays queued for
		// the second call. Each list has 7 items at 5 a page, and 2 rows is what page two alone
		// holds.
		waitRows(ClubJobsTest.pullUpAfterLostLoad(FindCoachCommentMoreActivity.class, comments, p + "loadCoachComments.do",
				R.id.ptr_comment_more_activity), R.id.lv_comment_more_activity, 2);
		waitRows(ClubJobsTest.pullUpAfterLostLoad(FindCoachClassMoreActivity.class, shadowOf(c).getNextStartedActivity(),
				p + "unLoginCurrriculum.do", R.id.ptr_class_more), R.id.lv_activity_class_more, 2);
	}
}
