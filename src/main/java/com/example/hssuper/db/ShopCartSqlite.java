/*
 * Cart row stored by LitePal: extending DataSupport makes each field a column and supplies save,
 * update and query methods. It holds the same product, store-type, quantity and category fields as
 * TemporaryData.
 */
package com.example.hssuper.db;

import org.litepal.crud.DataSupport;

/**
 * 购物车
 */
public class ShopCartSqlite extends DataSupport {

	private Long commondityId; // 商品id
	private Long storeTypeId; // 店铺类型id
	/**
	 * An int, so a row built without setQuantity has quantity 0.
	 */
	private int quantity; // 数量
	private Long pid; // 一级分类id
	private Long cid; // 二级分类id

	public Long getCommondityId() {
		return commondityId;
	}

	public void setCommondityId(Long commondityId) {
		this.commondityId = commondityId;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

}
