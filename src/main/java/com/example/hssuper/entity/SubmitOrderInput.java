/*
 * Request bean for placing an order. It carries the consignee's name and phone, the address split
 * into community id, building, unit, floor and number, and the payment choice. It also holds the
 * per-store delivery choices, the vouchers applied, the cart lines with their stores, and the
 * total. Every field is a reference type, so each is null until set.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 提交订单
 */
public class SubmitOrderInput {

	private String consignee; // 收货人
	private String building; // 栋
	private String unit; // 单元
	private String floor; // 楼
	private String numb; // 号
	private Long commId; // 小区id
	private String mobile; // 收货人手机号
	/**
	 * payTypeCode and payName go together: cash on delivery uses p02 in both, while online payment
	 * pairs p01 with alipay or wxpay.
	 */
	private String payTypeCode; // p01在线支付 p02货到付款
	private String payName; // alipay/wxpay/p02
	private List<OrderDeliveryInput> deliveryInputs; // 各店铺配送方式
	private List<OrderPromtionInput> orderPromtionInputs; // 使用的代金券
	/**
	 * shopCartList holds the individual product lines, while storeList gives the store groups
	 * those lines belong to.
	 */
	private List<ShopCartView> shopCartList; // 商品
	private List<StoreView> storeList; // 店铺
	/**
	 * Compare total with compareTo rather than equals, since BigDecimal.equals also checks scale,
	 * so 2.0 and 2.00 differ.
	 */
	private BigDecimal total; // 总价

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getNumb() {
		return numb;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public Long getCommId() {
		return commId;
	}

	public void setCommId(Long commId) {
		this.commId = commId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public List<OrderDeliveryInput> getDeliveryInputs() {
		return deliveryInputs;
	}

	public void setDeliveryInputs(List<OrderDeliveryInput> deliveryInputs) {
		this.deliveryInputs = deliveryInputs;
	}

	public List<OrderPromtionInput> getOrderPromtionInputs() {
		return orderPromtionInputs;
	}

	public void setOrderPromtionInputs(List<OrderPromtionInput> orderPromtionInputs) {
		this.orderPromtionInputs = orderPromtionInputs;
	}

	public List<ShopCartView> getShopCartList() {
		return shopCartList;
	}

	public void setShopCartList(List<ShopCartView> shopCartList) {
		this.shopCartList = shopCartList;
	}

	public List<StoreView> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<StoreView> storeList) {
		this.storeList = storeList;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

}
