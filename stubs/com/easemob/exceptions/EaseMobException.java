/*
 * Stand-in for the Easemob chat SDK's com.easemob.exceptions.EaseMobException: a refused chat call.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
