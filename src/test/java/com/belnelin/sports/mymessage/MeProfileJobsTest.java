/*
 * Drives the Me tab and the screens behind it under Robolectric, checking both what each screen
 * shows and what ends up in the backend's store. setUp keeps the server from Jobs.server() so
 * tests can read its store. Most tests get the main screen for a seeded phone number through
 * Me.home, open a screen by clicking its row, then assert on views, toasts, started activities and
 * stored rows. Screens started for a result are opened by hand from the captured intent, and their
 * result is passed back with receiveResult. Asynchronous loads are awaited with waitFor before
 * their outcome is read.
 */
package com.belnelin.sports.mymessage;

import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.type;
import static com.belnelin.sports.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.LoginJobsTest;
import com.belnelin.sports.login.activity.LoginForgetPasswordActivity;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.mymessage.activity.AvatarUploadActivity;
import com.belnelin.sports.mymessage.activity.CurriculumManagementActivity;
import com.belnelin.sports.mymessage.activity.MyCollectionActivity;
import com.belnelin.sports.mymessage.activity.MyInformationActivity;
import com.belnelin.sports.mymessage.activity.MyReservationActivity;
import com.belnelin.sports.mymessage.activity.MyVouchersActivity;
import com.belnelin.sports.mymessage.activity.MypublishActivity;
import com.belnelin.sports.mymessage.activity.PurchaseOrderActivity;
import com.belnelin.sports.mymessage.activity.QRcodeActivity;
import com.belnelin.sports.mymessage.activity.ReceiveVouchersActivity;
import com.belnelin.sports.mymessage.activity.ReceivingInformationActivity;
import com.belnelin.sports.mymessage.activity.ReservationManagerActivity;
import com.belnelin.sports.mymessage.activity.ReservationOrderActivity;
import com.belnelin.sports.mymessage.activity.SetActivity;
import com.belnelin.sports.mymessage.activity.SiteOrderActivity;
import com.belnelin.sports.mymessage.activity.WebviewActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** The Me tab, my profile with avatar and delivery info, settings (password, update, about, logout), my QR code. */
@RunWith(RobolectricTestRunner.class)
public class MeProfileJobsTest {

	/**
	 * Backend whose store the tests read to check what a screen saved, such as user 1 and the
	 * attachment table.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Jobs.server();
	}

	/**
	 * Returns the visibility constant of the view with that id on the main screen. It throws
	 * NullPointerException if the id is not in the current layout.
	 */
	private static int shown(MainActivity m, int id) {
		return m.findViewById(id).getVisibility();
	}

	@Test
	public void meTabShowsTheUserAndOpensEachRow() {
		// Phone 13800000001 is the seeded user these tests treat as a non-coach, and 13800000002
		// as a coach.
		MainActivity m = Me.home("13800000001");
		assertEquals("张三", text(m, R.id.tv1_my));
		assertEquals("男", text(m, R.id.tv2_my));
		// The age is derived rather than stored, so only its shape is checked: a number without a
		// leading zero followed by 岁. For example, 36岁 matches and 0岁 does not.
		assertTrue(text(m, R.id.tv3_my).matches("[1-9]\\d*岁"));
		assertEquals(View.GONE, shown(m, R.id.tv_notlogin));
		// not a coach: the application row shows, the course rows don't
		waitFor(() -> shown(m, R.id.curriculumManagement) == View.GONE);
		assertEquals(View.VISIBLE, shown(m, R.id.reservationManager));
		// Each pair holds a row id and the activity its click must start. The loop clicks them in
		// order on the same MainActivity and checks each start before the next click.
		Object[][] rows = {{R.id.set, SetActivity.class}, {R.id.receiveVouchers, ReceiveVouchersActivity.class},
				{R.id.myVouchers, MyVouchersActivity.class}, {R.id.myerweima, QRcodeActivity.class},
				{R.id.mypublishactivity, MypublishActivity.class}, {R.id.reservationOrder, ReservationOrderActivity.class},
				{R.id.siteOrder, SiteOrderActivity.class}, {R.id.purchaseOrder, PurchaseOrderActivity.class},
				{R.id.myCollection, MyCollectionActivity.class}, {R.id.reservationManager, ReservationManagerActivity.class}};
		for (Object[] r : rows) {
			click(m, (Integer) r[0]);
			Jobs.started(m, (Class<?>) r[1]);
		}
	}

