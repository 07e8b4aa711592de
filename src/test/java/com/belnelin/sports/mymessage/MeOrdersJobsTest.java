/*
 * Walks the Me tab's collection, order, coupon and comment screens for seed users through
 * Robolectric against a BackendServer. Tests open a Me row, wait for paged lists (first page 5
 * rows, then onFooterRefresh for more and onHeaderRefresh back to page 1), follow a row to its
 * detail screen, and check labels and toasts. The cancel helper covers the shared cancel dialog: a
 * failed send, an empty reason, then a sent reason. After each action the tests read server.store
 * by id or field to check what the screens sent. LoginJobsTest.failing breaks one request path
 * only inside its block, to check how the lists recover from the footer.
 */
package com.belnelin.sports.mymessage;

import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.activity.FindCoachItemActivity;
import com.belnelin.sports.findvenue.activity.VenusDetailActivity;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.login.LoginJobsTest;
import com.belnelin.sports.mymessage.activity.CoachAddCommentActivity;
import com.belnelin.sports.mymessage.activity.CoachCollectionActivity;
import com.belnelin.sports.mymessage.activity.MyAddCommentActivity;
import com.belnelin.sports.mymessage.activity.MyCollectionActivity;
import com.belnelin.sports.mymessage.activity.MyVouchersActivity;
import com.belnelin.sports.mymessage.activity.OrderDetailsActivity;
import com.belnelin.sports.mymessage.activity.PurchaseDetailsActivity;
import com.belnelin.sports.mymessage.activity.PurchaseOrderActivity;
import com.belnelin.sports.mymessage.activity.ReceiveVouchersActivity;
import com.belnelin.sports.mymessage.activity.ReservationOrderActivity;
import com.belnelin.sports.mymessage.activity.SiteDetailsActivity;
import com.belnelin.sports.mymessage.activity.SiteOrderActivity;
import com.belnelin.sports.mymessage.activity.VenueCollectionActivity;
import com.belnelin.sports.view.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** My collections, coach / venue / goods orders with detail, cancel and confirm, coupons, comments on orders. */
@RunWith(RobolectricTestRunner.class)
public class MeOrdersJobsTest {

