/*
 * Coach model with getters only, filled by deserialization and serializable so a screen can pass
 * it whole.
 */
package com.belnelin.sports.findcoach.mobile;

import java.io.Serializable;

/**
 * One coach (Gson model of loadCoachInfo.do). gender 1 is male; lowestPrice is null when the coach has no course.
 */
public class CoachMobile implements Serializable {
	private long id;
	/**
	 * Boxed Long, so it can be null; unboxing it into a long throws NullPointerException.
	 */
	private Long userId;
	private String name;
	private int gender;
	private int age;
	private int seniority;
	private String resume;
	private int type;
	private String picPath;
	/**
	 * Boxed so "no course" can be null; callers must check before unboxing or formatting it.
	 */
	private Double lowestPrice;
	private int coachLevel;

	public long getId() {
		return id;
	}

	public Long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public int getSeniority() {
		return seniority;
	}

	public String getResume() {
		return resume;
	}

	public int getType() {
		return type;
	}

	public String getPicPath() {
		return picPath;
	}

	public Double getLowestPrice() {
		return lowestPrice;
	}

	public int getCoachLevel() {
		return coachLevel;
	}
}
