package com.belnelin.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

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
		drain();
	}

	/** The logged-in user's id as the app stores it, or "". */
	public static String userId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("log", Context.MODE_PRIVATE)
				.getString("userid", "");
	}

	/** Picks the row of the popup shown last whose text is `name`. */
	public static void pickInPopup(int list, String name) {
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (!pw.isShowing()) {
			throw new AssertionError("the popup is not showing");
		}
		ListView lv = pw.getContentView().findViewById(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains("|" + name + "|")) {
				lv.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return "|" + ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The drawable resource an image view shows. */
	public static int imageRes(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Clicks data row `dataRow` of the list (past its header rows). */
	public static void clickRow(Activity a, int list, int dataRow) {
		ListView lv = a.findViewById(list);
		int p = dataRow + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		idle();
	}

	/** Waits until the list shows n data rows. */
	public static void waitRows(Activity a, int list, int n) {
		waitFor(() -> {
			ListView lv = a.findViewById(list);
			return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n;
		});
	}

	/** Runs r (a click) and returns the toast that follows. */
	public static String toastAfter(Runnable r) {
		ShadowToast.reset();
		r.run();
		return waitToast();
	}

	public static String toastAfter(Activity a, int id) {
		return toastAfter(() -> click(a, id));
	}

	/** Lets a reply that changes nothing on screen arrive (one second). */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The activity started next by anyone (waits for it). */
	public static Intent started() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The activity a has started last (waits for it), which must be of class c. */
	public static Intent started(Activity a, Class<?> c) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		if (!c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getSimpleName() + " to be started, got " + i);
		}
		return i;
	}

	/** Forgets the activities started so far. */
	public static void drain() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			idle();
		}
	}

	/** Puts the handler made from the server's own one on path and returns the own one (put it back with route). */
	@SuppressWarnings("unchecked")
	public static BackendServer.Handler swap(BackendServer s, String path, UnaryOperator<BackendServer.Handler> make) {
		try {
			java.lang.reflect.Field f = BackendServer.class.getDeclaredField("routes");
			f.setAccessible(true);
			BackendServer.Handler real = ((java.util.Map<String, BackendServer.Handler>) f.get(s)).get(path);
			s.route(path, make.apply(real));
			return real;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Holds the replies of path until the gate opens; returns the server's own handler. */
	public static BackendServer.Handler held(BackendServer s, String path, CountDownLatch gate) {
		return swap(s, path, h -> r -> {
			gate.await(5, TimeUnit.SECONDS);
			return h.handle(r);
		});
	}

	/** Makes page 1 of path answer a server error, the rest as before; returns the server's own handler. */
	public static BackendServer.Handler firstPageDown(BackendServer s, String path) {
		return swap(s, path, h -> r -> {
			if ("1".equals(r.param("page"))) {
				throw new IllegalStateException("down");
			}
			return h.handle(r);
		});
	}
}
