/*
 * One product line inside an order: picture, name, unit price and quantity.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 订单商品
 */
public class OrderProdView {

	private String img; // 商品图
	private String name; // 商品名
	/**
	 * BigDecimal, so a line total is price.multiply(BigDecimal.valueOf(quantity)). For example,
	 * 2.50 × 3 gives 7.50 and keeps two decimal places.
	 */
	private BigDecimal price; // 单价
	private int quantity; // 数量

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

}
