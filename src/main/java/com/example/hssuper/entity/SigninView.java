/*
 * Plain bean holding today's year, month and day together with this month's check-in record and
 * the check-in rules text.
 */
package com.example.hssuper.entity;

/**
 * 签到信息
 */
public class SigninView {

	/**
	 * Year, month and day are boxed, so each stays null until set, and unboxing an unset one into
	 * an int throws NullPointerException.
	 */
	private Integer toYear; // 当前年
	private Integer toMonth; // 当前月
	private Integer toDate; // 当前日
	private String signinStr; // 本月每天是否已签到，逗号分隔的0/1
	private String voucherDesc; // 签到规则

	public Integer getToYear() {
		return toYear;
	}

	public void setToYear(Integer toYear) {
		this.toYear = toYear;
	}

	public Integer getToMonth() {
		return toMonth;
	}

	public void setToMonth(Integer toMonth) {
		this.toMonth = toMonth;
	}

	public Integer getToDate() {
		return toDate;
	}

	public void setToDate(Integer toDate) {
		this.toDate = toDate;
	}

	public String getSigninStr() {
		return signinStr;
	}

	public void setSigninStr(String signinStr) {
		this.signinStr = signinStr;
	}

	public String getVoucherDesc() {
		return voucherDesc;
	}

	public void setVoucherDesc(String voucherDesc) {
		this.voucherDesc = voucherDesc;
	}

}
