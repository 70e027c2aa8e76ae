/*
 * Plain bean for one store product category, a name and a picture, added on top of whatever
 * BaseEntity holds.
 */
package com.example.hssuper.entity;

/**
 * 店铺商品分类
 */
public class StoreCategory extends BaseEntity {

	private String categoryName; // 分类名
	private String categoryPic; // 分类图片

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryPic() {
		return categoryPic;
	}

	public void setCategoryPic(String categoryPic) {
		this.categoryPic = categoryPic;
	}

}
