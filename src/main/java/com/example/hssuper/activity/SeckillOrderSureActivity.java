/*
 * Runs the order confirmation screen for the store carts passed in the Intent, from loading order
 * details through payment. onCreate reads the carts and product total, registers the WeChat result
 * receiver and calls initView, which binds views and calls setData; setData calls getInfo directly
 * or, through the location listener, after a location fix, and a good getInfo reply feeds setInfo,
 * which fills the form, per-store totals, delivery fees and payment buttons. Voucher selection
 * (getChit, then showWindow) recomputes valueTotal from hashShopValue, and pay submits the order,
 * then hands off to Alipay on a worker thread or to WeChat, whose results come back through
 * mHandler or the broadcast receiver. Every success path ends in intent(), which opens
 * PaySuccessActivity and finishes this screen.
 */
package com.example.hssuper.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ChitAdapter;
import com.example.hssuper.adapter.OrderSureAdapter;
import com.example.hssuper.baidulocation.GetLocationBaidu;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.FirmOrderView;
import com.example.hssuper.entity.GetChit;
import com.example.hssuper.entity.OrderDeliveryInput;
import com.example.hssuper.entity.OrderPromtionInput;
import com.example.hssuper.entity.ShopCartView;
import com.example.hssuper.entity.StoreDeliveryFeeView;
import com.example.hssuper.entity.StoreIdInput;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.entity.SubmitOrderInput;
import com.example.hssuper.entity.VoucherAssignDetailView;
import com.example.hssuper.myListview.DonotSwipeListview;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * Implements OnClickListener so one onClick serves the payment buttons, voucher row, pay row and
 * the two popup links, telling them apart by id or by reference.
 */
public class SeckillOrderSureActivity extends BaseActivity implements View.OnClickListener {

	public static int serverSubTime = 0;
	private TextView textTitle;
	private Button btnBack;
	private Button btnSure;
	private ListView lvChit;
	private ImageView imageClose;
	private TextView textDeliveryRule;
	private TextView textDeliveryRulePop;

	/**
	 * Payment button picked by the latest click (0 cash on delivery, 1 WeChat, 2 Alipay); onClick
	 * compares it with currentTabIndex to move the selected state, and both start at 2 so Alipay
	 * is preselected.
	 */
	private int index = 2;
	// 商铺总额
	private TextView textTotalValue1;
	// 支付方式
	private LinearLayout llPay;
	// 配送费
	private TextView textDeliveryFee;
	// 选择代金券
	private LinearLayout llChit;
	private TextView textChit;
	private TextView textchitValue;

	private EditText userPhone;
	private EditText userAddr;
	private EditText userName;
	private TextView textAddrIntro;

	private EditText editDong;

	// 应付总额
	private TextView textTotalValue;
	// 支付方式
	private Button[] btnPays;

	private OrderSureAdapter adapter;
	/**
	 * Message codes for mHandler: the Alipay thread posts SDK_PAY_FLAG with the result string, and
	 * check posts SDK_CHECK_FLAG with a Boolean.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private EditText editCell;
	private EditText editFloor;
	private EditText editNum;
	// 支付方式
	private int currentTabIndex = 2;
	/**
	 * Amount payable: setInfo sets it to valueTotal1 plus deliveryValue, the voucher dialog
	 * recomputes it, pay rounds and submits it, and intent passes it on.
	 */
	private Double valueTotal = new Double(0);
	/**
	 * Product total from the Intent extra valueTotal; it is assigned only in onCreate and shown as
	 * the store total.
	 */
	private Double valueTotal1 = new Double(0);
	/**
	 * Sum deducted by the confirmed vouchers, shown as a negative amount.
	 */
	private Double chitValue = new Double(0);
	/**
	 * Sum of the delivery fees in the server reply; setInfo resets it to 0 before adding.
	 */
	private Double deliveryValue = new Double(0);

	/**
	 * One StoreView per store, from the Intent extra ShopCarts; its order fixes the order of
	 * deliveryInputs and of every index loop here.
	 */
	private ArrayList<StoreView> shopCarts;
	/**
	 * Voucher id to selected flag, built on the first non-empty voucher load and kept afterwards,
	 * so selections survive reopening the dialog; ChitAdapter receives the same map.
	 */
	private HashMap<Long, Boolean> hashList = null;
	/**
	 * Server order details; null until getInfo succeeds, and pay refuses to submit while it is
	 * null.
	 */
	private FirmOrderView firmOrderView = null;
	/**
	 * Per-store delivery fee views from the server; onClick shows the rule popup only when this
	 * list is non-empty.
	 */
	private ArrayList<StoreDeliveryFeeView> storeLists;

	/**
	 * Vouchers from the latest getChit reply that match a cart store; positions here are the row
	 * positions in the voucher dialog.
	 */
	private ArrayList<VoucherAssignDetailView> chitList = new ArrayList<VoucherAssignDetailView>();
	/**
	 * Vouchers confirmed with the dialog's sure button; pay sends each as a promotion.
	 */
	private ArrayList<VoucherAssignDetailView> chitListUsed = new ArrayList<VoucherAssignDetailView>();
	private ArrayList<GetChit> chits = null;
	private DonotSwipeListview lvOrderSure;

