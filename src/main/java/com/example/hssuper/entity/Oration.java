/*
 * Information article with an inherited id, a title and three text sections for ingredients,
 * method and effect.
 */
package com.example.hssuper.entity;

/**
 * 资讯
 */
public class Oration extends BaseEntity {

	private String name; // 标题
	private String material; // 用料
	private String way; // 做法
	private String effect; // 功效

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

}
