/*
 * Mutable profile of the signed-in user: nickname, gender, birthday, age, avatar id and path,
 * delivery name, phone and address, and login name. Every instance field is a boxed or reference
 * type, so an absent value stays null rather than defaulting to zero. It implements Serializable
 * with a fixed version id so it can be passed between screens as one object.
 */
package com.belnelin.sports.mymessage.mobile;

import java.io.Serializable;

/**
 * 当前登录用户的资料（clientUserInfo.do 的 object）
 */
public class ClientUserMobile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private Integer gender;
	private String birthday;
	private Long id;
	/**
	 * picId and picPath describe the avatar separately; setting one does not change the other.
	 */
	private Long picId;
	private String picPath;
	private String deliveryaddress;
	private String deliveryname;
	private String deliveryphone;
	private Integer age;
	private String loginname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPicId() {
		return picId;
	}

	public void setPicId(Long picId) {
		this.picId = picId;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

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

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
}
