/*
 * Holds the goods picked in each store before they reach the cart, as one shared nested map built
 * at class load. clear() drops the picks of every store, and clear(long) drops those of one store
 * type.
 */
package com.example.hssuper.contant;

import java.util.HashMap;

import com.example.hssuper.db.TemporaryData;

/**
 * 各店铺已选商品：storeTypeId -> (商品id -> 已选数据)
 */
public class ShopSelectSingle {

	private static ShopSelectSingle instance = new ShopSelectSingle();

	private HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = new HashMap<Long, HashMap<Long, TemporaryData>>();

	public static ShopSelectSingle getInstance() {
		return instance;
	}

	public HashMap<Long, HashMap<Long, TemporaryData>> getDatasTemporary() {
		return datasTemporary;
	}

	public void clear() {
		datasTemporary.clear();
	}

	public void clear(long shopTypeId) {
		// The long is boxed to a Long key, and a store type with no picks leaves the map
		// unchanged.
		datasTemporary.remove(shopTypeId);
	}
}
