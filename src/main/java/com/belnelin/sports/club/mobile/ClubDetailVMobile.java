/*
 * Bundles one club model, a list of club activities and an Integer type into a mutable holder
 * filled through setters.
 */
package com.belnelin.sports.club.mobile;

import java.util.List;

public class ClubDetailVMobile {

	private ClubMobileModel club;
	private List<ClubActivityMobile> clubActivityList;
	/**
	 * No set of allowed values is defined here, and it stays null unless setType is called.
	 */
	private Integer type;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public ClubMobileModel getClub() {
		return club;
	}

	public void setClub(ClubMobileModel club) {
		this.club = club;
	}

	public List<ClubActivityMobile> getClubActivityList() {
		return clubActivityList;
	}

	public void setClubActivityList(List<ClubActivityMobile> clubActivityList) {
		this.clubActivityList = clubActivityList;
	}

}
