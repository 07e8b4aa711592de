/*
 * Screen with two tabs that share one container, R.id.framelayout_home. It starts on
 * CompetitionActivity, and the two text views switch between that fragment and BallActivity. Both
 * fragments are created once per activity and reused on every switch. Switching therefore
 * re-attaches the same instance, and its onStart runs again. Each switch also swaps the tab
 * backgrounds and text colours so that the chosen tab shows the green text.
 */
package com.belnelin.sports.information.acticity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	RelativeLayout back_home; // 返回键
	TextView tva; // 左边控件
	TextView tvb;// 右边控件
	/**
	 * Held for the activity's lifetime so that switching tabs reuses the same fragment instance.
	 */
	CompetitionActivity com = new CompetitionActivity(); // 左边控件对应的页面
	BallActivity ball = new BallActivity(); // 右边控件对应的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_home_activity);
		back_home = (RelativeLayout) findViewById(R.id.rl_back_information_home);
		back_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tva = (TextView) findViewById(R.id.tva_home);
		tva.setOnClickListener(this);
		tvb = (TextView) findViewById(R.id.tvb_home);
		tvb.setOnClickListener(this);
		setDefaultFragment();
	}

	@SuppressLint("NewApi")
	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.framelayout_home, com);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tva_home:
			// Tapping the tab that is already showing does nothing, which avoids a redundant
			// replace and restyle.
			if (com.isAdded()) {
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.framelayout_home, com).commit();
				// The chosen tab gets rba_false with green text, and the other tab gets its own
				// unselected drawable with white text.
				tva.setBackgroundResource(R.drawable.rba_false);
				tva.setTextColor(getResources().getColor(R.color.green_color));
				tvb.setBackgroundResource(R.drawable.a8);
				tvb.setTextColor(getResources().getColor(R.color.white_color));
			}
			break;
		case R.id.tvb_home:
			// Mirrors the first tab: it acts only when the ball fragment is not already attached.
			if (ball.isAdded()) {
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.framelayout_home, ball).commit();
				tvb.setBackgroundResource(R.drawable.rba_false);
				tvb.setTextColor(getResources().getColor(R.color.green_color));
				tva.setBackgroundResource(R.drawable.rbb_true);
				tva.setTextColor(getResources().getColor(R.color.white_color));
			}
			break;

		default:
			break;
		}
	}
}
