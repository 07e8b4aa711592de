/*
 * Makes sure a directory exists, creating any missing parents too, and returns it as a File.
 */
package com.belnelin.sports.util;

import java.io.File;

public class FileUtil {

	/**
	 * 创建文件夹（含上级目录），返回该文件夹
	 */
	public static File creatFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
