package com.example.hssuper.entity;

/**
 * 资讯推荐商品
 */
public class OrationProductView {

	private String picAddr; // 图片地址
	private String infoUrl; // 商品详情网页
	private ProductView productView; // 商品

	public String getPicAddr() {
		return picAddr;
	}

	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public ProductView getProductView() {
		return productView;
	}

	public void setProductView(ProductView productView) {
		this.productView = productView;
	}

}
