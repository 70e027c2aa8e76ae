/*
 * Lists products by name only, for search suggestions. Rows are reused, with the single TextView
 * stored directly as the view tag instead of inside a holder object.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.ProductView;

import java.util.ArrayList;

/**
 * 商品搜索提示列表adapter：显示商品名
 */
public class CommondityNameAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<ProductView> list = null;

	public CommondityNameAdapter(Context context, ArrayList<ProductView> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textName;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commondity_name, null);
			textName = (TextView) convertView.findViewById(R.id.text_commondity_name);
			// The tag is the TextView itself, so the cast on reuse depends on nothing else ever
			// being set as this row's tag.
			convertView.setTag(textName);
		} else {
			textName = (TextView) convertView.getTag();
		}
		// Only the name is read from the product.
		textName.setText(list.get(position).getName());
		return convertView;
	}
}
