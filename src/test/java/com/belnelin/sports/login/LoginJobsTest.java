/*
 * Drives the login, QQ and WeChat sign-in, registration, forgotten-password and picture-chooser
 * screens under Robolectric. It checks what each screen shows and toasts, and which rows the
 * backend store holds afterwards. Each test gets the server in setUp, fills fields with type, and
 * presses buttons with click or toastAfter. It then checks the next screen with started or follow,
 * or reads and edits server.store directly. failing and answering replace one server route only
 * while a Runnable runs, and put the old handler back in a finally block; MeRowsJobsTest reuses
 * answering.
 */
package com.belnelin.sports.login;

import static com.belnelin.sports.Jobs.started;
import static com.belnelin.sports.Jobs.toastAfter;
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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.activity.LoginForgetPasswordActivity;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.login.activity.LoginRegisterActivity;
import com.belnelin.sports.login.activity.SelectPicPopupWindow;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** Login with phone and password, QQ / WeChat sign-in, register, a new password, and the picture chooser. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The backend the app talks to; tests read its store to check results and edit it to set up
	 * refusals.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Taken before every test so each test reads the same server whose routes the app calls.
		server = Jobs.server();
	}

	/**
	 * Fills phone and password but does not press login, so a caller can still check the
	 * validation toasts or the outcome of the press.
	 */
	private static LoginInformationActivity loginScreen(String phone, String pw) {
		LoginInformationActivity a = open(LoginInformationActivity.class);
		type(a, R.id.et_phone_number_login_information, phone);
		type(a, R.id.et_password_login_information, pw);
		return a;
	}

	@Test
	public void passwordLoginStoresTheUserAndOpensMain() {
		// The seed user with id 1, logged in with this phone and password.
		LoginInformationActivity a = loginScreen("13800000001", "123456");
		assertEquals("登录", text(a, R.id.tv_public_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_register_public_title).getVisibility());
		// Pressing the login row should start MainActivity, store user id "1", set the login flag
		// and nickname, and finish the login screen.
		click(a, R.id.rl_landing_login_information);
		started(a, MainActivity.class);
		assertEquals("1", Jobs.userId());
		assertTrue(SportsApplication.isLogin());
		assertEquals("张三", SportsApplication.nickname);
		assertEquals("13800000001", SportsApplication.getApplication().getuserName());
		assertTrue(a.isFinishing());
		// the stored login survives a restart: the next application start reads it back
		SportsApplication.setLogin(false);
		// The flag was cleared just before, so isLogin being true again shows refreshLoginInfors
		// really reads the stored values back.
		SportsApplication.refreshLoginInfors();
		assertTrue(SportsApplication.isLogin());
		assertEquals("1", SportsApplication.getUserId_2());
		// MainActivity then logs in again with it (LoginUtil.login), which brings the user's nickname back
		SportsApplication.nickname = "";
		// The nickname is blanked first, so the waitFor below passes only once MainActivity's own
		// login reply has set it again.
		open(MainActivity.class);
		waitFor(() -> "张三".equals(SportsApplication.nickname));
		// The chat manager's current user is the phone number, set during that same start.
		assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
		// a password changed elsewhere: the next start drops the stored login
		server.store.byId("user", 1).addProperty("password", "654321");
		open(MainActivity.class);
		waitFor(() -> !SportsApplication.isLogin());
		assertEquals("", Jobs.userId());
	}

	@Test
	public void loginChecksTheFieldsAndTheServerRefusesAWrongPassword() {
		// The checks fire in this order: phone format first, then empty password, then a password
		// under six characters, and only then the server's answers for a wrong password and an
		// unknown account.
		LoginInformationActivity a = loginScreen("12345", "123456");
		assertEquals("请输入正确手机格式", toastAfter(a, R.id.rl_landing_login_information));
		// A phone in the wrong format is wiped from its field, so the test types a valid one again
		// before the password checks.
		assertEquals("", text(a, R.id.et_phone_number_login_information));
		type(a, R.id.et_phone_number_login_information, "13800000001");
		type(a, R.id.et_password_login_information, "");
		assertEquals("密码不能为空", toastAfter(a, R.id.rl_landing_login_information));
		type(a, R.id.et_password_login_information, "123");
		assertEquals("密码长度不能小于六位", toastAfter(a, R.id.rl_landing_login_information));
		type(a, R.id.et_password_login_information, "654321");
		assertEquals("密码错误", toastAfter(a, R.id.rl_landing_login_information));
		// After the server refuses, the progress dialog must no longer be showing.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		type(a, R.id.et_phone_number_login_information, "13899999999");
		assertEquals("该账号不存在", toastAfter(a, R.id.rl_landing_login_information));
		assertEquals("", Jobs.userId());
		assertFalse(SportsApplication.isLogin());
	}

	/** Runs r while path answers HTTP 500 (the server failing), then puts the path's handler back. */
	public static void failing(BackendServer s, String path, Runnable r) {
		// The new handler ignores the real one (h) and throws on every request, which is how the
		// route is made to fail.
		answering(s, path, h -> q -> {
			throw new IllegalStateException("down");
		}, r);
	}

	/** Runs r while path answers with the handler `with` makes of the path's own, then puts that back. */
	public static void answering(BackendServer s, String path, java.util.function.UnaryOperator<BackendServer.Handler> with, Runnable r) {
		// Jobs.swap installs the handler built from the current one and returns the handler it
		// replaced; that returned handler is what the finally block routes back.
		BackendServer.Handler h = Jobs.swap(s, path, with);
		try {
			r.run();
		} finally {
			// Restoring in finally keeps the route intact for later steps and tests, even when r
			// fails an assertion.
			s.route(path, h);
		}
	}

	@Test
	public void loginWithTheServerFailingSaysSo() {
		LoginInformationActivity a = loginScreen("13800000001", "123456");
		failing(server, "/clientUserMobileController/login.do",
				() -> assertEquals("请检查网络设置", toastAfter(a, R.id.rl_landing_login_information)));
		// The progress dialog is closed on the failure path too.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void qqAndWechatSignInKeepTheUserAndLogIn() {
		LoginInformationActivity a = open(LoginInformationActivity.class);
		// The sign-in finishes asynchronously; the stored user id turning non-empty is what the
		// waitFor polls for.
		click(a, R.id.iv_qq);
		waitFor(() -> !Jobs.userId().isEmpty());
		started(a, MainActivity.class);
		// The user row created for the QQ sign-in is looked up by that id: gender 1, and its
		// loginname becomes the app's user name.
		com.google.gson.JsonObject qq = server.store.byId("user", Jobs.userId());
		assertEquals(1, qq.get("gender").getAsInt());
		assertEquals(qq.get("loginname").getAsString(), SportsApplication.getApplication().getuserName());

		// The "log" preferences are cleared between sign-ins, so each new sign-in starts without
		// the previous user's stored values.
		a.getSharedPreferences("log", 0).edit().clear().commit();
		LoginInformationActivity b = open(LoginInformationActivity.class);
		click(b, R.id.iv_chat);
		waitFor(() -> !Jobs.userId().isEmpty());
		started(b, MainActivity.class);
		com.google.gson.JsonObject wx = server.store.byId("user", Jobs.userId());
		assertEquals("赵六", wx.get("nickname").getAsString());
		assertEquals(1, wx.get("gender").getAsInt());
		// signing in again finds the same user
		int users = server.store.table("user").size();
		b.getSharedPreferences("log", 0).edit().clear().commit();
		LoginInformationActivity c = open(LoginInformationActivity.class);
		click(c, R.id.iv_chat);
		waitFor(() -> !Jobs.userId().isEmpty());
		assertEquals(wx.get("id").getAsString(), Jobs.userId());
		assertEquals(users, server.store.table("user").size());
	}

	@Test
	public void registerANewUserWhoThenLogsIn() {
		LoginInformationActivity a = open(LoginInformationActivity.class);
		// The title bar's register link opens the register screen.
		click(a, R.id.tv_register_public_title);
		LoginRegisterActivity r = follow(a, LoginRegisterActivity.class);
		assertEquals("注册", text(r, R.id.tv_public_title));
		type(r, R.id.et_phone_login_register, "13900000009");
		type(r, R.id.et_password_login_register, "abcdef");
		// The checks fire in this order: mismatched passwords first, then an already registered
		// phone (with matching passwords), then a fresh phone succeeds.
		type(r, R.id.et_password_again_login_register, "abcdeg");
		assertEquals("两次输入的密码不一致", toastAfter(r, R.id.rl_register_login_register));
		type(r, R.id.et_phone_login_register, "13800000002");
		type(r, R.id.et_password_again_login_register, "abcdef");
		assertEquals("该手机号已注册", toastAfter(r, R.id.rl_register_login_register));
		// A refused registration leaves the register screen open; only success finishes it.
		assertFalse(r.isFinishing());
		type(r, R.id.et_phone_login_register, "13900000009");
		assertEquals("注册成功", toastAfter(r, R.id.rl_register_login_register));
		assertTrue(r.isFinishing());
		// Logging in with the new credentials proves the server stored them; the new user's
		// nickname defaults to the phone number.
		Jobs.login("13900000009", "abcdef");
		assertEquals("13900000009", server.store.byId("user", Jobs.userId()).get("nickname").getAsString());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		LoginInformationActivity a = open(LoginInformationActivity.class);
		click(a, R.id.tv_forgot_password);
		LoginForgetPasswordActivity f = follow(a, LoginForgetPasswordActivity.class);
		// An unregistered phone is refused first, then a four-character password, and finally seed
		// user 2's change succeeds and closes the screen.
		type(f, R.id.et_phone_forget_password, "13911111111");
		type(f, R.id.et_password_forget_password, "654321");
		type(f, R.id.et_password_again_forget_password, "654321");
		assertEquals("该手机号未注册", toastAfter(f, R.id.rl_submit_forget_password));
		type(f, R.id.et_phone_forget_password, "13800000002");
		type(f, R.id.et_password_forget_password, "6543");
		assertEquals("密码长度不能小于六位", toastAfter(f, R.id.rl_submit_forget_password));
		type(f, R.id.et_password_forget_password, "654321");
		assertEquals("密码修改成功", toastAfter(f, R.id.rl_submit_forget_password));
		assertTrue(f.isFinishing());
		// After the change, the old password is refused and the new one logs in as user 2.
		LoginInformationActivity b = loginScreen("13800000002", "123456");
		assertEquals("密码错误", toastAfter(b, R.id.rl_landing_login_information));
		Jobs.login("13800000002", "654321");
		assertEquals("2", Jobs.userId());
	}

	@Test
	public void pictureChooserAnswersWithCameraOrGalleryPicture() {
		SelectPicPopupWindow p = open(SelectPicPopupWindow.class);
		// The camera button starts an image-capture intent for a result; the test answers it with
		// an 8x8 bitmap in the "data" extra.
		click(p, R.id.btn_take_photo);
		Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, shot);
		// After a camera shot the window sets result code 1 and finishes.
		assertEquals(1, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());

		SelectPicPopupWindow g = open(SelectPicPopupWindow.class);
		click(g, R.id.btn_pick_photo);
		Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled gallery pick passes RESULT_CANCELED straight through, and the window still
		// finishes.
		shadowOf(g).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(g).getResultCode());
		assertTrue(g.isFinishing());
	}
}
