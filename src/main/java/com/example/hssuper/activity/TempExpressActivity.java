/*
 * Lets the user pick a receiving province, city and district and a parcel weight, then shows the
 * shipping fee from a fixed sending province code. onCreate wires the views and loads the province
 * list and price table (express) from the server. Tapping a province, city or district row fetches
 * that level's list into one shared popup, whose item click stores the choice and clears the
 * levels below it. The id fields, flag, areaList and provinceCodeTo are state shared by the
 * network callbacks, the popup and the weight watcher. The fee is the first price plus the next
 * price times each kilogram above one, and a second popup explains that sum.
 */
package com.example.hssuper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.AreaChooseAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.Area;
import com.example.hssuper.entity.NewExpressView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Serves as the click listener for the three rows, the fee icon and the phone button, and onClick
 * tells them apart by view identity.
 */
public class TempExpressActivity extends BaseActivity implements View.OnClickListener {
	private TextView textTitle;// 顶部地址
	private TextView textSendAddr;// 发件人地址
	private TextView textFee;// 运费
	private TextView textFeeDescription;// 计费说明
	private TextView textProvince;// 省
	private TextView textCity;// 城市
	private TextView textArea;// 区域
	private LinearLayout llProvince;// 省
	private LinearLayout llCity;// 城市
	private LinearLayout llArea;// 区域
	private EditText editWeight;// 重量
	private ImageView imageFeeDescription;// 收费规则
	private Button btnPhone;// 拨打电话

	private PopupWindow popwindowList;// 列表弹窗
	private PopupWindow popwindowRule;// 计费规则弹窗
	private WindowManager windowManager;
	private View viewPop;// 弹出列表显示的View
	private ListView listProvinceCityArea;
	private TextView textRule;
	private View viewRule;// 弹出计费规则显示的View

	private AreaChooseAdapter adapter;

	/**
	 * Starts at -1, so the first province load in onCreate stores data without opening the popup;
	 * getCityArea moves it one level on after a successful load.
	 */
	private int flag = -1;// 省市区列表标记(0-省 1-城市 2-区域)

	/**
	 * -1 means nothing chosen yet; onClick and the weight watcher check this sentinel before
	 * allowing the next step.
	 */
	private Long provinceId = new Long(-1);// 选择的省
	private Long cityId = new Long(-1);// 选择的城市
	private Long areaId = new Long(-1);// 选择的区域

	/**
	 * Whole kilograms, clamped to 0..60 by the weight watcher; an empty field counts as 0.
	 */
	private int weight = 0;// 重量
	/**
	 * Set once in initView and matched against each price row's from-code.
	 */
	private String provinceCodeFrom;// 选择的【发送】省编码
	/**
	 * Code of the chosen receiving province; it stays null until a province is picked, which
	 * showRule checks before building its text.
	 */
	private String provinceCodeTo;// 选择的【收货】省编码

	/**
	 * Last computed fee; if no price row matches the province pair it keeps its previous value.
	 */
	private BigDecimal initFee = new BigDecimal(0);// 计费初始价格

	/**
	 * Server data holding the province list, price table and store phone; it is null until
	 * getAreaList succeeds, and the rule and phone actions do nothing until then.
	 */
	private NewExpressView express = null;
	/**
	 * Popup width, three quarters of the screen width, recomputed each time a popup is shown.
	 */
	private int weith = 0;

	/**
	 * One list reused for every level: each successful load clears and refills it, so it holds
	 * whichever level was fetched last and popup positions index into it.
	 */
	private ArrayList<Area> areaList = new ArrayList<Area>();// 省市区集合

