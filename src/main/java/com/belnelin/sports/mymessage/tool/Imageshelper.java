/*
 * Turns a bitmap into a round avatar. It cuts out the largest centred square and draws it through
 * a circular mask onto a new ARGB bitmap; the input is only read.
 */
package com.belnelin.sports.mymessage.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片处理：把头像裁成圆形
 */
public class Imageshelper {

	/** 取图片中间的正方形，裁成圆形返回 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int d = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was already drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square; for example, 300x200 gives d=200 and the source rect (50,0,250,200).
		Rect src = new Rect((w - d) / 2, (h - d) / 2, (w - d) / 2 + d, (h - d) / 2 + d);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, d, d), paint);
		return out;
	}
}
