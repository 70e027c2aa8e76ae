/*
 * Shows time choices, cutting full timestamps down to hour and minute and leaving short labels
 * unchanged; type 0 adds the "起送" suffix, and only to timestamps.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;

import java.util.List;

/**
 * 时间选择列表。条目为"马上送"/"马上取件"这类短文字，或"yyyy-MM-dd HH:mm:ss"时间点（只显示HH:mm）。
 * type：0送货时间（显示"HH:mm起送"），1取件时间（显示"HH:mm"）
 */
public class TimeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * 0 appends "起送" to timestamps; any other value shows the bare time.
	 */
	private int type;

	public TimeAdapter(Context context, List<String> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
					R.layout.item_send_time, null);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String time = list.get(position);
		// Strings of up to 10 characters are shown unchanged. Longer ones are cut to characters 11
		// to 15, which in "yyyy-MM-dd HH:mm:ss" is "HH:mm"; with type 0 the result becomes
		// "HH:mm起送".
		if (time.length() > 10) {
			time = time.substring(11, 16);
			if (type == 0) {
				time += "起送";
			}
		}
		holder.textTime.setText(time);
		return convertView;
	}

	class ViewHolder {
		TextView textTime;
	}
}
