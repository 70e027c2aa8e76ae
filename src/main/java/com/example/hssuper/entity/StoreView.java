/*
 * Serializable bean for one store group in the cart list. It holds the store's identity, its store
 * type with name and icon, opening hours, notice and express flag, and the ProductView items sold
 * under it. SubmitOrderInput carries a list of these next to the cart lines.
 */
package com.example.hssuper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺（购物车列表中每组一个店铺，productList为该店铺下的商品）
 */
public class StoreView implements Serializable {

	/**
	 * A fixed serial version lets a stored StoreView still read back after changes to this class
	 * that keep its fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is a boxed Long, so id.equals(-1) is always false because -1 boxes to an Integer; test
	 * the no-store group with -1L or longValue().
	 */
	private Long id; // 店铺id，-1表示无店铺配送的商品
	private String name; // 店铺名
	private Long storeTypeId; // 店铺类型id
	private String storeTypeName; // 店铺类型名
	private String picAppAddr; // 店铺类型图标
	/**
	 * The two times are plain strings, so comparing them with the clock needs parsing first.
	 */
	private String openTime; // 营业开始时间 HH:mm
	private String closeTime; // 营业结束时间 HH:mm
	private String advert; // 店铺公告
	private int express; // 1表示提供快递服务
	private List<ProductView> productList; // 商品

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public String getStoreTypeName() {
		return storeTypeName;
	}

	public void setStoreTypeName(String storeTypeName) {
		this.storeTypeName = storeTypeName;
	}

	public String getPicAppAddr() {
		return picAppAddr;
	}

	public void setPicAppAddr(String picAppAddr) {
		this.picAppAddr = picAppAddr;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getAdvert() {
		return advert;
	}

	public void setAdvert(String advert) {
		this.advert = advert;
	}

	public int getExpress() {
		return express;
	}

	public void setExpress(int express) {
		this.express = express;
	}

	public List<ProductView> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductView> productList) {
		this.productList = productList;
	}

}
