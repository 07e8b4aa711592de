/*
 * Shows a two-page welcome pager and, 2000 ms after creation, makes the image on the second page
 * open MainActivity and close this screen. onCreate marks isopen in the open preferences, builds
 * the pages, creates the handler and only then calls checkLogin, which needs it. The login flag
 * picks message 1 or 2, and both branches set the same listener.
 */
package com.belnelin.sports.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.belnelin.sports.R;

import java.util.ArrayList;

public class LeadPageActivity extends Activity {

	ViewPager vp;
	MyAdapter adapter;
	/**
	 * Fixed page views in display order; the second holds the enter image.
	 */
	ArrayList<View> views = new ArrayList<View>();
	ImageView miv;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lead_page);
		SharedPreferences sharedPreferences = getSharedPreferences("open", MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("isopen", true).commit();
		init();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Until this message arrives the image has no listener, so taps during the
					// first two seconds do nothing.
					miv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(LeadPageActivity.this, MainActivity.class);
							startActivity(intent);
							LeadPageActivity.this.finish();
						}
					});
					break;
				case 2:
					miv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intentlogin = new Intent(LeadPageActivity.this, MainActivity.class);
							startActivity(intentlogin);
							LeadPageActivity.this.finish();
						}
					});
					break;
				
				}
			}
		};
		checkLogin();
	}
	
	/**初始化**/
	private void init(){
		vp = (ViewPager) findViewById(R.id.vp_welcome);
		// miv is looked up inside this page2 view, not the activity layout, because the pager has
		// not attached it yet.
		View view = getLayoutInflater().inflate(R.layout.page2, null);
		views.add(getLayoutInflater().inflate(R.layout.page1, null));
		views.add(view);
		adapter = new MyAdapter();
		vp.setAdapter(adapter);
		miv = (ImageView) view.findViewById(R.id.iv_page2_login_register);
	}

	
	/**viewpager适配器**/
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the stored views themselves, so an identity check matches view and key.
			return arg0 == ((View) arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			(container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

	}	

	private void checkLogin(){
		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		// Reads logined from the log preferences; an unset flag counts as not logged in.
		if(sp.getBoolean("logined", false)){
			handler.sendEmptyMessageDelayed(1, 2000);
		}else{
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}
}
