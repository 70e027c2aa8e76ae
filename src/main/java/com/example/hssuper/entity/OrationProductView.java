/*
 * Wrapper holding one product recommended by an article.
 */
package com.example.hssuper.entity;

/**
 * 资讯推荐商品
 */
public class OrationProductView {

	private ProductView productView; // 商品

	public ProductView getProductView() {
		return productView;
	}

	public void setProductView(ProductView productView) {
		this.productView = productView;
	}

}
