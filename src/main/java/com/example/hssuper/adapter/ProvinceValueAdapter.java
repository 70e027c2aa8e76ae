/*
 * Shows a plain list of province strings, one per row, with the row's TextView cached in a
 * ViewHolder stored in the view tag. getItem returns the string itself.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;

import java.util.ArrayList;

/**
 * 查价格：每行一个省份
 */
public class ProvinceValueAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public ProvinceValueAdapter(Context context, ArrayList<String> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_province_value, null);
			holder.textProvince = (TextView) convertView
					.findViewById(R.id.text_province);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string is shown exactly as given.
		holder.textProvince.setText(list.get(position));
		return convertView;
	}

	/**
	 * Caches the row's only TextView.
	 */
	class ViewHolder {
		TextView textProvince;
	}
}
