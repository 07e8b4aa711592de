package com.belnelin.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared test helper: the local server, opening screens, clicking, waiting for the server's reply. */
public final class Jobs {

	private Jobs() {
	}

	/**
	 * The local server, started once and reset to its seed records for each test; also resets what earlier tests left in
	 * static fields: the chosen area (the whole city) and the payment stand-ins (unpaid).
	 */
	public static BackendServer server() {
		BackendServer s = BackendServer.start();
		s.reset();
		SportsApplication.areaId = -1;
		PayTask.paidForTests = false;
		WXAPIFactory.paidForTests = false;
		return s;
	}

	public static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		if (intent.getComponent() == null) {
			intent.setClass(RuntimeEnvironment.getApplication(), c);
		}
		ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
		idle();
		return ctl.get();
	}

	/** Opens the screen the activity started last, with the intent it was given. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		return open(expected, next);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the HTTP reply is posted to it); fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast shows and returns its text. */
	public static String waitToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		}
		v.performClick();
		idle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of view `id` in the data rows of list `list` (header rows skipped), as its adapter draws them. */
	public static List<String> rows(Activity a, int list, int id) {
		ListView lv = a.findViewById(list);
		ListAdapter ad = lv == null ? null : lv.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = lv == null ? 0 : lv.getHeaderViewsCount(); ad != null && i < ad.getCount(); i++) {
			out.add(((TextView) ad.getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	/**
	 * Logs in through the login screen as a user of the seed records; waits until the app has stored the user and the
	 * login screen has closed, and drops the screens it started (each test opens what it needs).
	 */
	public static void login(String phone, String password) {
		LoginInformationActivity a = open(LoginInformationActivity.class);
		type(a, R.id.et_phone_number_login_information, phone);
		type(a, R.id.et_password_login_information, password);
		click(a, R.id.rl_landing_login_information);
		waitFor(() -> !userId().isEmpty() && a.isFinishing());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the MainActivity the login screen opened
		}
	}

	/** The logged-in user's id as the app stores it, or "". */
	public static String userId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("log", Context.MODE_PRIVATE)
				.getString("userid", "");
	}
}
