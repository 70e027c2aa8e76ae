/*
 * Bean for a user's profile, on top of the fields in BaseEntity: user name, nickname, sex,
 * birthday, city as an Area, and photo URL.
 */
package com.example.hssuper.entity;

import java.util.Date;

/**
 * 用户
 */
public class User extends BaseEntity {

	private String userName; // 用户名（手机号）
	private String nickName; // 昵称
	/**
	 * Boxed so the unset case can stay null; unboxing it into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer sex; // null未选择 0女 1男
	private Date birthday; // 生日
	private Area city; // 所在城市
	private String photoUrl; // 头像

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Area getCity() {
		return city;
	}

	public void setCity(Area city) {
		this.city = city;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

}
