package com.belnelin.sports.sportfriend.activity;

import com.belnelin.sports.sportfriend.mobile.BeanMobil;

/**
 * Reply of loadActivityComment.do: the envelope whose object is a page of comments.
 */
public class Pinlunactivitybean {
	private boolean success;
	private String message;
	private BeanMobil object;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public BeanMobil getObject() {
		return object;
	}
}
