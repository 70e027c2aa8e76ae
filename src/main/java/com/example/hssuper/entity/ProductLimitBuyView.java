/*
 * Describes one limit-buy entry: an id, a creation time, the product view, a picture address, the
 * purchase limit and an info URL.
 */
package com.example.hssuper.entity;

import java.util.Date;

public class ProductLimitBuyView {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Carries its own id and createTime fields directly instead of inheriting them from a base
	 * class.
	 */
	private Long id;
	private Date createTime;
	private ProductView productView;
	private String picAddr;// 图片地址
	private Integer limitNumb;// 限购数量
	private String infoUrl;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public ProductView getProductView() {
		return productView;
	}
	public void setProductView(ProductView productView) {
		this.productView = productView;
	}
	public String getPicAddr() {
		return picAddr;
	}
	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}
	/**
	 * Boxed Integer, so the limit may be null, and callers should check it before comparing a
	 * quantity against it.
	 */
	public Integer getLimitNumb() {
		return limitNumb;
	}
	public void setLimitNumb(Integer limitNumb) {
		this.limitNumb = limitNumb;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

}
