/*
 * Plain bean for one cart line: a product id, how many of it, and its store type id, carried in
 * SubmitOrderInput as the order's product list.
 */
package com.example.hssuper.entity;

/**
 * 购物车商品
 */
public class ShopCartView {

	private Long productId; // 商品id
	private int quantity; // 数量
	private Long storeTypeId; // 店铺类型id

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

}
