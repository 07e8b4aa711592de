/*
 * Holds one goods order for the user's order list: what was bought and its picture, the payment
 * details, the delivery address, the order and shipping numbers, and a cancel reason. It is a
 * plain Serializable bean with accessors and no logic, so any value may be null until it is set.
 */
package com.belnelin.sports.mymessage.mobile;

import java.io.Serializable;

/**
 * 我的商品订单（loadMyMallGoodsOrder.do 的一行）
 */
public class MallRecordMobile implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 * Without it, Java computes one from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;
	private String goods;
	private String picPath;
	/**
	 * payTime and payPrice are kept as strings, so code that compares or adds them has to parse
	 * them first.
	 */
	private String payTime;
	private String payPrice;
	/**
	 * The three codes are boxed Integers, so they read null rather than 0 when the data carried no
	 * value. Unbox them with care.
	 */
	private Integer payWay;
	private Integer sendStatus;
	private Integer orderStatus;
	private String receiver;
	private String phoneNo;
	private String address;
	private String content;
	private String orderNo;
	private String emsNo;
	private String expressCompany;
	private String cancelReason;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public Integer getPayWay() {
		return payWay;
	}

	public void setPayWay(Integer payWay) {
		this.payWay = payWay;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getEmsNo() {
		return emsNo;
	}

	public void setEmsNo(String emsNo) {
		this.emsNo = emsNo;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
}
