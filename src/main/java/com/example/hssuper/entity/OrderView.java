/*
 * One order in the order list: its id and number, total, item count, time, status, payment type
 * and product lines.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单
 */
public class OrderView {

	private Long id; // 订单id
	private Long orderNo; // 订单号
	private BigDecimal total; // 总价
	/**
	 * Held apart from prods, so it does not change when prods is replaced.
	 */
	private int nums; // 商品总数
	private Date createTime; // 下单时间
	private int status; // 订单状态
	/**
	 * Compare with "p02".equals(payType), which is false for null. Calling equals on payType
	 * instead throws when payType is null.
	 */
	private String payType; // p02为货到付款
	private List<OrderProdView> prods; // 商品

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public List<OrderProdView> getProds() {
		return prods;
	}

	public void setProds(List<OrderProdView> prods) {
		this.prods = prods;
	}

}