	/**
	 * Store handle used to check the orders, comments and coupon claims the screens send, and to
	 * delete seed rows.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Fetched before each test so each test can query server.store.
		server = Jobs.server();
	}

	/**
	 * A fragment's list hangs under its root view, so the fragment must already have created its
	 * view, or getView() is null.
	 */
	private static ListView listIn(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	/** Cancels the order of a detail screen through its dialog: with `path` failing, an empty reason, then a reason. */
	private String cancel(Activity a, int button, String path) {
		click(a, button);
		// The dialog is the latest one shown, which is the one the click just opened.
		Dialog failed = Me.dialog();
		((EditText) failed.findViewById(R.id.editText1)).setText("时间冲突");
		// The reason is filled, so the send itself fails; the button label stays "取消订单", so the
		// cancel can be tried again.
		LoginJobsTest.failing(server, path, () -> assertEquals("发送失败", Jobs.toastAfter(() -> Me.clickIn(failed, R.id.tv_querenduihuakuang))));
		assertEquals("取消订单", text(a, button));
		click(a, button);
		// A new dialog opens with an empty reason field, which is refused first.
		Dialog d = Me.dialog();
		assertEquals("原因不能为空", Jobs.toastAfter(() -> Me.clickIn(d, R.id.tv_querenduihuakuang)));
		((EditText) d.findViewById(R.id.editText1)).setText("时间冲突");
		// The toast is returned because venue and coach or goods screens confirm the cancel with
		// different texts.
		String said = Jobs.toastAfter(() -> Me.clickIn(d, R.id.tv_querenduihuakuang));
		assertFalse(d.isShowing());
		// On success the dialog closes and the button turns into the refunding label.
		assertEquals("退款中....", text(a, button));
		return said;
	}

	@Test
	public void collectedVenuesAndCoachesPageAndFollowTheDetailPages() {
		MainActivity m = Me.home("13800000001");
		MyCollectionActivity c = Me.row(m, R.id.myCollection, MyCollectionActivity.class);
		VenueCollectionActivity venues = (VenueCollectionActivity) c.getSupportFragmentManager()
				.findFragmentById(R.id.framelayout_mycollection);
		ListView vl = listIn(venues, R.id.listview_venue);
		// The first page shows five venues; a footer refresh brings the other two (7).
		waitFor(() -> Me.count(vl) == 5);
		assertEquals("铁西游泳馆", Me.texts(vl, R.id.tv_changdinameSC).get(2));
		venues.onFooterRefresh((PullToRefreshView) venues.getView().findViewById(R.id.ptr_venuecollection));
		waitFor(() -> Me.count(vl) == 7);
		// un-collect the newest on its detail page: it leaves the list
		Me.clickItem(vl, 0);
		VenusDetailActivity detail = follow(c, VenusDetailActivity.class);
		android.widget.ImageButton star = (android.widget.ImageButton) detail.findViewById(R.id.venus_details_collection_ib);
		// The click below only un-collects once the detail page has loaded the collected star, so
		// the test waits for that drawable first.
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.collection_true);
		Jobs.toastAfter(() -> click(detail, R.id.venus_details_collection_ib));
		// The test polls the store until no venue collection with targetId 7 is left, since the
		// removal is asynchronous.
		waitFor(() -> server.store.where("collection", x -> x.get("type").getAsString().equals("venue")
				&& x.get("targetId").getAsInt() == 7).isEmpty());
		// The header reloads page 1: six collections remain, five show, and the removed venue is
		// gone.
		venues.onHeaderRefresh((PullToRefreshView) venues.getView().findViewById(R.id.ptr_venuecollection));
		waitFor(() -> Me.count(vl) == 5 && !Me.texts(vl, R.id.tv_changdinameSC).contains("沈河瑜伽馆"));

		// The coach tab replaces the fragment in the same container, so it is looked up again.
		click(c, R.id.tvb_mycollection);
		CoachCollectionActivity coaches = (CoachCollectionActivity) c.getSupportFragmentManager()
				.findFragmentById(R.id.framelayout_mycollection);
		ListView cl = listIn(coaches, R.id.listview_coacha);
		waitFor(() -> Me.count(cl) == 5);
		assertEquals("李四", Me.texts(cl, R.id.tv_jiaolianname).get(0));
		coaches.onFooterRefresh((PullToRefreshView) coaches.getView().findViewById(R.id.ptr_coachCollection));
		waitFor(() -> Me.count(cl) == 6);
		Me.clickItem(cl, 0);
		FindCoachItemActivity coach = follow(c, FindCoachItemActivity.class);
		// The coach row passes its data to the detail screen as the serializable extra "info".
		assertTrue(coach.getIntent().getSerializableExtra("info") != null);
	}

	@Test
	public void listsWhoseFirstLoadFailedFillFromTheFooter() {
		Jobs.login("13800000001", "123456");
		// The array lets the lambdas assign the opened activity, which a local variable captured
		// in a lambda could not.
		Activity[] a = new Activity[2];
		LoginJobsTest.failing(server, "/clubMobileController/myCoachOrder.do",
				() -> assertEquals("暂无查询数据", Jobs.toastAfter(() -> a[0] = open(ReservationOrderActivity.class))));
		((ReservationOrderActivity) a[0]).onFooterRefresh((PullToRefreshView) a[0].findViewById(R.id.ptr_reservationOrder));
		Jobs.waitRows(a[0], R.id.listview_yuyuedingdan, 5);
		LoginJobsTest.failing(server, "/mallGoodsMobileController/loadMyMallGoodsOrder.do",
				() -> assertEquals("暂无查询数据", Jobs.toastAfter(() -> a[0] = open(PurchaseOrderActivity.class))));
		((PurchaseOrderActivity) a[0]).onFooterRefresh((PullToRefreshView) a[0].findViewById(R.id.ptr_purchaseorder));
		Jobs.waitRows(a[0], R.id.listview_goumaidingdan, 5);

		LoginJobsTest.failing(server, "/collectionMobileController/loadMyCollectVenueInfo.do",
				() -> assertEquals("暂无查询数据", Jobs.toastAfter(() -> a[1] = open(MyCollectionActivity.class))));
		MyCollectionActivity c = (MyCollectionActivity) a[1];
		VenueCollectionActivity venues = (VenueCollectionActivity) c.getSupportFragmentManager().findFragmentById(R.id.framelayout_mycollection);
		venues.onFooterRefresh((PullToRefreshView) venues.getView().findViewById(R.id.ptr_venuecollection));
		waitFor(() -> Me.count(listIn(venues, R.id.listview_venue)) == 5);
		// The coach tab's first load fails when the tab is switched, and shows a different toast
		// from the venue list.
		LoginJobsTest.failing(server, "/collectionMobileController/loadMyCollections.do",
				() -> assertEquals("网络请求失败", Jobs.toastAfter(c, R.id.tvb_mycollection)));
		CoachCollectionActivity coaches = (CoachCollectionActivity) c.getSupportFragmentManager().findFragmentById(R.id.framelayout_mycollection);
		coaches.onFooterRefresh((PullToRefreshView) coaches.getView().findViewById(R.id.ptr_coachCollection));
		waitFor(() -> Me.count(listIn(coaches, R.id.listview_coacha)) == 5);
	}