	/**
	 * Keyed by storeTypeId: the store's product subtotal plus its delivery fee. The voucher dialog
	 * caps each deduction at this value and checks limitMoney against it.
	 */
	private HashMap<Long, Double> hashShopValue = null;
	@SuppressWarnings("unused")
	private HashMap<Long, Double> hashShopDfee = null;
	/**
	 * One delivery input per cart store in shopCarts order, rebuilt in setInfo; setRemark reaches
	 * entries by position and setSendTime by store id.
	 */
	private ArrayList<OrderDeliveryInput> deliveryInputs = new ArrayList<OrderDeliveryInput>();

	/**
	 * The cash-on-delivery button sets p02 and both online buttons set p01, with payName (alipay
	 * or wxpay) telling the online ones apart; the defaults match the preselected Alipay button.
	 */
	private String payTypeCode = "p01";
	private String payName = "alipay";
	/**
	 * WeChat payment request, filled from the order reply in pay.
	 */
	PayReq req;
	/**
	 * Created in a field initializer with this activity as context; registered in onCreate and
	 * again with the server's appid just before sendReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private LocationClient mLocClient = null;
	/**
	 * Gates the pay row: set false when prerequisites are missing or a load fails, and set true
	 * only at the end of setInfo.
	 */
	private boolean isBuy = true;

