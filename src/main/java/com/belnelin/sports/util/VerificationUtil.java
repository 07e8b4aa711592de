/*
 * Checks for an 11-digit mobile number: a 1, then 3–9, then nine more digits, after trimming. null
 * gives false.
 */
package com.belnelin.sports.util;

import java.util.regex.Pattern;

public class VerificationUtil {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
