/*
 * Saved address stored by LitePal, one row per address. It repeats the community, city and
 * district fields of CommunityView, with communityId in place of that class's id, and adds
 * building, unit, floor and room parts plus a usage counter.
 */
package com.example.hssuper.db;

import org.litepal.crud.DataSupport;

/**
 * 常用地址
 */
public class UserAddrSqlite extends DataSupport {

	private Long communityId; // 小区id
	private String community; // 小区名
	private String city; // 城市名
	private String area; // 区县名
	private String cityCode; // 城市编码
	private Long cityId; // 城市id
	/**
	 * The building, unit, floor and room parts are strings, so values with letters or leading
	 * zeros are kept exactly as typed.
	 */
	private String dong; // 栋
	private String cell; // 单元
	private String floor; // 楼
	private String num; // 号
	/**
	 * An int, so a row saved without setSelected holds 0 uses.
	 */
	private int selected; // 使用次数

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public String getDong() {
		return dong;
	}

	public void setDong(String dong) {
		this.dong = dong;
	}

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}
