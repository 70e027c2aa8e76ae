/*
 * Request body pairing a list of cart entries with a list of store views. Both lists are stored
 * and returned as the same references and are null until set.
 */
package com.example.hssuper.entity;

import java.util.List;

public class ShopCartInput {
	

	private List<ShopCartView> shopCartList;

	private List<StoreView> storeList;

	public List<StoreView> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<StoreView> storeList) {
		this.storeList = storeList;
	}

	public List<ShopCartView> getShopCartList() {
		return shopCartList;
	}

	public void setShopCartList(List<ShopCartView> shopCartList) {
		this.shopCartList = shopCartList;
	}

}