	@Test
	public void aCoachGetsTheCourseRows() {
		MainActivity m = Me.home("13800000002");
		// The coach's rows are set after an asynchronous load, so the test waits for the course
		// row before checking the others.
		waitFor(() -> shown(m, R.id.curriculumManagement) == View.VISIBLE);
		assertEquals(View.GONE, shown(m, R.id.reservationManager));
		assertEquals(View.VISIBLE, shown(m, R.id.myReservation));
		click(m, R.id.curriculumManagement);
		Jobs.started(m, CurriculumManagementActivity.class);
		click(m, R.id.myReservation);
		Jobs.started(m, MyReservationActivity.class);
	}

	@Test
	public void loggedOutTheMeTabAsksToLogIn() {
		// The main screen is opened directly with a statusType extra and no Me.home login, and the
		// test expects the not-logged-in layout.
		MainActivity m = open(MainActivity.class, new Intent().putExtra("statusType", "456"));
		Jobs.idle();
		assertEquals(View.VISIBLE, shown(m, R.id.tv_notlogin));
		assertEquals(View.GONE, shown(m, R.id.tv1_my));
		// Earlier starts made while opening MainActivity are cleared, so the checks below see only
		// what the clicks start.
		shadowOf(m).clearNextStartedActivities();
		click(m, R.id.myMessage);
		Jobs.started(m, LoginInformationActivity.class);
		click(m, R.id.siteOrder);
		Jobs.started(m, LoginInformationActivity.class);
	}

