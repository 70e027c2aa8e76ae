/*
 * Carousel advertisement for the home page, with the same two fields as Advertise but no id.
 */
package com.example.hssuper.entity;

/**
 * 首页轮播广告
 */
public class AdvertiseView {

	private String picUrl; // 图片地址
	private String linkUrl; // 点击打开的网页

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
