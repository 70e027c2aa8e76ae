/*
 * Shows nearby communities as check boxes, each labelled with the community name plus its city and
 * area in full-width brackets. The checked state does not live in the row: it is read on each bind
 * from the caller's hashLocation map, keyed by community name, so changing the selection means
 * changing that map and redrawing.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.example.hssuper.R;
import com.example.hssuper.entity.CommunityView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近小区列表（单选）：每行一个小区，勾选状态按小区名从hashLocation读取
 */
public class LocationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommunityView> list;
	/**
	 * Keyed by community name, so two communities with the same name share one checked state.
	 */
	private HashMap<String, Boolean> hashLocation;

	public LocationAdapter(Context context, ArrayList<CommunityView> list,
			HashMap<String, Boolean> hashLocation) {
		this.context = context;
		this.list = list;
		this.hashLocation = hashLocation;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_location, null);
			holder.cbLocation = (CheckBox) convertView.findViewById(R.id.cb_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityView community = list.get(position);
		// A null area is left out, giving "A（B）" for community A in city B.
		holder.cbLocation.setText(community.getCommunity() + "（" + community.getCity()
				+ (community.getArea() == null ? "" : community.getArea()) + "）");
		// A missing or null entry reads as unchecked; setting the state on every bind clears
		// whatever a reused row showed.
		Boolean checked = hashLocation.get(community.getCommunity());
		holder.cbLocation.setChecked(checked != null && checked);
		return convertView;
	}

	final class ViewHolder {
		CheckBox cbLocation;
	}
}
