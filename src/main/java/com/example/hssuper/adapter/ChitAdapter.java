/*
 * Binds a list of vouchers to rows holding a name, an amount and a checkbox. A voucher of type 0
 * shows its store-type name and any other type shows its store name, each followed by its minimum
 * spend. A row turns grey when the caller's spend total for the voucher's store type is below that
 * limit, and white otherwise. The checkbox mirrors the caller's map keyed by voucher id. Both maps
 * are the caller's own references, so later edits show on the next redraw.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.VoucherAssignDetailView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChitAdapter extends BaseAdapter {

	private ArrayList<VoucherAssignDetailView> list = null;
	private Context context = null;
	/**
	 * Checked state per voucher id.
	 */
	private HashMap<Long, Boolean> hashList;
	/**
	 * Spend total per store type id, compared against each voucher's limit.
	 */
	private HashMap<Long, Double> hashShopValue;

	public ChitAdapter(Context context, ArrayList<VoucherAssignDetailView> list,
			HashMap<Long, Boolean> hashList,
			HashMap<Long, Double> hashShopValue) {
		this.context = context;
		this.list = list;
		this.hashList = hashList;
		this.hashShopValue = hashShopValue;
	}

	@Override
	public int getCount() {

		// The list must be non-null.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Reuses a recycled row and its cached views when one is given.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chit, null);
			viewHolder.cbChit = (CheckBox) convertView
					.findViewById(R.id.cb_chit);
			viewHolder.textChitName = (TextView) convertView
					.findViewById(R.id.text_chit_name);
			viewHolder.textrChitValue = (TextView) convertView
					.findViewById(R.id.text_chit_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (this.list.size() > 0) {
			if (this.list.get(position).getVoucherType().intValue() == 0) {
				viewHolder.textChitName.setText(this.list.get(position)
						.getStoreTypeName()
						+ "(满"
						+ this.list.get(position).getLimitMoney() + "元可用)");
			} else {
				viewHolder.textChitName.setText(this.list.get(position)
						.getStoreName()
						+ "(满"
						+ this.list.get(position).getLimitMoney() + "元可用)");
			}
			viewHolder.textrChitValue.setText(this.list.get(position)
					.getMoney().doubleValue() + "元");
			// Example: a spend of 30 against a limit of 50 greys the row; a spend of 60 leaves it
			// white.
			if (this.hashShopValue.get(this.list.get(position)
					.getStoreTypeId()) < this.list.get(position)
					.getLimitMoney()) {
				convertView.setBackgroundResource(R.color.graybg);
				// Both branches set the checkbox, because a recycled row would otherwise show the
				// previous voucher's state; with a null map the state is left unchanged.
				if (hashList != null) {
					if (hashList.get(this.list.get(position).getId())) {
						viewHolder.cbChit.setChecked(true);
					} else {
						viewHolder.cbChit.setChecked(false);
					}
				}
			} else {
				convertView.setBackgroundResource(R.color.white);
				if (hashList != null) {
					if (hashList.get(this.list.get(position).getId())) {
						viewHolder.cbChit.setChecked(true);
					} else {
						viewHolder.cbChit.setChecked(false);
					}
				}
			}
		}
		return convertView;
	}

	final class ViewHolder {
		TextView textChitName;
		TextView textrChitValue;
		CheckBox cbChit;

	}

}
