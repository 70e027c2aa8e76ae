/*
 * Shows the details of one express order, identified by the long extra "id" in the launching
 * Intent. An id of 0 only shows a toast; the views are not bound and nothing is fetched. Otherwise
 * initView binds the views, attaches OrderExpressAdapter to the shared list, and calls
 * getOrderDetail, which posts the id together with the session token. On success the parsed
 * ExpressOrderDetailView is kept in orderDetail. setInfo then fills the text fields, and the
 * logistics entries replace the list's contents so the adapter redraws.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.OrderExpressAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.ExpressOrderDetailView;
import com.example.hssuper.entity.ExpressOrderLogisticsDetailView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyExpressOrderDetail extends BaseActivity {
	/** 商家名称 */
	private TextView textShopName,
	/** 寄件人 */
	textUserName,
	/** 联系电话 */
	textUserPhone,
	/** 订单编号 */
	textOrderNum,
	/** 运单编号 */
	textExpressNum,
	/** 收货人地址 */
	textReceiveAddr,
	/** 收货人 */
	textReceiver,
	/** 收货人电话 */
	textReceiverPhone,
	/** 配送费用 */
	textDeliveryFee,
	/** 保价费用 */
	textSupportFee,
	/** 打包费用 */
	textPackFee,
	/** 预约取件时间 */
	textTime,
	/** 总价 */
	textTotalValue,
	/** 标题 */
	textTitle;
	/** 保价费 */
	private LinearLayout llSupportFee,
	/** 打包费用 */
	llPackFee,
	/** 总价 */
	llTotalValue,
	/** 配送费用 */
	llDeliveryFee,
	/** 预约取件时间 */
	llTime;
	private ListView lvCommondity;
	private OrderExpressAdapter adapter;
	private ScrollView scrollOrderDetail;
	/**
	 * The adapter holds this same list object. The code only clears and refills it, then calls
	 * notifyDataSetChanged; it never replaces the list, so the adapter always sees the new
	 * entries.
	 */
	private List<ExpressOrderLogisticsDetailView> list = new ArrayList<ExpressOrderLogisticsDetailView>();
	/** 订单id */
	private Long orderNo;
	/**
	 * Stays null until a response parses. setInfo runs only when it is non-null.
	 */
	private ExpressOrderDetailView orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_order_detail);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("我的订单详情");
		// getLongExtra returns 0 when the extra is missing, and the value is boxed into a Long for
		// the check below.
		orderNo = getIntent().getLongExtra("id", 0);
		// An id of 0 means the order is unknown, so initView is skipped and the view fields stay
		// null.
		if (orderNo.compareTo((long) 0) == 0) {
			MyToast.showToast(this, "订单号为空", Toast.LENGTH_SHORT);
		} else {
			initView();
		}
	}

	private void initView() {
		textShopName = (TextView) findViewById(R.id.text_shop_name);
		textUserName = (TextView) findViewById(R.id.text_user_name);
		textUserPhone = (TextView) findViewById(R.id.text_user_phone);
		textOrderNum = (TextView) findViewById(R.id.text_order_num);
		textExpressNum = (TextView) findViewById(R.id.text_express_num);
		textReceiveAddr = (TextView) findViewById(R.id.text_express_addr);
		textReceiver = (TextView) findViewById(R.id.text_receiver);
		textReceiverPhone = (TextView) findViewById(R.id.text_receiver_phone);
		textDeliveryFee = (TextView) findViewById(R.id.text_delivery_fee);
		textSupportFee = (TextView) findViewById(R.id.text_support_fee);
		textPackFee = (TextView) findViewById(R.id.text_pack_fee);
		textTime = (TextView) findViewById(R.id.text_time);
		textTotalValue = (TextView) findViewById(R.id.text_total_value);

		llSupportFee = (LinearLayout) findViewById(R.id.ll_support_fee);
		llPackFee = (LinearLayout) findViewById(R.id.ll_pack_fee);
		llTotalValue = (LinearLayout) findViewById(R.id.ll_total_value);
		llDeliveryFee = (LinearLayout) findViewById(R.id.ll_delivery_fee);
		llTime = (LinearLayout) findViewById(R.id.ll_time);

		lvCommondity = (ListView) findViewById(R.id.lv_express_logistics_info);
		scrollOrderDetail = (ScrollView) findViewById(R.id.scroll_order_detail);
		// The scroll view takes focus and scrolls to y=20 so the page opens at the details.
		// Without this, the list further down could pull the view to itself.
		scrollOrderDetail.setFocusable(true);
		scrollOrderDetail.setFocusableInTouchMode(true);
		scrollOrderDetail.requestFocus();
		scrollOrderDetail.smoothScrollTo(0, 20);
		// 列表不抢焦点，避免页面滚动到列表处
		lvCommondity.setFocusable(false);
		adapter = new OrderExpressAdapter(this, list);
		lvCommondity.setAdapter(adapter);
		// Called only after the adapter is attached, so the response callback can refill the list.
		getOrderDetail();
	}

	/** 获取订单详情 */
	private void getOrderDetail() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderNo", orderNo);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		// Uses the token that LoginActivity stored in UserInfoSingle.
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetExpressOrderDetail, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							// A parse error shows a toast and leaves orderDetail unchanged. On the
							// first load it is still null, so setInfo is skipped.
							try {
								orderDetail = JSONObject.parseObject(
										ResponseMessage.JsonToString(str),
										ExpressOrderDetailView.class);
							} catch (Exception e) {
								MyToast.showToast(getApplicationContext(),
										"数据解析错误！", Toast.LENGTH_SHORT);
							}
							if (orderDetail != null) {
								setInfo();
								// The list is replaced only when the response has at least one
								// logistics entry. A null or empty collection leaves the current
								// entries.
								if (orderDetail
										.getExpressOrderLogisticsDetailViews() != null
										&& orderDetail
												.getExpressOrderLogisticsDetailViews()
												.size() > 0) {
									list.clear();
									list.addAll(orderDetail
											.getExpressOrderLogisticsDetailViews());
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						// The dialog is cancelled on both branches, after any UI update.
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(),
								"请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	/** 设置值 */
	protected void setInfo() {
		textShopName.setText(orderDetail.getStoreName());
		textUserName.setText(orderDetail.getSender());
		textUserPhone.setText(orderDetail.getSenderMobile());
		textOrderNum.setText(orderDetail.getOrderNo() + "");
		// Only an exact empty string shows the waiting placeholder. Any other value is shown as
		// text.
		if ("".equals(orderDetail.getExpressNumb())) {
			textExpressNum.setText("等待物流返回单号中");
		} else {
			textExpressNum.setText(orderDetail.getExpressNumb() + "");
		}
		textReceiveAddr.setText(orderDetail.getReceivAddr());
		textReceiver.setText(orderDetail.getAddressee() + "");
		textReceiverPhone.setText(orderDetail.getRecipientNumber() + "");
		textTime.setText(DateUtil.dateToStr(orderDetail.getPickupTime(), null));

		// Each fee row is made visible only for a non-null amount greater than zero. For zero, a
		// negative or a null amount the row keeps the layout's visibility. Example: payable 12.5
		// shows the total row with "￥" plus MySmallUtils.df.format(12.5), while an initFee of 0
		// leaves the delivery row untouched.
		if (orderDetail.getPayable() != null
				&& new BigDecimal(0).compareTo(orderDetail.getPayable()) < 0) {
			llTotalValue.setVisibility(View.VISIBLE);
			textTotalValue.setText("￥"
					+ MySmallUtils.df.format(orderDetail.getPayable()
							.doubleValue()));
		}
		if (orderDetail.getInitFee() != null
				&& new BigDecimal(0).compareTo(orderDetail.getInitFee()) < 0) {
			llDeliveryFee.setVisibility(View.VISIBLE);
			// The fees are printed with BigDecimal's own string form, unlike the total above, so
			// 5.00 shows as "5.00".
			textDeliveryFee.setText(orderDetail.getInitFee() + "");
		}
		if (orderDetail.getInsuredPrice() != null
				&& new BigDecimal(0).compareTo(orderDetail.getInsuredPrice()) < 0) {
			llSupportFee.setVisibility(View.VISIBLE);
			textSupportFee.setText(orderDetail.getInsuredPrice() + "");
		}
		if (orderDetail.getPackagePrice() != null
				&& new BigDecimal(0)
						.compareTo(orderDetail.getPackagePrice()) < 0) {
			llPackFee.setVisibility(View.VISIBLE);
			textPackFee.setText(orderDetail.getPackagePrice() + "");
		}
	}

	/**
	 * Only hands off to BaseActivity.onBackClick; it adds no behaviour.
	 */
	@Override
	public void onBackClick(View view) {
		super.onBackClick(view);
	}

}
