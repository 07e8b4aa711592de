/*
 * Splash screen that waits two seconds, then opens the guide pages on first run or the main screen
 * otherwise, and finishes itself. checkLogin posts message 1 or 2 depending on the "logined" flag
 * in "log". Both handler cases make the same choice, based on isOpen, which is read before the
 * message is posted.
 */
package com.belnelin.sports.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belnelin.sports.R;

/**
 * 这是程序运行后的第一界面
 */
public class WelcomeActivity extends Activity {

	// 是否打开过引导页
	boolean isOpen = false;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// 判断引导页是否已经展示过

		isOpen = getSharedPreferences("open", MODE_PRIVATE).getBoolean("isopen",
				false);

		handler = new Handler() {

			// 主线程中执行
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:
					// 先判断是否第一次启动
					if (!isOpen) {
						// 第一次进入应用，需要启动引导界面
						Intent it = new Intent(WelcomeActivity.this,
								LeadPageActivity.class);
						startActivity(it);
						WelcomeActivity.this.finish();
					} else {
						// 进入主界面
						Intent it = new Intent(WelcomeActivity.this,
								MainActivity.class);
						startActivity(it);
						WelcomeActivity.this.finish();
					}
					break;

				case 2:

					if (!isOpen) {
						// 第一次进入应用，需要启动引导界面
						Intent its = new Intent(WelcomeActivity.this,
								LeadPageActivity.class);
						startActivity(its);
						WelcomeActivity.this.finish();
					} else {
						Intent intentlogin = new Intent(WelcomeActivity.this,
								MainActivity.class);
						startActivity(intentlogin);
						WelcomeActivity.this.finish();
					}
					break;

				default:
					break;
				}
			}
		};
		checkLogin();

	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed message, so leaving during the wait does not start another
		// screen after this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 检查登录状态，延时跳转
	private void checkLogin() {

		boolean login = getSharedPreferences("log", MODE_PRIVATE).getBoolean(
				"logined", false);
		if (login) {
			// The delay is in milliseconds, so navigation happens two seconds after onCreate.
			handler.sendEmptyMessageDelayed(1, 2000);
		} else {
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

}
