/*
 * Holds one batch of venue comments for the mobile client: a list of VenueCommentMobile items plus
 * a separate total count, each with its own getter and setter.
 */
package com.belnelin.sports.findvenue.mobile;

import java.util.List;

public class FindVenusComment {
    Long totalComment;
    List<VenueCommentMobile> clubCommentList;

    /**
     * Only the list is set here, so totalComment stays null until setTotalComment is called.
     */
    public FindVenusComment(List<VenueCommentMobile> clubCommentList) {
        this.clubCommentList = clubCommentList;
    }

    public Long getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(Long totalComment) {
        this.totalComment = totalComment;
    }

    public List<VenueCommentMobile> getClubCommentList() {
        return clubCommentList;
    }

    public void setClubCommentList(List<VenueCommentMobile> clubCommentList) {
        this.clubCommentList = clubCommentList;
    }
}
