/*
 * Input carrying an id, a store type id and a list of product views. All three are null until set,
 * and setters keep the given list reference.
 */
package com.example.hssuper.entity;

import java.util.List;

public class StoreIdInput {

	private Long id ;
	private Long storeTypeId;
	private List<ProductView> productList;
	public List<ProductView> getProductList() {
		return productList;
	}
	public void setProductList(List<ProductView> productList) {
		this.productList = productList;
	}
	public Long getStoreTypeId() {
		return storeTypeId;
	}
	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
}
