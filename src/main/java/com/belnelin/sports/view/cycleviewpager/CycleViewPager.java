/*
 * Shows images in a ViewPager with a row of dots marking the current page, optionally looping and
 * turning pages on a timer. In cycle mode the caller supplies n+2 views with a copy at each end,
 * and onPageSelected jumps from a copy to the real page it stands for, so swiping or the timer
 * wraps around. The timer is a Runnable on the handler that reposts itself every time ms. The
 * views and handler exist only from onCreateView, so setData, setWheel, setTime and
 * setIndicatorCenter need it to have run.
 */
package com.belnelin.sports.view.cycleviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.CarouselFigureMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播图：cycle时views首尾各多一张（n+2张），可定时自动翻页，下方圆点指示当前页
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<CarouselFigureMobile> infos;
	private ImageCycleViewListener mImageCycleViewListener;
	private ImageView[] indicators;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * Timer period in milliseconds, 5 s unless setTime changes it.
	 */
	private int time = 5000;
	/**
	 * Pager index of the page shown, counting the copies in cycle mode.
	 */
	private int currentPosition = 0;
	private CycleViewPagerHandler handler;

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Ends the chain, without reposting, once the fragment has left its activity, the
			// timer is off or there is at most one view.
			if (getActivity() == null || !isWheel || imageViews.size() <= 1) {
				return;
			}
			// In cycle mode currentPosition stays within 1..n, so the next page is at most the
			// copy at the end, which onPageSelected turns into page 1.
			viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
			handler.postDelayed(runnable, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setId(R.id.cycle_viewpager);
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		lp.setMargins(0, 0, 20, 12);
		root.addView(indicatorLayout, lp);
		handler = new CycleViewPagerHandler(getActivity());
		return root;
	}

	public void setData(List<ImageView> views, List<CarouselFigureMobile> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		// An empty list clears the views the adapter counts but leaves the dots and adapter as
		// they were.
		if (views.size() == 0) {
			return;
		}
		imageViews.addAll(views);
		// isCycle is read here, so setCycle must be called first: 5 views in cycle mode give 3
		// dots.
		int count = isCycle ? views.size() - 2 : views.size();
		indicators = new ImageView[count];
		indicatorLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
			lp.setMargins(5, 0, 5, 0);
			indicatorLayout.addView(dot, lp);
			indicators[i] = dot;
		}
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new ViewPagerAdapter());
		// Starts on the first real image, which is index 1 in cycle mode, past the leading copy.
		setCurrentPosition(isCycle ? 1 : 0);
	}

	private void setCurrentPosition(int position) {
		currentPosition = position;
		viewPager.setCurrentItem(position, false);
		setIndicator(isCycle ? position - 1 : position);
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == selected ? R.drawable.dot_greed : R.drawable.dot_whith);
		}
	}

	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	public void setWheel(boolean wheel) {
		isWheel = wheel;
		// Removing first keeps a single chain of posts however often this is called.
		handler.removeCallbacks(runnable);
		if (wheel) {
			handler.postDelayed(runnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		setWheel(isWheel);
	}

	public void setIndicatorCenter() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	@Override
	public void onDestroyView() {
		// Drops a pending page turn so the runnable does not run after the view is gone.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	@Override
	public void onPageSelected(int position) {
		int max = imageViews.size() - 1;
		currentPosition = position;
		if (isCycle) {
			// With 3 images (indices 0..4, max 4), landing on 4 jumps to 1 and landing on 0 jumps
			// to 3; the dot is the index less one.
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
			if (currentPosition != position) {
				viewPager.setCurrentItem(currentPosition, false);
			}
			setIndicator(currentPosition - 1);
		} else {
			setIndicator(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView v = imageViews.get(position);
			if (mImageCycleViewListener != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Uses currentPosition at click time rather than this page's own index; in
						// cycle mode it subtracts one to match infos, which holds only the real
						// items.
						int index = isCycle ? currentPosition - 1 : currentPosition;
						mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, view);
					}
				});
			}
			container.addView(v);
			return v;
		}
	}

	/**
	 * 轮播图点击监听
	 */
	public interface ImageCycleViewListener {
		void onImageClick(CarouselFigureMobile info, int position, View imageView);
	}
}
