/*
 * Stand-in for the Baidu map SDK (a renderer, not rebuilt): a marker on the map. It shows as a child view of the
 * MapView (its icon, placed at its position); a click on that view goes to BaiduMap.OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.widget.ImageView;

public class Marker {

	final MarkerOptions options;
	final ImageView view;

	Marker(MarkerOptions options, ImageView view) {
		this.options = options;
		this.view = view;
	}
}
