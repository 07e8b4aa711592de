/*
 * Third page of sport tiles in the home ViewPager. onCreateView inflates the tile layout, and
 * onActivityCreated, which runs once that view exists, registers the fragment as click listener on
 * all three tiles. onClick turns the clicked tile's view id into its sport code and hands the code
 * to the one listener set by setOnVpitemClickListener. That listener must be set before the first
 * tap.
 */
package com.belnelin.sports.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnelin.sports.R;

/**
 * Third page of sport tiles: marathon 16, running 17, other 18, passed on to the registered
 * OnVpitemClickListener.
 */
public class ThirdViewPagerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Null until set; a tap before setOnVpitemClickListener throws NullPointerException in
	 * onClick.
	 */
	private OnVpitemClickListener mvpitemclicklistener;

	public void setOnVpitemClickListener(OnVpitemClickListener listener) {

		mvpitemclicklistener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view itself.
		return inflater.inflate(R.layout.fragment_thirdviewpager, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// getView is non-null here, since onCreateView has already returned the inflated layout.
		super.onActivityCreated(savedInstanceState);
		((RelativeLayout) getView().findViewById(R.id.vp_rl_marathon)).setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.vp_rl_run)).setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.vp_rl_other)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the three tiles registered above route here, so each click reaches one of the three
		// cases.
		switch (v.getId()) {
		case R.id.vp_rl_marathon: // 马拉松
			mvpitemclicklistener.onclick(16);
			break;
		case R.id.vp_rl_run: // 跑步
			mvpitemclicklistener.onclick(17);
			break;
		case R.id.vp_rl_other: // 其他
			mvpitemclicklistener.onclick(18);
			break;

		default:
			break;
		}
	}
}
