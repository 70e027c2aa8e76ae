/*
 * Comment on an article: the commenting user, the text and the time of posting. nickName is a
 * field of its own beside user, so the displayed name can be read without going through the User
 * object.
 */
package com.example.hssuper.entity;

import java.util.Date;

/**
 * 资讯评论
 */
public class OrationComment extends BaseEntity {

	private User user; // 评论人
	private String nickName; // 评论人昵称
	private String content; // 评论内容
	private Date createTime; // 评论时间

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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