	@Test
	public void coachOrdersPageShowDetailsCancelAndTakeAComment() {
		MainActivity m = Me.home("13800000001");
		ReservationOrderActivity r = Me.row(m, R.id.reservationOrder, ReservationOrderActivity.class);
		ListView l = Me.list(r, R.id.listview_yuyuedingdan);
		// Five rows, a footer brings eight, and one more footer finds nothing and shows "暂无订单";
		// the header resets to five.
		waitFor(() -> Me.count(l) == 5);
		assertEquals("李四", Me.texts(l, R.id.textView1111).get(0));
		r.onFooterRefresh((PullToRefreshView) r.findViewById(R.id.ptr_reservationOrder));
		waitFor(() -> Me.count(l) == 8);
		assertEquals("暂无订单", Jobs.toastAfter(() -> r.onFooterRefresh((PullToRefreshView) r.findViewById(R.id.ptr_reservationOrder))));
		r.onHeaderRefresh((PullToRefreshView) r.findViewById(R.id.ptr_reservationOrder));
		waitFor(() -> Me.count(l) == 5);

		Me.clickItem(l, 0);
		OrderDetailsActivity d = follow(r, OrderDetailsActivity.class);
		waitFor(() -> !text(d, R.id.order_number).isEmpty());
		assertEquals("C20250508", text(d, R.id.order_number));
		assertEquals("支付宝", text(d, R.id.pay_way));
		assertEquals("李四", text(d, R.id.textView1111));
		assertEquals("取消订单", text(d, R.id.tv_quxiaodingdan));
		// Row 0 is order 508; after the cancel the store holds orderStatus 2 and the typed reason.
		assertEquals("发送成功", cancel(d, R.id.tv_quxiaodingdan, "/coachMobileController/cancelCoachOrder.do"));
		// A second tap on a refunding order only toasts; no dialog opens.
		assertEquals("正在退款中请稍后....", Jobs.toastAfter(d, R.id.tv_quxiaodingdan));
		assertEquals(2, server.store.byId("coachOrder", 508).get("orderStatus").getAsInt());
		assertEquals("时间冲突", server.store.byId("coachOrder", 508).get("cancelReason").getAsString());

		List<String> labels = Arrays.asList("驳回", "退款成功", "退款中....");
		String[] toasts = {"您的退款理由已被驳回", "取消订单已完成", "正在退款中请稍后...."};
		// Rows 2 to 4 are seeded in three cancel states; each label appears only after the detail
		// load, hence the contains wait, and each label has its own tap toast.
		for (int i = 0; i < 3; i++) {
			Me.clickItem(l, 2 + i);
			OrderDetailsActivity o = follow(r, OrderDetailsActivity.class);
			waitFor(() -> labels.contains(text(o, R.id.tv_quxiaodingdan)));
			assertEquals(labels.get(i), text(o, R.id.tv_quxiaodingdan));
			assertEquals("原因:临时有事", text(o, R.id.tv_yuanyin_yuyuexiangqing));
			assertEquals(toasts[i], Jobs.toastAfter(o, R.id.tv_quxiaodingdan));
		}

		Me.rowView(l, 0).findViewById(R.id.tv_tianjiaPL).performClick();
		CoachAddCommentActivity add = follow(r, CoachAddCommentActivity.class);
		assertEquals("添加评论", text(add, R.id.tv_title_public_title_info));
		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
		Jobs.type(add, R.id.et_connent_club_add_comment1, "李教练讲得很细");
		click(add, R.id.rl_submit_club_add_comment1);
		waitFor(add::isFinishing);
		JsonObject comment = server.store.find("coachComment", "content", "李教练讲得很细");
		assertEquals(6, comment.get("coachId").getAsInt());
		assertEquals(4, comment.get("level").getAsInt());
		assertEquals("张三", comment.get("nickname").getAsString());
	}

