/*
 * Builds Universal Image Loader options that show one drawable while loading, for an empty address
 * and on failure, and that cache images in memory and on disk. The no-argument form uses logoinfo.
 */
package com.belnelin.sports.util;

import com.belnelin.sports.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOption {

	/**
	 * 加载中、地址为空、加载失败时都显示给定图片
	 */
	public static DisplayImageOptions build(int drawableRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions build() {
		return build(R.drawable.logoinfo);
	}
}
