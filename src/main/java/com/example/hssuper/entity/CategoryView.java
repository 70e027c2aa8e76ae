/*
 * Category node of a store's catalogue, with its own id and name and a list of child nodes of the
 * same type, so one object describes a whole subtree.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 店铺内商品分类（一级分类的categoryList为其二级分类）
 */
public class CategoryView {

	private Long id; // 分类id
	private String name; // 分类名
	private List<CategoryView> categoryList; // 下级分类

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CategoryView> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryView> categoryList) {
		this.categoryList = categoryList;
	}

}
