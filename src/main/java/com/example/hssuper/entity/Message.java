/*
 * One user message with its read flag, the kind of business it refers to, that business's number,
 * the text and the time.
 */
package com.example.hssuper.entity;

import java.util.Date;

/**
 * 消息
 */
public class Message {

	private Long id; // 消息id
	private int status; // 0未读 1已读
	private int businessType; // 3快递订单，其他为普通订单
	/**
	 * This is a string even though it holds an order id. Parse it with Long.parseLong before
	 * matching a Long order id, and note that parseLong throws NumberFormatException on text that
	 * is not a number.
	 */
	private String businessNumb; // 业务单号（订单id）
	private String content; // 消息内容
	private Date createTime; // 时间

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public String getBusinessNumb() {
		return businessNumb;
	}

	public void setBusinessNumb(String businessNumb) {
		this.businessNumb = businessNumb;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
