/*
 * Walks the first launch: starts the local server and opens the launcher activity, then advances
 * the main looper's clock past the welcome delay. It follows the guide pages to their last page,
 * clicks through to MainActivity and checks that it stays open, saving a PNG at each step.
 */
package com.belnelin.sports;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnelin.sports.home.activity.LeadPageActivity;
import com.belnelin.sports.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the local server, then the launcher activity of the manifest under Robolectric (the host); lets the
 * welcome delay pass, follows the screens the app starts (the guide pages on a first run, then MainActivity) and
 * writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/**
	 * Numbers the screenshots in order, so the third is 03-LeadPageActivity.png.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		Jobs.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity welcome = Jobs.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch);
		shoot(welcome);
		// idleFor moves the paused looper's clock forward two seconds, so delayed posts such as
		// the welcome screen's hand-off run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LeadPageActivity guide = Jobs.follow(welcome, LeadPageActivity.class);
		shoot(guide);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ViewPager pages = guide.findViewById(R.id.vp_welcome);
		// Jumps without animation to the last guide page, whose button is clicked next.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		Jobs.idle();
		shoot(guide);
		pages.findViewById(R.id.iv_page2_login_register).performClick();
		MainActivity main = Jobs.follow(guide, MainActivity.class);
		shoot(main);
		// Gives replies from other threads real time to arrive before idle runs what they posted.
		Thread.sleep(1000);
		Jobs.idle();
		shoot(main);
		assertFalse(main.isFinishing());
	}

	private void shoot(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		// Lays the window out at a fixed 480 x 800 pixels so every PNG has the same size whatever
		// screen is emulated.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(
				new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName())))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
