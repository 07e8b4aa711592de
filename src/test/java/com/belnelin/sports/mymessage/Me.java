package com.belnelin.sports.mymessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of the "Me" tests: log in and open the Me tab, open its rows, read lists, dialogs and toasts. */
final class Me {

	private Me() {
	}

	/** Logs in as the seed user with that phone, opens the app's main screen and its Me tab, waits for the profile. */
	static MainActivity home(String phone) {
		RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().clear().commit();
		Jobs.login(phone, "123456");
		MainActivity m = Jobs.open(MainActivity.class);
		Jobs.click(m, R.id.mainactivity_ll_me);
		Jobs.waitFor(() -> m.findViewById(R.id.tv1_my) != null && !Jobs.text(m, R.id.tv1_my).isEmpty());
		return m;
	}

	/** Clicks a row of the Me tab and opens the screen it starts. */
	static <T extends Activity> T row(MainActivity m, int id, Class<T> c) {
		shadowOf(m).clearNextStartedActivities();
		Jobs.click(m, id);
		return Jobs.follow(m, c);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static int count(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** The row view at pos as the list's adapter builds it. */
	static View rowView(ListView l, int pos) {
		return l.getAdapter().getView(pos, null, l);
	}

	/** The text of view id in each row. */
	static List<String> texts(ListView l, int id) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < count(l); i++) {
			t.add(((TextView) rowView(l, i).findViewById(id)).getText().toString());
		}
		return t;
	}

	static void clickItem(ListView l, int pos) {
		l.performItemClick(rowView(l, pos), pos, pos);
		Jobs.idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void clickIn(Dialog d, int id) {
		d.findViewById(id).performClick();
		Jobs.idle();
	}

	/** Presses and releases a hardware key on the screen. */
	static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Jobs.idle();
	}
}
