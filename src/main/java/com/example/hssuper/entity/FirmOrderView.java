/*
 * Data for the order confirmation screen: delivery community, recipient name and phone, server
 * time, cash-on-delivery flag, each store's delivery fee and the fee rules.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 确认订单信息
 */
public class FirmOrderView {

	private CommunityView communityView; // 小区
	private String userNickName; // 收货人
	private String userTel; // 收货人手机号
	/**
	 * Kept as text, so parse it with SimpleDateFormat and the pattern yyyy-MM-dd HH:mm:ss before
	 * comparing times. HH is the 24-hour field, so 20:15 means a quarter past eight in the
	 * evening.
	 */
	private String now; // 服务器当前时间 yyyy-MM-dd HH:mm:ss
	/**
	 * An int, so it is 0 when never set, which reads as not allowed.
	 */
	private int cashStatus; // 1可货到付款 0不可
	private List<StoreDeliveryFeeView> storeList; // 各店铺配送费
	private String deliveryDesc; // 配送费规则

	public CommunityView getCommunityView() {
		return communityView;
	}

	public void setCommunityView(CommunityView communityView) {
		this.communityView = communityView;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public int getCashStatus() {
		return cashStatus;
	}

	public void setCashStatus(int cashStatus) {
		this.cashStatus = cashStatus;
	}

	public List<StoreDeliveryFeeView> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<StoreDeliveryFeeView> storeList) {
		this.storeList = storeList;
	}

	public String getDeliveryDesc() {
		return deliveryDesc;
	}

	public void setDeliveryDesc(String deliveryDesc) {
		this.deliveryDesc = deliveryDesc;
	}

}
