/*
 * Carries a total comment count alongside a list of CoachCommentMobile entries through plain
 * getters and setters; the count is stored on its own and is never derived from the list's size.
 */
package com.belnelin.sports.findcoach.mobile;

import java.util.List;

public class FindCoachCommentMobil {
	Long totalComment;
	List<CoachCommentMobile> coachCommentList;

	public Long getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(Long totalComment) {
		this.totalComment = totalComment;
	}

	public List<CoachCommentMobile> getCoachCommentList() {
		return coachCommentList;
	}

	public void setCoachCommentList(List<CoachCommentMobile> coachCommentList) {
		this.coachCommentList = coachCommentList;
	}

}