	@Test
	public void profileEditsAreSavedAndShownOnTheMeTab() {
		MainActivity m = Me.home("13800000001");
		MyInformationActivity info = Me.row(m, R.id.myMessage, MyInformationActivity.class);
		assertEquals("张三", text(info, R.id.tv_nickname));
		assertEquals("男", text(info, R.id.tv_wodexinxisex));
		// The birthday has no zero padding, so 12 May 1990 reads 1990-5-12.
		assertEquals("1990-5-12", text(info, R.id.date_wodexinxi));

		click(info, R.id.relative2_name);
		Dialog name = Me.dialog();
		EditText et = (EditText) name.findViewById(R.id.dt_xiugainame);
		assertEquals("张三", et.getText().toString());
		et.setText("");
		// An empty nickname is refused with a toast. Only the valid one closes the dialog and
		// updates the label.
		assertEquals("您还没有输入昵称", Jobs.toastAfter(() -> Me.clickIn(name, R.id.tv_wanchengname)));
		et.setText("小张");
		Me.clickIn(name, R.id.tv_wanchengname);
		assertFalse(name.isShowing());
		assertEquals("小张", text(info, R.id.tv_nickname));

		click(info, R.id.relative3_sex);
		Dialog sex = Me.dialog();
		// After one tap on tv_nan the tv_nv label reads 男. A second tap on tv_nan makes the
		// confirm report 女, which the profile then shows.
		Me.clickIn(sex, R.id.tv_nan);
		assertEquals("男", ((TextView) sex.findViewById(R.id.tv_nv)).getText().toString());
		Me.clickIn(sex, R.id.tv_nan);
		assertEquals("您选择的性别是:女", Jobs.toastAfter(() -> Me.clickIn(sex, R.id.tv_querensex)));
		assertEquals("女", text(info, R.id.tv_wodexinxisex));

		click(info, R.id.relative4_date);
		Dialog date = Me.dialog();
		((DatePicker) date.findViewById(R.id.dp_wodexinxi)).updateDate(2000, 0, 2);
		Me.clickIn(date, R.id.tvaa_wanchengname);
		assertEquals("2000-1-2", text(info, R.id.date_wodexinxi));

		click(info, R.id.relative5_shoudai);
		// The delivery screen is started for a result, so its intent is captured and opened by
		// hand. The same intent is handed back with the result later.
		Intent toDelivery = shadowOf(info).getNextStartedActivityForResult().intent;
		ReceivingInformationActivity d = open(ReceivingInformationActivity.class, toDelivery);
		assertEquals("张三", text(d, R.id.etaa));
		assertEquals("沈阳市和平区南京南街1号", text(d, R.id.etcc));
		// The fields start read-only. The first tap turns the button into 确认 and makes them
		// editable.
		assertFalse(d.findViewById(R.id.etaa).isFocusable());
		click(d, R.id.tv_changeshoudaixinxi);
		assertEquals("确认", text(d, R.id.tv_changeshoudaixinxi));
		assertTrue(d.findViewById(R.id.etaa).isFocusable());
		type(d, R.id.etaa, "李雷");
		type(d, R.id.etbb, "139");
		// A three-digit phone fails the check, and the button falls back to 更改. The later edits
		// are returned by leaving through the back control with result code 11.
		assertEquals("请填写正确的手机号", Jobs.toastAfter(d, R.id.tv_changeshoudaixinxi));
		assertEquals("更改", text(d, R.id.tv_changeshoudaixinxi));
		type(d, R.id.etbb, "13912345678");
		type(d, R.id.etcc, "沈阳市沈河区青年大街1号");
		click(d, R.id.rl_back_receivinginformation);
		assertTrue(d.isFinishing());
		assertEquals(11, shadowOf(d).getResultCode());
		// Passing the result back gives the profile screen the new delivery data before it saves.
		shadowOf(info).receiveResult(toDelivery, 11, shadowOf(d).getResultIntent());

		// Leaving the profile saves it to the server. The test waits for the finish, then reads
		// user 1, where gender 2 matches the 女 picked above.
		click(info, R.id.iv_fanhui_wodexinxi);
		waitFor(info::isFinishing);
		JsonObject u = server.store.byId("user", 1);
		assertEquals("小张", u.get("nickname").getAsString());
		assertEquals(2, u.get("gender").getAsInt());
		assertEquals("2000-1-2", u.get("birthday").getAsString());
		assertEquals("李雷", u.get("deliveryname").getAsString());
		assertEquals("13912345678", u.get("deliveryphone").getAsString());

		// A new main screen reloads the profile asynchronously, so the test waits until the saved
		// nickname appears.
		MainActivity again = Me.home("13800000001");
		waitFor(() -> text(again, R.id.tv1_my).equals("小张"));
		assertEquals("女", text(again, R.id.tv2_my));
	}

	@Test
	public void backKeySavesTheProfileAndOtherKeysDoNot() {
		MainActivity m = Me.home("13800000001");
		MyInformationActivity info = Me.row(m, R.id.myMessage, MyInformationActivity.class);
		// While the modify endpoint fails, back shows 发送失败 and keeps the screen open. A non-back
		// key neither saves nor toasts, which is checked after settling.
		LoginJobsTest.failing(server, "/clientUserMobileController/modifyClientUser.do", () -> {
			assertEquals("发送失败", Jobs.toastAfter(() -> Me.key(info, KeyEvent.KEYCODE_BACK)));
			assertFalse(info.isFinishing());
			ShadowToast.reset();
			Me.key(info, KeyEvent.KEYCODE_VOLUME_UP);
			Jobs.settle();
			assertEquals(null, ShadowToast.getLatestToast());
		});
		// Outside the failing block, the same back key saves and finishes.
		Me.key(info, KeyEvent.KEYCODE_BACK);
		waitFor(info::isFinishing);
	}

