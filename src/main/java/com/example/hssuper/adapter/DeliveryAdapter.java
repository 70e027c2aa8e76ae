/*
 * Backs an expandable list with one group row per delivery-fee record and no children, since
 * getChildrenCount returns 0. Group rows inflate item_delivery_shop and child rows inflate
 * item_delivery_rule. Both share one ViewHolder type, whose fields for the other layout stay null.
 * While binding a group, it walks the singleton's cached store map and compares each cached
 * store's id with the record's store id.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.entity.StoreDeliveryFeeView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 配送范围列表适配器
 *
 */

public class DeliveryAdapter extends BaseExpandableListAdapter{
	
	private Context context=null;
	/**
	 * The list is held by reference. getGroupCount reads it unguarded, so it must be non-null.
	 */
	private ArrayList<StoreDeliveryFeeView> list=null; 
	
	public DeliveryAdapter(Context context,ArrayList<StoreDeliveryFeeView> deliveryList) {

		this.context = context;
		list=deliveryList;
	}	

	@Override
	public int getGroupCount() {
		return list.size();
	} 

	@Override
	public int getChildrenCount(int groupPosition) {
		// With zero children per group, expanding a group adds no rows.
		return 0;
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
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();		
			view = LayoutInflater.from(context).inflate(R.layout.item_delivery_shop, null);
			holder.textShopName=(TextView)view.findViewById(R.id.text_shop_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A null list, an empty list and a null entry at this position all skip the store lookup
		// and return the row unchanged.
		if(list!=null){
			if(list.size()>0){
				// A cached store with a null getId throws NullPointerException. The shop name view
				// is not filled in here.
				if(list.get(groupPosition)!=null){
					// 逐个比较缓存店铺与当前店铺id，比较结果暂未使用
					Iterator<Long> skeys = BaseInfoSingle.getInstance().getHashStore().keySet().iterator(); 
					Long skey = null;
					// The loop runs once per cached store for every group row that is bound, so
					// binding cost grows with the size of the store cache.
					while (skeys.hasNext()) {
						skey = skeys.next(); 
						BaseInfoSingle.getInstance().getHashStore().get(skey).getId().compareTo(list.get(groupPosition).getStoreId());
					}
				}
			}
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycling works as in the group rows, but no data is bound, so the rule row shows only
		// what its layout defines.
		if (view == null) {
			holder = new ViewHolder();		
			view = LayoutInflater.from(context).inflate(R.layout.item_delivery_rule, null);
			holder.textShopValue=(TextView)view.findViewById(R.id.text_shop_value);
			holder.textPrice=(TextView)view.findViewById(R.id.text_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Group rows fill only textShopName; child rows fill only textShopValue and textPrice.
	 */
	final class ViewHolder {
		TextView textShopName;
		TextView textShopValue;
		TextView textPrice;
	}

}
