/*
 * Request input for placing and paying for an order, carrying a promotion code and a payment type.
 */
package com.example.hssuper.entity;

/**
 * 下单支付接口
 */
public class OrderPromtionInput {

	private String promNo; // 促销码
	private Integer payType; // 支付方式

	public String getPromNo() {
		return promNo;
	}

	public void setPromNo(String promNo) {
		this.promNo = promNo;
	}

	/**
	 * Boxed Integer, so a missing payment type arrives as null rather than 0.
	 */
	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

}
