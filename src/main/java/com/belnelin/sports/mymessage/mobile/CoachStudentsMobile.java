/*
 * Mutable payment and status details of one order: when it was applied for, its number, the paid
 * price, how it was paid, its status code and any cancel reason. Pay way and status are boxed
 * integer codes whose meanings are not defined in this class, and null means the value is absent.
 */
package com.belnelin.sports.mymessage.mobile;

/**
 * 订单的支付与状态信息（订单详情）
 */
public class CoachStudentsMobile {
	private String applyTime;
	private String orderNo;
	private Double payPrice;
	private Integer payWay;
	private Integer orderStatus;
	private String cancelReason;

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(Double payPrice) {
		this.payPrice = payPrice;
	}

	public Integer getPayWay() {
		return payWay;
	}

	public void setPayWay(Integer payWay) {
		this.payWay = payWay;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
}
