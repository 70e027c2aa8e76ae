/*
 * Express rate between two provinces identified by code strings, with a price for the first weight
 * and a price for each further kilogram.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 快递价格
 */
public class ExpressPrice extends BaseEntity {

	/**
	 * The codes are strings, so match them with equals, because == compares references.
	 */
	private String fromAreaCode; // 寄件省编码
	private String toAreaCode; // 收件省编码
	private BigDecimal firstPrice; // 首重价格
	private BigDecimal nextPrice; // 续重价格（每kg）

	public String getFromAreaCode() {
		return fromAreaCode;
	}

	public void setFromAreaCode(String fromAreaCode) {
		this.fromAreaCode = fromAreaCode;
	}

	public String getToAreaCode() {
		return toAreaCode;
	}

	public void setToAreaCode(String toAreaCode) {
		this.toAreaCode = toAreaCode;
	}

	public BigDecimal getFirstPrice() {
		return firstPrice;
	}

	public void setFirstPrice(BigDecimal firstPrice) {
		this.firstPrice = firstPrice;
	}

	public BigDecimal getNextPrice() {
		return nextPrice;
	}

	public void setNextPrice(BigDecimal nextPrice) {
		this.nextPrice = nextPrice;
	}

}
