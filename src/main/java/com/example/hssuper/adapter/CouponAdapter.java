/*
 * Binds a list of voucher records to list rows, one row per record, inflating item_coupon and
 * caching its five child views in a ViewHolder kept as the row's tag. Each getView call fills the
 * title, amount and remark, then picks the text colours, a status label and a background from the
 * record's status code. Status 2 is the only red case; every other code is drawn gray.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.VoucherAssignDetailView;

import java.util.ArrayList;

/**
 * 优惠券
 *
 */
public class CouponAdapter extends BaseAdapter{
	
	private Context context=null;
	/**
	 * The caller's list is kept by reference, so later changes show after notifyDataSetChanged.
	 * getCount reads it with no null check, so it must be non-null even though getView tests for
	 * null.
	 */
	private ArrayList<VoucherAssignDetailView> list = null;

	public CouponAdapter(Context context,ArrayList<VoucherAssignDetailView> chitList) {
		super();
		this.context = context;
		list = chitList;	
	}

	@Override
	public int getCount() {
			return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No record or id is exposed here, so code that needs the tapped voucher must index its
		// own copy of the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int positon, View view, ViewGroup parent) {
		ViewHolder hodler = null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only when a new row is inflated.
		if (view == null) {
			hodler = new ViewHolder();		
			view = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
			hodler.textCouponName = (TextView)view.findViewById(R.id.text_coupon_name);
			hodler.textCouponValue = (TextView)view.findViewById(R.id.text_coupon_value);
			hodler.textCouponShop = (TextView)view.findViewById(R.id.text_coupon_shop);
			hodler.textCouponStatus = (TextView)view.findViewById(R.id.text_coupon_status);
			hodler.llCouponStatus = (LinearLayout)view.findViewById(R.id.ll_coupon_status);
			view.setTag(hodler);

		} else {
			hodler = (ViewHolder) view.getTag();
		}
		if(list!=null){
			// 类型0显示店铺类型名，其他显示店铺名
			if(list.get(positon).getVoucherType()==0){
				// The money value is appended in its string form, so a type-0 voucher worth 10
				// shows the store type name, then 10, then 元代金券.
				hodler.textCouponName.setText(list.get(positon).getStoreTypeName()+list.get(positon).getMoney()+"元代金券");
			}else{
				hodler.textCouponName.setText(list.get(positon).getStoreName()+list.get(positon).getMoney()+"元代金券");
			}
			hodler.textCouponValue.setText(list.get(positon).getMoney()+"元");
			hodler.textCouponShop.setText(list.get(positon).getRemark());
			//1：未开始 2：未使用 3：已使用 其他：已过期
			if (list.get(positon).getStatus()==2) {
				hodler.textCouponName.setTextColor(context.getResources().getColor(R.color.title_color));
				hodler.textCouponValue.setTextColor(context.getResources().getColor(R.color.title_color));
				hodler.textCouponShop.setTextColor(context.getResources().getColor(R.color.title_color));
				hodler.textCouponStatus.setText("未使用");
				hodler.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_red);
			} else if(list.get(positon).getStatus()==3){
				hodler.textCouponName.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponValue.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponShop.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponStatus.setText("已使用");
				hodler.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_gray);	
			} else if(list.get(positon).getStatus()==1){
				hodler.textCouponName.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponValue.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponShop.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponStatus.setText("未开始");	
				hodler.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_gray);	
			}else{
				hodler.textCouponName.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponValue.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponShop.setTextColor(context.getResources().getColor(R.color.gray));
				hodler.textCouponStatus.setText("已过期");		
				hodler.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_gray);	
			}
		}
		return view;
	}
	
	/**
	 * One instance exists per inflated row, holding its child views so that rebinding skips the
	 * lookups.
	 */
	final class ViewHolder {
		TextView textCouponName;
		TextView textCouponValue;  
		TextView textCouponShop;  
		TextView textCouponStatus;  
		LinearLayout llCouponStatus;  
	}
}
