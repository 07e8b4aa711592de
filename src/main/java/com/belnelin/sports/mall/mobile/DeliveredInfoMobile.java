/*
 * Holds three delivery strings (address, name and phone), each with a getter and setter that store
 * and return the value with no checks.
 */
package com.belnelin.sports.mall.mobile;

public class DeliveredInfoMobile {
	private String deliveryaddress;
	private String deliveryname;
	private String deliveryphone;
	public String getDeliveryaddress() {
		return deliveryaddress;
	}
	public void setDeliveryaddress(String deliveryaddress) {
		this.deliveryaddress = deliveryaddress;
	}
	public String getDeliveryname() {
		return deliveryname;
	}
	public void setDeliveryname(String deliveryname) {
		this.deliveryname = deliveryname;
	}
	public String getDeliveryphone() {
		return deliveryphone;
	}
	public void setDeliveryphone(String deliveryphone) {
		this.deliveryphone = deliveryphone;
	}
	
	
}
