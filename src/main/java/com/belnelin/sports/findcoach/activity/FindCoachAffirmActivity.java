/*
 * Shows a payment confirmation screen whose title bar reads "confirm payment". onCreate inflates
 * the layout, and init wires the back area, the payment-option row and the confirm button to the
 * one onClick handler; back closes the screen, and confirm only shows a long toast saying payment
 * is not yet done.
 */
package com.belnelin.sports.findcoach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;

public class FindCoachAffirmActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout back;
	private TextView title;
	private RelativeLayout rl_zhifubao;
	private ImageView iv_nochecked;
	private TextView tv_affirm;
	private ImageView iv_checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_affirm);
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title_public_title_info);
		title.setText("确认支付");
		title.setVisibility(View.VISIBLE);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao_find_coach_affirm);
		rl_zhifubao.setOnClickListener(this);
		iv_nochecked = (ImageView) findViewById(R.id.iv_nocheck_find_coach_affirm);
		tv_affirm = (TextView) findViewById(R.id.tv_ok_red_find_coach_affirm);
		tv_affirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		// No payment request is made here. Clicks on the payment-option row fall to the default
		// branch and do nothing.
		case R.id.tv_ok_red_find_coach_affirm:
			Toast.makeText(this, "支付尚未完成...", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

}
