/*
 * Serializable bean for one voucher held by a user. It gives the voucher's number, face value,
 * minimum spend, status and validity window, plus its remark. It also names the scope it applies
 * to, either a store type or a single store, with ids and names for each.
 */
package com.example.hssuper.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 代金券
 */
public class VoucherAssignDetailView implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id; // 代金券id
	private String voucherNo; // 代金券号
	private BigDecimal money; // 面额
	/**
	 * limitMoney is a whole-number Integer while money is a BigDecimal, so comparing the threshold
	 * with an order total needs a conversion such as BigDecimal.valueOf.
	 */
	private Integer limitMoney; // 满多少元可用
	/**
	 * status is a stored code, not derived here from beginTime and endTime; nothing in this class
	 * keeps the two in step.
	 */
	private Integer status; // 1未开始 2未使用 3已使用 4已过期
	private Date beginTime; // 有效期开始
	private Date endTime; // 有效期结束
	private String remark; // 备注
	/**
	 * voucherType picks which scope fields matter: with 0 the storeType fields apply, with 1 the
	 * store fields.
	 */
	private Integer voucherType; // 0按店铺类型使用 1按店铺使用
	private Long storeTypeId; // 店铺类型id
	private String storeTypeName; // 店铺类型名
	private Long storeId; // 店铺id
	private String storeName; // 店铺名

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Integer getLimitMoney() {
		return limitMoney;
	}

	public void setLimitMoney(Integer limitMoney) {
		this.limitMoney = limitMoney;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getVoucherType() {
		return voucherType;
	}

	public void setVoucherType(Integer voucherType) {
		this.voucherType = voucherType;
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

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

}
