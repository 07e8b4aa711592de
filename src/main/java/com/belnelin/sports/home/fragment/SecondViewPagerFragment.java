/*
 * Shows a page of sport tiles and turns a tap on a tile into a fixed integer code handed to the
 * host's listener. onCreateView only inflates the layout; onActivityCreated then looks up the
 * tiles and registers the fragment as each tile's click listener, and onClick maps the tapped
 * view's id to its code. The host must call setOnVpitemClickListener before the first tap, because
 * onClick calls the listener without checking it.
 */
package com.belnelin.sports.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnelin.sports.R;

public class SecondViewPagerFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout mrlfish; // 垂钓
	private RelativeLayout mrlskiing; // 滑雪
	private RelativeLayout mrlgolf; // 高尔夫
	private RelativeLayout mrlwushu; // 武术
	private RelativeLayout mrlskateboard; // 滑板
	private RelativeLayout mrlriding; // 骑行
	private RelativeLayout mrlrockclimbing; // 攀岩

	/**
	 * Receives the tile codes; it is set only by the host and is never cleared by this fragment.
	 */
	private OnVpitemClickListener mvpitemclicklistener;

	public void setOnVpitemClickListener(OnVpitemClickListener listener) {

		mvpitemclicklistener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_secondviewpager, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate because getView() only returns the inflated layout
		// once onCreateView has returned.
		initView();
	}

	private void initView() {

		mrlfish = (RelativeLayout) getView().findViewById(R.id.vp_rl_fish);
		mrlskiing = (RelativeLayout) getView().findViewById(R.id.vp_rl_skiing);
		mrlgolf = (RelativeLayout) getView().findViewById(R.id.vp_rl_golf);
		mrlwushu = (RelativeLayout) getView().findViewById(R.id.vp_rl_wushu);
		mrlskateboard = (RelativeLayout) getView().findViewById(
				R.id.vp_rl_skateboard);
		mrlriding = (RelativeLayout) getView().findViewById(R.id.vp_rl_riding);
		mrlrockclimbing = (RelativeLayout) getView().findViewById(
				R.id.vp_rl_rockclimbing);

		mrlfish.setOnClickListener(this);
		mrlskiing.setOnClickListener(this);
		mrlgolf.setOnClickListener(this);
		mrlwushu.setOnClickListener(this);
		mrlskateboard.setOnClickListener(this);
		mrlriding.setOnClickListener(this);
		mrlrockclimbing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each case sends a constant code, not the tile's position, e.g. the fishing tile sends 14
		// and the riding tile sends 9; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.vp_rl_fish: // 垂钓
			mvpitemclicklistener.onclick(14);
			break;
		case R.id.vp_rl_skiing: // 滑雪
			mvpitemclicklistener.onclick(13);
			break;
		case R.id.vp_rl_golf: // 高尔夫
			mvpitemclicklistener.onclick(11);
			break;
		case R.id.vp_rl_wushu: // 武术
			mvpitemclicklistener.onclick(12);
			break;
		case R.id.vp_rl_skateboard: // 滑板
			mvpitemclicklistener.onclick(10);
			break;
		case R.id.vp_rl_riding: // 骑行
			mvpitemclicklistener.onclick(9);
			break;
		case R.id.vp_rl_rockclimbing: // 攀岩
			mvpitemclicklistener.onclick(15);
			break;
		case R.id.vp_rl_marathon: // 马拉松
			mvpitemclicklistener.onclick(16);
			break;

		default:
			break;
		}
	}
}
