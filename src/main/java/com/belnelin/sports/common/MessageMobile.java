/*
 * Callers parse a reply into this first, then re-serialize object through Gson to bind it to a
 * concrete model.
 */
package com.belnelin.sports.common;

/**
 * 服务器返回的统一结构 {success, message, object}
 */
public class MessageMobile {
	private boolean success;
	private String message;
	private Object object;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Object getObject() {
		return object;
	}
}
