/*
 * One home-page activity banner: a picture, a title and the web page it opens, tagged with the
 * store type it belongs to.
 */
package com.example.hssuper.entity;

/**
 * 首页活动
 */
public class ActivityWebView {

	private String picUrl; // 图片地址
	/**
	 * Holds store-type ids such as those in HsContant, and is boxed, so it may be null.
	 */
	private Long storeTypeId; // 活动所属店铺类型
	private String linkUrl; // 活动网页
	private String name; // 活动名

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
