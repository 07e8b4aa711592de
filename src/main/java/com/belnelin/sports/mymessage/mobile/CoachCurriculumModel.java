/*
 * Mutable record of one student who booked the coach and the course they booked: the student's
 * nickname, age, gender and phone; the course title and its begin and end times; the location
 * split into province, city, area and street address; and a picture path. Times and place names
 * are plain strings with getters and setters, and nothing here checks or parses them. Numeric
 * fields are boxed, so missing values stay null.
 */
package com.belnelin.sports.mymessage.mobile;

/**
 * 预约我的学员及其所约课程（coachStudents.do 的一项）
 */
public class CoachCurriculumModel {
	private String nickname;
	private Integer age;
	private Integer gender;
	private String title;
	/**
	 * Begin and end are separate strings, and no ordering between them is enforced here.
	 */
	private String beginTime;
	private String endTime;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String picPath;
	private String phoneNo;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
