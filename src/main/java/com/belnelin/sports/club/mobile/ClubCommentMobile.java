package com.belnelin.sports.club.mobile;

/**
 * One comment on a club activity.
 */
public class ClubCommentMobile {

	private String picPath;
	private String nickname;
	/** How long ago it was written, e.g. "3分钟前". */
	private String timeDif;
	private String content;
	/** 1 good, 0 bad. */
	private int status;

	public String getPicPath() {
		return picPath;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTimeDif() {
		return timeDif;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}
}
