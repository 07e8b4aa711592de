/*
 * Checks the integer codes that the home sport-tile pages and the area popup hand to their
 * listeners, each hosted in a bare Robolectric FragmentActivity. The first test attaches three
 * pager fragments, clicks every tile page by page and expects codes 1 through 18 in click order.
 * The second test stores a city id in the "sports" preferences before building the popup. It then
 * reads the row labels through the list adapter and checks that a row click reports its position
 * and dismisses the popup.
 */
package com.belnelin.sports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.home.fragment.FirstViewPagerFragment;
import com.belnelin.sports.home.fragment.SecondViewPagerFragment;
import com.belnelin.sports.home.fragment.ThirdViewPagerFragment;
import com.belnelin.sports.home.popupwindow.SelectAreaPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The parts the venue, coach, club and sports-friend screens take from Home: the sport tile pages, the area popup. */
@RunWith(RobolectricTestRunner.class)
public class HomePartsTest {

	@Test
	public void sportTilesReportTheirCodes() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<Integer> codes = new ArrayList<>();
		FirstViewPagerFragment f1 = new FirstViewPagerFragment();
		SecondViewPagerFragment f2 = new SecondViewPagerFragment();
		ThirdViewPagerFragment f3 = new ThirdViewPagerFragment();
		// All three listeners append to one list, so it records codes in click order across the
		// pages.
		f1.setOnVpitemClickListener(codes::add);
		f2.setOnVpitemClickListener(codes::add);
		f3.setOnVpitemClickListener(codes::add);
		for (Fragment f : new Fragment[] { f1, f2, f3 }) {
			// commitNow attaches each fragment synchronously, so the tile views can be found and
			// clicked below.
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		}
		// One row per page, with 8, 7 and 3 tiles (18 in all), listed in the order their codes
		// must come out.
		int[][] tiles = { { R.id.vp_rl_football, R.id.vp_rl_basketball, R.id.vp_rl_pingpong, R.id.vp_rl_badminton,
				R.id.vp_rl_tennis, R.id.vp_rl_swim, R.id.vp_rl_yoga, R.id.vp_rl_dance },
				{ R.id.vp_rl_riding, R.id.vp_rl_skateboard, R.id.vp_rl_golf, R.id.vp_rl_wushu, R.id.vp_rl_skiing,
						R.id.vp_rl_fish, R.id.vp_rl_rockclimbing },
				{ R.id.vp_rl_marathon, R.id.vp_rl_run, R.id.vp_rl_other } };
		Fragment[] pages = { f1, f2, f3 };
		for (int p = 0; p < 3; p++) {
			for (int id : tiles[p]) {
				pages[p].getView().findViewById(id).performClick();
			}
		}
		List<Integer> expected = new ArrayList<>();
		// Overall click k must report k; for example, the first tile of the second page is the
		// ninth click and must report 9.
		for (int i = 1; i <= 18; i++) {
			expected.add(i);
		}
		assertEquals(expected, codes);
	}

	@Test
	public void areaPopupListsTheStoredCitysDistrictsAndReportsTheRow() {
		Jobs.server();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// This is written before the popup is constructed, because the expected district labels
		// depend on this stored city id.
		host.getSharedPreferences("sports", 0).edit().putInt("cityid", 210300).commit();
		SelectAreaPopupWindow pop = new SelectAreaPopupWindow(host);
		List<Integer> picked = new ArrayList<>();
		pop.setOnItemClickListener(picked::add);
		pop.showAsDropDown(host.getWindow().getDecorView());
		ListView lv = pop.getContentView().findViewById(R.id.selectareapopupwindow_lv);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows are drawn through the adapter with a null convertView, so every row is read
			// even if the list has not laid out its children.
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.select_listitem_tv)).getText().toString());
		}
		// One leading entry comes before the three district names, so row positions count that
		// entry as 0.
		assertEquals(List.of("全城", "铁东区", "铁西区", "立山区"), names);
		assertTrue(pop.isShowing());
		// Position 2 must reach the listener unchanged, and the click must also close the popup.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertEquals(List.of(2), picked);
		assertFalse(pop.isShowing());
	}
}