	@Test
	public void venueOrdersShowSlotsCancelAndTakeAComment() {
		MainActivity m = Me.home("13800000001");
		SiteOrderActivity s = Me.row(m, R.id.siteOrder, SiteOrderActivity.class);
		ListView l = Me.list(s, R.id.listview_dingchangirder);
		waitFor(() -> Me.count(l) == 3);
		assertEquals(Arrays.asList("铁西游泳馆", "大东足球场", "和平羽毛球馆"), Me.texts(l, R.id.tv_changdiname));

		Me.clickItem(l, 2);
		SiteDetailsActivity d = follow(s, SiteDetailsActivity.class);
		assertEquals("和平羽毛球馆", text(d, R.id.tv_changdiname_xQ));
		// The slot count is asserted before the detail-load wait, so the slot rows are present as
		// soon as the screen opens.
		assertEquals(1, Me.count(Me.list(d, R.id.listview_yuyueshijian)));
		waitFor(() -> !text(d, R.id.order_number).isEmpty());
		assertEquals("V20250501", text(d, R.id.order_number));
		// The venue screen confirms a cancel as "发送成功1", not the "发送成功" used by the coach and
		// goods screens.
		assertEquals("发送成功1", cancel(d, R.id.tv_changdiXQ_wancheng, "/venueOrderMobileController/cancelMyVenueOrder.do"));
		assertEquals(2, server.store.byId("venueOrder", 501).get("orderStatus").getAsInt());
		// The phone icon starts ACTION_CALL with a tel URI holding the venue's number.
		click(d, R.id.iv_phonechangdidingdanXQ);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:024-23880001", call.getData().toString());

		// Row 1 is already refunding, with two booked slots and its stored reason.
		Me.clickItem(l, 1);
		SiteDetailsActivity two = follow(s, SiteDetailsActivity.class);
		assertEquals(2, Me.count(Me.list(two, R.id.listview_yuyueshijian)));
		waitFor(() -> text(two, R.id.tv_changdiXQ_wancheng).equals("退款中...."));
		assertEquals("原因:行程有变", text(two, R.id.tv_changdiXQ_yuanyin));

		Me.rowView(l, 2).findViewById(R.id.tv_tianjiaPL).performClick();
		MyAddCommentActivity add = follow(s, MyAddCommentActivity.class);
		// The bad-rating choice is stored as status 0 on the venue comment.
		click(add, R.id.ll_bad_comment_my);
		Jobs.type(add, R.id.et_connent_club_add_comment_my, "更衣室没有热水");
		assertEquals("评论成功", Jobs.toastAfter(add, R.id.rl_submit_club_add_comment_my));
		assertTrue(add.isFinishing());
		JsonObject comment = server.store.find("venueComment", "content", "更衣室没有热水");
		assertEquals(1, comment.get("venueId").getAsInt());
		assertEquals(0, comment.get("status").getAsInt());
	}

	@Test
	public void venueOrdersWithTheServerFailing() {
		MainActivity m = Me.home("13800000001");
		// A failing first load of venue orders shows the no-data toast as the screen opens.
		LoginJobsTest.failing(server, "/venueOrderMobileController/loadMyVenueOrder.do",
				() -> assertEquals("暂无查询数据", Jobs.toastAfter(() -> Me.row(m, R.id.siteOrder, SiteOrderActivity.class))));
	}

