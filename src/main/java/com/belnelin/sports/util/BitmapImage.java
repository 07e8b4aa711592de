/*
 * Shrinks a bitmap. The longer side is scaled down to at most 800 pixels, then JPEG quality drops
 * from 100 in steps of 10 until the data is near 100 KB.
 */
package com.belnelin.sports.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapImage {

	/**
	 * 压缩图片：边长缩到800px以内，再按质量压到100KB以内
	 */
	public static Bitmap comp(Bitmap image) {
		int max = Math.max(image.getWidth(), image.getHeight());
		if (max > 800) {
			float scale = 800f / max;
			image = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
					Math.max(1, (int) (image.getHeight() * scale)), true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// size/1024 is whole KB, so the loop stops once the data is below 103424 bytes, or at
		// quality 10, whichever comes first; the result can therefore still be larger.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap out = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		// If decoding fails, the scaled but not recompressed bitmap is returned.
		return out != null ? out : image;
	}
}
