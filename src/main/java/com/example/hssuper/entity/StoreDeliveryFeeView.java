/*
 * Plain bean pairing a store id with its delivery fee and a remark; the fee is a BigDecimal, so
 * money keeps exact decimal places.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 店铺配送费
 */
public class StoreDeliveryFeeView {

	private Long storeId; // 店铺id
	private BigDecimal deliveryFee; // 配送费
	private String remark; // 备注

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public BigDecimal getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(BigDecimal deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
