/*
 * Lists the logistics steps of an express order, each row with a formatted time and a description.
 * Rows are reused through a ViewHolder, and both TextViews are written on every bind.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.ExpressOrderLogisticsDetailView;
import com.example.hssuper.utils.DateUtil;

import java.util.List;

/**
 * 快递订单详情的物流信息：时间、内容
 */
public class OrderExpressAdapter extends BaseAdapter {

	private Context context;
	private List<ExpressOrderLogisticsDetailView> list;

	public OrderExpressAdapter(Context context, List<ExpressOrderLogisticsDetailView> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_express_order_detail, null);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.textContent = (TextView) convertView.findViewById(R.id.text_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpressOrderLogisticsDetailView detail = list.get(position);
		// A null time is shown as empty text instead of being passed to DateUtil, and the empty
		// text also clears whatever a reused row showed.
		if (detail.getCreateTime() != null) {
			holder.textTime.setText(DateUtil.dateToStr(detail.getCreateTime(), null));
		} else {
			holder.textTime.setText("");
		}
		// Content is set as given; a null content leaves the TextView empty.
		holder.textContent.setText(detail.getContent());
		return convertView;
	}

	/**
	 * Holds the time and description views, found once per inflated row.
	 */
	final class ViewHolder {
		TextView textTime;
		TextView textContent;
	}
}
