/*
 * Shows a two-tab collection screen in which a fragment container holds one of two fragment
 * instances, switched by tapping one of two tab text views. onCreate inflates the layout, init
 * wires the back button and both tabs, and setDefaultFragment then puts the venue fragment in the
 * container. Afterwards onClick swaps the container content and restyles the background and text
 * colour of both tabs.
 */
package com.belnelin.sports.mymessage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;

//我的收藏
public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener {

	RelativeLayout iv_return;
	TextView tva_collection, tvb_collection;
	/**
	 * Both fragments are created once, with the activity, and every tab switch reuses the same
	 * instance.
	 */
	VenueCollectionActivity venue = new VenueCollectionActivity();
	CoachCollectionActivity coach = new CoachCollectionActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_mycollection_activity);
		init();
		// Runs after setContentView because the transaction targets a container inside that
		// layout.
		setDefaultFragment();
	}

	public void init() {
		iv_return = (RelativeLayout) findViewById(R.id.iv_mycollection_fanhui);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvb_collection = (TextView) findViewById(R.id.tvb_mycollection);
		tvb_collection.setOnClickListener(this);
		tva_collection = (TextView) findViewById(R.id.tva_mycollection);
		tva_collection.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setDefaultFragment() {
		// 显示我的场馆列表
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace removes whatever the container currently holds before adding the venue fragment.
		transaction.replace(R.id.framelayout_mycollection, venue);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case styles both tabs, so the result does not depend on which tab was selected
		// before.
		case R.id.tva_mycollection:
			// 显示我的场馆列表
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.framelayout_mycollection, venue).commit();
			// Background drawables and text colours are set by hand here; keep them in step with
			// the drawables used in the other case.
			tva_collection.setBackgroundResource(R.drawable.a8); // 切换我的场馆为选中
			tvb_collection.setBackgroundResource(R.drawable.rbb_false);// 切换我的教练为未选中
			tva_collection.setTextColor(getResources().getColor(
					R.color.white_color));
			tvb_collection.setTextColor(getResources().getColor(
					R.color.green_color));
			break;
		case R.id.tvb_mycollection:
			// 显示我的教练列表
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.framelayout_mycollection, coach).commit();
			tva_collection.setBackgroundResource(R.drawable.rba_false); // 切换我的场馆为未选中
			tvb_collection.setBackgroundResource(R.drawable.rbb_true);// 切换我的教练为选中
			tva_collection.setTextColor(getResources().getColor(
					R.color.green_color)); // 字体切换为未选中状态
			tvb_collection.setTextColor(getResources().getColor(
					R.color.white_color));// 字体切换为选中状态
			break;
		}
	}
}
