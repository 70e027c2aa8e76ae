/*
 * Delivery choice sent for one store in an order: delivery time, store id, delivery type and
 * remark.
 */
package com.example.hssuper.entity;

import java.util.Date;

/**
 * 店铺配送方式
 */
public class OrderDeliveryInput {

	private Date deliveryTime; // 送达时间，null为马上送
	private Long storeId; // 店铺id
	/**
	 * Boxed, so it stays null until set. Type 1 goes with a null deliveryTime, and type 2 goes
	 * with a set time.
	 */
	private Integer type; // 1马上送 2预约送
	private String remark; // 备注

	public Date getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
