/*
 * Stand-in for the Baidu map SDK (a renderer, not rebuilt): the map view, a plain FrameLayout that draws no tiles.
 * Its BaiduMap shows the markers as child views; a drag pans the map (status change), the first time on screen it
 * tells the map is loaded.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private float lastX, lastY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(map::loaded);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.place();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			map.changeStart();
			break;
		case MotionEvent.ACTION_MOVE:
			map.panBy(e.getX() - lastX, e.getY() - lastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			map.panBy(e.getX() - lastX, e.getY() - lastY);
			map.changeFinish();
			break;
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}
}
