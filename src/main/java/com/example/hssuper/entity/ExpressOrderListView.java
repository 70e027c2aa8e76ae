/*
 * One row of the express-order list: the order id and the displayed order number, status,
 * recipient, address and waybill number.
 */
package com.example.hssuper.entity;

/**
 * 快递订单
 */
public class ExpressOrderListView {

	private Long orderId; // 订单id
	private Long orderNo; // 订单号
	private int status; // 订单状态
	private String addressee; // 收件人
	private String receivAddr; // 收件地址
	/**
	 * The missing case is an empty string rather than null, so test with isEmpty before showing or
	 * using the number, because a null check alone lets the empty value through.
	 */
	private String expressNumb; // 运单号，物流未返回时为""

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getReceivAddr() {
		return receivAddr;
	}

	public void setReceivAddr(String receivAddr) {
		this.receivAddr = receivAddr;
	}

	public String getExpressNumb() {
		return expressNumb;
	}

	public void setExpressNumb(String expressNumb) {
		this.expressNumb = expressNumb;
	}

}
