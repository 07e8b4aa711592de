/*
 * Coupon with an id, a picture, a status code, a creation time and a price; status is the only
 * field with a setter, so it alone can be changed after loading.
 */
package com.belnelin.sports.mymessage.mobile;

/**
 * 代金券
 */
public class MallCouponMobile {
	private Long id;
	private String picPath;
	private int status;
	private String createTime;
	private Double price;

	public Long getId() {
		return id;
	}

	public String getPicPath() {
		return picPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Double getPrice() {
		return price;
	}
}