	@Test
	public void avatarFromCameraOrGalleryIsUploadedAndSaved() throws Exception {
		MainActivity m = Me.home("13800000001");
		MyInformationActivity info = Me.row(m, R.id.myMessage, MyInformationActivity.class);
		click(info, R.id.relativie1_touxiang);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(AvatarUploadActivity.class.getName(), pick.getComponent().getClassName());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		// The camera path returns the bitmap in the data extra with result code 1. The check
		// requires only that some toast text appears and that the avatar becomes a BitmapDrawable.
		String said = Jobs.toastAfter(() -> shadowOf(info).receiveResult(pick, 1, new Intent().putExtra("data", shot)));
		assertFalse(said.isEmpty());
		assertTrue(((ImageView) info.findViewById(R.id.iv1_myinfor)).getDrawable() instanceof BitmapDrawable);
		// The attachment count is taken after the camera upload, so the gallery upload lands at
		// index uploads. For example, with 3 rows the new one is get(3).
		int uploads = server.store.table("attachment").size();

		// The gallery path instead returns a file Uri to a PNG written into the app's cache dir.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Jobs.toastAfter(() -> shadowOf(info).receiveResult(pick, 1, new Intent().setData(Uri.fromFile(f))));
		waitFor(() -> server.store.table("attachment").size() == uploads + 1);
		JsonObject last = server.store.table("attachment").get(uploads);

		click(info, R.id.iv_fanhui_wodexinxi);
		waitFor(info::isFinishing);
		JsonObject u = server.store.byId("user", 1);
		// The saved user points at the last attachment, so the gallery pick replaced the camera
		// one.
		assertEquals(last.get("id").getAsLong(), u.get("picId").getAsLong());
		assertEquals(last.get("path").getAsString(), u.get("picPath").getAsString());
	}

	@Test
	public void settingsChangePasswordCheckUpdateAboutAndLogout() {
		MainActivity m = Me.home("13800000001");
		SetActivity s = Me.row(m, R.id.set, SetActivity.class);
		assertEquals("设置", text(s, R.id.tv_title_public_title_info));

		click(s, R.id.change_password);
		LoginForgetPasswordActivity pw = follow(s, LoginForgetPasswordActivity.class);
		// The change-password screen comes prefilled with the logged-in phone.
		assertEquals("13800000001", text(pw, R.id.et_phone_forget_password));

		click(s, R.id.ourmine);
		WebviewActivity about = follow(s, WebviewActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title_public_title_info));
		String url = shadowOf((WebView) about.findViewById(R.id.wv_webview)).getLastLoadedUrl();
		// The about page URL is built from the ip string resource plus the about-us path.
		assertEquals(s.getString(R.string.ip) + "/aboutUsMobileController/loadAboutUs.do", url);

		// Against the seeded version record, the app reports it is current. Raising versionNo to
		// 1.1 makes it start a download, which fails here after posting one notification.
		assertEquals("已经是最新版本", Jobs.toastAfter(s, R.id.check_update));
		server.store.table("sysVersion").get(0).addProperty("versionNo", "1.1");
		Jobs.toastAfter(s, R.id.check_update);
		waitFor(() -> ShadowToast.showedToast("下载失败"));
		assertTrue(ShadowToast.showedToast("有更新开始下载"));
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		// Logging out finishes settings, opens login, clears the stored user id and the login
		// flag. The Me and friend tabs of a new main screen then redirect to login.
		click(s, R.id.exit_landing);
		Jobs.started(s, LoginInformationActivity.class);
		assertTrue(s.isFinishing());
		assertEquals("", Jobs.userId());
		assertFalse(SportsApplication.isLogin());
		MainActivity after = open(MainActivity.class);
		click(after, R.id.mainactivity_ll_me);
		Jobs.started(after, LoginInformationActivity.class);
		click(after, R.id.mainactivity_ll_friend);
		Jobs.started(after, LoginInformationActivity.class);
	}

	@Test
	public void myQrCodeHoldsMyAccount() throws Exception {
		MainActivity m = Me.home("13800000001");
		QRcodeActivity q = Me.row(m, R.id.myerweima, QRcodeActivity.class);
		assertTrue(text(q, R.id.tv_name_qrcode).contains("13800000001"));
		// The QR image is read back pixel by pixel and decoded with ZXing, so the code itself, not
		// just the caption, must hold the phone number.
		Bitmap code = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)));
		assertEquals("13800000001", new QRCodeReader().decode(read).getText());
	}
}
