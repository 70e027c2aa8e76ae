/*
 * Extends the base order view with laundry fields: an operation status, the server time, and
 * weekday and weekend open and close times, all as strings. It also adds a pickup type and an
 * optional nested child order of the same type.
 */
package com.example.hssuper.entity;

/**
 * 洗熨订单
 *
 */
public class LaundryOrderView extends OrderView {
	
	/**
	 * Primitive int, so an unset operation status reads as 0, as does pickupType.
	 */
	private int operStatus;
	/**
	 * Times are plain strings, so comparing openTime or closeTime with systemTime needs parsing by
	 * the caller, and none is done here.
	 */
	private String systemTime;
	private String openTime;
	private String closeTime;
	private String openWeekEnd;
	private String closeWeekEnd;
	
	private int pickupType;
	
	/**
	 * Same type as the enclosing order, so orders can nest one inside another, and it is null when
	 * there is no child.
	 */
	private LaundryOrderView childOrder;

	public int getOperStatus() {
		return operStatus;
	}

	public void setOperStatus(int operStatus) {
		this.operStatus = operStatus;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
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

	public String getOpenWeekEnd() {
		return openWeekEnd;
	}

	public void setOpenWeekEnd(String openWeekEnd) {
		this.openWeekEnd = openWeekEnd;
	}

	public String getCloseWeekEnd() {
		return closeWeekEnd;
	}

	public void setCloseWeekEnd(String closeWeekEnd) {
		this.closeWeekEnd = closeWeekEnd;
	}

	public int getPickupType() {
		return pickupType;
	}

	public void setPickupType(int pickupType) {
		this.pickupType = pickupType;
	}

	public LaundryOrderView getChildOrder() {
		return childOrder;
	}

	public void setChildOrder(LaundryOrderView childOrder) {
		this.childOrder = childOrder;
	}

}
