/*
 * Binds Message items to rows showing content and creation time, with the text colour chosen by
 * read status. A ViewHolder in the view tag keeps the two TextViews, and every bind sets both
 * texts and the colour, so reused rows carry nothing over.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.Message;
import com.example.hssuper.utils.DateUtil;

import java.util.ArrayList;

/**
 * 消息列表：内容和时间，未读的消息用深色字，已读的用灰色字
 */
public class MessageAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<Message> list = null;

	public MessageAdapter(Context context, ArrayList<Message> list) {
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
					R.layout.item_message, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.text_message_name);
			holder.textTime = (TextView) convertView
					.findViewById(R.id.text_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = list.get(position);
		holder.textName.setText(message.getContent());
		// Formatting is left to DateUtil.dateToStr with a null second argument. In the colour
		// choice below, status 0 gives black, and any other value, not only 1, gives med_gray.
		holder.textTime.setText(DateUtil.dateToStr(message.getCreateTime(), null));
		// 0未读 1已读
		holder.textName.setTextColor(context.getResources().getColor(
				message.getStatus() == 0 ? R.color.black : R.color.med_gray));
		return convertView;
	}

	/**
	 * Holds the content and time views, found once per inflated row.
	 */
	final class ViewHolder {
		TextView textName;
		TextView textTime;
	}
}
