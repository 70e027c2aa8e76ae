/*
 * Store entry for vouchers: the store's id and its store-type id.
 */
package com.example.hssuper.entity;

/**
 * 获取代金券的店铺
 */
public class GetChit {

	private Long id; // 店铺id
	private Long storeTypeId; // 店铺类型id

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

}
