/*
 * Makes an ImageView for a carousel page that fills its area with CENTER_CROP and loads the image
 * from a URL asynchronously, with logoinfo as the placeholder. ImageLoader must be initialised
 * before this is called.
 */
package com.belnelin.sports.util;

import android.content.Context;
import android.widget.ImageView;

import com.belnelin.sports.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFactory {

	/**
	 * 轮播用的图片：按地址加载
	 */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderOption.build(R.drawable.logoinfo));
		return imageView;
	}
}
