/*
 * Reports zero rows and no items, so a list bound to it stays empty.
 */
package com.example.hssuper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 增值业务列表：寄快递页面只声明了这个类型的字段，从未创建，所以这里没有数据
 */
public class ExpressSupportValueAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a count of 0, the list view does not ask this method for row views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
