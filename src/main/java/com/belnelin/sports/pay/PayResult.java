/*
 * Splits the PayTask.pay answer on semicolons and keeps the braced values of resultStatus and
 * result. A null input leaves both fields null.
 */
package com.belnelin.sports.pay;

/**
 * The answer of PayTask.pay, e.g. resultStatus={9000};memo={};result={...}: 9000 paid, 8000 waiting for confirmation,
 * anything else not paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result"; in the other
			// order it would be stored in result.
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part);
			} else if (part.startsWith("result")) {
				result = value(part);
			}
		}
	}

	private static String value(String part) {
		int from = part.indexOf('{');
		int to = part.lastIndexOf('}');
		// Takes the text between the first '{' and the last '}'. For example,
		// "resultStatus={9000}" gives "9000"; a part with no braces gives an empty string.
		return from < 0 || to < from ? "" : part.substring(from + 1, to);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
