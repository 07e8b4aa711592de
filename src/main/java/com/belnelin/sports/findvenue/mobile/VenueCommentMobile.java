package com.belnelin.sports.findvenue.mobile;

/**
 * One comment on a venue. status 0 is a bad review, 1 a good one.
 */
public class VenueCommentMobile {
	private String picPath;
	private String nickname;
	private String timeDif;
	private String content;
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
