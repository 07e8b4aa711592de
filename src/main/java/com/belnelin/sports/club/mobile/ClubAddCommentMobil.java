/*
 * Holds a list of club comments and a separate comment total; nothing here keeps the total in step
 * with the list's size.
 */
package com.belnelin.sports.club.mobile;

import java.util.List;

public class ClubAddCommentMobil {
	private Long totalComment;
	private List<ClubCommentMobile> clubCommentList;

	/**
	 * Only the list is set here, kept by reference; totalComment stays null until setTotalComment
	 * is called.
	 */
	public ClubAddCommentMobil(List<ClubCommentMobile> clubCommentList) {
		this.clubCommentList = clubCommentList;
	}

	public Long getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(Long totalComment) {
		this.totalComment = totalComment;
	}

	public List<ClubCommentMobile> getClubCommentList() {
		return clubCommentList;
	}

	public void setClubCommentList(List<ClubCommentMobile> clubCommentList) {
		this.clubCommentList = clubCommentList;
	}

}
