/*
 * One coach album photo that carries only its image path, readable through a getter.
 */
package com.belnelin.sports.home.mobile;

import java.io.Serializable;

/**
 * 教练相册的一张照片
 */
public class CoachPicMobile implements Serializable {

	private String picPath;

	public String getPicPath() {
		return picPath;
	}
}