	@Test
	public void goodsOrdersPageCancelConfirmAndGoBackToMe() {
		MainActivity m = Me.home("13800000001");
		PurchaseOrderActivity p = Me.row(m, R.id.purchaseOrder, PurchaseOrderActivity.class);
		ListView l = Me.list(p, R.id.listview_goumaidingdan);
		waitFor(() -> Me.count(l) == 5);
		assertEquals("运动水壶", Me.texts(l, R.id.tv_title_goudingdan).get(0));
		p.onFooterRefresh((PullToRefreshView) p.findViewById(R.id.ptr_purchaseorder));
		waitFor(() -> Me.count(l) == 7);
		// After the footer, the seventh row comes from page 2.
		assertEquals("耐克足球", Me.texts(l, R.id.tv_title_goudingdan).get(6));

		Me.clickItem(l, 0);
		PurchaseDetailsActivity d = follow(p, PurchaseDetailsActivity.class);
		assertEquals("取消订单", text(d, R.id.tv_quxiaodingdan_GDDXQ));
		assertEquals("发送成功", cancel(d, R.id.tv_quxiaodingdan_GDDXQ, "/mallGoodsMobileController/cancelMallGoodsOrder.do"));
		// Row 0 is order 507; cancelling sets its orderStatus to 2.
		assertEquals(2, server.store.byId("mallOrder", 507).get("orderStatus").getAsInt());

		Me.clickItem(l, 2);
		PurchaseDetailsActivity shipped = follow(p, PurchaseDetailsActivity.class);
		assertEquals("顺丰速运", text(shipped, R.id.express));
		assertEquals("确认收货", text(shipped, R.id.tv_quxiaodingdan_GDDXQ));
		// Row 2 is shipped; confirming receipt sets sendStatus to 2 and closes the detail.
		assertEquals("确认收货成功", Jobs.toastAfter(shipped, R.id.tv_quxiaodingdan_GDDXQ));
		assertTrue(shipped.isFinishing());
		assertEquals(2, server.store.byId("mallOrder", 505).get("sendStatus").getAsInt());

		Me.clickItem(l, 1);
		PurchaseDetailsActivity received = follow(p, PurchaseDetailsActivity.class);
		// Row 1 is already received, so the tap only toasts.
		assertEquals("已确认收货", Jobs.toastAfter(received, R.id.tv_quxiaodingdan_GDDXQ));

		// Only the back key closes the list; the volume key leaves it open.
		Me.key(p, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(p.isFinishing());
		Me.key(p, KeyEvent.KEYCODE_BACK);
		assertTrue(p.isFinishing());
		// Opened with stuatsType "123", the back icon starts MainActivity with statusType "456"
		// instead of only closing.
		PurchaseOrderActivity fromPay = open(PurchaseOrderActivity.class, new Intent().putExtra("stuatsType", "123"));
		click(fromPay, R.id.iv_fanhui_goumaidingdan);
		assertEquals("456", Jobs.started(fromPay, MainActivity.class).getStringExtra("statusType"));
		assertTrue(fromPay.isFinishing());
	}

	@Test
	public void aCouponReceivedInTheCentreShowsUnderMyCoupons() {
		MainActivity m = Me.home("13800000001");
		ReceiveVouchersActivity centre = Me.row(m, R.id.receiveVouchers, ReceiveVouchersActivity.class);
		ListView l = Me.list(centre, R.id.listview_lingququan);
		waitFor(() -> Me.count(l) == 4);
		// User 1 has already claimed the first two of the four coupons.
		assertEquals(Arrays.asList("已领取", "已领取", "领取", "领取"), Me.texts(l, R.id.tv_lingqu_lingququan));
		// a claim that fails or is refused can be tried again
		LoginJobsTest.failing(server, "/mallCouponMobileController/recipientsCoupon.do",
				() -> assertEquals("失败", Jobs.toastAfter(() -> Me.rowView(l, 2).findViewById(R.id.tv_lingqu_lingququan).performClick())));
		// With coupon 4 deleted, the server refuses that claim, and the labels of both rows stay
		// "领取".
		server.store.delete("mallCoupon", x -> x.get("id").getAsInt() == 4);
		assertEquals("领取失败", Jobs.toastAfter(() -> Me.rowView(l, 3).findViewById(R.id.tv_lingqu_lingququan).performClick()));
		assertEquals(Arrays.asList("领取", "领取"), Me.texts(l, R.id.tv_lingqu_lingququan).subList(2, 4));
		Me.rowView(l, 2).findViewById(R.id.tv_lingqu_lingququan).performClick();
		// A real claim is polled for until the store holds the mallCouponUser record keyed "1_3".
		waitFor(() -> server.store.find("mallCouponUser", "key", "1_3") != null);
		// The row label only changes after the refresh icon reloads the list.
		assertEquals("刷新成功", Jobs.toastAfter(centre, R.id.iv_gengxin));
		assertEquals("已领取", Me.texts(l, R.id.tv_lingqu_lingququan).get(2));

		MyVouchersActivity mine = Me.row(m, R.id.myVouchers, MyVouchersActivity.class);
		ListView ml = Me.list(mine, R.id.listview_wodequan);
		// My coupons list three: the two claimed before plus the new one.
		waitFor(() -> Me.count(ml) == 3);

		MainActivity other = Me.home("13800000003");
		// User 13800000003 has no coupons, so opening the screen toasts instead.
		assertEquals("您还没有代金券", Jobs.toastAfter(() -> Me.row(other, R.id.myVouchers, MyVouchersActivity.class)));
	}
}
