/*
 * Shows one coach photo on its own screen. It reads the CoachPicMobile sent under "pic" by the
 * coach detail grid and loads that photo's picPath into a PhotoView through Universal Image
 * Loader, using display options built with the launcher icon. The photo comes from the intent and
 * is loaded once in onCreate.
 */
package com.belnelin.sports.findcoach.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.CoachPicMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.king.photo.zoom.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类名称：PhotoBigActivity
 * 类描述：PhotoBigActivity          点击小图片后显示大图
 */
public class PhotoBigActivity extends Activity {
	
	CoachPicMobile mobile;
	PhotoView photo;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_big);
		photo = (PhotoView) findViewById(R.id.photoview_photo_big);
		mobile = (CoachPicMobile) getIntent().getSerializableExtra("pic");
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderOption.build(R.drawable.ic_launcher);
		imageLoader.displayImage(mobile.getPicPath(), photo, options);
	}
}
