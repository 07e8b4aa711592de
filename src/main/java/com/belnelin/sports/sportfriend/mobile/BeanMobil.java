/*
 * Holds a list of activity comments for mobile clients and a total comment count, as a plain bean
 * filled through its constructor or setters.
 */
package com.belnelin.sports.sportfriend.mobile;

import java.util.ArrayList;
import java.util.List;

public class BeanMobil {
	private List<ActivityCommentMobileModel> list;
	private Long totalComment;
	
	public BeanMobil(){
		list=new ArrayList<ActivityCommentMobileModel>();
	}
	/**
	 * Stores the given list by reference as the list the getter returns; totalComment stays null
	 * until setTotalComment is called.
	 */
	public BeanMobil(List<ActivityCommentMobileModel> lists){
		this.activityCommentMobileList= lists;
	}
	

	private List<ActivityCommentMobileModel> activityCommentMobileList;
	public Long getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(Long totalComment) {
		this.totalComment = totalComment;
	}

	public List<ActivityCommentMobileModel> getActivityCommentMobileList() {
		return activityCommentMobileList;
	}

	public void setActivityCommentMobileList(
			List<ActivityCommentMobileModel> activityCommentMobileList) {
		this.activityCommentMobileList = activityCommentMobileList;
	}

}
