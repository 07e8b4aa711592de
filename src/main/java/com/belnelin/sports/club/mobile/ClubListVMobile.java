/*
 * Wraps a list of club models in a mutable holder; the list is null until setClubMobileList is
 * called.
 */
package com.belnelin.sports.club.mobile;

import java.util.List;

public class ClubListVMobile {

	private List<ClubMobileModel> clubMobileList;

	public List<ClubMobileModel> getClubMobileList() {
		return clubMobileList;
	}

	public void setClubMobileList(List<ClubMobileModel> clubMobileList) {
		this.clubMobileList = clubMobileList;
	}

}
