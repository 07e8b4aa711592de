/*
 * Runs the Me tab's coach features end to end in Robolectric against a BackendServer, then reads
 * its store to check what each screen sent. Each test logs in through Me.home with a seed phone,
 * opens a Me row with Me.row, and waits for lists that fill asynchronously. The tests trigger the
 * validation toasts in the order the screens check them before taking the success path.
 * LoginJobsTest.failing or answering replaces only the one request path they name, and only while
 * their block runs, so the calls around it reach the normal server.
 */
package com.belnelin.sports.mymessage;

import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.type;
import static com.belnelin.sports.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.login.LoginJobsTest;
import com.belnelin.sports.mymessage.activity.AddCoursesActivity;
import com.belnelin.sports.mymessage.activity.CurriculumManagementActivity;
import com.belnelin.sports.mymessage.activity.MyReservationActivity;
import com.belnelin.sports.mymessage.activity.MypublishActivity;
import com.belnelin.sports.mymessage.activity.ReservationManagerActivity;
import com.belnelin.sports.mymessage.activity.WebviewActivity;
import com.belnelin.sports.view.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

/** My published activities, applying to be a coach, a coach's courses (list, add) and the students who booked. */
@RunWith(RobolectricTestRunner.class)
public class MeCoachJobsTest {

	/**
	 * Store handle the tests read to verify what the screens sent, and write to set up extra seed
	 * rows; assigned in setUp.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Fetched before each test, so every test body can use server.store directly.
		server = Jobs.server();
	}

	@Test
	public void myPublishedActivitiesListDeleteOneAndBack() {
		// Seed user 13800000002 sponsors four activities; deleting one must leave three rows on
		// screen and three rows with sponsorId 2 in the store.
		MainActivity m = Me.home("13800000002");
		MypublishActivity p = Me.row(m, R.id.mypublishactivity, MypublishActivity.class);
		ListView l = Me.list(p, R.id.my_avtivity_listviewscrollview);
		waitFor(() -> Me.count(l) == 4);
		java.util.List<String> titles = Me.texts(l, R.id.sportsfriendlistitem_tv_detail);
		// containsAll checks membership only, because the list order is not asserted here.
		assertTrue(titles.containsAll(Arrays.asList("周六上午五人制足球，差两人", "青年公园游泳打卡", "乒乓球练习赛", "周日棋盘山骑行")));
		// The delete button exists only in the adapter-built row view, so it is clicked there; the
		// click raises a confirm AlertDialog.
		Me.rowView(l, 1).findViewById(R.id.myactivity_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除成功", Jobs.toastAfter(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		waitFor(() -> Me.count(l) == 3);
		java.util.List<String> left = Me.texts(l, R.id.sportsfriendlistitem_tv_detail);
		// titles.get(1) is the deleted row, because rowView(l, 1) and texts() build rows from the
		// same adapter positions.
		assertTrue(!left.contains(titles.get(1)) && left.contains(titles.get(0)) && left.contains(titles.get(2)));
		assertEquals(null, server.store.find("activity", "title", titles.get(1)));
		assertEquals(3, server.store.where("activity", "sponsorId", "2").size());
		click(p, R.id.iv_fanhui_myacpublishactivity);
		assertTrue(p.isFinishing());
	}

	@Test
	public void aCoachApplicationIsCheckedStoredAndMakesMeACoach() {
		MainActivity m = Me.home("13800000001");
		m.getSharedPreferences("sports", 0).edit().putInt("cityid", 210200).commit(); // applies from a 大连 district
		ReservationManagerActivity a = Me.row(m, R.id.reservationManager, ReservationManagerActivity.class);
		// The terms link opens a WebviewActivity whose extra is the server base taken from the ip
		// string resource plus the notice path.
		click(a, R.id.termsnotice);
		Intent notice = Jobs.started(a, WebviewActivity.class);
		assertEquals(a.getString(R.string.ip) + "/noticeMobileController/loadNotice.do", notice.getStringExtra("extra"));

		// With no picture chosen, the picture check rejects the submit before any other field is
		// checked.
		assertEquals("请选择图片！", Jobs.toastAfter(a, R.id.tv_tijiaoshenhe_SQJL));
		GridView grid = (GridView) a.findViewById(R.id.gv_upload);
		// Grid cell 0 starts a pick-for-result with ACTION_GET_CONTENT, and pick is kept so the
		// same result can be sent twice.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		LoginJobsTest.answering(server, "/attachmentController/fileUpload.do", h -> q -> BackendServer.fail("文件类型不支持"), () -> assertEquals("文件类型不支持",
				Jobs.toastAfter(() -> shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo)))));
		// The failed upload adds no cell, so the grid still holds only its first cell.
		assertEquals(1, grid.getAdapter().getCount());
		// The same pick result is replayed against the normal upload, which succeeds and grows the
		// grid to two cells.
		assertEquals("上传成功", Jobs.toastAfter(() -> shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo))));
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// The button stays clickable after a rejected submit, so the later submits below can still
		// run.
		assertEquals("您还没有同意申请教练须知和条款", Jobs.toastAfter(a, R.id.tv_tijiaoshenhe_SQJL));
		assertTrue(a.findViewById(R.id.tv_tijiaoshenhe_SQJL).isClickable());
		// Tapping this view ticks the agreement, so the next submit fails on the name instead.
		click(a, R.id.imageView212121);
		type(a, R.id.coachName, "张");
		assertEquals("请正确填写您的姓名", Jobs.toastAfter(a, R.id.tv_tijiaoshenhe_SQJL));
		type(a, R.id.coachName, "张三");
		// A 14-digit id is rejected; the 18-digit one typed next passes.
		type(a, R.id.coachId, "21010219900512");
		assertEquals("请正确填写您的身份证号", Jobs.toastAfter(a, R.id.tv_tijiaoshenhe_SQJL));
		type(a, R.id.coachId, "210102199005120011");
		type(a, R.id.jiaoling, "5");
		((Spinner) a.findViewById(R.id.topyr)).setSelection(3);
		((Spinner) a.findViewById(R.id.choice_area)).setSelection(2);
		// Idle lets the spinner selection callbacks run before the submit reads them.
		Jobs.idle();
		assertEquals("请填写个人简介", Jobs.toastAfter(a, R.id.tv_tijiaoshenhe_SQJL));
		type(a, R.id.jieshao, "羽毛球二级运动员");
		assertEquals("发送成功", Jobs.toastAfter(a, R.id.tv_tijiaoshenhe_SQJL));
		assertTrue(a.isFinishing());
		// The stored coach keeps the typed seniority 5, and its cityId comes from the cityid
		// preference set above.
		JsonObject coach = server.store.find("coach", "userId", 1);
		assertEquals(4, coach.get("type").getAsInt());
		assertEquals(5, coach.get("seniority").getAsInt());
		assertEquals("210200 210000", coach.get("cityId").getAsString() + " " + coach.get("provinceId").getAsString());
		// Exactly one coachPic, because only the second upload succeeded.
		assertEquals(1, server.store.where("coachPic", "coachId", coach.get("id")).size());

		// A fresh login reloads the profile, which now shows the course-management row and hides
		// the apply row.
		MainActivity again = Me.home("13800000001");
		waitFor(() -> again.findViewById(R.id.rl_kechengguanli).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.reservationManager).getVisibility());
	}

	@Test
	public void aCoachListsAndAddsCourses() {
		MainActivity m = Me.home("13800000002");
		// The course row only shows once the profile marks the user as a coach, so the test waits
		// for it before clicking.
		waitFor(() -> m.findViewById(R.id.curriculumManagement).getVisibility() == View.VISIBLE);
		CurriculumManagementActivity c = Me.row(m, R.id.curriculumManagement, CurriculumManagementActivity.class);
		ListView l = Me.list(c, R.id.listview_kechengguanli);
		waitFor(() -> Me.count(l) == 2);
		assertEquals("李四提高课程第2期", Me.texts(l, R.id.tv_kechengname).get(0));

		click(c, R.id.iv_tianjia_kechengguanli);
		AddCoursesActivity add = follow(c, AddCoursesActivity.class);
		type(add, R.id.title, "李四周末提高班");
		// With only a title, the count check fires first, and the time check comes next.
		assertEquals("请输入授课人数", Jobs.toastAfter(add, R.id.tv_fabu_addkecheng));
		type(add, R.id.pNumber, "8");
		assertEquals("请输入授课时间", Jobs.toastAfter(add, R.id.tv_fabu_addkecheng));
		click(add, R.id.tv_years_addkecheng);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 shows as 2027-5-1 below.
		date.updateDate(2027, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		setTime(add, R.id.beginTimerr, 10, 0);
		setTime(add, R.id.endTimerr, 9, 30);
		type(add, R.id.address, "和平区体育馆");
		type(add, R.id.editText1a, "150");
		// An end time of 9:30 before the 10:00 start is refused with the re-select toast even
		// though every field is filled.
		assertEquals("请重新选择时间", Jobs.toastAfter(add, R.id.tv_fabu_addkecheng));
		setTime(add, R.id.beginTimerr, 9, 5);
		setTime(add, R.id.endTimerr, 11, 0);
		assertEquals("2027-5-1", text(add, R.id.tv_years_addkecheng));
		// The label prints minutes unpadded, as 9:5, while the stored beginTime is zero-padded, as
		// 09:05.
		assertEquals("9:5", text(add, R.id.beginTimerr));
		assertEquals("发布成功", Jobs.toastAfter(add, R.id.tv_fabu_addkecheng));
		assertTrue(add.isFinishing());
		JsonObject course = server.store.find("curriculum", "title", "李四周末提高班");
		assertEquals(6, course.get("coachId").getAsInt());
		assertEquals("2027-05-01 09:05", course.get("beginTime").getAsString());

		// A header refresh reloads page 1, where the new course comes first: two seeded courses
		// plus one makes three rows.
		c.onHeaderRefresh((PullToRefreshView) c.findViewById(R.id.ptr_mymessage));
		waitFor(() -> Me.count(l) == 3);
		assertEquals("李四周末提高班", Me.texts(l, R.id.tv_kechengname).get(0));
	}

	@Test
	public void coursesPageOnAfterAFailedFirstLoadAndAfterTheAddScreen() {
		Jobs.login("13800000002", "123456");
		// Six copies of a coach-6 course without an id let insert assign new ids; with the two
		// seeded courses that makes eight.
		for (int i = 0; i < 6; i++) {
			JsonObject copy = server.store.find("curriculum", "coachId", 6).deepCopy();
			copy.remove("id");
			server.store.insert("curriculum", copy);
		}
		ActivityController<CurriculumManagementActivity> ctl = Robolectric.buildActivity(CurriculumManagementActivity.class);
		// The first load fails inside setup, so the list starts empty.
		LoginJobsTest.failing(server, "/coachMobileController/loadCoachCurriculum.do", () -> {
			ctl.setup();
			Jobs.settle();
		});
		CurriculumManagementActivity c = ctl.get();
		ListView l = Me.list(c, R.id.listview_kechengguanli);
		PullToRefreshView ptr = (PullToRefreshView) c.findViewById(R.id.ptr_mymessage);
		// A footer refresh after the failed first load brings page 1 (5 rows), and the next brings
		// the remaining 3.
		c.onFooterRefresh(ptr);
		waitFor(() -> Me.count(l) == 5);
		c.onFooterRefresh(ptr);
		waitFor(() -> Me.count(l) == 8);
		// to the add screen and back: page 1 again, and the footer then brings page 2
		click(c, R.id.iv_tianjia_kechengguanli);
		// Replays the lifecycle of returning from the add screen; page 1 loads again, and the next
		// footer brings page 2 (8), not a further page.
		ctl.pause().stop().restart().start().resume();
		waitFor(() -> Me.count(l) == 5);
		c.onFooterRefresh(ptr);
		waitFor(() -> Me.count(l) == 8);
	}

	/**
	 * Opens the time picker bound to view id, sets h:min and confirms; it relies on that picker
	 * being the latest dialog shown.
	 */
	private static void setTime(Activity a, int id, int h, int min) {
		click(a, id);
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(h, min);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aCoachSeesTheStudentsWhoBooked() {
		MainActivity m = Me.home("13800000002");
		// The reservations row appears only for coaches, so the test waits for the profile.
		waitFor(() -> m.findViewById(R.id.myReservation).getVisibility() == View.VISIBLE);
		MyReservationActivity r = Me.row(m, R.id.myReservation, MyReservationActivity.class);
		ListView l = Me.list(r, R.id.listview_shuiyuewole);
		waitFor(() -> Me.count(l) == 2);
		// The test asserts the exact order of the two students who booked.
		assertEquals(Arrays.asList("王五", "张三"), Me.texts(l, R.id.tv_name_shuiyuewole));
		assertEquals("李四提高课程第2期", Me.texts(l, R.id.title).get(0));
		// With the students call failing, opening the screen itself shows the no-students toast,
		// so Me.row runs inside toastAfter.
		com.belnelin.sports.login.LoginJobsTest.failing(server, "/coachMobileController/coachStudents.do",
				() -> assertEquals("还没有学生来约您", Jobs.toastAfter(() -> Me.row(m, R.id.myReservation, MyReservationActivity.class))));
	}
}
