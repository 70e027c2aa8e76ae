/*
 * Response data for the express screen: the server's current time as a string, a list of express
 * prices, a list of reachable Area entries, a store phone number and a description text.
 */
package com.example.hssuper.entity;

import java.util.List;

public class NewExpressView {

	/**
	 * Kept as a string, so its format is whatever the sender used, and no parsing happens here.
	 */
	private String now; // 服务器当前时间
	private List<ExpressPrice> expressPriceList;
	/**
	 * List of Area entries, stored and returned as the same reference, and null until set.
	 */
	private List<Area> reachProvinceList;
	private String storeTel;
	private String expressDesc;

	public List<ExpressPrice> getExpressPriceList() {
		return expressPriceList;
	}

	public void setExpressPriceList(List<ExpressPrice> expressPriceList) {
		this.expressPriceList = expressPriceList;
	}

	public List<Area> getReachProvinceList() {
		return reachProvinceList;
	}

	public void setReachProvinceList(List<Area> reachProvinceList) {
		this.reachProvinceList = reachProvinceList;
	}

	public String getStoreTel() {
		return storeTel;
	}

	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getExpressDesc() {
		return expressDesc;
	}

	public void setExpressDesc(String expressDesc) {
		this.expressDesc = expressDesc;
	}

}
