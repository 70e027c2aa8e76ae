/*
 * Province, city or district with an inherited id, a display name and a code string.
 */
package com.example.hssuper.entity;

/**
 * 省市区
 */
public class Area extends BaseEntity {

	private String name; // 名称
	private String code; // 编码

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
