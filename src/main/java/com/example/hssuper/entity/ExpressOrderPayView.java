/*
 * Payment breakdown of an express order: weight, freight, insured value and fee, packing type and
 * fee, goods type, and the amount due.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 快递订单支付信息
 */
public class ExpressOrderPayView {

	private Long orderId; // 订单id
	/**
	 * Amounts are BigDecimal, whose equals also compares scale, so 2.0 and 2.00 differ under
	 * equals. compareTo returns 0 for them, so use it to compare values.
	 */
	private BigDecimal packageWeight; // 重量
	private BigDecimal initFee; // 运费
	/**
	 * The declared value of the goods, kept apart from insuredPrice, which is the fee charged on
	 * it.
	 */
	private BigDecimal insuredAmount; // 保价金额
	private BigDecimal insuredPrice; // 保价费
	private String packageType; // 包装
	private BigDecimal packagePrice; // 包装费
	private String goodsType; // 物品类型
	/**
	 * This class sums nothing, so this value is only what was passed to setPayable.
	 */
	private BigDecimal payable; // 应付

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public BigDecimal getPackageWeight() {
		return packageWeight;
	}

	public void setPackageWeight(BigDecimal packageWeight) {
		this.packageWeight = packageWeight;
	}

	public BigDecimal getInitFee() {
		return initFee;
	}

	public void setInitFee(BigDecimal initFee) {
		this.initFee = initFee;
	}

	public BigDecimal getInsuredAmount() {
		return insuredAmount;
	}

	public void setInsuredAmount(BigDecimal insuredAmount) {
		this.insuredAmount = insuredAmount;
	}

	public BigDecimal getInsuredPrice() {
		return insuredPrice;
	}

	public void setInsuredPrice(BigDecimal insuredPrice) {
		this.insuredPrice = insuredPrice;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public BigDecimal getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(BigDecimal packagePrice) {
		this.packagePrice = packagePrice;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public BigDecimal getPayable() {
		return payable;
	}

	public void setPayable(BigDecimal payable) {
		this.payable = payable;
	}

}