	private ChitAdapter adapterChit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sure);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("确认订单");
		shopCarts = (ArrayList<StoreView>) getIntent().getSerializableExtra("ShopCarts");
		// valueTotal falls back to 0 when the caller passed no such extra.
		valueTotal1 = getIntent().getDoubleExtra("valueTotal", new Double(0));
		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerBoradcastReceiver();
		initView();
	}

	private void initView() {
		lvOrderSure = (DonotSwipeListview) findViewById(R.id.lv_order_sure);
		textTotalValue = (TextView) findViewById(R.id.text_total_value);
		userName = (EditText) findViewById(R.id.user_name);
		userPhone = (EditText) findViewById(R.id.user_phone);
		userAddr = (EditText) findViewById(R.id.user_address);
		textAddrIntro = (TextView) findViewById(R.id.text_addr_intro);
		editDong = (EditText) findViewById(R.id.edit_dong);
		editCell = (EditText) findViewById(R.id.edit_cell);
		editFloor = (EditText) findViewById(R.id.edit_floor);
		editNum = (EditText) findViewById(R.id.edit_num);
		textChit = (TextView) findViewById(R.id.text_chit);
		textchitValue = (TextView) findViewById(R.id.text_chit_value);
		textDeliveryFee = (TextView) findViewById(R.id.text_delivery_fee);
		textTotalValue1 = (TextView) findViewById(R.id.text_total_value1);
		textDeliveryRule = (TextView) findViewById(R.id.text_delivery_rule);
		llChit = (LinearLayout) findViewById(R.id.ll_chit);
		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		// Every clickable view goes to onClick, which tells them apart by id or by reference.
		llChit.setOnClickListener(this);
		llChit.setVisibility(View.GONE);
		llPay.setOnClickListener(this);
		textDeliveryRule.setOnClickListener(this);
		textAddrIntro.setOnClickListener(this);
		// Runs after all views are bound because its callbacks write into them.
		setData();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		mLocClient = new LocationClient(this);
		GetLocationBaidu.getInstance(this, mLocClient);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				String lng = location.getLongitude() + "";
				String lat = location.getLatitude() + "";
				// Both coordinates are compared as strings against a fixed value; if either equals
				// it the fix counts as failed, so the dialog closes and location updates stop.
				if (lng != null && !"4.9E-324".equals(lng) && lat != null && !"4.9E-324".equals(lat)) {
					// A good fix sends another getInfo request, so setInfo can run twice; it
					// rebuilds hashShopValue and resets deliveryValue and deliveryInputs so
					// repeated runs do not add up.
					getInfo(lng, lat);
				} else {
					MyToast.showToast(SeckillOrderSureActivity.this, "百度地图获取位置失败！请开启定位权限！", Toast.LENGTH_SHORT);
					loadingDialog.cancel();
					mLocClient.stop();
				}
			}
		});

		// getInfo needs a token and the current community, so without them or without a store for
		// HsContant.CvsTypeId no request is sent and isBuy stays false, which blocks pay.
		if (UserInfoSingle.getInstance().getTOKEN() == null || BaseInfoSingle.getInstance().getHashStore() == null
				|| BaseInfoSingle.getInstance().getHashStore().get(HsContant.CvsTypeId) == null
				|| BaseInfoSingle.getInstance().getCommunity() == null) {
			isBuy = false;
			MyToast.showToast(SeckillOrderSureActivity.this, "附近没有商铺，无法购买商品！", Toast.LENGTH_SHORT);
		} else if (UserInfoSingle.getInstance().getTOKEN() != null) {
			getInfo("", "");
		}

		// The product total shows at once; delivery fees and the payable total appear once setInfo
		// runs.
		textTotalValue1.setText("￥" + MySmallUtils.df.format(valueTotal1));
	}

	/**
	 * 获取确认订单信息
	 * 
	 * @param lng
	 * @param lat
	 * 
	 */
	private void getInfo(String lng, String lat) {
		// The request carries each cart's id, storeTypeId and product list plus the community id,
		// as JSON under jsonData together with serialCode and the token.
		ArrayList<StoreIdInput> storeList = new ArrayList<StoreIdInput>();
		for (int i = 0; i < shopCarts.size(); i++) {
			StoreIdInput storeId = new StoreIdInput();
			storeId.setId(shopCarts.get(i).getId());
			storeId.setStoreTypeId(shopCarts.get(i).getStoreTypeId());
			storeId.setProductList(shopCarts.get(i).getProductList());
			storeList.add(storeId);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("storeList", storeList);
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity().getId());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetFirmorderInfo, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				// A null from JsonToString marks an unreadable reply; isBuy is cleared so pay
				// stays blocked.
				if (ResponseMessage.JsonToString(str) != null) {
					firmOrderView = JSONObject.parseObject(ResponseMessage.JsonToString(str), FirmOrderView.class);
					if (firmOrderView != null) {
						setInfo(firmOrderView);
					}
				} else {
					isBuy = false;
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				// The dialog closes after both outcomes of a successful HTTP reply.
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				isBuy = false;
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * 显示确认订单信息
	 * 
	 * @param firmOrderView
	 */
	private void setInfo(FirmOrderView firmOrderView) {
		userAddr.setText(firmOrderView.getCommunityView().getCity() + firmOrderView.getCommunityView().getCommunity());
		userName.setText(firmOrderView.getUserNickName());
		userPhone.setText(firmOrderView.getUserTel());
		// Hands the server's current time to the adapter through a static setter.
		OrderSureAdapter.setServerSubTime(firmOrderView.getNow());


		// Looks up the address saved locally for this community; the first match fills building,
		// unit, floor and number, and pay writes the same record back.
		List<UserAddrSqlite> addrSqlites = DataSupport.where("communityId = ?", firmOrderView.getCommunityView().getId() + "").find(UserAddrSqlite.class);
		if (addrSqlites != null && addrSqlites.size() > 0) {
			editDong.setText(addrSqlites.get(0).getDong());
			editCell.setText(addrSqlites.get(0).getCell());
			editFloor.setText(addrSqlites.get(0).getFloor());
			editNum.setText(addrSqlites.get(0).getNum());
		}
		// cashStatus 1 keeps all three buttons and the current choice; cashStatus 0 hides cash on
		// delivery and forces Alipay (index 2).
		if (firmOrderView.getCashStatus() == 1) {
			btnPays = new Button[3];
			btnPays[0] = (Button) findViewById(R.id.btn_cod);
			btnPays[1] = (Button) findViewById(R.id.btn_weixin_pay);
			btnPays[2] = (Button) findViewById(R.id.btn_alipay);
			for (int i = 0; i < btnPays.length; i++) {
				btnPays[i].setOnClickListener(this);
			}
			btnPays[currentTabIndex].setSelected(true);
		} else if (firmOrderView.getCashStatus() == 0) {
			btnPays = new Button[3];
			btnPays[0] = (Button) findViewById(R.id.btn_cod);
			btnPays[1] = (Button) findViewById(R.id.btn_weixin_pay);
			btnPays[2] = (Button) findViewById(R.id.btn_alipay);
			for (int i = 0; i < btnPays.length; i++) {
				if (i == 0) {
					btnPays[i].setVisibility(View.GONE);
				}
				btnPays[i].setOnClickListener(this);
			}
			currentTabIndex = 2;
			btnPays[currentTabIndex].setSelected(true);
		}
		hashShopValue = new HashMap<Long, Double>();
		// Per-store subtotal counts only status 3 (price) and status 4 (proprice) items, e.g.
		// status 3 at 10 x 2 plus status 4 at 8 x 1 gives 28; other statuses add 0, and a store
		// with no products gets no entry.
		for (int i = 0; i < shopCarts.size(); i++) {
			Double value = new Double(0);
			if (shopCarts.get(i).getProductList() != null && shopCarts.get(i).getProductList().size() > 0) {
				for (int j = 0; j < shopCarts.get(i).getProductList().size(); j++) {
					switch (shopCarts.get(i).getProductList().get(j).getStatus()) {
					case 3:
						value += shopCarts.get(i).getProductList().get(j).getPrice().doubleValue()
								* shopCarts.get(i).getProductList().get(j).getQuantity();
						break;
					case 4:
						value += shopCarts.get(i).getProductList().get(j).getProprice().doubleValue()
								* shopCarts.get(i).getProductList().get(j).getQuantity();
						break;
					}
				}

				hashShopValue.put(shopCarts.get(i).getStoreTypeId(), value);
			}
		}

		// hashDeliveryFee indexes the server's fee views by store id for the matching step below.
		storeLists = (ArrayList<StoreDeliveryFeeView>) firmOrderView.getStoreList();
		HashMap<Long, StoreDeliveryFeeView> hashDeliveryFee = new HashMap<Long, StoreDeliveryFeeView>();
		for (int i = 0; i < storeLists.size(); i++) {
			hashDeliveryFee.put(storeLists.get(i).getStoreId(), storeLists.get(i));
		}
		deliveryValue = new Double(0);
		deliveryInputs.clear();
		// Each store gets a delivery input of type 1 with no time until setSendTime changes it;
		// deliveryValue reads the server's store list by position, pairing its i-th entry with the
		// i-th cart.
		for (int i = 0; i < shopCarts.size(); i++) {
			OrderDeliveryInput orderDeliveryInput = new OrderDeliveryInput();
			orderDeliveryInput.setDeliveryTime(null);
			orderDeliveryInput.setStoreId(shopCarts.get(i).getId());
			orderDeliveryInput.setType(1);
			deliveryInputs.add(orderDeliveryInput);
			if (firmOrderView.getStoreList().get(i).getDeliveryFee() != null) {
				deliveryValue += firmOrderView.getStoreList().get(i).getDeliveryFee().doubleValue();
			}
		}
		// Adds each store's delivery fee, matched by store id, to its subtotal: 28 with a fee of 5
		// becomes 33, and a null fee leaves 28.
		for (int i = 0; i < shopCarts.size(); i++) {
			Double douTemp = new Double(0);
			if (hashDeliveryFee.get(shopCarts.get(i).getId()).getDeliveryFee() != null) {
				douTemp = hashShopValue.get(shopCarts.get(i).getStoreTypeId())
						+ hashDeliveryFee.get(shopCarts.get(i).getId()).getDeliveryFee().doubleValue();
			} else {
				douTemp = hashShopValue.get(shopCarts.get(i).getStoreTypeId());
			}
			hashShopValue.put(shopCarts.get(i).getStoreTypeId(), douTemp);
		}
		adapter = new OrderSureAdapter(this, shopCarts, firmOrderView.getStoreList());
		lvOrderSure.setAdapter(adapter);
		textDeliveryFee.setText("￥+" + MySmallUtils.df.format(deliveryValue));
		// Payable starts as passed product total plus all fees, e.g. 28 + 5 = 33; confirming
		// vouchers later recomputes it from hashShopValue instead.
		valueTotal = valueTotal1 + deliveryValue;
		textTotalValue.setText("￥" + MySmallUtils.df.format(valueTotal));
		isBuy = true;
	}

	@Override
	public void onClick(View v) {
		// Only the payment buttons change index and the pay codes; other views fall through to the
		// checks below.
		switch (v.getId()) {
		case R.id.btn_cod:
			index = 0;
			payTypeCode = "p02";
			break;
		case R.id.btn_weixin_pay:
			index = 1;
			payTypeCode = "p01";
			payName = "wxpay";
			break;
		case R.id.btn_alipay:
			index = 2;
			payTypeCode = "p01";
			payName = "alipay";
			break;
		}
		// The selection moves only when index differs from currentTabIndex; clicks on other views
		// leave index as it was.
		if (currentTabIndex != index) {
			btnPays[currentTabIndex].setSelected(false);
			btnPays[index].setSelected(true);
			currentTabIndex = index;
		}
		if (v == textAddrIntro) {
			showPopwindow();
		}
		if (v == llChit) {
			getChit();
		}

		if (v == textDeliveryRule) {
			if (storeLists == null || storeLists.size() <= 0) {
				MyToast.showToast(this, "无配送费规则！", Toast.LENGTH_SHORT);
			} else {
				showWindowDelivery();
			}
		}
		// Checks run in order: isBuy, a non-blank name, a phone that passes isMobileNO, a
		// non-blank room number; the first failure shows a toast and stops, and building, unit and
		// floor are optional.
		if (v == llPay) {
			if (!isBuy) {
				MyToast.showToast(this, "没有商品或数据错误，无法支付！", Toast.LENGTH_SHORT);
			} else if (userName.getText().toString().trim().length() == 0) {
				MyToast.showToast(this, "请填写收货人！", Toast.LENGTH_SHORT);
			} else if (!MySmallUtils.isMobileNO(userPhone.getText().toString())) {
				MyToast.showToast(this, "请填写收货人手机号码！", Toast.LENGTH_SHORT);
			} else if (editNum.getText().toString().trim().length() == 0) {
				MyToast.showToast(this, "请填写收货地址！", Toast.LENGTH_SHORT);
			} else {
				pay();
			}
		}
	}



	/**
	 * Asks the server for vouchers by sending each cart's store id and storeTypeId.
	 */
	private void getChit() {
		chits = new ArrayList<GetChit>();
		for (int i = 0; i < shopCarts.size(); i++) {
			GetChit chit = new GetChit();
			chit.setId(shopCarts.get(i).getId());
			chit.setStoreTypeId(shopCarts.get(i).getStoreTypeId());
			chits.add(chit);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("storeList", chits);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("代金券加载中……");
		HttpUtil.post(HttpUrl.GetChit, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				if (ResponseMessage.JsonToString(str) != null) {
					ArrayList<VoucherAssignDetailView> chitListss = (ArrayList<VoucherAssignDetailView>) JSONObject
							.parseArray(ResponseMessage.JsonToString(str), VoucherAssignDetailView.class);
					chitList.clear();
					// Type 0 vouchers match a cart by storeTypeId and type 1 by store id; each
					// voucher is checked against every cart, so a type 0 voucher is added once per
					// cart sharing its storeTypeId, and other types are dropped.
					for (int i = 0; i < chitListss.size(); i++) {
						for (int j = 0; j < chits.size(); j++) {
							if (chitListss.get(i).getVoucherType() == 0
									&& chitListss.get(i).getStoreTypeId().compareTo(chits.get(j).getStoreTypeId()) == 0) {
								chitList.add(chitListss.get(i));
							}
							if (chitListss.get(i).getVoucherType() == 1
									&& chitListss.get(i).getStoreId().compareTo(chits.get(j).getId()) == 0) {
								chitList.add(chitListss.get(i));
							}
						}
					}
					if (chitList != null && chitList.size() > 0) {
						// The flag map is built only the first time; later loads keep the existing
						// flags.
						if (hashList == null) {
							hashList = new HashMap<Long, Boolean>();
							for (int i = 0; i < chitList.size(); i++) {
								hashList.put(chitList.get(i).getId(), false);
							}
						}
						showWindow();
					} else {
						MyToast.showToast(SeckillOrderSureActivity.this, "没有该店铺类型的代金券", Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(SeckillOrderSureActivity.this, "数据解析错误！", Toast.LENGTH_SHORT);
				}
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});

	}


	private void pay() {
		// The order needs firmOrderView for the community id, so nothing is sent without it.
		if (firmOrderView != null) {
			SubmitOrderInput submitOrder = new SubmitOrderInput();
			submitOrder.setConsignee(userName.getText().toString());
			// Empty address parts stay unset instead of being sent as empty strings.
			if (editDong.getText().toString().length() > 0) {
				submitOrder.setBuilding(editDong.getText().toString());
			}
			if (editCell.getText().toString().length() > 0) {
				submitOrder.setUnit(editCell.getText().toString());
			}
			if (editFloor.getText().toString().length() > 0) {
				submitOrder.setFloor(editFloor.getText().toString());
			}
			if (editNum.getText().toString().length() > 0) {
				submitOrder.setNumb(editNum.getText().toString());
			}
			submitOrder.setCommId(firmOrderView.getCommunityView().getId());
			submitOrder.setMobile(userPhone.getText().toString());
			submitOrder.setPayTypeCode(payTypeCode);
			// Online orders send payName as the pay name; cash-on-delivery orders send p02.
			if (payTypeCode.equals("p01")) {
				submitOrder.setPayName(payName);
			}
			if (payTypeCode.equals("p02")) {
				submitOrder.setPayName("p02");
			}
			// Stores are sent by id only.
			List<StoreView> storeList = new ArrayList<StoreView>();
			for (int i = 0; i < shopCarts.size(); i++) {
				StoreView storeView = new StoreView();
				storeView.setId(shopCarts.get(i).getId());
				storeList.add(storeView);
			}

			// Uses the same status 3 or 4 filter as the setInfo subtotal, so the submitted items
			// match the totals shown.
			List<ShopCartView> shopCartList = new ArrayList<ShopCartView>();
			for (int i = 0; i < shopCarts.size(); i++) {
				for (int j = 0; j < shopCarts.get(i).getProductList().size(); j++) {
					if (shopCarts.get(i).getProductList().get(j).getStatus() == 3
							|| shopCarts.get(i).getProductList().get(j).getStatus() == 4) {
						ShopCartView shopCart = new ShopCartView();
						shopCart.setProductId(shopCarts.get(i).getProductList().get(j).getId());
						shopCart.setQuantity(shopCarts.get(i).getProductList().get(j).getQuantity());
						shopCart.setStoreTypeId(shopCarts.get(i).getStoreTypeId());
						shopCartList.add(shopCart);
					}
				}
			}

			// Each confirmed voucher becomes a promotion with payType 2 and the voucher id as
			// promNo; with none confirmed the list is empty.
			List<OrderPromtionInput> orderPromtionInputs = new ArrayList<OrderPromtionInput>();
			for (int i = 0; i < chitListUsed.size(); i++) {
				OrderPromtionInput orderPromtionInput = new OrderPromtionInput();
				orderPromtionInput.setPayType(2);
				orderPromtionInput.setPromNo(chitListUsed.get(i).getId().toString());
				orderPromtionInputs.add(orderPromtionInput);
			}

			submitOrder.setDeliveryInputs(deliveryInputs);
			submitOrder.setOrderPromtionInputs(orderPromtionInputs);
			submitOrder.setShopCartList(shopCartList);
			submitOrder.setStoreList(storeList);
			// Rounds to 2 places with HALF_DOWN: 12.345 becomes 12.34, 12.346 becomes 12.35.
			submitOrder.setTotal(BigDecimal.valueOf(valueTotal).setScale(2, BigDecimal.ROUND_HALF_DOWN));
			RequestParams params = new RequestParams();
			params.put("jsonData", JSONObject.toJSONString(submitOrder));
			params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
			params.put("token", UserInfoSingle.getInstance().getTOKEN());
			// 把地址存到数据库
			List<UserAddrSqlite> addrSqlites = DataSupport.where("communityId = ?", firmOrderView.getCommunityView().getId() + "")
					.find(UserAddrSqlite.class);

			// The address is stored before the request is sent, so it is kept even if ordering
			// fails. An existing record is written to every row with this community id and its
			// selected count goes up by one; otherwise a new record starts at 1.
			if (addrSqlites != null && addrSqlites.size() > 0) {
				UserAddrSqlite addrSqlite = addrSqlites.get(0);
				addrSqlite.setArea(BaseInfoSingle.getInstance().getCommunity().getArea());
				addrSqlite.setCity(BaseInfoSingle.getInstance().getCommunity().getCity());
				addrSqlite.setCityCode(BaseInfoSingle.getInstance().getCommunity().getCityCode());
				addrSqlite.setCityId(BaseInfoSingle.getInstance().getCommunity().getCityId());
				addrSqlite.setCommunity(BaseInfoSingle.getInstance().getCommunity().getCommunity());
				addrSqlite.setCommunityId(firmOrderView.getCommunityView().getId());
				addrSqlite.setDong(editDong.getText().toString());
				addrSqlite.setCell(editCell.getText().toString());
				addrSqlite.setFloor(editFloor.getText().toString());
				addrSqlite.setNum(editNum.getText().toString());
				addrSqlite.setSelected(addrSqlite.getSelected() + 1);
				addrSqlite.updateAll("communityId = ?", firmOrderView.getCommunityView().getId() + "");
			} else {
				UserAddrSqlite addrSqlite = new UserAddrSqlite();
				addrSqlite.setArea(BaseInfoSingle.getInstance().getCommunity().getArea());
				addrSqlite.setCity(BaseInfoSingle.getInstance().getCommunity().getCity());
				addrSqlite.setCityCode(BaseInfoSingle.getInstance().getCommunity().getCityCode());
				addrSqlite.setCityId(BaseInfoSingle.getInstance().getCommunity().getCityId());
				addrSqlite.setCommunity(BaseInfoSingle.getInstance().getCommunity().getCommunity());
				addrSqlite.setCommunityId(firmOrderView.getCommunityView().getId());
				addrSqlite.setDong(editDong.getText().toString());
				addrSqlite.setCell(editCell.getText().toString());
				addrSqlite.setFloor(editFloor.getText().toString());
				addrSqlite.setNum(editNum.getText().toString());
				addrSqlite.setSelected(1);
				addrSqlite.save();
			}
			loadingDialog.show();
			loadingDialog.setContent("正在提交订单……");
			HttpUtil.post(HttpUrl.SubmitOrder, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str = new String(responseBody);
					if (ResponseMessage.JsonToString(str) != null) {
						// A missing ERROR means failure, "0" means the order was created, and any
						// other value shows errmsg or a generic message.
						String error = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("ERROR");
						if (error == null) {
							loadingDialog.cancel();
							MyToast.showToast(getApplicationContext(), "生成订单失败！", Toast.LENGTH_SHORT);
						} else if (error.equals("0")) {
							// Result code 3 goes to the caller and the local cart table is cleared
							// before any payment, so the cart is empty even if payment is later
							// cancelled.
							SeckillOrderSureActivity.this.setResult(3);

							DataSupport.deleteAll(ShopCartSqlite.class);
							
							// A total of 0 or less (vouchers covering everything) or cash on
							// delivery skips online payment and goes straight to the success
							// screen.
							if (valueTotal.compareTo(new Double(0)) <= 0) {
								MyToast.showToast(getApplicationContext(), "生成订单成功！", Toast.LENGTH_SHORT);
								SeckillOrderSureActivity.this.intent();
							} else {
								if (payTypeCode.equals("p02")) {
									MyToast.showToast(getApplicationContext(), "生成订单成功！", Toast.LENGTH_SHORT);
									SeckillOrderSureActivity.this.intent();
								} else {
									if (payName.equals("alipay")) {
										// payStr goes to the Alipay SDK; the dialog stays open
										// until mHandler closes it.
										String payInfo = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("payStr");
										if (payInfo != null) {
											Alipay(payInfo);
										} else {
											loadingDialog.cancel();
											MyToast.showToast(getApplicationContext(), "获取支付信息失败！", Toast.LENGTH_SHORT);
										}
									}
									if (payName.equals("wxpay")) {
										String errcodedes = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("errcodedes");
										// A non-empty errcodedes reports a WeChat order error from
										// the server and stops here.
										if (errcodedes != null && errcodedes.length() > 0) {
											loadingDialog.cancel();
											MyToast.showToast(getApplicationContext(), errcodedes, Toast.LENGTH_SHORT);
										} else {
											String prepayId = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("prepay_id");

											String appid = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("appid");

											String mchid = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("mchid");

											String packageValue = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("packageValue");
											String nonceStr = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("nonceStr");

											String timeStamp = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("timeStamp");
											String sign = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("sign");
											// All seven fields are required; mchid becomes
											// partnerId.
											if (sign != null && prepayId != null && nonceStr != null && appid != null && mchid != null
													&& packageValue != null && timeStamp != null) {
												req.appId = appid;
												req.partnerId = mchid;
												req.prepayId = prepayId;
												req.packageValue = packageValue;
												req.nonceStr = nonceStr;
												req.timeStamp = timeStamp;
												req.sign = sign;
												// Sets HomeFragmentActivity.WxpayFlag to 1 before
												// handing over; the dialog stays open and the result
												// arrives as a WxPay broadcast to receiver.
												HomeFragmentActivity.WxpayFlag = 1;
												msgApi.registerApp(appid);
												msgApi.sendReq(req);
											} else {
												loadingDialog.cancel();
												MyToast.showToast(getApplicationContext(), "获取支付信息失败！", Toast.LENGTH_SHORT);
											}
										}
									}
								}
							}
						} else {
							loadingDialog.cancel();
							String errorMessage = null;
							// A parse failure here falls back to the generic failure message.
							try {
								errorMessage = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("errmsg");
							} catch (Exception e) {
							}
							if (errorMessage != null) {
								MyToast.showToast(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
							} else {
								MyToast.showToast(getApplicationContext(), "生成订单失败！", Toast.LENGTH_SHORT);
							}
						}

					} else {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
					loadingDialog.cancel();
					MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
				}
			});

		} else {
			MyToast.showToast(getApplicationContext(), "数据有误，返回重新加载该页面！", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and handleMessage
	 * runs on the UI thread, where toasts and intent() may be called from worker-thread results.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SeckillOrderSureActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// A confirmed payment goes to the success screen.
					intent();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SeckillOrderSureActivity.this, "支付结果确认中，请联系客服！", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(SeckillOrderSureActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						// Any other status closes this screen even though the order was already
						// created.
						finish();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(SeckillOrderSureActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
			// The loading dialog closes for every message, including the account check.
			loadingDialog.cancel();

		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	protected void Alipay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SeckillOrderSureActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				// 构造Message
				Message msg = new Message();
				// The result string reaches mHandler under SDK_PAY_FLAG.
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public PopupWindow popupWindow;
	public PopupWindow popupWindowDelivery;
	private View viewPop;
	private WindowManager windowManager;
	/**
	 * Three quarters of the screen width, recomputed each time a popup is shown.
	 */
	private int weith;

	// 代金券的listview
	private void showWindow() {
		// A new adapter over the current chitList, hashList and hashShopValue is made on every
		// call, while the popup view is reused once inflated.
		adapterChit = new ChitAdapter(SeckillOrderSureActivity.this, chitList, hashList, hashShopValue);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popupWindow == null) {
			viewPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_chit, null);
			lvChit = (ListView) viewPop.findViewById(R.id.lv_chit);
			btnBack = (Button) viewPop.findViewById(R.id.btn_back);
			btnSure = (Button) viewPop.findViewById(R.id.btn_sure);

			popupWindow = new PopupWindow(viewPop, weith, LayoutParams.WRAP_CONTENT);
			// Popup size is three quarters of each screen side, e.g. 1080 x 1920 gives 810 x 1440.
			int height = windowManager.getDefaultDisplay().getHeight() * 3 / 4;
			int width = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
			popupWindow = new PopupWindow(viewPop, width, height);
		}

		// A background drawable plus focus lets a touch outside or the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		
		// Dims the screen; poponDismissListener restores full opacity on dismiss.
		backgroundAlpha(0.5f);

		// 添加弹出窗口关闭事件
		popupWindow.setOnDismissListener(new poponDismissListener());
		
		//价格处理函数 
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds chitListUsed from the flags in hashList.
				if (popupWindow.isShowing()) {
					chitListUsed.clear();
					Iterator<Long> it = hashList.keySet().iterator();
					while (it.hasNext()) {
						Long key = it.next();
						if (hashList.get(key)) {
							for (int i = 0; i < chitList.size(); i++) {
								if (chitList.get(i).getId().compareTo(key) == 0) {
									chitListUsed.add(chitList.get(i));
								}
							}
						}
					}
					if (chitListUsed.size() > 0) {
						textChit.setText(chitListUsed.size() + "张");
					} else {
						textChit.setText("");
					}
					// Payable is rebuilt from hashShopValue rather than valueTotal1, then each
					// voucher is deducted up to its store's value: with 33 and a voucher of 50 it
					// deducts 33, with a voucher of 10 it deducts 10, leaving 23.
					chitValue = (double) 0;
					valueTotal = (double) 0;
					for (int i = 0; i < shopCarts.size(); i++) {
						valueTotal += hashShopValue.get(shopCarts.get(i).getStoreTypeId());
					}
					for (int i = 0; i < chitListUsed.size(); i++) {
						if (hashShopValue.get(chitListUsed.get(i).getStoreTypeId()) - chitListUsed.get(i).getMoney().doubleValue() < 0) {
							chitValue += hashShopValue.get(chitListUsed.get(i).getStoreTypeId());
							valueTotal -= hashShopValue.get(chitListUsed.get(i).getStoreTypeId());
						} else {
							chitValue += chitListUsed.get(i).getMoney().doubleValue();
							valueTotal -= chitListUsed.get(i).getMoney().doubleValue();
						}
					}
					textchitValue.setText("-￥" + MySmallUtils.df.format(chitValue));
					// Clamped so the total shown and submitted is never negative.
					if (valueTotal < 0) {
						valueTotal = (double) 0;
					}
					textTotalValue.setText("￥" + MySmallUtils.df.format(valueTotal));
					popupWindow.dismiss();
				}
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

		});

		lvChit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A voucher can be picked only if its store value reaches limitMoney (value 28
				// with a limit of 30 is ignored); picking toggles it and clears every other
				// voucher with the same storeTypeId, so at most one per store type is selected.
				if (hashShopValue.get(chitList.get(position).getStoreTypeId()) >= chitList.get(position).getLimitMoney().doubleValue()) {
					for (int i = 0; i < chitList.size(); i++) {
						if (chitList.get(position).getStoreTypeId().equals(chitList.get(i).getStoreTypeId())) {
							if (i == position) {
								if (hashList.get(chitList.get(position).getId())) {
									hashList.put(chitList.get(position).getId(), false);
								} else {
									hashList.put(chitList.get(position).getId(), true);
								}
							} else {
								hashList.put(chitList.get(i).getId(), false);
							}
							adapterChit.notifyDataSetChanged();
						}
					}
				}
			}
		});

		lvChit.setAdapter(adapterChit);
		// A popup already showing is dismissed and dropped so the next call rebuilds it; otherwise
		// it opens centered.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
		}

	}

	private TextView textRule;
	private PopupWindow popwindowIntro;
	private View viewPopIntro;

	/**
	 * Builds the delivery rule popup once, fills it with firmOrderView's delivery description, and
	 * toggles it open or closed on each call.
	 */
	private void showWindowDelivery() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popupWindowDelivery == null) {
			viewPopDelivery = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_delivery_rule, null);
			textDeliveryRulePop = (TextView) viewPopDelivery.findViewById(R.id.text_rule);
			popupWindowDelivery = new PopupWindow(viewPopDelivery, weith, LayoutParams.WRAP_CONTENT);
		}
		popupWindowDelivery.setBackgroundDrawable(new BitmapDrawable());
		popupWindowDelivery.setFocusable(true);
		backgroundAlpha(0.5f);
		popupWindowDelivery.setOnDismissListener(new poponDismissListener());
		textDeliveryRulePop.setText(firmOrderView.getDeliveryDesc());
		if (popupWindowDelivery.isShowing()) {
			popupWindowDelivery.dismiss();
		} else {
			popupWindowDelivery.showAtLocation(viewPopDelivery, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Shows the address help popup; its close image is hidden, so it is dismissed by touching
	 * outside or pressing back.
	 */
	private void showPopwindow() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popwindowIntro == null) {
			viewPopIntro = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_addr_intro, null);
			popwindowIntro = new PopupWindow(viewPopIntro, weith, LayoutParams.WRAP_CONTENT);
			imageClose = (ImageView) viewPopIntro.findViewById(R.id.image_close);
			imageClose.setVisibility(View.GONE);
			textRule = (TextView) viewPopIntro.findViewById(R.id.text_rule);
		}
		popwindowIntro.setBackgroundDrawable(new BitmapDrawable());
		popwindowIntro.setFocusable(true);
		backgroundAlpha(0.5f);
		popwindowIntro.setOnDismissListener(new poponDismissListener());
		textRule.setText(R.string.addr_intro);
		imageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindowIntro.isShowing()) {
					popwindowIntro.dismiss();
				}
			}

		});
		popwindowIntro.showAtLocation(viewPopIntro, Gravity.CENTER, 0, 0);
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// Runs the Alipay account check on a worker thread and posts the Boolean to mHandler,
		// which shows it in a toast.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(SeckillOrderSureActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	private View viewPopDelivery;

	/**
	 * Passes name, valueTotal after vouchers, pay code, payName and store names to
	 * PaySuccessActivity and finishes, so back does not return here; the cash-on-delivery button
	 * leaves payName at its previous value.
	 */
	private void intent() {
		Intent intent = new Intent();
		intent.putExtra("nickname", userName.getText().toString());
		intent.putExtra("valueTotal", valueTotal);
		intent.putExtra("payTypeCode", payTypeCode);
		intent.putExtra("payTypeName", payName);
		ArrayList<String> ShopNames = new ArrayList<String>();
		for (int i = 0; i < shopCarts.size(); i++) {
			ShopNames.add(shopCarts.get(i).getName());
		}
		intent.putStringArrayListExtra("ShopNames", ShopNames);
		intent.setClass(this, PaySuccessActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Restores full opacity when any of the three popups is dismissed.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);

		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changing alpha on the window's attributes dims the whole activity behind a popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	public void setRemark(String str, int position) {

		// position indexes deliveryInputs, which follows shopCarts order, so setInfo must have
		// built the list first.
		deliveryInputs.get(position).setRemark(str);
	}

	public void setSendTime(String sendTime, int sendType, Long storeId, int sendTypeList) {
		// Finds the store by id, parses the time with DateUtil and sets the delivery type to
		// sendTypeList.
		for (int i = 0; i < shopCarts.size(); i++) {
			if (deliveryInputs.get(i).getStoreId().compareTo(storeId) == 0) {
				Date date = DateUtil.strToDate(sendTime, null);
				deliveryInputs.get(i).setDeliveryTime(date);
				deliveryInputs.get(i).setStoreId(storeId);
				deliveryInputs.get(i).setType(sendTypeList);
			}
		}
		// sendType 2 hides cash on delivery; if it was selected, the choice moves to Alipay and
		// the codes reset so a hidden option cannot stay selected.
		if (sendType == 2) {
			for (int i = 0; i < btnPays.length; i++) {
				if (i == 0) {
					btnPays[i].setVisibility(View.GONE);
					if (currentTabIndex == 0) {
						btnPays[currentTabIndex].setSelected(false);
						btnPays[2].setSelected(true);
						payTypeCode = "p01";
						payName = "alipay";
						currentTabIndex = 2;
						index = 2;
					}
				}
				if (i == 2) {
					btnPays[i].setVisibility(View.VISIBLE);
				}
			}

		}
		// sendType 1 shows cash on delivery again only when cashStatus is 1; the Alipay button is
		// shown in both cases, and the WeChat button is never touched here.
		if (sendType == 1) {
			for (int i = 0; i < btnPays.length; i++) {
				if (firmOrderView.getCashStatus() == 1) {
					if (i == 0) {
						btnPays[i].setVisibility(View.VISIBLE);
					}

				}
				if (i == 2) {
					btnPays[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("WxPay");
		// 注册广播：只收本应用（持有签名级权限）发出的支付结果
		registerReceiver(receiver, myIntentFilter, HsContant.PayResultPermission, null);

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An absent code defaults to -5, which matches no branch and is ignored; 0 means paid,
			// -2 cancelled, -1 failed.
			int code = intent.getIntExtra("code", -5);
			if (code == 0) {
				Toast.makeText(SeckillOrderSureActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				intent();
			} else if (code == -2) {
				Toast.makeText(SeckillOrderSureActivity.this, "已取消支付，可前往我的订单查看！", Toast.LENGTH_SHORT).show();
				finish();
			} else if (code == -1) {
				Toast.makeText(SeckillOrderSureActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

}
