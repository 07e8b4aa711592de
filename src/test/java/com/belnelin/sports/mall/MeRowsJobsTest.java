/*
 * Checks the rows of the "Me" list screens against the backend store: coach and venue orders,
 * goods orders, collections, coupons, a user's own activities, and a coach's courses and students.
 * Each test logs in as a seed user and opens a list activity. row then waits for data and inflates
 * one row through the adapter, and its texts are compared with store records. tap clicks a view in
 * that row and returns the intent it started, which checks phone calls, comment screens and the
 * edit screen. The delete test reuses LoginJobsTest.answering to hold the server's reply until the
 * list has been redrawn.
 */
package com.belnelin.sports.mall;

import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.login;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.waitFor;
import static com.belnelin.sports.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.login.LoginJobsTest;
import com.belnelin.sports.mymessage.activity.CoachAddCommentActivity;
import com.belnelin.sports.mymessage.activity.CurriculumManagementActivity;
import com.belnelin.sports.mymessage.activity.MyAddCommentActivity;
import com.belnelin.sports.mymessage.activity.MyCollectionActivity;
import com.belnelin.sports.mymessage.activity.MyReservationActivity;
import com.belnelin.sports.mymessage.activity.MyVouchersActivity;
import com.belnelin.sports.mymessage.activity.MypublishActivity;
import com.belnelin.sports.mymessage.activity.PurchaseOrderActivity;
import com.belnelin.sports.mymessage.activity.ReceiveVouchersActivity;
import com.belnelin.sports.mymessage.activity.ReservationOrderActivity;
import com.belnelin.sports.mymessage.activity.SiteOrderActivity;
import com.belnelin.sports.sportfriend.activity.SportFriendReleaseActivity;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/** The rows of the "Me" lists (orders, collections, coupons, my activities, a coach's pages) and their taps. */
@RunWith(RobolectricTestRunner.class)
public class MeRowsJobsTest {

	/**
	 * The backend whose store supplies the expected row values.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Taken before every test so expected values come from the same server the app reads.
		server = Jobs.server();
	}

	/** Logs in as the seed user with that phone. */
	private static void me(String phone) {
		// Every seed user used here shares the password "123456".
		login(phone, "123456");
	}

	private static JsonObject newest(List<JsonObject> l, String field) {
		// The field is compared as a string, so the order is lexicographic. This matches time
		// order only when all values share one format. An empty list makes get() throw
		// NoSuchElementException.
		return l.stream().max(Comparator.comparing((JsonObject o) -> o.get(field).getAsString())).get();
	}

