/*
 * Shows the user's nickname and account and renders the account string as a QR code image. The
 * account is the stored user name, falling back to a second user id when no user name is saved.
 * ZXing encodes it into a 232 by 232 bit matrix, which is copied pixel by pixel into a bitmap,
 * black where a bit is set and white elsewhere.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.SportsApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：内容为登录账号（手机号），好友扫描后可按手机号找到我
 */
public class QRcodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_qrcode_activity);
		((TextView) findViewById(R.id.tv_title_public_title_info)).setText("我的二维码");
		findViewById(R.id.rl_back_public_title_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String account = SportsApplication.getApplication().getuserName();
		if (account == null) {
			account = SportsApplication.getUserId_2();
		}
		((TextView) findViewById(R.id.tv_name_qrcode)).setText(SportsApplication.nickname + "  " + account);
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(account, BarcodeFormat.QR_CODE, 232, 232);
		} catch (WriterException e) {
			// An encoding failure is rethrown unchecked, so creating the screen fails rather than
			// showing an empty image.
			throw new IllegalStateException(e);
		}
		// RGB_565 is enough because only black and white are drawn.
		Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.RGB_565);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(bitmap);
	}
}
