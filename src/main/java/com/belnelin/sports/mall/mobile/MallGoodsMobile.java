/*
 * Read-only mall product with an id, a name, a price, a shop and a picture path; it is
 * Serializable with a fixed serialVersionUID so it can travel between screens.
 */
package com.belnelin.sports.mall.mobile;

import java.io.Serializable;

/**
 * 商城商品，作为 "shopinfo" 在商品页面之间传递。
 */
public class MallGoodsMobile implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String goods;// 商品名称
	private Double price;
	private String shopName;
	private Long shopId;
	private String picPath;

	public Long getId() {
		return id;
	}

	public String getGoods() {
		return goods;
	}

	public Double getPrice() {
		return price;
	}

	public String getShopName() {
		return shopName;
	}

	public Long getShopId() {
		return shopId;
	}

	public String getPicPath() {
		return picPath;
	}
}
