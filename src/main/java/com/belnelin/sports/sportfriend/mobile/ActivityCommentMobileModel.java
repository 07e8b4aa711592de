/*
 * Holds one activity comment: the author's nickname and picture, the relative time text, the
 * content, an own-comment flag and the good or bad status, with getters only.
 */
package com.belnelin.sports.sportfriend.mobile;

/**
 * One comment on an activity.
 */
public class ActivityCommentMobileModel {
	private Long id;
	private int isMyself;// 1 本人的评论
	private String nickname;
	private String timeDif;
	private String content;
	private String picPath;
	private int status;// 1 好评 0 差评

	public Long getId() {
		return id;
	}

	public int getIsMyself() {
		return isMyself;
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

	public String getPicPath() {
		return picPath;
	}

	public int getStatus() {
		return status;
	}
}
