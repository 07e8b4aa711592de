/*
 * Stand-in for the Baidu map SDK (a renderer, not rebuilt): the map of a MapView. It keeps the status (centre, zoom)
 * and the markers the app sets, shows each marker as a child view of the MapView, draws no tiles, and calls the
 * app's listeners: loaded (once the view is on screen), status change (setMapStatus after load, or a drag on the
 * view) and marker click (a click on a marker's view).
 */
package com.baidu.mapapi.map;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<>();
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private boolean loaded, myLocation;
	private OnMapLoadedCallback loadedCallback;
	private OnMarkerClickListener markerListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (loaded) {
			changeStart();
		}
		target = update.status.target;
		zoom = update.status.zoom;
		place();
		if (loaded) {
			changeFinish();
		}
	}

	/** Centre, zoom, and the bounds the view shows (Baidu's scale: 2^(18-zoom) metres a pixel). */
	public MapStatus getMapStatus() {
		int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		double dLng = lngPerPixel() * w / 2, dLat = latPerPixel() * h / 2;
		return new MapStatus(target, zoom, new LatLngBounds(new LatLng(target.latitude + dLat, target.longitude + dLng),
				new LatLng(target.latitude - dLat, target.longitude - dLng)));
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		ImageView icon = new ImageView(view.getContext());
		if (o.icon != null) {
			icon.setImageBitmap(o.icon.bitmap);
		}
		icon.setTranslationZ(o.zIndex);
		final Marker m = new Marker(o, icon);
		icon.setOnClickListener(v -> {
			if (markerListener != null) {
				markerListener.onMarkerClick(m);
			}
		});
		markers.add(m);
		view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		place(m);
		return m;
	}

	public void clear() {
		for (Marker m : markers) {
			view.removeView(m.view);
		}
		markers.clear();
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			place();
			if (loadedCallback != null) {
				loadedCallback.onMapLoaded();
			}
		}
	}

	void changeStart() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(getMapStatus());
		}
	}

	/** Moves the centre so that the map follows a drag of dx, dy pixels. */
	void panBy(float dx, float dy) {
		target = new LatLng(target.latitude + dy * latPerPixel(), target.longitude - dx * lngPerPixel());
		place();
		if (statusListener != null) {
			statusListener.onMapStatusChange(getMapStatus());
		}
	}

	void changeFinish() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	void place() {
		for (Marker m : markers) {
			place(m);
		}
	}

	/** Puts the marker's view with its bottom centre on its position. */
	private void place(Marker m) {
		LatLng p = m.options.position;
		if (p == null) {
			return;
		}
		m.view.measure(0, 0);
		m.view.setTranslationX((float) (view.getWidth() / 2.0 + (p.longitude - target.longitude) / lngPerPixel())
				- m.view.getMeasuredWidth() / 2f);
		m.view.setTranslationY((float) (view.getHeight() / 2.0 - (p.latitude - target.latitude) / latPerPixel())
				- m.view.getMeasuredHeight());
	}

	private double lngPerPixel() {
		return Math.pow(2, 18 - zoom) / 111320.0;
	}

	private double latPerPixel() {
		return lngPerPixel() * Math.cos(Math.toRadians(target.latitude));
	}
}
