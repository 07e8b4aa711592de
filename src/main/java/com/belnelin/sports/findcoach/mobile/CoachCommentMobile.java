package com.belnelin.sports.findcoach.mobile;

/**
 * One comment on a coach; level is the number of stars (1..5).
 */
public class CoachCommentMobile {
	private String nickname;
	private String createTime;
	private String content;
	private String picPath;
	private int level;

	public String getNickname() {
		return nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getPicPath() {
		return picPath;
	}

	public int getLevel() {
		return level;
	}
}
