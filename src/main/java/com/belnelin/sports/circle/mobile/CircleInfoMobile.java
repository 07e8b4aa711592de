/*
 * Read-only model of one circle with getters only, so its fields must be filled by
 * reflection-based deserialization such as Gson or Java serialization.
 */
package com.belnelin.sports.circle.mobile;

import java.io.Serializable;

/**
 * One circle; passed between screens under "aa".
 */
public class CircleInfoMobile implements Serializable {
	/**
	 * Pinned to 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String picPath;
	private String createTime;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getCreateTime() {
		return createTime;
	}
}
