/*
 * Community record: the ids and names of the community, its city and district, and the city code.
 * BaseInfoSingle.clear() stores a new instance with every field null, so code reading the current
 * community must allow a null id and null names.
 */
package com.example.hssuper.entity;

/**
 * 小区
 */
public class CommunityView {

	private Long id; // 小区id
	private String community; // 小区名
	private String city; // 城市名
	private String area; // 区县名
	private String cityCode; // 城市编码
	private Long cityId; // 城市id

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

}
