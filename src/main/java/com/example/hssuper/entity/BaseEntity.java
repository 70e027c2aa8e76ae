/*
 * Gives each subclass a boxed Long id, which stays null until setId is called.
 */
package com.example.hssuper.entity;

/**
 * 实体基类，提供id
 */
public class BaseEntity implements Domain {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
