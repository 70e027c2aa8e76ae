/*
 * Lists an order's products, each row showing name, quantity and unit price; a ViewHolder in the
 * tag keeps the three TextViews of a reused row. Values are shown as stored, with no totals
 * computed.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.OrderProdView;

import java.util.List;

/**
 * 订单详情的商品列表：商品名、数量、单价
 */
public class OrderCommodityAdapter extends BaseAdapter {

	private Context context;
	private List<OrderProdView> list;

	public OrderCommodityAdapter(Context context, List<OrderProdView> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
			holder.textName = (TextView) convertView.findViewById(R.id.text_commondity_name);
			holder.textCount = (TextView) convertView.findViewById(R.id.text_count);
			holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProdView prod = list.get(position);
		holder.textName.setText(prod.getName());
		// Quantity 3 shows "x3". The price is appended to "￥" by string concatenation with no
		// formatting, so it appears exactly as its string form.
		holder.textCount.setText("x" + prod.getQuantity());
		holder.textPrice.setText("￥" + prod.getPrice());
		return convertView;
	}

	/**
	 * Holds the name, count and price views, found once per inflated row.
	 */
	final class ViewHolder {
		TextView textName;
		TextView textCount;
		TextView textPrice;
	}
}