	private String cityCode;
	private String areaCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_express);
		initView();
		// flag is -1 here, so the callback only stores the data and does not open the list.
		getAreaList(flag);
	}

	/**
	 * 方法描述：获取省列表
	 * 
	 */
	private void getAreaList(final int listFlag) {
		// The request names the current community and the store registered under the express type
		// key, so both singletons must already be filled.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity()
				.getId() + "");
		map.put("storeId", BaseInfoSingle.getInstance().getHashStore()
				.get(HsContant.ExpressTypeId).getId() + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		// serialCode is a fixed value sent with every request from this screen, next to the user's
		// token.
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());

		// Both callbacks cancel the dialog, so each request path closes it.
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.GetProvince, params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);

						// A null from JsonToString is treated as an unreadable response.
						if (ResponseMessage.JsonToString(str) != null) {
							express = JSONObject.parseObject(
									ResponseMessage.JsonToString(str),
									NewExpressView.class);
							if (express != null) {
								ArrayList<Area> areaList1 = (ArrayList<Area>) express
										.getReachProvinceList();
								// The list is cleared before the size check, so an empty province
								// list leaves areaList empty.
								areaList.clear();
								if (areaList1 != null && areaList1.size() > 0) {
									areaList.addAll(areaList1);

									// Only a load started from the province row (flag 0) opens the
									// popup; the load from onCreate passes -1.
									if (listFlag == 0) {
										showList(listFlag);
									}
								}
							} else {
								MyToast.showToast(getApplicationContext(),
										"快递业务暂时无法使用！", Toast.LENGTH_SHORT);
								// Without price data the screen has nothing to compute, so it
								// closes after the toast.
								TempExpressActivity.this.finish();
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "获取数据失败！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textSendAddr = (TextView) findViewById(R.id.text_send_addr);
		textFee = (TextView) findViewById(R.id.text_fee);
		textFeeDescription = (TextView) findViewById(R.id.text_fee_description);

		textProvince = (TextView) findViewById(R.id.text_receive_province);
		textCity = (TextView) findViewById(R.id.text_receive_city);
		textArea = (TextView) findViewById(R.id.text_receive_area);
		llProvince = (LinearLayout) findViewById(R.id.ll_province);
		llCity = (LinearLayout) findViewById(R.id.ll_city);
		llArea = (LinearLayout) findViewById(R.id.ll_area);

		editWeight = (EditText) findViewById(R.id.edit_weight);
		imageFeeDescription = (ImageView) findViewById(R.id.image_fee_description);
		btnPhone = (Button) findViewById(R.id.btn_phone);

		llProvince.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llArea.setOnClickListener(this);
		imageFeeDescription.setOnClickListener(this);
		btnPhone.setOnClickListener(this);

		// The title joins the community's city and name with a middle dot.
		textTitle.setText(BaseInfoSingle.getInstance().getCommunity().getCity()
				+ "·"
				+ BaseInfoSingle.getInstance().getCommunity().getCommunity());

		// 发件省编码
		provinceCodeFrom = "51";

		editWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Edits are ignored until a province is chosen, because the table match below
				// needs provinceCodeTo and the loaded price data.
				if (provinceId.compareTo(new Long(-1)) != 0) {
					if ("".equals(editWeight.getText().toString())) {
						weight = 0;
					} else {
						weight = Integer.valueOf(editWeight.getText()
								.toString());
					}
					// Weights above 60 are clamped and written back; setText runs this method
					// again, which sees 60, does not clamp and computes the same fee, so it does
					// not loop.
					if (weight > 60) {
						weight = 60;
						editWeight.setText(weight + "");
					}
					// Scans the whole price table for the row whose from- and to-codes match; if
					// several match, the last one wins. Example: first price 10, next price 5,
					// weight 3 gives 10 + 5 × 2 = 20; weights 0 and 1 both give 10.
					for (int i = 0; i < express.getExpressPriceList().size(); i++) {
						if (provinceCodeFrom.equals(express
								.getExpressPriceList().get(i).getFromAreaCode())
								&& provinceCodeTo.equals(express
										.getExpressPriceList().get(i)
										.getToAreaCode())) {
							// 计算运费
							initFee = express.getExpressPriceList().get(i)
									.getFirstPrice();
							if (weight > 1) {
								initFee = initFee.add(express
										.getExpressPriceList().get(i)
										.getNextPrice()
										.multiply(new BigDecimal(weight - 1)));
							}
						}
					}
					textFee.setText("" + String.valueOf(initFee));
				} else {
					MyToast.showToast(getApplicationContext(), "请先选择省！",
							Toast.LENGTH_SHORT);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Taps that come in quick succession are dropped, so a double tap does not start two
		// requests or two popups.
		if (!MySmallUtils.isFastDoubleClick()) {

			if (v == llProvince) {
				flag = 0;
				// showList runs at once with whatever areaList holds, the provinces from onCreate
				// if they have arrived, and the request callback calls showList(0) again with the
				// fresh list.
				getAreaList(flag);
				showList(flag);
			}

			if (v == llCity) {
				// The city row needs a chosen province and the district row a chosen city; the -1
				// sentinel stops the step and returns after the toast.
				if (provinceId.compareTo(new Long(-1)) == 0) {
					MyToast.showToast(getApplicationContext(), "请先选择省！",
							Toast.LENGTH_SHORT);
					return;
				}
				flag = 1;
				// The popup opens from getCityArea's callback only if the server returns a
				// non-empty list.
				getCityArea(flag, provinceId);
			}

			if (v == llArea) {
				if (cityId.compareTo(new Long(-1)) == 0) {
					MyToast.showToast(getApplicationContext(), "请先选择市！",
							Toast.LENGTH_SHORT);
					return;
				}
				flag = 2;
				getCityArea(flag, cityId);
			}

			// Both actions read express, so they stay inert until the price data has loaded.
			if (v == imageFeeDescription && express != null) {
				showRule();
			}

			if (v == btnPhone && express != null) {
				// ACTION_DIAL opens the dialer with the store number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL); // 拨号
				Uri data = Uri.parse("tel:" + express.getStoreTel()); // 号码
				intent.setData(data);
				startActivity(intent);
			}
		}
	}

	/**
	 * 方法描述：显示选择列表
	 * 
	 */
	private void showList(final int listFlag) {
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);// 获取屏幕的宽高
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		int height = windowManager.getDefaultDisplay().getHeight() * 3 / 4;
		// The popup, its view and the ListView are built on the first call and reused for every
		// level.
		if (popwindowList == null) {
			viewPop = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.popwindow_province_city_area_list, null);
			// 创建弹窗
			popwindowList = new PopupWindow(viewPop, weith,
					LayoutParams.WRAP_CONTENT);
			listProvinceCityArea = (ListView) viewPop
					.findViewById(R.id.lv_location);
		}
		// A new adapter is set only when there is data; with an empty list the previous adapter
		// and its rows stay.
		if (areaList != null && areaList.size() > 0) {
			adapter = new AreaChooseAdapter(TempExpressActivity.this, areaList);
			listProvinceCityArea.setAdapter(adapter);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// An empty background drawable together with focus lets taps outside the popup close it.
		popwindowList.setBackgroundDrawable(new BitmapDrawable());
		popwindowList.setFocusable(true);
		// 控制弹窗以外的地方背景透明度
		backgroundAlpha(0.5f);
		// 设置回调监听
		popwindowList.setOnDismissListener(new poponDismissListener());
		// 设置弹窗出现的位置
		popwindowList.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
		// 监听列表选择事件
		listProvinceCityArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listFlag was captured when this listener was set; each showList call replaces
				// the listener, so the level that applies is the one shown last.
				switch (listFlag) {
				case 0:
					// 选择的省
					textProvince.setText(areaList.get(position).getName());
					// Choosing a province resets the city and district to -1 and recomputes the
					// fee for the current weight with the same table scan as the weight watcher.
					provinceId = areaList.get(position).getId();
					provinceCodeTo = areaList.get(position).getCode();
					// 初始化城市和区域选择
					textCity.setText("");
					textArea.setText("");
					cityId = -1l;
					areaId = -1l;

					// 重量检验
					if (weight > 60) {
						weight = 60;
					}
					for (int i = 0; i < express.getExpressPriceList().size(); i++) {
						if (provinceCodeFrom.equals(express
								.getExpressPriceList().get(i).getFromAreaCode())
								&& provinceCodeTo.equals(express
										.getExpressPriceList().get(i)
										.getToAreaCode())) {
							// 计算运费
							initFee = express.getExpressPriceList().get(i)
									.getFirstPrice();
							if (weight > 1) {
								initFee = initFee.add(express
										.getExpressPriceList().get(i)
										.getNextPrice()
										.multiply(new BigDecimal(weight - 1)));
							}
						}
					}
					textFee.setText("" + String.valueOf(initFee));
					break;
				case 1:
					// 选择的城市
					textCity.setText(areaList.get(position).getName());
					// A new city clears only the district; the province and fee stay as they were.
					cityId = areaList.get(position).getId();
					// 初始化区域选择
					textArea.setText("");
					areaId = -1l;
					break;
				case 2:
					// 选择的区域
					textArea.setText(areaList.get(position).getName());
					areaId = areaList.get(position).getId();
					break;
				}
				// 隐藏popwindow
				popwindowList.dismiss();
			}
		});
	}

	/**
	 * 方法描述：显示计费规则
	 * 
	 */
	private void showRule() {
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);// 获取屏幕的宽高
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popwindowRule == null) {
			viewRule = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.popwindow_express_rule, null);
			// 创建弹窗
			popwindowRule = new PopupWindow(viewRule, weith,
					LayoutParams.WRAP_CONTENT);
			textRule = (TextView) viewRule.findViewById(R.id.text_rule);
		}

		// The receiving-province check sits inside the loop, so with an empty price table it is
		// not reached and the popup opens with its text unchanged.
		for (int i = 0; i < express.getExpressPriceList().size(); i++) {
			if (provinceCodeTo == null || "".equals(provinceCodeTo)) {
				MyToast.showToast(getApplicationContext(), "请先选择收件地区！",
						Toast.LENGTH_SHORT);
				return;
			}
			if (provinceCodeFrom.equals(express.getExpressPriceList().get(i)
					.getFromAreaCode())
					&& provinceCodeTo.equals(express.getExpressPriceList()
							.get(i).getToAreaCode())) {
				// For up to 1 kg the rule shows only the first price, otherwise the full sum.
				// Example: first price 10, next price 5, weight 3 gives 首重(10元) + 续重2KG(10元)=20元.
				initFee = express.getExpressPriceList().get(i).getFirstPrice();
				textRule.setText("首重"
						+ express.getExpressPriceList().get(i).getFirstPrice()
						+ "元(默认1kg)");
				if (weight > 1) {
					initFee = initFee
							.add(express.getExpressPriceList().get(i)
									.getNextPrice()
									.multiply(new BigDecimal(weight - 1)));
					textRule.setText("首重("
							+ express.getExpressPriceList().get(i)
									.getFirstPrice()
							+ "元) + 续重"
							+ (weight - 1)
							+ "KG("
							+ express.getExpressPriceList().get(i)
									.getNextPrice()
									.multiply(new BigDecimal(weight - 1))
							+ "元)=" + initFee + "元");
				}
			}
		}
		popwindowRule.setBackgroundDrawable(new BitmapDrawable());
		popwindowRule.setFocusable(true);
		// 控制弹窗以外的地方背景透明度
		backgroundAlpha(0.5f);
		// 设置回调监听
		popwindowRule.setOnDismissListener(new poponDismissListener());
		// 设置弹窗出现的位置
		popwindowRule.showAtLocation(viewRule, Gravity.CENTER, 0, 0);
	}

	/**
	 * 方法描述：获取城市或区域列表
	 * 
	 * @param listFlag
	 *            列表标记(1-城市 2-区域)
	 * @param areaId
	 *            上级地区的ID
	 */
	private void getCityArea(final int listFlag, Long areaId) {
		// level tells the server which list to return (1 for a province's cities, 2 for a city's
		// districts); the areaId parameter is the parent id and hides the field of the same name.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("level", listFlag + "");
		// onClick passes only 1 or 2, so the parent id is always sent.
		if (listFlag != 0) {
			map.put("areaId", areaId + "");
		}

		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());

		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.GetCityArea, params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);

						if (ResponseMessage.JsonToString(str) != null) {
							ArrayList<Area> areaList1 = (ArrayList<Area>) JSONObject
									.parseArray(
											ResponseMessage.JsonToString(str),
											Area.class);
							// Cleared before the size check, so an empty reply leaves areaList
							// empty and no popup opens.
							areaList.clear();
							if (areaList1 != null && areaList1.size() > 0) {
								// flag is moved one level on to mark the next list to load, while
								// showList still gets the level that was just loaded.
								if (listFlag == 0) {
									flag = 1;
								}
								if (listFlag == 1) {
									flag = 2;
								}
								areaList.addAll(areaList1);

								showList(listFlag);
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "获取数据失败！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole activity window: 0.5 while a popup is open, and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 弹窗关闭时恢复背景透明度
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Both popups share this listener, so closing either one, by a tap outside or after a
			// list choice, restores full opacity.
			backgroundAlpha(1f);
		}
	}
}
