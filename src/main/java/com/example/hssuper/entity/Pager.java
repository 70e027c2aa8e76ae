/*
 * One page of results of any type T: the items of the current page and the total page count.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 分页数据
 */
public class Pager<T> {

	private List<T> result; // 当前页数据
	private int totalPage; // 总页数

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
