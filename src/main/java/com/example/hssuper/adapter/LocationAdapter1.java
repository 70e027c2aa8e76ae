/*
 * Lists communities as plain text rows in the form city, "·", community name, reusing rows through
 * a ViewHolder. Unlike LocationAdapter, it has no checked state and shows the list as given.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.CommunityView;

import java.util.ArrayList;

/**
 * 搜索小区弹窗的列表：常用地址或搜索结果，每行显示城市和小区名
 */
public class LocationAdapter1 extends BaseAdapter {
	private Context context;
	private ArrayList<CommunityView> list;

	public LocationAdapter1(Context context, ArrayList<CommunityView> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_location1, null);
			holder.textName = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityView community = list.get(position);
		// City B and community A show as "B·A"; a null part prints as "null" through string
		// concatenation.
		holder.textName.setText(community.getCity() + "·" + community.getCommunity());
		return convertView;
	}

	/**
	 * Caches the single TextView, found once per inflated row.
	 */
	final class ViewHolder {
		TextView textName;
	}
}
