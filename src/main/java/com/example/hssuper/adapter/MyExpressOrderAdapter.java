/*
 * Lists express orders with order number, status text, receiver and address, and shows a pay
 * button only on orders with status 10. Tapping pay remembers the row in payPosition and opens
 * ExpressOrderIsSure; the outcome arrives later as a "WxPay_List_Express" broadcast, and the
 * receiver registered in the constructor acts on the remembered row through the hosting
 * HomeFragmentActivity. The receiver stays registered until unregisterBoradcastReceiver is called,
 * and the context must be a HomeFragmentActivity for the status update to work.
 */
package com.example.hssuper.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.R;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.activity.ExpressOrderIsSure;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.entity.ExpressOrderListView;
import com.example.hssuper.utils.MySmallUtils;

import java.util.List;

/**
 * 快递订单列表：订单号、状态、收件人、收件地址；待付款的订单可去付款（ExpressOrderIsSure），
 * 付款结果由广播"WxPay_List_Express"带回（code 0 已付款，3 货到付款，-1 失败，-2 取消）
 */
public class MyExpressOrderAdapter extends BaseAdapter {

	private Context context;
	private List<ExpressOrderListView> list;
	/** 正在付款的订单位置 */
	private int payPosition = 0;

	/**
	 * Registering here uses the receiver field, which is already set, because field initializers
	 * run before the constructor body.
	 */
	public MyExpressOrderAdapter(Context context, List<ExpressOrderListView> list) {
		this.context = context;
		this.list = list;
		registerBoradcastReceiver();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_express, null);
			viewHolder.textOrderNum = (TextView) convertView.findViewById(R.id.text_order_id);
			viewHolder.textOrderStatus = (TextView) convertView.findViewById(R.id.text_order_status);
			viewHolder.textReceiver = (TextView) convertView.findViewById(R.id.text_receiver);
			viewHolder.textReceiveAddr = (TextView) convertView.findViewById(R.id.text_receive_addr);
			viewHolder.llPay = (LinearLayout) convertView.findViewById(R.id.ll_pay_order);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExpressOrderListView order = list.get(position);
		viewHolder.textOrderNum.setText(order.getOrderNo() + "");
		viewHolder.textReceiver.setText(order.getAddressee());
		viewHolder.textReceiveAddr.setText(order.getReceivAddr());
		// The pay button is hidden first and only status 10 shows it, so a row reused from an
		// unpaid order does not keep it; INVISIBLE still keeps its space in the layout.
		viewHolder.llPay.setVisibility(View.INVISIBLE);
		switch (order.getStatus()) {
		// 待取件
		case 0:
			viewHolder.textOrderStatus.setText("待取件");
			break;
		// 待付款
		case 10:
			viewHolder.textOrderStatus.setText("待付款");
			viewHolder.llPay.setVisibility(View.VISIBLE);
			break;
		// 运送中
		case 20:
			viewHolder.textOrderStatus.setText("运送中");
			break;
		// 已签收
		case 30:
			viewHolder.textOrderStatus.setText("已签收");
			break;
		// 已取消
		case -10:
			viewHolder.textOrderStatus.setText("已取消");
			break;
		// Any status not listed shows empty status text.
		default:
			viewHolder.textOrderStatus.setText("");
			break;
		}
		viewHolder.llPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps judged too quick by MySmallUtils.isFastDoubleClick are ignored. Only one
				// position is kept, so the latest pay tap decides which row a later result
				// updates. The extra named "orderNo" carries the order's id as a long.
				if (!MySmallUtils.isFastDoubleClick()) {
					payPosition = position;
					Intent intent = new Intent(context, ExpressOrderIsSure.class);
					intent.putExtra("orderNo", list.get(position).getOrderId().longValue());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView textOrderNum;
		TextView textOrderStatus;
		TextView textReceiver;
		TextView textReceiveAddr;
		LinearLayout llPay;
	}

	/**
	 * 付款结果广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("WxPay_List_Express");
		// 只收本应用（持有签名级权限）发出的支付结果
		context.registerReceiver(receiver, myIntentFilter, HsContant.PayResultPermission, null);
	}

	public void unregisterBoradcastReceiver() {
		context.unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// A missing "code" extra gives -5, which matches no branch, so nothing happens. Codes
			// 0 and 3 both pass payPosition to ChangeStatus, and 3 does so without a toast.
			int code = intent.getIntExtra("code", -5);
			if (code == 0) {
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				((HomeFragmentActivity) context).ChangeStatus(payPosition, 20, 3);
			} else if (code == 3) {
				((HomeFragmentActivity) context).ChangeStatus(payPosition, 20, 3);
			} else if (code == -2) {
				Toast.makeText(context, "已取消支付，可前往我的订单查看！", Toast.LENGTH_SHORT).show();
			} else if (code == -1) {
				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
