/*
 * Advertisement record with an id inherited from BaseEntity, a picture address and the page opened
 * on click.
 */
package com.example.hssuper.entity;

/**
 * 广告
 */
public class Advertise extends BaseEntity {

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
