/*
 * Lets the user take a photo or pick one from the gallery, then returns that picker's result
 * intent to the caller with result code 1 and closes. Any other button closes the screen without a
 * result.
 */
package com.belnelin.sports.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.belnelin.sports.R;

/**
 * 选择图片：拍照或从相册选取。结果码 1 返回：相册为图片 Uri（getData），拍照为 extras 中的 "data" Bitmap
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1, PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_select_pic_popupwindow);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results set no result, so the caller gets the default cancelled code;
		// both request codes are handled the same way.
		if (resultCode == RESULT_OK && data != null) {
			setResult(1, data);
		}
		finish();
	}
}
