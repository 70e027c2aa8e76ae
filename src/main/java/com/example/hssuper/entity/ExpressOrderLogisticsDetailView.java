/*
 * One tracking event of an express parcel: the time it was recorded and its text.
 */
package com.example.hssuper.entity;

import java.util.Date;

/**
 * 快递物流信息
 */
public class ExpressOrderLogisticsDetailView {

	private Date createTime; // 时间
	private String content; // 物流信息

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
