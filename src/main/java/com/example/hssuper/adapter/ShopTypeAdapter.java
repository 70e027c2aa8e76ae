/*
 * Feeds an expandable category list whose group 0 is a fixed personal-collection entry, so any
 * group position n above 0 maps to category n-1 in list. Highlight state comes from maps the
 * caller passes in: hashList is keyed by group position, and children is indexed by group position
 * and then child position. redDot gives a badge count for each category id. The adapter only reads
 * these maps and never changes them.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.CategoryView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopTypeAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private ArrayList<CategoryView> list = null;
	private HashMap<Integer, Boolean> hashList = null;
	ArrayList<HashMap<Integer, Boolean>> children = null;
	/**
	 * Badge counts keyed by category id; the map may be null.
	 */
	HashMap<Long, Integer> redDot = null;

	public ShopTypeAdapter(Context mContext, ArrayList<CategoryView> groups,
			HashMap<Integer, Boolean> hash,
			ArrayList<HashMap<Integer, Boolean>> hashCommondity,
			HashMap<Long, Integer> redDot) {
		context = mContext;
		list = groups;
		this.hashList = hash;
		children = hashCommondity;
		this.redDot = redDot;
	}

	@Override
	public int getGroupCount() {
		// One extra group for the fixed entry at position 0.
		return list.size() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Position 0 never has children; any other position takes the size of category n-1's
		// sublist, or 0 when that category or its sublist is null.
		return groupPosition != 0
				&& list.get(groupPosition - 1) != null
				&& list.get(groupPosition - 1).getCategoryList() != null ? list
				.get(groupPosition - 1).getCategoryList().size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_type, null);
			viewHolder.textPname = (TextView) convertView
					.findViewById(R.id.text_type_name);
			viewHolder.textSmallRed = (TextView) convertView
					.findViewById(R.id.text_small_red);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (groupPosition == 0) {
			// hashList needs a value for every group position including 0, since the Boolean it
			// returns is unboxed directly.
			if (hashList.get(groupPosition)) {
				viewHolder.textPname.setTextColor(context.getResources().getColor(R.color.title_color));
			} else {
				viewHolder.textPname.setTextColor(context.getResources().getColor(R.color.black));
			}
			viewHolder.textSmallRed.setVisibility(View.GONE);
			viewHolder.textPname.setText("个人收藏");
		} else {
			if (list != null) {
				if (list.get(groupPosition - 1) != null) { // 0 设为了 个人收藏

					// The badge shows only for counts of 1 or more; e.g. a count of 3 shows 3,
					// while a null map, a missing entry or a count of 0 hides it.
					if (redDot == null
							|| redDot.get(list.get(groupPosition - 1).getId()) == null
							|| redDot.get(list.get(groupPosition - 1).getId()) < 1) {
						viewHolder.textSmallRed.setVisibility(View.GONE);
					} else if (redDot != null
							&& redDot.get(list.get(groupPosition - 1).getId()) != null
							&& redDot.get(list.get(groupPosition - 1).getId()) > 0) {
						viewHolder.textSmallRed.setVisibility(View.VISIBLE);
						viewHolder.textSmallRed.setText(""
								+ String.valueOf(redDot.get(list.get(groupPosition - 1)
										.getId())));
					} else {
						viewHolder.textSmallRed.setVisibility(View.GONE);
					}
					viewHolder.textPname.setText(list.get(groupPosition - 1)
							.getName());
				} else {
					viewHolder.textSmallRed.setVisibility(View.GONE);
					viewHolder.textPname.setText("");
				}
			}

			// The highlight colour is chosen whether or not list is null, so it is always set for
			// a recycled row.
			if (hashList.get(groupPosition)) {
				viewHolder.textPname.setTextColor(context.getResources().getColor(R.color.title_color));
			} else {
				viewHolder.textPname.setTextColor(context.getResources().getColor(R.color.black));
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_type_child, null);
			viewHolder.textCname = (TextView) convertView
					.findViewById(R.id.text_type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// list is read at the group position minus one, but children is read at the unshifted
		// group position, so children needs an entry at index 0 as well.
		if (list.get(groupPosition - 1).getCategoryList() != null
				&& list.get(groupPosition - 1) != null
				&& list.get(groupPosition - 1).getCategoryList()
						.get(childPosition) != null) {
			viewHolder.textCname.setText(list.get(groupPosition - 1)
					.getCategoryList().get(childPosition).getName());

			if (children.get(groupPosition).get(childPosition)) {
				viewHolder.textCname.setTextColor(context.getResources().getColor(R.color.title_color));
			} else {
				viewHolder.textCname.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	final class ViewHolder {
		TextView textPname;
		TextView textSmallRed;
		TextView textCname;
	}

}
