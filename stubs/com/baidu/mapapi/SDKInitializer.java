/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): the SDK set-up, which needs no key or native library here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
