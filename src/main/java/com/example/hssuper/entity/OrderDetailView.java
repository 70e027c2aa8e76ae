/*
 * Extends the base order view with what one order's detail screen shows: consignee contact and
 * address, store name, delivery time, the money figures, delivery information and a remark. The
 * money fields are BigDecimal values stored as given. No method adds or subtracts them, so keeping
 * prodTotal, fee, voucherDiscount and payable consistent depends on whoever fills the object.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单基本信息
 */
public class OrderDetailView extends OrderView {

	/**
	 * 收货人
	 */
	private String consigee;
	/**
	 * 收货人手机号
	 */
	private String mobile;
	/**
	 * 收货人地址
	 */
	private String addr;
	/**
	 * 商家名
	 */
	private String storeName;
	/**
	 * 送达时间
	 */
	private Date deliveryTime;
	/**
	 * 外送费
	 */
	private BigDecimal fee;
	/**
	 * 商品总费用
	 */
	private BigDecimal prodTotal;
	/**
	 * 优惠金额
	 */
	private BigDecimal voucherDiscount;
	/**
	 * 实缴费用
	 */
	private BigDecimal payable;
	/**
	 * 配送信息
	 */
	private OrderDeliveryView orderDeliveryView;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * Accessors only store and return references, with no validation or defaults, so any unset
	 * field reads as null.
	 */
	public BigDecimal getVoucherDiscount() {
		return voucherDiscount;
	}

	public void setVoucherDiscount(BigDecimal voucherDiscount) {
		this.voucherDiscount = voucherDiscount;
	}

	public String getConsigee() {
		return consigee;
	}

	public void setConsigee(String consigee) {
		this.consigee = consigee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Returns the stored Date object itself, so changing it in place also changes this view.
	 */
	public Date getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public BigDecimal getProdTotal() {
		return prodTotal;
	}

	public void setProdTotal(BigDecimal prodTotal) {
		this.prodTotal = prodTotal;
	}

	/**
	 * Returned exactly as set; it is not recomputed from prodTotal, fee or voucherDiscount.
	 */
	public BigDecimal getPayable() {
		return payable;
	}

	public void setPayable(BigDecimal payable) {
		this.payable = payable;
	}

	/**
	 * Returns the nested delivery view as stored, or null when no delivery information was set.
	 */
	public OrderDeliveryView getOrderDeliveryView() {
		return orderDeliveryView;
	}

	public void setOrderDeliveryView(OrderDeliveryView orderDeliveryView) {
		this.orderDeliveryView = orderDeliveryView;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
