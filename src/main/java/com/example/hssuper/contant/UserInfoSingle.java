/*
 * Holds the signed-in user and its token in one eager, app-wide instance. The two fields are set
 * separately, and clear() empties both.
 */
package com.example.hssuper.contant;

import com.example.hssuper.entity.User;

/**
 * 当前登录用户；TOKEN为null表示未登录
 */
public class UserInfoSingle {

	private static UserInfoSingle instance = new UserInfoSingle();

	private User user;

	private String TOKEN;

	public static UserInfoSingle getInstance() {
		return instance;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getTOKEN() {
		return TOKEN;
	}

	public void setTOKEN(String tOKEN) {
		TOKEN = tOKEN;
	}

	public void clear() {
		user = null;
		TOKEN = null;
	}
}
