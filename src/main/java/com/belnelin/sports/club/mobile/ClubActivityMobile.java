package com.belnelin.sports.club.mobile;

import java.io.Serializable;

/**
 * One activity (announcement) of a club; passed to its details screen under the "info" extra.
 */
public class ClubActivityMobile implements Serializable {

	private static final long serialVersionUID = 1L;

	/** long, because the comment screen reads it back with getLongExtra. */
	private long id;
	private String title;
	private String content;
	private String createTime;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
