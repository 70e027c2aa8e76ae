/*
 * Groups one Oration with its pictures, comments and related product views so they travel as a
 * single object.
 */
package com.example.hssuper.entity;

import java.util.List;

public class OrationView {
	
	private Oration oration;
	
	/**
	 * Each list is stored and returned as the same reference and is null until set, so callers
	 * must check before iterating.
	 */
	private List<OrationPic> picList;
	
	private List<OrationComment> commentList;
	
	private List<OrationProductView> productList;

	public Oration getOration() {
		return oration;
	}

	public void setOration(Oration oration) {
		this.oration = oration;
	}

	public List<OrationPic> getPicList() {
		return picList;
	}

	public void setPicList(List<OrationPic> picList) {
		this.picList = picList;
	}

	public List<OrationComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<OrationComment> commentList) {
		this.commentList = commentList;
	}

	public List<OrationProductView> getProductList() {
		return productList;
	}

	public void setProductList(List<OrationProductView> productList) {
		this.productList = productList;
	}
	
}
