/*
 * Product as shown in store lists and carts: catalogue fields, sale status and prices, a purchase
 * quantity, a limit flag, specification parts and two images. It is Serializable, so an instance
 * can be put into an Intent or Bundle as an extra.
 */
package com.example.hssuper.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品
 */
public class ProductView implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id; // 商品id
	private String name; // 商品名
	private Long categoryId; // 所属二级分类id
	private int status; // -1删除 0/1申购中 3上架 4促销
	/**
	 * -1 marks sold out, but BigDecimal.equals also checks scale, so -1.00 differs from -1 under
	 * equals. Test with compareTo(BigDecimal.valueOf(-1)) == 0 instead.
	 */
	private BigDecimal price; // 价格，-1表示售罄
	/**
	 * The same -1 mark applies here, so a sold-out check needs to look at both price fields.
	 */
	private BigDecimal proprice; // 促销价，-1表示售罄
	private int quantity; // 购买数量
	private int limitBuy; // 1表示限购商品
	private String specMeasure; // 规格单位，如 瓶
	private String specWeight; // 规格重量单位，如 ml
	private BigDecimal specVal; // 规格值
	private String imgUrl; // 商品图
	private String bigImgUrl; // 商品大图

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

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getProprice() {
		return proprice;
	}

	public void setProprice(BigDecimal proprice) {
		this.proprice = proprice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getLimitBuy() {
		return limitBuy;
	}

	public void setLimitBuy(int limitBuy) {
		this.limitBuy = limitBuy;
	}

	public String getSpecMeasure() {
		return specMeasure;
	}

	public void setSpecMeasure(String specMeasure) {
		this.specMeasure = specMeasure;
	}

	public String getSpecWeight() {
		return specWeight;
	}

	public void setSpecWeight(String specWeight) {
		this.specWeight = specWeight;
	}

	public BigDecimal getSpecVal() {
		return specVal;
	}

	public void setSpecVal(BigDecimal specVal) {
		this.specVal = specVal;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

}
