/*
 * Holds one participant of an activity: the participation record id, avatar, nickname, time since
 * joining, gender, age, and a flag for whether the requester is the organiser. It has getters
 * only, and ParticipatorActivity parses it from the server's list.
 */
package com.belnelin.sports.sportfriend.mobile;

/**
 * One participant of an activity.
 */
public class ActivityUsersMobile {
	private long id;// 参与记录id
	private String pic;// 头像
	private String nickname;
	private String timeDif;// 报名了多久
	private int gender;// 1 男
	private int age;
	private int sponsor;// 1 请求者是发起人

	public long getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTimeDif() {
		return timeDif;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public int getSponsor() {
		return sponsor;
	}
}
