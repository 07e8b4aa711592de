package com.belnelin.sports.mall.mobile;

/**
 * The server's answer to a WeChat prepay request: our order number and the fields of the WeChat pay request.
 */
public class GetPrepayIdResult {
	private String backstageOrderNum;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public String getBackstageOrderNum() {
		return backstageOrderNum;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
