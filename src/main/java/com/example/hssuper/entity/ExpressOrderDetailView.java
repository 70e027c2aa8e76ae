/*
 * Carries the full detail of one express order for display. It holds the order and tracking
 * numbers, sender and recipient contacts, store and addresses, and the package description. It
 * also holds the money breakdown, a status code, three timestamps and a list of logistics entries.
 * Nothing here computes amounts: total and payable are stored as supplied, so any relation between
 * initFee, insuredPrice and the totals must hold wherever the object is filled. Getters return the
 * stored Date and List references themselves, so callers share them.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ExpressOrderDetailView {
	
	 /**
	  * Boxed Long, so an order number may be absent (null), unlike the primitive status.
	  */
	 private Long orderNo;
	 private String expressNumb;
	 private String sender;
	 private String senderMobile;
	 private String addr;
	 private String addressee;
	 private String recipientNumber;
	 private String shippingAddress;
	private String storeName;
	private String receivAddr;
	private String goodsType;
	private String packageType;
	/**
	 * Weight and price are BigDecimal so decimal values stay exact, and null means the value was
	 * not supplied.
	 */
	private BigDecimal packageWeight;
	 private BigDecimal packagePrice;
	 /**
	  * insuredAmount and insuredPrice are separate values, and this class never derives one from
	  * the other.
	  */
	 private BigDecimal insuredAmount;
	 private BigDecimal insuredPrice;
	 private BigDecimal initFee;
	 private BigDecimal total;
	 private BigDecimal payable;
	 /**
	  * Primitive int, so an unset status reads as 0, and the meaning of each code is decided
	  * outside this class.
	  */
	 private int status;
	 /**
	  * Submit, pickup and finish moments; any not yet reached or not sent stays null.
	  */
	 private Date submitOrderTime;
	 private Date pickupTime;
	 private Date finshTime;
	 /**
	  * Logistics tracking entries for this order, stored and returned as the same reference and
	  * null until set.
	  */
	 private List<ExpressOrderLogisticsDetailView> expressOrderLogisticsDetailViews;

	 public Long getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}
	public String getExpressNumb() {
		return expressNumb;
	}
	public void setExpressNumb(String expressNumb) {
		this.expressNumb = expressNumb;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getSenderMobile() {
		return senderMobile;
	}
	public void setSenderMobile(String senderMobile) {
		this.senderMobile = senderMobile;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAddressee() {
		return addressee;
	}
	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}
	public String getRecipientNumber() {
		return recipientNumber;
	}
	public void setRecipientNumber(String recipientNumber) {
		this.recipientNumber = recipientNumber;
	}
	public String getShippingAddress() {
		return shippingAddress;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
	public String getReceivAddr() {
		return receivAddr;
	}
	public void setReceivAddr(String receivAddr) {
		this.receivAddr = receivAddr;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getPackageType() {
		return packageType;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public BigDecimal getPackageWeight() {
		return packageWeight;
	}
	public void setPackageWeight(BigDecimal packageWeight) {
		this.packageWeight = packageWeight;
	}
	public BigDecimal getPackagePrice() {
		return packagePrice;
	}
	public void setPackagePrice(BigDecimal packagePrice) {
		this.packagePrice = packagePrice;
	}
	public BigDecimal getInsuredAmount() {
		return insuredAmount;
	}
	public void setInsuredAmount(BigDecimal insuredAmount) {
		this.insuredAmount = insuredAmount;
	}
	public BigDecimal getInsuredPrice() {
		return insuredPrice;
	}
	public void setInsuredPrice(BigDecimal insuredPrice) {
		this.insuredPrice = insuredPrice;
	}
	public BigDecimal getInitFee() {
		return initFee;
	}
	public void setInitFee(BigDecimal initFee) {
		this.initFee = initFee;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	public BigDecimal getPayable() {
		return payable;
	}
	public void setPayable(BigDecimal payable) {
		this.payable = payable;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Date getFinshTime() {
		return finshTime;
	}
	public void setFinshTime(Date finshTime) {
		this.finshTime = finshTime;
	}

	public Date getSubmitOrderTime() {
		return submitOrderTime;
	}
	public void setSubmitOrderTime(Date submitOrderTime) {
		this.submitOrderTime = submitOrderTime;
	}

	public List<ExpressOrderLogisticsDetailView> getExpressOrderLogisticsDetailViews() {
		return expressOrderLogisticsDetailViews;
	}
	public void setExpressOrderLogisticsDetailViews(List<ExpressOrderLogisticsDetailView> expressOrderLogisticsDetailViews) {
		this.expressOrderLogisticsDetailViews = expressOrderLogisticsDetailViews;
	}

	public Date getPickupTime() {
		return pickupTime;
	}
	public void setPickupTime(Date pickupTime) {
		this.pickupTime = pickupTime;
	}
}