	private static int rows(ListView lv) {
		// Header views are excluded, so the result counts data rows only: an adapter of 4 with one
		// header gives 3. No adapter yet gives -1.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Waits for rows in the list and returns row `i` as its adapter draws it. */
	private static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// Waits until row i exists, then offsets by the header count: with one header, row 0 is
		// adapter position 1.
		waitFor(() -> rows(lv) > i);
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks view `id` of the row and returns the intent it started. */
	private static Intent tap(Activity a, View row, int id) {
		// idle runs the work the click posted, so the started intent is recorded; if nothing was
		// started the result is null.
		row.findViewById(id).performClick();
		Jobs.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertCall(Intent call, String phone) {
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call must dial the phone as a tel: URI.
		assertEquals("tel:" + phone, call.getData().toString());
	}

	@Test
	public void coachAndVenueOrderRowsShowAndTheirTapsCallOrComment() {
		me("13800000001");
		// The user's newest coach order by applyTime is expected at row 0; its coach and course
		// records give the expected texts.
		JsonObject order = newest(server.store.where("coachOrder", "userId", "1"), "applyTime");
		JsonObject coach = server.store.byId("coach", order.get("coachId").getAsString());
		JsonObject course = server.store.byId("curriculum", order.get("curriculumId").getAsString());
		ReservationOrderActivity ro = open(ReservationOrderActivity.class);
		View r = row(ro, R.id.listview_yuyuedingdan, 0);
		assertEquals(coach.get("name").getAsString(), t(r, R.id.textView1111));
		// Gender 1 is shown as 男 and any other value as 女.
		assertEquals(coach.get("gender").getAsInt() == 1 ? "男" : "女", t(r, R.id.sex));
		assertEquals(course.get("title").getAsString(), t(r, R.id.xiangmu));
		// The row prefixes the course's address with a fixed province, city and district text.
		assertEquals("辽宁省沈阳市和平区" + course.get("address").getAsString(), t(r, R.id.dizhi));
		Intent comment = tap(ro, r, R.id.tv_tianjiaPL);
		assertEquals(CoachAddCommentActivity.class.getName(), comment.getComponent().getClassName());
		// The comment screen receives the coach record's id in the "extra" extra.
		assertEquals(coach.get("id").getAsString(), comment.getStringExtra("extra")); // the coach's id, posted as coachId
		// The call goes to the coach's user loginname, looked up through the coach's userId.
		assertCall(tap(ro, r, R.id.tv_phone), server.store.byId("user", coach.get("userId").getAsString()).get("loginname")
				.getAsString());
		// venue orders with their booked slots
		SiteOrderActivity so = open(SiteOrderActivity.class);
		View v = row(so, R.id.listview_dingchangirder, 0);
		assertTrue(t(v, R.id.textView444).endsWith("元"));
		ListView slots = v.findViewById(R.id.listview_yuyueshijian);
		// Each venue order row holds a nested list of its booked time slots.
		assertTrue(slots.getAdapter().getCount() >= 1);
		Intent c2 = tap(so, v, R.id.tv_tianjiaPL);
		assertEquals(MyAddCommentActivity.class.getName(), c2.getComponent().getClassName());
		// The comment screen gets the venue id as "venusid"; its store name must match the row's
		// venue name.
		long venue = c2.getLongExtra("venusid", -1);
		assertEquals(t(v, R.id.tv_changdiname), server.store.byId("venue", venue).get("name").getAsString());
		assertCall(tap(so, v, R.id.iv_phonechangdidingdan), t(v, R.id.tv_phonenumbers));
	}

	@Test
	public void goodsOrderRowsShowTheirStateAndCall() {
		me("13800000001");
		PurchaseOrderActivity po = open(PurchaseOrderActivity.class);
		View r = row(po, R.id.listview_goumaidingdan, 0);
		// Jobs.rows reads one view's text from every row; five goods orders in this order, each
		// with its ship or refund state.
		assertEquals(Arrays.asList("运动水壶", "护膝", "瑜伽垫", "威尔胜网球", "红双喜乒乓球拍"), Jobs.rows(po, R.id.listview_goumaidingdan, R.id.tv_title_goudingdan));
		assertEquals(Arrays.asList("未发货", "已确认收货", "已发货", "未发货", "退款成功"), Jobs.rows(po, R.id.listview_goumaidingdan, R.id.tv_sendStatus));
		// The call goes to the phoneNo of the user's order whose goods match the row's title.
		assertCall(tap(po, r, R.id.iv_phone_GDD), server.store.where("mallOrder", "userId", "1").stream()
				.filter(o -> o.get("goods").getAsString().equals(t(r, R.id.tv_title_goudingdan))).findFirst().get()
				.get("phoneNo").getAsString());
	}

	@Test
	public void collectionRowsShowVenuesAndCoaches() {
		me("13800000001");
		MyCollectionActivity mc = open(MyCollectionActivity.class);
		View v = row(mc, R.id.listview_venue, 0);
		String name = t(v, R.id.tv_changdinameSC);
		// The row shows a name that matches exactly one venue record.
		assertEquals(1, server.store.where("venue", "name", name).size()); // the venue's name, not its area
		// This switches the screen to the coach collection list.
		click(mc, R.id.tvb_mycollection);
		row(mc, R.id.listview_coacha, 0);
		assertEquals(Arrays.asList("李四", "孙涛", "陈静", "赵磊", "王芳"), Jobs.rows(mc, R.id.listview_coacha, R.id.tv_jiaolianname));
		assertEquals(Arrays.asList("男", "男", "女", "男", "女"), Jobs.rows(mc, R.id.listview_coacha, R.id.coachsex));
	}

	@Test
	public void claimingACouponMarksItAndListsItUnderMine() {
		me("13800000001");
		ReceiveVouchersActivity rv = open(ReceiveVouchersActivity.class);
		ListView lv = rv.findViewById(R.id.listview_lingququan);
		waitFor(() -> rows(lv) > 2);
		int free = -1;
		// Finds the first row still showing the claim label; the loop stops as soon as free is
		// set.
		for (int i = 0; i < lv.getAdapter().getCount() && free < 0; i++) {
			if (t(lv.getAdapter().getView(i, null, lv), R.id.tv_lingqu_lingququan).equals("领取")) {
				free = i;
			}
		}
		assertTrue(free >= 0);
		// Row 0 is a coupon already claimed; tapping it again toasts the already-claimed message
		// and changes nothing.
		View taken = lv.getAdapter().getView(0, null, lv);
		assertEquals("已领取", t(taken, R.id.tv_lingqu_lingququan));
		ShadowToast.reset();
		taken.findViewById(R.id.tv_lingqu_lingququan).performClick();
		assertEquals("当前代金券您已领取", waitToast());
		// The count is taken before the claim. The claimed row shows as claimed at once, and the
		// store gains one row for user 1.
		int before = server.store.where("mallCouponUser", "userId", "1").size();
		lv.getAdapter().getView(free, null, lv).findViewById(R.id.tv_lingqu_lingququan).performClick();
		assertEquals("已领取", t(lv.getAdapter().getView(free, null, lv), R.id.tv_lingqu_lingququan));
		waitFor(() -> server.store.where("mallCouponUser", "userId", "1").size() == before + 1);
		MyVouchersActivity mv = open(MyVouchersActivity.class);
		ListView mine = mv.findViewById(R.id.listview_wodequan);
		// My coupons list must then hold exactly that new count, with a non-empty date in its
		// first row.
		waitFor(() -> rows(mine) == before + 1);
		assertTrue(t(row(mv, R.id.listview_wodequan, 0), R.id.tv_date_wodequan).length() > 0);
	}

	@Test
	public void myActivityRowsEditAndDeleteOnlyThatOne() {
		me("13800000002");
		MypublishActivity mp = open(MypublishActivity.class);
		ListView lv = mp.findViewById(R.id.my_avtivity_listviewscrollview);
		// At least two rows are needed, because row 1 is the one edited and deleted.
		waitFor(() -> rows(lv) > 1);
		int n = rows(lv);
		View r = row(mp, R.id.my_avtivity_listviewscrollview, 1);
		String title = t(r, R.id.sportsfriendlistitem_tv_detail);
		assertTrue(t(r, R.id.sportsfriendlistitem_tv_price).endsWith("元/人"));
		// edit: the dialog, then the release screen with this activity
		r.findViewById(R.id.myactivity_bianji).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新编辑活动发布，相关信息将会受到影响，您确认重新编辑吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
		Intent edit = shadowOf(mp).getNextStartedActivity();
		assertEquals(SportFriendReleaseActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(title, ((ActivityInfoMobileModel) edit.getSerializableExtra("info")).getTitle());
		// delete: cancel keeps it, confirm removes just this row
		r.findViewById(R.id.myactivity_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.idle();
		assertEquals(n, rows(lv));
		r.findViewById(R.id.myactivity_delete).performClick();
		ShadowToast.reset();
		// The handler waits on this latch before calling the real handler, so the delete reply is
		// held back while the list is drawn.
		CountDownLatch reply = new CountDownLatch(1);
		LoginJobsTest.answering(server, "/activityMobileController/deleteActivity.do", h -> q -> {
			reply.await();
			return h.handle(q);
		}, () -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Jobs.idle();
			// Drawing row 0 while the reply is still pending checks the list stays usable between
			// the request and the reply.
			lv.getAdapter().getView(0, null, lv); // the list scrolls before the reply
			reply.countDown();
			assertEquals("删除成功", waitToast());
		});
		// Both the adapter rows and the ListView count drop by one, and no remaining row has the
		// deleted title.
		assertEquals(n - 1, rows(lv));
		assertEquals(n - 1, lv.getCount());
		for (int i = 0; i < n - 1; i++) {
			assertNotEquals(title, t(lv.getAdapter().getView(i, null, lv), R.id.sportsfriendlistitem_tv_detail));
		}
	}

	@Test
	public void aCoachSeesCoursesAndStudentsAndCallsOne() {
		me("13800000002"); // the coach 李四
		// The newest order placed with coach 6 supplies the student whose row is checked.
		JsonObject order = newest(server.store.where("coachOrder", "coachId", "6"), "applyTime");
		JsonObject student = server.store.byId("user", order.get("userId").getAsString());
		CurriculumManagementActivity cm = open(CurriculumManagementActivity.class);
		View c = row(cm, R.id.listview_kechengguanli, 0);
		assertTrue(t(c, R.id.tv_kechengname).startsWith("李四"));
		// The people count is shown as two numbers joined by a slash, e.g. "3/10".
		assertTrue(t(c, R.id.peopleNumber).matches("\\d+/\\d+"));
		assertTrue(t(c, R.id.money).endsWith("元/人"));
		MyReservationActivity mr = open(MyReservationActivity.class);
		View s = row(mr, R.id.listview_shuiyuewole, 0);
		assertEquals(student.get("nickname").getAsString(), t(s, R.id.tv_name_shuiyuewole));
		assertTrue(t(s, R.id.age).endsWith("岁"));
		// The call goes to the student's loginname.
		assertCall(tap(mr, s, R.id.iv_phone_shuiyuewole), student.get("loginname").getAsString());
	}
}
