/*
 * Address list adapter. Each row shows one address string, in the title colour when map holds true
 * for that exact string and in black otherwise. Both the list and the map are held by reference,
 * so the caller edits them and calls notifyDataSetChanged.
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
import java.util.HashMap;

/**
 * 常用地址列表，当前小区的地址用标题色显示
 *
 */
public class AddrAdapter extends BaseAdapter{
	
	private Context context=null;
	private ArrayList<String> list = null;
	/**
	 * Keyed by the address text itself, so identical addresses always share one colour.
	 */
	private HashMap<String, Boolean> map = null;

	/**
	 * 列表按引用保存，调用者删除后notifyDataSetChanged即可
	 */
	public AddrAdapter(Context context,ArrayList<String> addrs,HashMap<String, Boolean> isCurrentCommunity) {
		super();
		this.context = context;
		list = addrs;
		map = isCurrentCommunity;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows store a ViewHolder in the tag, so recycled rows skip findViewById.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_addr, null);
			holder.textAddr = (TextView)view.findViewById(R.id.text_addr);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.textAddr.setText(list.get(position));
		// A missing key gives null, which is checked before unboxing and counts as not current.
		if (map.get(list.get(position)) != null && map.get(list.get(position))) {
			holder.textAddr.setTextColor(context.getResources().getColor(R.color.title_color));
		} else {
			// The colour is set in both branches because a recycled row may still carry the
			// highlight of another address.
			holder.textAddr.setTextColor(context.getResources().getColor(R.color.black));
		}
		return view;
	}
	
	final class ViewHolder {
		TextView textAddr;
	}
}
