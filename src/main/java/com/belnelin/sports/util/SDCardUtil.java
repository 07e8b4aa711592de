/*
 * Static helpers that report whether external storage is mounted and return its root path; check
 * hasSDCard before relying on getSDCardPath.
 */
package com.belnelin.sports.util;

import android.os.Environment;

public class SDCardUtil {

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	public static boolean hasSDCard() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

}
