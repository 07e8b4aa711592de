/*
 * A plain data holder for one sports activity's display values: fee, poster avatar and name,
 * title, sport type id, head counts, time strings, date and enrollment and activity status codes.
 * Each field has a getter and setter that only read or assign it, with no checks. Unset ints read
 * as 0 and unset Strings as null.
 */
package com.belnelin.sports.sportfriend.adapter;

public class Bean {
	/**
	 * Fields have no access modifier, so any class in this package can read or write them directly
	 * and bypass the setters.
	 */
	int money;//钱
	String user_picture;//头像信息
	String activity_name;//名称
    int type_id;//什么球
    int current_people;//现在人数
    int total_people;//总人数
    String user_name;//用户名
    /**
     * The time fields are kept as raw Strings and never parsed here, so their format is whatever
     * the caller stores.
     */
    String lastime;//最后时间
	int enrollstatus;//报名状态
	
	int activitystatus;//活动的状态

	public String getUser_picture() {
		return user_picture;
	}
	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getLastime() {
		return lastime;
	}
	public void setLastime(String lastime) {
		this.lastime = lastime;
	}
	public int getEnrollstatus() {
		return enrollstatus;
	}
	public void setEnrollstatus(int enrollstatus) {
		this.enrollstatus = enrollstatus;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public int getActivitystatus() {
		return activitystatus;
	}
	public void setActivitystatus(int activitystatus) {
		this.activitystatus = activitystatus;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getCurrent_people() {
		return current_people;
	}
	public void setCurrent_people(int current_people) {
		this.current_people = current_people;
	}
	public int getTotal_people() {
		return total_people;
	}
	public void setTotal_people(int total_people) {
		this.total_people = total_people;
	}
	public String getActivity_add() {
		return activity_add;
	}
	public void setActivity_add(String activity_add) {
		this.activity_add = activity_add;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getMonthday() {
		return monthday;
	}
	public void setMonthday(String monthday) {
		this.monthday = monthday;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	/**
	 * These four fields are declared after the accessors but belong to the same class, so their
	 * getters and setters above work on them. Like the fields at the top, they are
	 * package-private.
	 */
	String activity_add;
    String starttime;
    String endtime;
    String monthday;
}
