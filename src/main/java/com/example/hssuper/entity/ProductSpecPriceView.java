/*
 * Describes one special-price entry: an id, a creation time, the product view, a stop time, a
 * picture address and an info URL.
 */
package com.example.hssuper.entity;

import java.util.Date;

public class ProductSpecPriceView {
	
	private static final long serialVersionUID = 1L;
	
	private Long id;
	private Date createTime;
	/**
	 * The product itself lives in the nested view, and this entry only adds timing, a picture and
	 * a link.
	 */
	private ProductView productView;
	/**
	 * Stored as given, and nothing here checks it against createTime or the current time.
	 */
	private Date stopTime;
	private String picAddr;// 图片地址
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
	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
	public Date getStopTime() {
		return stopTime;
	}
	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

}
