/*
 * Delivery details of an order: whether to show them, who delivers, and the courier's name, phone
 * and photo.
 */
package com.example.hssuper.entity;

/**
 * 订单配送信息
 */
public class OrderDeliveryView {

	private int deliStatus; // 1表示不显示配送信息
	/**
	 * A string, so compare it with "0".equals or "1".equals, because a comparison against an int
	 * does not compile.
	 */
	private String deliveryType; // 0商家配送 1快送员配送
	private String name; // 配送员
	private String tel; // 配送员电话
	private String photoUrl; // 配送员头像

	public int getDeliStatus() {
		return deliStatus;
	}

	public void setDeliStatus(int deliStatus) {
		this.deliStatus = deliStatus;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

}
