/*
 * Shows Oration items as a list of titles, one TextView per row. Rows are inflated once and
 * reused, with a ViewHolder in the view tag holding the TextView, so only the text changes on each
 * bind.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.Oration;

import java.util.ArrayList;

/**
 * 资讯列表：每行显示资讯标题
 */
public class NewsAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<Oration> list = null;

	public NewsAdapter(Context context, ArrayList<Oration> list) {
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
					R.layout.item_news, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.text_news_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the name is read, so other Oration fields do not affect the row.
		holder.textName.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * Caches the title view of an inflated row.
	 */
	final class ViewHolder {
		TextView textName;
	}
}
