/*
 * Plain bean grouping one store type, by name and id, with its list of top-level StoreCategory
 * entries. The setter stores the list reference itself, so later changes to that list show through
 * the getter.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 店铺类型及其一级分类
 */
public class StoreFirstCategoryView {

	private String name; // 店铺类型名
	private Long storeTypeId; // 店铺类型id
	private List<StoreCategory> categoryList; // 一级分类

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public List<StoreCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<StoreCategory> categoryList) {
		this.categoryList = categoryList;
	}

}
