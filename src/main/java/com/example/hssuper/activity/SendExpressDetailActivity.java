/*
 * Runs the screen where a user fills in a parcel-sending order and posts it to the server. Sender
 * fields are filled from the logged-in user and the first locally stored address for the current
 * community. The receiver's province, city and district are picked one level at a time from server
 * lists shown in a shared popup. Loading the province list also stores `express`, which holds the
 * price table, fee description and server time; the fee preview, fee rules and pickup-time slots
 * all need it, so a province must be chosen first. Pickup time is picked from half-hour slots for
 * today or tomorrow, and each popup dims the window until it closes.
 */
package com.example.hssuper.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.AreaChooseAdapter;
import com.example.hssuper.adapter.ExpressSupportValueAdapter;
import com.example.hssuper.adapter.OrderSureAdapter;
import com.example.hssuper.adapter.TimeAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.Area;
import com.example.hssuper.entity.NewExpressView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class SendExpressDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView textTitle;
	private LinearLayout llPay;
	private TextView textReceiverAddr;
	private TextView textSenderAddr;
	private TextView textTime;
	private EditText editSender;
	private EditText editSenderPhone;
	private EditText editReceiver;
	private EditText editSendDetailAddr;
	private EditText editReceiverAddrDetail;
	private ImageView imageFeeDescription;
	private RelativeLayout rlSelectTime;
	// 所有列表
	private PopupWindow popwindowList;
	// 选择省、市、区列表
	private ListView listProvinceCityArea;
	// 布局LinearLayout
	private View viewPop;
	// flag：0、1、2标志传递的选择，0选择省，1选择市，2选择区
	private int flag = -1;

	private EditText editReceiverPhone;
	// 地址定义
	private TextView textProvince;
	private TextView textCity;
	private TextView textArea;

	private LinearLayout llProvince;
	private LinearLayout llCity;
	private LinearLayout llArea;

	private AreaChooseAdapter adapter;
	// 区域ID
	private Long provinceId = new Long(-1);
	/**
	 * Like provinceId above, -1 means no choice yet. onClick compares against it before opening
	 * the next level, and choosing a new province resets both cityId and areaId to -1.
	 */
	private Long cityId = new Long(-1);
	private Long areaId = new Long(-1);
	// 寄件省code
	private String provinceCodeFrom = "51";
	// 收件省code
	private String provinceCodeTo;
	// 时间选择
	private String timeString = null;
	// 重量
	private int weight = 0;
	/**
	 * Fee shown for the chosen province. It is the matching price entry's first price, plus its
	 * next price times (weight − 1) when weight is above 1, with weight capped at 60.
	 */
	private BigDecimal initFee = new BigDecimal(0);
	// 选择列表宽度
	private int weith = 0;
	private WindowManager windowManager;
	// 费用说明
	private PopupWindow popwindowRule;
	private View viewRule;
	private TextView textFee;
	private TextView textSendProvince;
	private TextView textReceiveProvince;
	private TextView textFirstFee;
	private TextView textNextFee;
	private TextView textFeeDescription;
	/**
	 * One backing list shared by the province, city and district popups; each fetch clears it and
	 * refills it with that level's items.
	 */
	private ArrayList<Area> areaList = new ArrayList<Area>();
	// 获取省市区
	private NewExpressView express = null;
	/**
	 * Receiver district and city codes. They are reset to empty when a higher level is chosen
	 * again, and submit requires both to be non-empty.
	 */
	private String areaCode;
	private String cityCode;

	/**
	 * These four calendars are reused each time the pickup-time slots are rebuilt in onClick, so
	 * their state from an earlier build is overwritten.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	private Calendar openCalendar = Calendar.getInstance();
	private Calendar nowCalendar = Calendar.getInstance();

	// 开始时间及结束时间
	private String openTime = null;
	private String closeTime = null;

	// 店铺相关信息
	private StoreView storeView = null;

	/**
	 * Slot strings for today and tomorrow, rebuilt on every tap of the time row; listTime holds a
	 * copy of whichever one is showing.
	 */
	private List<String> listToday = null;
	private List<String> listTomorrow = null;

	// 取件时间
	private PopupWindow popupWindowTime;

	private View viewPopTime;

	/**
	 * True while the "today" tab is active; the tab handlers swap listTime only when the tab
	 * actually changes.
	 */
	private Boolean isSelect = true;

	// 时间选择
	private Button btnToday;
	private Button btnTomorrow;
	private ListView lvTime;
	private TimeAdapter adapterTime = null;
	/**
	 * Backing list of the TimeAdapter; its contents are replaced in place, so the adapter sees the
	 * change after notifyDataSetChanged.
	 */
	private ArrayList<String> listTime = new ArrayList<String>();

	// 增值业务
	private ListView lvSupportValue;
	private ArrayList<String> listSupport = new ArrayList<String>();
	private ExpressSupportValueAdapter adapter1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_express_detail);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("填写快递单");
		// 获取门店信息
		storeView = BaseInfoSingle.getInstance().getHashStore()
				.get(HsContant.ExpressTypeId);
		// With no store for the express type the screen is closed; finish() does not return from
		// this method, so initView still runs.
		if (storeView == null) {
			MyToast.showToast(getApplicationContext(), "暂未开放快递业务", Toast.LENGTH_SHORT);
			this.finish();
		}
		initView();
	}

	/**
	 * Binds every view, registers this activity as the click handler for the interactive rows, and
	 * then fills the sender data once the views exist.
	 */
	private void initView() {
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textFee = (TextView) findViewById(R.id.text_fee);
		textProvince = (TextView) findViewById(R.id.text_receive_province);
		textCity = (TextView) findViewById(R.id.text_receive_city);
		textArea = (TextView) findViewById(R.id.text_receive_area);
		llProvince = (LinearLayout) findViewById(R.id.ll_province);
		llCity = (LinearLayout) findViewById(R.id.ll_city);
		llArea = (LinearLayout) findViewById(R.id.ll_area);
		imageFeeDescription = (ImageView) findViewById(R.id.image_fee_description);
		editSender = (EditText) findViewById(R.id.edit_sender);
		editSenderPhone = (EditText) findViewById(R.id.edit_sender_phone);
		editSendDetailAddr = (EditText) findViewById(R.id.edit_send_detail_addr);
		editReceiver = (EditText) findViewById(R.id.edit_receiver);
		editReceiverPhone = (EditText) findViewById(R.id.edit_receiver_phone);
		textReceiverAddr = (TextView) findViewById(R.id.text_receiver_addr);
		editReceiverAddrDetail = (EditText) findViewById(R.id.edit_receiver_addr_detail);
		textSenderAddr = (TextView) findViewById(R.id.text_send_addr);
		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		textTime = (TextView) findViewById(R.id.text_time);
		rlSelectTime = (RelativeLayout) findViewById(R.id.rl_select_time);

		llProvince.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llArea.setOnClickListener(this);
		imageFeeDescription.setOnClickListener(this);
		llPay.setOnClickListener(this);
		rlSelectTime.setOnClickListener(this);
		setData();
	}

	// 获取小区快递柜信息
	private void getParcelType() {
		// Sends the current community id as jsonData, together with the serialCode and token
		// envelope used by every request here; on failure it shows a toast.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity()
				.getId() + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.ExParcelType, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						new String(responseBody);
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "获取附近小区失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The sender defaults to the user's nickname, and the sender phone defaults to the user's
		// user name.
		if (UserInfoSingle.getInstance().getUser() != null) {
			editSender.setText(UserInfoSingle.getInstance().getUser()
					.getNickName());
			editSenderPhone.setText(UserInfoSingle.getInstance().getUser()
					.getUserName());
		}
		textSenderAddr.setText(BaseInfoSingle.getInstance().getCommunity()
				.getCity()
				+ BaseInfoSingle.getInstance().getCommunity().getArea()
				+ BaseInfoSingle.getInstance().getCommunity()
						.getCommunity());
		// Reads locally saved addresses for the current community through LitePal and uses only
		// the first row.
		List<UserAddrSqlite> addrSqlites = DataSupport
				.where("communityId = ?",
						BaseInfoSingle.getInstance().getCommunity().getId()
								+ "")
				.find(UserAddrSqlite.class);
		if (addrSqlites != null && addrSqlites.size() > 0) {
			// Appends each non-empty part with its unit suffix; for example, dong "3", cell "",
			// floor "5", num "2" gives "3栋5楼2号".
			String detailAddr = new String();
			if (!"".equals(addrSqlites.get(0).getDong())) {
				detailAddr += addrSqlites.get(0).getDong() + "栋";
			}
			if (!"".equals(addrSqlites.get(0).getCell())) {
				detailAddr += addrSqlites.get(0).getCell() + "单元";
			}
			if (!"".equals(addrSqlites.get(0).getFloor())) {
				detailAddr += addrSqlites.get(0).getFloor() + "楼";
			}
			if (!"".equals(addrSqlites.get(0).getNum())) {
				detailAddr += addrSqlites.get(0).getNum() + "号";
			}
			editSendDetailAddr.setText(detailAddr);
		}

	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are ignored entirely, so none of the
		// branches run.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == llPay) {
				// Every text field and all three receiver codes must be non-empty. The pickup time
				// is not checked, so timeString may still be null here.
				if ("".equals(editSender.getText().toString())
						|| "".equals(editSenderPhone.getText().toString())
						|| "".equals(editSendDetailAddr.getText().toString())
						|| "".equals(textSenderAddr.getText().toString())
						|| "".equals(editReceiver.getText().toString())
						|| "".equals(editReceiverPhone.getText().toString())
						|| "".equals(editReceiverAddrDetail.getText()
								.toString())
						|| provinceCodeTo == null || "".equals(provinceCodeTo)
						|| cityCode == null || "".equals(cityCode)
						|| areaCode == null || "".equals(areaCode)) {
					MyToast.showToast(getApplicationContext(), "请填写完善的寄件信息", Toast.LENGTH_SHORT);
				} else if (!MySmallUtils.isMobileNO(editReceiverPhone.getText()
						.toString())
						|| !MySmallUtils.isMobileNO(editSenderPhone.getText()
								.toString())) {
					MyToast.showToast(getApplicationContext(), "寄件人或收件人电话号有误！", Toast.LENGTH_SHORT);
				} else {// 跳转提交订单
					// This point is reached only after both phone numbers pass isMobileNO.
					submit();
				}

				// 选择取件时间
			} else if (v == rlSelectTime) {// 判定是否有上门取件业务
				if (storeView == null) {
					MyToast.showToast(getApplicationContext(), "附近没有上门取件服务！", Toast.LENGTH_SHORT);

				} else {
					// express is set only by the province-list response, so slots cannot be built
					// before a province list has loaded.
					if (express == null) {
						MyToast.showToast(getApplicationContext(), "请先选择寄往地区！",
								Toast.LENGTH_SHORT);
						return;
					}
					// 选择时间
					String time = OrderSureAdapter.getCurrentTime();
					// The first 11 characters are the date plus a trailing space, which is then
					// joined with an "HH:mm" store time.
					String date = time.substring(0, 11);
					// 获取起始时间
					openTime = storeView.getOpenTime();
					// openTime and closeTime are used as "HH:mm" strings; they are glued onto the
					// date prefix and parsed with "yyyy-MM-dd HH:mm".
					closeTime = storeView.getCloseTime();
					// The formatted current time is cut to 16 characters and parsed back, which
					// drops the seconds, so now can be compared with the open and close times.
					time = DateUtil.dateToStr(null, null);
					nowCalendar.setTime(DateUtil.strToDate(
							time.substring(0, 16), "yyyy-MM-dd HH:mm"));
					time = time.substring(0, 11);
					openCalendar.setTime(DateUtil.strToDate(time + openTime,
							"yyyy-MM-dd HH:mm"));
					// Compares zero-padded "HH:mm" strings, so string order matches time order. If
					// the store opens later than now, slots start at opening time; otherwise they
					// start now.
					if (openTime.compareTo(OrderSureAdapter.getCurrentTime()
							.substring(11, 16)) > 0) {
						startCalendar.setTime(DateUtil.strToDate(time
								+ openTime, "yyyy-MM-dd HH:mm"));
					} else {
						startCalendar.setTime(DateUtil
								.strToDate(OrderSureAdapter.getCurrentTime(),
										null));
						// 秒设置为零
						startCalendar.set(Calendar.SECOND, 0);

					}

					endCalendar.setTime(DateUtil.strToDate(time + closeTime,
							"yyyy-MM-dd HH:mm"));

					// Rounds the start up to the next half hour: 09:10 becomes 09:30 and 09:45
					// becomes 10:00, while 09:00 and 09:30 stay as they are.
					int startMinute = startCalendar.get(Calendar.MINUTE);
					if ((startMinute != 0) && startMinute < 30) {
						startCalendar.set(Calendar.MINUTE, 30);
					} else if (startMinute > 30) {
						// 设置为下一个半小时
						startCalendar.set(Calendar.MINUTE, 0);
						startCalendar.add(Calendar.HOUR_OF_DAY, 1);
					}
					listToday = new ArrayList<String>();
					// 设置今天时间
					if ((nowCalendar.getTime().getTime() >= openCalendar
							.getTime().getTime())
							&& (nowCalendar.getTime().getTime() <= endCalendar
									.getTime().getTime())) {
						// The immediate-pickup entry is offered only when now lies between opening
						// and closing time, both inclusive.
						listToday.add("马上取件");
					}
					// Adds a slot every 30 minutes while before closing, so the closing time
					// itself is never a slot. For example, at 09:40 with closing at 11:00, the
					// slots are 10:00 and 10:30.
					while (startCalendar.before(endCalendar)) {
						Date now = startCalendar.getTime();
						listToday.add(DateUtil.dateToStr(now, null));
						startCalendar.add(Calendar.MINUTE, 30);
					}

					// 设置明天时间
					listTomorrow = new ArrayList<String>();
					// Tomorrow's slots start from the full opening time shifted one day, and the
					// same half-hour rounding is applied to them.
					openCalendar.setTime(DateUtil.strToDate(time + openTime,
							"yyyy-MM-dd HH:mm"));
					openCalendar.add(Calendar.DATE, 1);
					// 关闭时间调整
					endCalendar.add(Calendar.DATE, 1);

					int tempMinute = openCalendar.get(Calendar.MINUTE);
					if ((tempMinute != 0) && tempMinute < 30) {
						openCalendar.set(Calendar.MINUTE, 30);
					} else if (tempMinute > 30) {
						// 设置为下一个半小时
						openCalendar.set(Calendar.MINUTE, 0);
						openCalendar.add(Calendar.HOUR_OF_DAY, 1);
					}

					// A do-while loop, so tomorrow always has at least the opening slot, even if
					// opening is not before closing.
					do {
						Date now = openCalendar.getTime();
						listTomorrow.add(DateUtil.dateToStr(now, null));
						openCalendar.add(Calendar.MINUTE, 30);
					} while (openCalendar.before(endCalendar));

					showPopwindow();
				}
			} else if (v == llProvince) {
				flag = 0;
				// 获取数据
				getAreaList(flag);
				// Runs at once with whatever areaList holds now; getAreaList shows the list again
				// with fresh provinces when its response arrives.
				showList(flag);
			} else if (v == llCity) {
				// Choosing a city needs a province id; the city list is fetched with that id and
				// shown by the response handler.
				if (provinceId.compareTo(new Long(-1)) == 0) {
					MyToast.showToast(getApplicationContext(), "请先选择省！", Toast.LENGTH_SHORT);
				} else {
					flag = 1;
					getCityArea(flag, provinceId);
				}
			} else if (v == llArea) {
				if (cityId.compareTo(new Long(-1)) == 0) {
					MyToast.showToast(getApplicationContext(), "请先选择市！", Toast.LENGTH_SHORT);
				} else {
					flag = 2;
					getCityArea(flag, cityId);
				}
			} else if (v == imageFeeDescription) {
				// The fee rules popup needs the receiver province code, since the price entry is
				// matched on it.
				if (provinceCodeTo == null || "".equals(provinceCodeTo)) {
					MyToast.showToast(getApplicationContext(), "请先选择收件地区！", Toast.LENGTH_SHORT);
				} else {
					showRule();
				}
			}
		}
	}

	// 提交订单
	private void submit() {
		// The key names are sent exactly as written. The store id comes from the same store map
		// entry that onCreate checked.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("stroeId",
				BaseInfoSingle.getInstance().getHashStore()
						.get(HsContant.ExpressTypeId).getId()
						+ "");
		map.put("commId", BaseInfoSingle.getInstance().getCommunity().getId()
				+ "");
		map.put("sender", editSender.getText().toString());
		map.put("senderMobile", editSenderPhone.getText().toString());
		map.put("takeAddr", editSendDetailAddr.getText().toString());
		map.put("addressee", editReceiver.getText().toString());
		map.put("receivProv", provinceCodeTo);
		map.put("receivCity", cityCode);
		map.put("receivDistrict", areaCode);
		map.put("shippingAddress", editReceiverAddrDetail.getText().toString());
		map.put("recipientNumber", editReceiverPhone.getText().toString());
		// null when no slot was picked or when the immediate-pickup entry was chosen.
		map.put("pickupTime", timeString);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("信息提交中……");
		HttpUtil.post(HttpUrl.SubmitExpress, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The response is unwrapped by ResponseMessage; a null result is reported
						// as a data parsing error.
						String res = new String(responseBody);
						if (ResponseMessage.JsonToString(res) != null) {
							String error = JSONObject.parseObject(
									ResponseMessage.JsonToString(res))
									.getString("ERROR");
							// A reply without an ERROR field counts as a failed submit and closes
							// the dialog early.
							if (error == null) {
								loadingDialog.cancel();
								MyToast.showToast(getApplicationContext(),
										"提交失败！", Toast.LENGTH_SHORT);
								return;
							} else {
								// ERROR "0" means success and moves to the success screen; any
								// other value shows the server's errmsg, or a generic message if
								// it cannot be read.
								if (error.equals("0")) {// 成功
									MyToast.showToast(getApplicationContext(),
											"提交快递订单成功！", Toast.LENGTH_SHORT);
									showActivity(
											ExpressSubmitSuccessActivity.class,
											true);
								} else {// 失败
									String errorMessage = null;
									try {
										errorMessage = JSONObject.parseObject(
												ResponseMessage
														.JsonToString(res))
												.getString("errmsg");
									} catch (Exception e) {
									}
									if (errorMessage != null) {

										MyToast.showToast(
												getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
									} else {
										MyToast.showToast(
												getApplicationContext(),
												"生成订单失败！", Toast.LENGTH_SHORT);
									}
								}
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Posts the community and store ids and gets back the NewExpressView with reachable provinces,
	 * price list, description and server time. The level argument only decides whether the list
	 * popup is opened.
	 */
	private void getAreaList(final int level) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity()
				.getId() + "");
		map.put("storeId",
				BaseInfoSingle.getInstance().getHashStore()
						.get(HsContant.ExpressTypeId).getId()
						+ "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.GetProvince, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (ResponseMessage.JsonToString(res) != null) {
							// The parsed object is kept in express, which the fee, rule and
							// time-slot code all read later.
							express = JSONObject.parseObject(
									ResponseMessage.JsonToString(res),
									NewExpressView.class);
							if (express != null) {
								// The server's current time is handed to OrderSureAdapter before
								// the list is used.
								ArrayList<Area> provinceList = (ArrayList<Area>) express
										.getReachProvinceList();
								// 设置服务器时间
								OrderSureAdapter.setServerSubTime(express
										.getNow());
								// areaList is cleared even when no provinces come back, so an
								// empty reply leaves the shared list empty.
								areaList.clear();
								if (provinceList != null
										&& provinceList.size() > 0) {
									areaList.addAll(provinceList);
									if (level == 0) {
										showList(level);
									}
								}

							} else {
								// A body that unwraps but cannot be parsed into the view closes
								// the whole screen.
								MyToast.showToast(getApplicationContext(),
										"快递业务暂时无法使用！", Toast.LENGTH_SHORT);
								SendExpressDetailActivity.this.finish();
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	// 显示费用规则
	private void showRule() {
		// 设置尺寸及位置
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is 3/4 of the display width; it is built once and then reused, together with
		// its inner views.
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		// 实例化对象
		if (popwindowRule == null) {
			viewRule = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.popwindow_express_rule, null);
			popwindowRule = new PopupWindow(viewRule, weith,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			textSendProvince = (TextView) viewRule
					.findViewById(R.id.text_send_province);
			textReceiveProvince = (TextView) viewRule
					.findViewById(R.id.text_receive_province);
			textFirstFee = (TextView) viewRule.findViewById(R.id.text_first);
			textNextFee = (TextView) viewRule.findViewById(R.id.text_next);
			textFeeDescription = (TextView) viewRule
					.findViewById(R.id.text_description);
		}
		// 设置数据
		for (int i = 0; i < express.getExpressPriceList().size(); i++) {
			// Looks for the price entry from the fixed sender province code to the receiver
			// province code; if several match, the last one wins, and if none match the fee texts
			// keep their earlier values.
			if (provinceCodeFrom.equals(express.getExpressPriceList().get(i)
					.getFromAreaCode())
					&& provinceCodeTo.equals(express.getExpressPriceList()
							.get(i).getToAreaCode())) {
				// Here initFee becomes only the first price, with no weight added, which replaces
				// any weighted value set by the province handler.
				this.initFee = express.getExpressPriceList().get(i)
						.getFirstPrice();
				textFirstFee.setText(""
						+ express.getExpressPriceList().get(i).getFirstPrice());
				textNextFee.setText(""
						+ express.getExpressPriceList().get(i).getNextPrice());
			}

		}
		// The sender province label is fixed text; the receiver label is copied from the chosen
		// province.
		textSendProvince.setText("四川");
		textReceiveProvince.setText(textProvince.getText().toString());
		textFeeDescription.setText(express.getExpressDesc());

		// 设置hangpop
		popwindowRule.setBackgroundDrawable(new BitmapDrawable());
		// Making the popup focusable with a background lets an outside tap close it, and the
		// dismiss listener then brings the alpha back to 1.
		popwindowRule.setFocusable(true);
		backgroundAlpha((float) 0.5);
		popwindowRule.setOnDismissListener(new poponDismissListener());
		popwindowRule.showAtLocation(viewRule, Gravity.CENTER, 0, 0);
	}

	// 获取省市区
	private void getCityArea(final int level, Long parentId) {
		// level 1 asks for the cities under provinceId and level 2 for the districts under cityId;
		// level 0 sends no areaId.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("level", level + "");
		// For level 0, parentId is not used.
		if (level != 0) {
			map.put("areaId", parentId + "");
		}
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.GetCityArea, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (ResponseMessage.JsonToString(res) != null) {
							ArrayList<Area> cityarea = (ArrayList<Area>) JSONObject
									.parseArray(
											ResponseMessage.JsonToString(res),
											Area.class);
							// An empty reply clears areaList and shows no popup, so the user stays
							// at the current level.
							areaList.clear();
							if (cityarea != null && cityarea.size() > 0) {
								// flag is moved to the next level after data arrives (0 becomes 1,
								// 1 becomes 2), but the list popup is shown for the requested
								// level.
								if (level == 0) {
									flag = 1;
								}
								if (level == 1) {
									flag = 2;
								}
								areaList.addAll(cityarea);
								showList(level);
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	// 省、市、区列表
	private void showList(final int level) {
		// 设置尺寸及位置
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The list popup and its ListView are created on first use and then reused for every
		// level.
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		// 实例化对象
		if (popwindowList == null) {
			viewPop = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.popwindow_province_city_area_list, null);
			popwindowList = new PopupWindow(viewPop, weith,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			listProvinceCityArea = (ListView) viewPop
					.findViewById(R.id.lv_location);
		}
		// 设置数据
		if (areaList != null && areaList.size() > 0) {
			// A new adapter is set only when there are items; otherwise the ListView keeps its
			// previous adapter.
			adapter = new AreaChooseAdapter(this, areaList);
			listProvinceCityArea.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		// 设置hangpop
		popwindowList.setBackgroundDrawable(new BitmapDrawable());
		popwindowList.setFocusable(true);
		backgroundAlpha((float) 0.5);
		popwindowList.setOnDismissListener(new poponDismissListener());
		popwindowList.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
		// The item listener is replaced on every call, so taps are handled for the level this
		// popup was opened for.
		listProvinceCityArea.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (level) {
				case 0:
					// Choosing a province clears the city and district names, codes and ids,
					// forcing both to be chosen again before submit.
					textProvince.setText(areaList.get(position).getName());
					provinceId = areaList.get(position).getId();
					// 省code
					provinceCodeTo = areaList.get(position).getCode();
					// 重置其他
					cityCode = "";
					areaCode = "";
					textCity.setText("");
					textArea.setText("");
					cityId = -1l;
					areaId = -1l;
					// 费用计算
					if (weight > 60) {
						// Weight is capped at 60 before the fee is worked out.
						weight = 60;
					}

					// Needs express to be loaded, since it walks its price list looking for the
					// fixed-origin-to-chosen-province entry.
					for (int i = 0; i < express.getExpressPriceList().size(); i++) {
						if (provinceCodeFrom.equals(express
								.getExpressPriceList().get(i).getFromAreaCode())
								&& provinceCodeTo
										.equals(express.getExpressPriceList()
												.get(i).getToAreaCode())) {
							// For example, first price 10, next price 2 and weight 3 give 10 + 2 ×
							// 2 = 14, shown as "￥14".
							initFee = new BigDecimal(0);
							initFee = express.getExpressPriceList().get(i)
									.getFirstPrice();
							if (weight > 1) {
								initFee = initFee.add(express
										.getExpressPriceList().get(i)
										.getNextPrice()
										.multiply(new BigDecimal(weight - 1)));
							}
							textFee.setText("￥"
									+ String.valueOf(initFee));
						}
					}
					break;

				// Choosing a city clears only the district, and the province stays as it is.
				case 1:
					textCity.setText(areaList.get(position).getName());
					cityId = areaList.get(position).getId();
					cityCode = areaList.get(position).getCode();
					// 重置其他
					areaCode = "";
					textArea.setText("");
					areaId = -1l;
					break;

				case 2:
					textArea.setText(areaList.get(position).getName());
					areaId = areaList.get(position).getId();
					areaCode = areaList.get(position).getCode();
					break;
				default:
					break;
				}
				// 关闭列表
				popwindowList.dismiss();
			}
		});
	}

	/**
	 * 显示时间选择列表
	 */
	public void showPopwindow() {
		// The time popup is created lazily at 2/3 of the display height and width; picking a slot
		// sets it to null, so the next opening builds a new one.
		if (popupWindowTime == null) {
			viewPopTime = (LinearLayout) LayoutInflater.from(SendExpressDetailActivity.this)
					.inflate(R.layout.popwindow_time, null);
			btnToday = (Button) viewPopTime.findViewById(R.id.btn_today);
			btnTomorrow = (Button) viewPopTime.findViewById(R.id.btn_tomorrow);
			lvTime = (ListView) viewPopTime.findViewById(R.id.lv_time);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int popupHeight = (windowManager.getDefaultDisplay().getHeight()) * 2 / 3;
			int popupWidth = (windowManager.getDefaultDisplay().getWidth()) * 2 / 3;
			popupWindowTime = new PopupWindow(viewPopTime, popupWidth,
					popupHeight);
		}

		// 时间数据加载
		adapterTime = new TimeAdapter(SendExpressDetailActivity.this, listTime,
				1);
		// A new adapter over listTime is set on every opening, and today's slots are always shown
		// first.
		lvTime.setAdapter(adapterTime);
		// 设置数据
		listTime.clear();
		// listToday and listTomorrow must already be built by onClick before this method is
		// called.
		listTime.addAll(listToday);
		adapterTime.notifyDataSetChanged();
		isSelect = true;
		btnToday.setSelected(isSelect);
		btnTomorrow.setSelected(!isSelect);
		// Switching to today refills listTime from listToday only when tomorrow was showing.
		btnToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSelect) {
					if (listTime != null) {
						listTime.clear();
						listTime.addAll(listToday);
					}
					adapterTime.notifyDataSetChanged();
				}

				isSelect = true;
				btnToday.setSelected(isSelect);
				btnTomorrow.setSelected(isSelect ? false : true);
			}
		});

		// Switching to tomorrow refills listTime from listTomorrow only when today was showing.
		btnTomorrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelect) {
					if (listTime != null) {
						listTime.clear();
						listTime.addAll(listTomorrow);
					}
					adapterTime.notifyDataSetChanged();
				}
				isSelect = false;
				btnToday.setSelected(isSelect);
				btnTomorrow.setSelected(!isSelect ? true : false);
			}
		});

		// The background plus focus make an outside tap dismiss the popup, and the listener then
		// restores the window alpha.
		popupWindowTime.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部可以点击
		popupWindowTime.setFocusable(true);
		backgroundAlpha((float) 0.5);
		popupWindowTime.setOnDismissListener(new poponDismissListener());
		lvTime.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 设置选中的时间并关闭窗口
				if (listTime.get(position).length() > 10) {
					// Entries longer than 10 characters are full timestamps: characters 11 to 16
					// give "HH:mm", tomorrow's slots get a "明天" prefix, and the whole string is
					// kept as timeString.
					if (!isSelect) {
						textTime.setText("明天"
								+ listTime.get(position).substring(11, 16));
					} else {
						textTime.setText(listTime.get(position).substring(11, 16));
					}
					timeString = listTime.get(position);
				} else {
					// The shorter entry is the immediate-pickup text; it is shown as it is, and
					// timeString is cleared to null.
					textTime.setText(listTime.get(position));
					timeString = null;
				}

				if (popupWindowTime.isShowing()) {
					popupWindowTime.dismiss();
					popupWindowTime = null;
				}
			}
		});
		// When this popup is already showing, the call closes it and drops the reference instead
		// of showing it again.
		if (popupWindowTime.isShowing()) {
			popupWindowTime.dismiss();
			popupWindowTime = null;
		} else {
			popupWindowTime
					.showAtLocation(viewPopTime, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 设置窗口透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window: 0.5 while a popup is open, and 1 again when
		// it closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// 对窗口透明度进行处理
	class poponDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Shared by all three popups, so closing any of them restores full window opacity.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
