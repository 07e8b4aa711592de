/*
 * An image ViewPager that advances itself every four seconds, wraps from the last page to the
 * first, and keeps a row of indicator dots in step with the current page. setUriList builds a
 * fresh adapter whose pages are ImageViews loaded from the URI list, and each page forwards taps
 * to the callback with its page index. startRoll must be called to begin the automatic advance;
 * the roll runnable then reposts itself until the view is detached, which clears the flag and
 * removes pending posts.
 */
package com.belnelin.sports.information.tool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnelin.sports.R;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 自动轮播的图片 ViewPager：按地址显示图片，翻页时点亮对应的指示点，点击图片回调 onPagerClick。
 */
public class RollViewPager extends ViewPager {

	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private static final int ROLL_TIME = 4000;
	private ArrayList<View> dotList;
	private int focusedRes;
	private int normalRes;
	private OnPagerClickCallback callback;
	private ArrayList<String> uriList = new ArrayList<String>();
	private boolean rolling;
	private Runnable roll = new Runnable() {
		@Override
		public void run() {
			// Stops without reposting when rolling has been cleared or the list is empty, so an
			// empty list also ends the chain; with three images the pages go 0, 1, 2, 0.
			if (rolling && uriList.size() > 0) {
				setCurrentItem((getCurrentItem() + 1) % uriList.size());
				postDelayed(this, ROLL_TIME);
			}
		}
	};

	public RollViewPager(Context context, ArrayList<View> dotList, int focusedRes, int normalRes,
			OnPagerClickCallback callback) {
		super(context);
		this.dotList = dotList;
		this.focusedRes = focusedRes;
		this.normalRes = normalRes;
		this.callback = callback;
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset on each selection: the dot whose index equals the page gets
				// focusedRes and all the others get normalRes, so dots are matched to pages by
				// index.
				for (int i = 0; i < RollViewPager.this.dotList.size(); i++) {
					RollViewPager.this.dotList.get(i).setBackgroundResource(
							i == position ? RollViewPager.this.focusedRes : RollViewPager.this.normalRes);
				}
			}
		});
	}

	public void setUriList(ArrayList<String> uriList) {
		this.uriList = uriList;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return RollViewPager.this.uriList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(RollViewPager.this.uriList.get(position), iv,
						ImageLoaderOption.build(R.drawable.logoinfo));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onPagerClick(position);
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void startRoll() {
		// Removing first keeps repeated calls from queuing several runnables, which would advance
		// pages faster than once per interval.
		removeCallbacks(roll);
		rolling = true;
		postDelayed(roll, ROLL_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		rolling = false;
		removeCallbacks(roll);
		super.onDetachedFromWindow();
	}
}
