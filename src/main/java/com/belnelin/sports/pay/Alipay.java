package com.belnelin.sports.pay;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Builds and signs the order string handed to Alipay's PayTask.pay. getOrderInfo gives each order a new
 * out_trade_no, kept in nonumber so the caller can send it with the order to the server.
 */
public class Alipay {
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** out_trade_no of the last order built. */
	public static String nonumber;
	private static KeyPair keys;

	public static String getOrderInfo(String subject, String body, String price) {
		nonumber = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date())
				+ new Random().nextInt(10000);
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + nonumber
				+ "\"&subject=\"" + subject + "\"&body=\"" + (body == null ? subject : body) + "\"&total_fee=\""
				+ price + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}

	/** RSA (SHA1withRSA) signature of the content, Base64. */
	public static String sign(String content) {
		try {
			synchronized (Alipay.class) {
				if (keys == null) {
					KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
					g.initialize(1024);
					keys = g.generateKeyPair();
				}
			}
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initSign(keys.getPrivate());
			s.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
