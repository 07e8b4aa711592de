/*
 * Stacks a hidden header above the content and a footer below it. It shows them by changing only
 * the header's top margin, which shifts every child. onInterceptTouchEvent takes over a drag once
 * the content can scroll no further that way. onTouchEvent then moves the margin by half the
 * finger's travel and, on release, either starts a refresh or springs back. State REFRESHING
 * blocks new pulls until a complete method calls reset.
 */
package com.belnelin.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：竖直的LinearLayout，内容在中间，上面藏着头部、下面藏着底部。
 * 内容在顶部时下拉超过头部高度松手即回调OnHeaderRefreshListener，内容在底部时上拉超过底部高度松手即回调OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;
	private View mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText, mHeaderUpdate;
	private int mHeaderHeight;
	private int mState = IDLE;
	private float mLastY, mDownY;
	private int mTouchSlop;
	private boolean mEnableFooter = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header and footer share this height: 50dp in pixels, for example 100 at density 2.
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderText = label(context, "下拉刷新");
		mHeaderUpdate = label(context, "");
		mHeaderUpdate.setVisibility(GONE);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		header.addView(mHeaderText);
		header.addView(mHeaderUpdate);
		mHeaderView = header;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative margin equal to its height keeps the header just above the visible area;
		// -mHeaderHeight is the resting margin that reset restores.
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
	}

	private static TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added here, after the inflated content, so the children are header,
		// content, footer; before this call mFooterView is null.
		mFooterText = label(getContext(), "上拉加载更多");
		mFooterView = mFooterText;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mFooterView.setVisibility(mEnableFooter ? VISIBLE : GONE);
	}

	/** 内容View：头部之后的第一个子View */
	private View content() {
		// Returns null when nothing sits between header and footer, or there is no second child at
		// all, which makes canPull refuse every drag.
		return getChildAt(1) == mFooterView ? null : getChildAt(1);
	}

	private boolean canPull(float dy) {
		if (mState == REFRESHING || content() == null) {
			return false;
		}
		if (dy > 0) {
			// dy > 0 is a drag down, which needs a header listener and content already at its top;
			// the footer branch also needs the footer enabled. Because of these checks the refresh
			// methods below always find their listener set.
			return mOnHeaderRefreshListener != null && !content().canScrollVertically(-1);
		}
		return mEnableFooter && mOnFooterRefreshListener != null && !content().canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the down point, so small moves add up until they pass the touch
			// slop; mLastY is then reset so onTouchEvent counts only the moves after the takeover.
			float dy = e.getRawY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && canPull(dy)) {
				mLastY = e.getRawY();
				mState = dy > 0 ? PULL_DOWN : PULL_UP;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mState != PULL_DOWN && mState != PULL_UP) {
			// Outside a drag the view declines events, except while refreshing, when it consumes
			// the events that reach it.
			return mState == REFRESHING;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - mLastY;
			mLastY = e.getRawY();
			// Margin moves by half the finger's travel. With a 100 px header, a 200 px drag down
			// from -100 gives 0, with the header fully shown; a 200 px drag up gives -200, with
			// the footer fully shown.
			int margin = getHeaderTopMargin() + (int) (dy * 0.5f);
			if (mState == PULL_DOWN) {
				margin = Math.max(-mHeaderHeight, margin);
				mHeaderText.setText(margin >= 0 ? "松开后刷新" : "下拉刷新");
			} else {
				margin = Math.min(-mHeaderHeight, margin);
				mFooterText.setText(margin <= -2 * mHeaderHeight ? "松开后加载" : "上拉加载更多");
			}
			setHeaderTopMargin(margin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			// Release or cancel past the threshold starts the matching refresh; anything short of
			// it springs back through reset.
			if (mState == PULL_DOWN && top >= 0) {
				headerRefreshing();
			} else if (mState == PULL_UP && top <= -2 * mHeaderHeight) {
				footerRefreshing();
			} else {
				reset();
			}
			break;
		}
		return true;
	}

	private void headerRefreshing() {
		mState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderText.setText("正在刷新...");
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mState = REFRESHING;
		setHeaderTopMargin(-2 * mHeaderHeight);
		mFooterText.setText("正在加载...");
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private void reset() {
		mState = IDLE;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderText.setText("下拉刷新");
		if (mFooterText != null) {
			mFooterText.setText("上拉加载更多");
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
		invalidate();
	}

	/** 刷新完成，头部收起 */
	public void onHeaderRefreshComplete() {
		reset();
	}

	/** 刷新完成并显示最后更新时间（为空时不显示） */
	public void onHeaderRefreshComplete(String lastUpdated) {
		mHeaderUpdate.setText(lastUpdated);
		mHeaderUpdate.setVisibility(lastUpdated == null ? GONE : VISIBLE);
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	public void setEnableFooterView(boolean enable) {
		mEnableFooter = enable;
		if (mFooterView != null) {
			mFooterView.setVisibility(enable ? VISIBLE : GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
