/*
 * Shows a single order's details, fetched from the server by the order id passed in the launching
 * intent. onCreate reads the long "id" extra. When it is 0 it only shows a toast and never binds
 * views or sends a request. Otherwise initView binds the views, attaches the adapter over the
 * shared list and calls getOrderDetail. That call posts the id with the user token and, on
 * success, parses the response into orderDetail. It then has setInfo fill the text and delivery
 * sections before the product list is refilled in place. Tapping a non-empty delivery phone number
 * starts a call.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.OrderCommodityAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.OrderDetailView;
import com.example.hssuper.entity.OrderProdView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyOrderDetail extends BaseActivity {
	private TextView textTitle;
	private TextView textShopName, textUserName, textUserPhone, textUserAddr,
			textTime, textTotalValue,textCommodityFeeToatl,textChitFee,textDeliveryFee;
	private TextView textDeliveryShop,textDeliveryPhone,textDeliveryName,textRemark;
	private LinearLayout llDeliveryShop,llDeliveryInfo;

	private ListView lvCommondity;
	private ScrollView scrollOrderDetail;

	private ImageView imageDeliveryHead;
	private ImageLoader  imageLoader=new ImageLoader("CIRCLE");

	private OrderCommodityAdapter adapter;
	/**
	 * Owned by this activity and handed to the adapter once, so responses must refill this same
	 * instance (clear plus addAll) rather than replace it, or the adapter would keep showing the
	 * old list.
	 */
	private List<OrderProdView> list=new ArrayList<OrderProdView>();
	private Long orderNo;
	private OrderDetailView orderDetail;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_detail);
		textTitle=(TextView) findViewById(R.id.text_title_name);
		textTitle.setText("我的订单详情");
		// A missing extra yields 0L, which the check below treats as no order.
		orderNo=getIntent().getLongExtra("id", 0L);
		if(orderNo.compareTo(0L)==0){
			MyToast.showToast(MyOrderDetail.this, "订单号为空", Toast.LENGTH_SHORT);
		}else{
			initView();
		}
	}

	private void initView() {
		textShopName = (TextView) findViewById(R.id.text_shop_name);
		textUserName = (TextView) findViewById(R.id.text_user_name);
		textUserPhone = (TextView) findViewById(R.id.text_user_phone);
		textUserAddr = (TextView) findViewById(R.id.text_user_addr);
		textTime = (TextView) findViewById(R.id.text_time);
		textTotalValue = (TextView) findViewById(R.id.text_total_value);
		textDeliveryShop = (TextView) findViewById(R.id.text_delivery_shop);
		textDeliveryName = (TextView) findViewById(R.id.text_delivery_name);
		textDeliveryPhone = (TextView) findViewById(R.id.text_delivery_phone);
		textRemark= (TextView) findViewById(R.id.text_remark);

		textCommodityFeeToatl=(TextView) findViewById(R.id.text_commodity_fee_total);
		textChitFee=(TextView) findViewById(R.id.text_chit_fee);
		textDeliveryFee=(TextView) findViewById(R.id.text_delivery_fee);

		imageDeliveryHead = (ImageView) findViewById(R.id.image_delivery_head);

		llDeliveryInfo = (LinearLayout) findViewById(R.id.ll_delivery_info);
		llDeliveryShop = (LinearLayout) findViewById(R.id.ll_delivery_shop);

		lvCommondity = (ListView) findViewById(R.id.lv_commondity);
		scrollOrderDetail=(ScrollView) findViewById(R.id.scroll_order_detail);
	    scrollOrderDetail.setFocusable(true);
		scrollOrderDetail.setFocusableInTouchMode(true);
		scrollOrderDetail.requestFocus();
		// The page's scroll view takes focus here and the product list is made non-focusable
		// below, so filling the nested list later does not pull focus or jump the scroll position
		// to it.
		scrollOrderDetail.smoothScrollTo(0, 20);

		lvCommondity.setFocusable(false);
		adapter=new OrderCommodityAdapter(MyOrderDetail.this, list);
		lvCommondity.setAdapter(adapter);

		// The request is only queued here; its callback arrives later, so the phone listener below
		// is always attached before any data is shown.
		getOrderDetail();

		textDeliveryPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone text is only filled for delivery type "1", so for other orders it
				// keeps its layout text and the tap does nothing when that is empty.
				if(!"".equals(textDeliveryPhone.getText().toString())){
					// ACTION_CALL dials at once instead of opening the dialer, which needs the
					// CALL_PHONE permission.
					Intent intent=	new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ textDeliveryPhone.getText().toString()));
					startActivity(intent);
				}
			}
		});

	}
	private void getOrderDetail(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("id", orderNo);
		RequestParams params=new RequestParams();
		params.put("jsonData",JSONObject.toJSONString(map));
		// Every request in these screens sends this same fixed serialCode beside the JSON body.
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetOrderDetail, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonData=new String(arg2);
				// A null from ResponseMessage.JsonToString is treated as an unusable response; the
				// same conversion is run again below to get the payload.
				if(ResponseMessage.JsonToString(jsonData)!=null){
					try{
						orderDetail=JSONObject.parseObject(ResponseMessage.JsonToString(jsonData), OrderDetailView.class);
						if(orderDetail!=null){
							// setInfo runs before the list is refilled, so an exception in setInfo
							// or in reading the products lands in the catch and leaves the
							// previous list on screen.
							setInfo();
							list.clear();
							list.addAll(orderDetail.getProds());
							adapter.notifyDataSetChanged();
						}
					}catch(Exception e){
						MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
					}
				}else{
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				// Reached on both the parsed and the rejected path, so the loading dialog closes
				// whether or not data was shown.
				loadingDialog.cancel();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Requires orderDetail to be non-null. No delivery record or deliStatus 1 hides both delivery
	 * sections. Type "0" shows only the shop line with the store name. Type "1" shows the shop
	 * line plus courier name, phone and photo. Any other type leaves the visibility set in the
	 * layout.
	 */
	protected void setInfo() {
		if(orderDetail.getOrderDeliveryView()!=null){
			if(orderDetail.getOrderDeliveryView().getDeliStatus()==1){
				llDeliveryShop.setVisibility(View.GONE);
				llDeliveryInfo.setVisibility(View.GONE);
			}else{
				if("0".equals(orderDetail.getOrderDeliveryView().getDeliveryType())){
					// 商家派送
					llDeliveryShop.setVisibility(View.VISIBLE);
					llDeliveryInfo.setVisibility(View.GONE);
					textDeliveryShop.setText("由"+orderDetail.getStoreName()+"配送");
				}
				if("1".equals(orderDetail.getOrderDeliveryView().getDeliveryType())){
					textDeliveryShop.setText("由示例快送配送");
					llDeliveryShop.setVisibility(View.VISIBLE);
					llDeliveryInfo.setVisibility(View.VISIBLE);
					textDeliveryName.setText(orderDetail.getOrderDeliveryView().getName());
					textDeliveryPhone.setText(orderDetail.getOrderDeliveryView().getTel());
					imageLoader.DisplayImage(orderDetail.getOrderDeliveryView().getPhotoUrl(), imageDeliveryHead);
				}
			}
		}else{
			llDeliveryShop.setVisibility(View.GONE);
			llDeliveryInfo.setVisibility(View.GONE);
		}
		// These three amounts are concatenated as returned, with a sign added in front: a voucher
		// discount of 5 shows as "￥ -5" and a fee of 3 as "￥ +3".
		textCommodityFeeToatl.setText("￥ "+orderDetail.getProdTotal());
		textChitFee.setText("￥ -"+orderDetail.getVoucherDiscount());
		textDeliveryFee.setText("￥ +"+orderDetail.getFee());
		textRemark.setText(orderDetail.getRemark());
		
		textShopName.setText(orderDetail.getStoreName());
		textTime.setText(DateUtil.dateToStr(orderDetail.getDeliveryTime(), null));
		// Only the payable total goes through MySmallUtils.df, via its double value, so its
		// formatting can differ from the three amounts above.
		textTotalValue.setText("￥"+MySmallUtils.df.format(orderDetail.getPayable().doubleValue()));

		textUserAddr.setText(orderDetail.getAddr());
		textUserName.setText(orderDetail.getConsigee());
		textUserPhone.setText(orderDetail.getMobile());
	}

	@Override
	public void onBackClick(View view) {
		super.onBackClick(view);
	}
}
