/*
 * Shows a user's orders as list rows and runs the actions on each order: paying, cancelling,
 * confirming receipt and rating. getView binds each OrderView to a recycled row and uses the
 * order's status code to choose which action areas appear. One MyListener per row sends clicks to
 * a dialog or popup, which then calls one of the HTTP methods. Each request packs a JSON map into
 * jsonData together with serialCode and the token from UserInfoSingle, and on success it updates
 * the row and reports the new status to the hosting HomeFragmentActivity. Payment results arrive
 * through mHandlerCommom for Alipay and through a broadcast receiver for WeChat; the constructor
 * registers that receiver, and the owner must release it with unregisterBoradcastReceiver.
 */
package com.example.hssuper.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.hssuper.R;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.OrderView;
import com.example.hssuper.myDialog.LoadingDialog;
import com.example.hssuper.myDialog.MyOkNoDialog;
import com.example.hssuper.myDialog.MyOrderDialog;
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

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * Message code that the Alipay worker thread in Alipay() puts on mHandlerCommom to hand over
	 * the raw PayTask result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private Context context;
	private List<OrderView> list;
	/**
	 * One dialog shared by every request in this adapter. It is made non-cancelable so the user
	 * cannot dismiss it while a call is running, and each request callback cancels it.
	 */
	public LoadingDialog loadingDialog = null;
	// 评价分数
	private int ServerGrade = 5;
	/**
	 * Both grades are adapter fields, not per-order values. They start at 5, only the rating bar
	 * listeners change them, and the submit handler sends them as serviceScore and deliveryScore.
	 * Values set while rating one order therefore remain for the next popup unless a bar is moved.
	 */
	private int SpeedGrade = 5;
	/**
	 * These rating popup views are inflated once in showPopwindow and reused for as long as
	 * popupWindow stays non-null.
	 */
	private RatingBar ratingServe;
	private RatingBar ratingSpeed;
	private EditText editRemark;
	private PopupWindow popupWindow;
	private View viewPop;
	private Button btnSure;
	private TextView textServeStatus;
	private TextView textSpeedStatus;
	/**
	 * The payment-choice popup and its two option rows are built lazily by showChoosePay and
	 * reused in the same way.
	 */
	private PopupWindow popupWindowPay;
	private View viewPopPay;
	private LinearLayout llAlipay;
	private LinearLayout llWxPay;
	// 微信支付
	IWXAPI msgApi = null;
	/**
	 * A single PayReq is reused for every WeChat payment. goPay overwrites all seven of its fields
	 * before each sendReq.
	 */
	PayReq req;
	// 支付宝
	private Handler mHandlerCommom = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string returned by PayTask.pay into a status and a
				// result part.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success the row is not changed here; the host activity is asked to reload
					// the whole list with upList.
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					((HomeFragmentActivity) context).upList();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中，请联系客服！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * context is cast to Activity in backgroundAlpha and Alipay, and to HomeFragmentActivity in
	 * the result callbacks, so it must be that activity. Each construction registers the broadcast
	 * receiver once, and that registration stays until unregisterBoradcastReceiver is called.
	 */
	public MyOrderAdapter(Context context, List<OrderView> list) {
		this.context = context;
		this.list = list;
		this.loadingDialog = new LoadingDialog(this.context);
		loadingDialog.setCancelable(false);
		// 微信支付相关设置
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(context, null);
		// The app is registered with a fixed id here. goPay registers again with the appid
		// returned by the server just before each sendReq.
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
		registerBoradcastReceiver();

	}

	@Override
	public int getCount() {
		// The row count comes straight from list, so list must be non-null by the time the list
		// view asks for it.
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
		// A row is inflated only when no recycled view is passed in. Its child views are looked up
		// once and cached in a ViewHolder stored as the view's tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_order, null);
			viewHolder.textOrderNum = (TextView) convertView
					.findViewById(R.id.text_order_id);

			viewHolder.textOrderStatus = (TextView) convertView
					.findViewById(R.id.text_order_status);

			viewHolder.textCount = (TextView) convertView
					.findViewById(R.id.text_count);
			viewHolder.textPrice = (TextView) convertView
					.findViewById(R.id.text_price);
			viewHolder.textTime = (TextView) convertView
					.findViewById(R.id.text_create_time);

			viewHolder.gridview = (GridView) convertView
					.findViewById(R.id.gridview_order);
			viewHolder.llSure = (LinearLayout) convertView
					.findViewById(R.id.ll_sure);
			viewHolder.imageMore = (ImageView) convertView
					.findViewById(R.id.image_more);
			viewHolder.llCancle = (LinearLayout) convertView
					.findViewById(R.id.ll_cancel);
			viewHolder.llCancle1 = (LinearLayout) convertView
					.findViewById(R.id.ll_cancel1);

			viewHolder.llComment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			viewHolder.llComment1 = (LinearLayout) convertView
					.findViewById(R.id.ll_comment1);

			viewHolder.llPay = (LinearLayout) convertView
					.findViewById(R.id.ll_pay_order);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// convertView may be a row last bound to another order, so all six action areas are hidden
		// first. The switch below turns on only the areas the current status needs. INVISIBLE
		// keeps the space they take in the layout.
		viewHolder.llSure.setVisibility(View.INVISIBLE);
		viewHolder.llComment.setVisibility(View.INVISIBLE);
		viewHolder.llComment1.setVisibility(View.INVISIBLE);
		viewHolder.llCancle.setVisibility(View.INVISIBLE);
		viewHolder.llCancle1.setVisibility(View.INVISIBLE);
		viewHolder.llPay.setVisibility(View.INVISIBLE);

		/**
		 * 显示商品内容
		 */
		if (list != null && list.size() > 0) {
			// A new MyOrderGridAdapter is created on every bind, using the order's products and
			// the literal 1 as its third argument.
			MyOrderGridAdapter adapter = new MyOrderGridAdapter(context, list
					.get(position).getProds(), 1);
			viewHolder.gridview.setAdapter(adapter);
			// 总价
			viewHolder.textPrice.setText("￥" + list.get(position).getTotal());
			// 总商品数
			viewHolder.textCount.setText(list.get(position).getNums() + "");
			// 订单号
			viewHolder.textOrderNum.setText(list.get(position).getOrderNo() + "");

			// When createTime is null the time text is set to empty, so a recycled row does not
			// keep the previous order's time.
			if (list.get(position).getCreateTime() != null) {
				viewHolder.textTime.setText(DateUtil.dateToStr(
						list.get(position).getCreateTime(), null));
			} else {
				viewHolder.textTime.setText("");
			}

			// The status code picks both the label and the visible actions. For example, status 20
			// shows "配送中" with only llSure, so the user can confirm receipt. Status 0 depends on
			// the pay type.
			switch (list.get(position).getStatus()) {
			// 待付款
			case 0:
				// For status 0, pay type "p02" is shown as awaiting delivery with only llCancle1.
				// Any other pay type, including null because the comparison starts from the
				// literal, shows the pay area and llCancle.
				if ("p02".equals(list.get(position).getPayType())) {
					viewHolder.textOrderStatus.setText("待配送");
					viewHolder.llPay.setVisibility(View.INVISIBLE);
					viewHolder.llCancle.setVisibility(View.INVISIBLE);
					viewHolder.llCancle1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.textOrderStatus.setText("待付款");
					viewHolder.llPay.setVisibility(View.VISIBLE);
					viewHolder.llCancle.setVisibility(View.VISIBLE);
					viewHolder.llCancle1.setVisibility(View.INVISIBLE);
				}

				break;

			// 待配送
			case 10:
				viewHolder.textOrderStatus.setText("待配送");
				viewHolder.llCancle.setVisibility(View.INVISIBLE);
				viewHolder.llCancle1.setVisibility(View.VISIBLE);
				break;
			// 订单配送中
			case 20:
				viewHolder.textOrderStatus.setText("配送中");
				// Statuses 20 and 30 both expose only the confirm-receipt area.
				viewHolder.llSure.setVisibility(View.VISIBLE);
				break;
			// 已配送
			case 30:
				viewHolder.textOrderStatus.setText("已配送");
				viewHolder.llSure.setVisibility(View.VISIBLE);
				break;
			// 完成交易
			case 40:
				viewHolder.textOrderStatus.setText("完成交易");
				// After a completed trade, llComment1 is the visible entry to the rating popup and
				// llComment stays hidden. confirmOrder produces the same layout.
				viewHolder.llComment.setVisibility(View.INVISIBLE);
				viewHolder.llComment1.setVisibility(View.VISIBLE);
				break;
			// 已评价
			case 50:
				viewHolder.textOrderStatus.setText("已评价");
				break;

			// 已取消
			case -10:
				viewHolder.textOrderStatus.setText("已取消");
				break;
			// 退款中
			case -5:
				viewHolder.textOrderStatus.setText("退款中");
				break;
			// 退款失败
			case -7:
				viewHolder.textOrderStatus.setText("退款失败");
				break;
			// 退款成功
			case -8:
				viewHolder.textOrderStatus.setText("退款成功");
				break;
			case 15:
				// Status 15 offers cancellation through llCancle1, as status 10 does.
				viewHolder.textOrderStatus.setText("已预约");
				viewHolder.llCancle1.setVisibility(View.VISIBLE);
				break;

			default:
				viewHolder.llSure.setVisibility(View.INVISIBLE);
				viewHolder.llComment.setVisibility(View.INVISIBLE);
				viewHolder.llComment1.setVisibility(View.INVISIBLE);
				viewHolder.llCancle.setVisibility(View.INVISIBLE);
				viewHolder.llCancle1.setVisibility(View.INVISIBLE);
				viewHolder.llPay.setVisibility(View.INVISIBLE);
				break;
			}

		}

		// A fresh listener is created on each bind so that it captures this row's holder and
		// current position. Because holders are reused, replacing the listener keeps clicks tied
		// to the order that is on screen now.
		MyListener listener = new MyListener(viewHolder, position);
		viewHolder.llSure.setOnClickListener(listener);
		viewHolder.llCancle.setOnClickListener(listener);
		viewHolder.llCancle1.setOnClickListener(listener);
		viewHolder.llComment.setOnClickListener(listener);
		viewHolder.llComment1.setOnClickListener(listener);
		viewHolder.llPay.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * One instance serves all six action areas of a row. onClick tells them apart by comparing
	 * view identity with the holder's fields.
	 */
	class MyListener implements View.OnClickListener {

		int posstion = 0;
		ViewHolder viewHolder;

		public MyListener(ViewHolder viewHolder, int posstion) {
			this.viewHolder = viewHolder;
			this.posstion = posstion;
		}

		@Override
		public void onClick(View v) {
			// When MySmallUtils reports a fast repeated click, that click does nothing.
			if (MySmallUtils.isFastDoubleClick()) {
				
			}
			else {
				if (v == viewHolder.llPay) {
					showChoosePay(viewHolder, posstion);

				}
				// Both cancel areas open the same reason dialog. The reason is read with getReason
				// only when OK is pressed and is passed to cancleOrder before the dialog closes.
				if (v == viewHolder.llCancle || v == viewHolder.llCancle1) {

					final MyOrderDialog dialog = new MyOrderDialog(context,
							R.style.MyDialog);
					dialog.setDialog(R.layout.dialog_my_order);
					dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancleOrder(viewHolder, posstion,
									dialog.getReason());
							dialog.dismiss();
						}
					});
					dialog.btn_Close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.showDialog();

				}
				if (v == viewHolder.llComment || v == viewHolder.llComment1) {
					showPopwindow(viewHolder, posstion);
				}
				// Confirming receipt asks for confirmation first. confirmOrder runs only from the
				// dialog's OK button.
				if (v == viewHolder.llSure) {
					final MyOkNoDialog dialog = new MyOkNoDialog(context,
							R.style.MyDialog);
					dialog.setDialog(R.layout.dialog_ok_no);
					dialog.SetTitle("确认收货");
					dialog.SetString("确认收货后，可评价，欢迎再次购物。");
					dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmOrder(viewHolder, posstion);
							dialog.dismiss();
						}
					});
					dialog.btn_Close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.showDialog();
				}
			}
		}
	}

	/**
	 * Cached child views of one row, stored as that row's tag and reused when the row is recycled.
	 */
	final class ViewHolder {
		TextView textOrderNum;
		TextView textOrderStatus;
		TextView textCount;
		TextView textPrice;
		TextView textTime;

		GridView gridview;
		LinearLayout llSure;
		ImageView imageMore;
		LinearLayout llCancle;
		LinearLayout llCancle1;
		LinearLayout llComment;
		LinearLayout llComment1;
		LinearLayout llPay;
	}

	/**
	 * 取消订单
	 */
	private void cancleOrder(final ViewHolder viewHolder,
			final int posstion, int reason) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The server key is orderNo, but the value sent is the order's getId(). Both values are
		// sent as strings.
		map.put("orderNo", "" + list.get(posstion).getId());
		map.put("cancelType", "" + reason);
		RequestParams params = new RequestParams();
		// Every request in this adapter uses the same three form fields: the JSON payload, the
		// fixed serialCode and the current user token.
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		// The loading dialog is shown before the post. Each branch of both callbacks must cancel
		// it, or the non-cancelable dialog stays on screen.
		loadingDialog.show();
		loadingDialog.setContent("正在取消订单……");
		HttpUtil.post(HttpUrl.CancelOrders, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						// A null result from ResponseMessage.JsonToString counts as a system
						// error. Otherwise only ERROR "0" counts as success; a missing ERROR and
						// any other value each get their own toast.
						if (ResponseMessage.JsonToString(str) != null) {
							String error = JSONObject.parseObject(
									ResponseMessage.JsonToString(str))
									.getString("ERROR");
							if (error == null) {
								MyToast.showToast(context, "取消订单！ERROR == null", Toast.LENGTH_SHORT);
							} else {
								if (error.equals("0")) {
									// The row is updated in place, and ChangeStatus(posstion, -10,
									// 2) tells the host. -10 is the code getView maps to "已取消", so
									// later binds show the same state.
									viewHolder.textOrderStatus.setText("已取消");
									viewHolder.llSure
											.setVisibility(View.INVISIBLE);
									viewHolder.llComment
											.setVisibility(View.INVISIBLE);
									viewHolder.llComment1
											.setVisibility(View.INVISIBLE);
									viewHolder.llCancle
											.setVisibility(View.INVISIBLE);
									viewHolder.llCancle1
											.setVisibility(View.INVISIBLE);
									viewHolder.llPay
											.setVisibility(View.INVISIBLE);
									((HomeFragmentActivity) context)
											.ChangeStatus(posstion, -10, 2);
								} else {
									MyToast.showToast(context, "取消订单失败！", Toast.LENGTH_SHORT);
								}
							}
						} else {
							MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
						}
						// Reached after every onSuccess branch, so the dialog closes whatever the
						// server answered.
						loadingDialog.cancel();
					}

					public void onFailure(int arg0, Header[] headers,
							byte[] responseBody, Throwable arg3) {
						loadingDialog.cancel();
						MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});

	}

	/**
	 * 去付款
	 * 
	 * @param viewHolder
	 * @param posstion
	 */
	private void goPay(final ViewHolder viewHolder, final int posstion,
			final String payName) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// orderId is sent as a string, while orderType is the integer 2. payName is "alipay" or
		// "wxpay", as passed in by showChoosePay.
		map.put("orderId", "" + list.get(posstion).getId());
		map.put("orderType", 2);
		map.put("payName", payName);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("获取支付信息……");
		HttpUtil.post(HttpUrl.GetPayStr, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							// Unlike the other requests, a parse exception here is caught: it
							// closes the dialog and shows the same failure toast as a missing
							// field.
							try {
								String error = JSONObject.parseObject(
										ResponseMessage.JsonToString(str))
										.getString("ERROR");
								if (error == null) {
									loadingDialog.cancel();
									MyToast.showToast(context,
											"获取支付信息！ERROR == null", Toast.LENGTH_SHORT);
								} else {
									if (error.equals("0")) {
										// On the Alipay path the loading dialog stays open after
										// this callback; the payment thread closes it once
										// PayTask.pay returns.
										if (payName.equals("alipay")) {
											String payinfo = JSONObject
													.parseObject(
															ResponseMessage
																	.JsonToString(str))
													.getString("payStr");
											if (payinfo != null) {
												Alipay(payinfo);
											} else {
												loadingDialog.cancel();
												MyToast.showToast(context,
														"获取支付信息失败！", Toast.LENGTH_SHORT);
											}
										}

										// A non-empty errcodedes from the server is shown to the
										// user as is. Only when it is absent or empty are the
										// payment fields read.
										if (payName.equals("wxpay")) {
											String errcodedes = JSONObject.parseObject(
													ResponseMessage
															.JsonToString(str))
													.getString("errcodedes");
											if (errcodedes != null
													&& errcodedes.length() > 0) {
												loadingDialog.cancel();
												MyToast.showToast(context,
														errcodedes, Toast.LENGTH_SHORT);
											} else {
												// Each field is read by re-parsing the response
												// under its exact key: prepay_id, appid, mchid,
												// packageValue, nonceStr, timeStamp and sign.
												String prepayid = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("prepay_id");
												String appid = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("appid");
												String mchid = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("mchid");
												String packagevalue = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("packageValue");
												String noncestr = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("nonceStr");
												String timestamp = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("timeStamp");
												String sign = JSONObject
														.parseObject(
																ResponseMessage
																		.JsonToString(str))
														.getString("sign");

												// All seven fields are required. If any one is null,
												// nothing is sent to the WeChat SDK.
												if (sign == null
														|| prepayid == null
														|| noncestr == null
														|| appid == null
														|| mchid == null
														|| packagevalue == null
														|| timestamp == null) {
													loadingDialog.cancel();
													MyToast.showToast(context,
															"获取支付信息失败！", Toast.LENGTH_SHORT);
												} else {
													req.appId = appid;
													// The server's mchid goes into partnerId; the other
													// fields map across by name.
													req.partnerId = mchid;
													req.prepayId = prepayid;
													req.packageValue = packagevalue;
													req.nonceStr = noncestr;
													req.timeStamp = timestamp;
													req.sign = sign;
													// After sendReq this adapter learns the outcome only
													// through the receiver registered for the WxPay_List
													// action.
													msgApi.registerApp(appid);
													msgApi.sendReq(req);
													loadingDialog.cancel();
												}
											}
										}
									} else {
										loadingDialog.cancel();
										MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								loadingDialog.cancel();
								MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
							}

						} else {
							loadingDialog.cancel();
							MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
						}
					}

					public void onFailure(int arg0, Header[] headers,
							byte[] responseBody, Throwable arg3) {
						loadingDialog.cancel();
						MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});

	}

	/**
	 * 确认收货
	 * 
	 * @param viewHolder
	 * @param posstion
	 */
	private void confirmOrder(final ViewHolder viewHolder,
			final int posstion) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the order id, as a string, is sent to confirm receipt.
		map.put("orderId", "" + list.get(posstion).getId());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.confirmOrder, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							String error = JSONObject.parseObject(
									ResponseMessage.JsonToString(str))
									.getString("ERROR");
							if (error == null) {
								MyToast.showToast(context, "确认收货！ERROR == null", Toast.LENGTH_SHORT);
							} else {
								if (error.equals("0")) {
									// Success gives the same layout getView uses for status 40
									// (llComment1 visible), and 40 is reported to the host so
									// later binds match.
									viewHolder.textOrderStatus.setText("完成交易");
									viewHolder.llSure
											.setVisibility(View.INVISIBLE);
									viewHolder.llComment1
											.setVisibility(View.VISIBLE);
									viewHolder.llComment
											.setVisibility(View.INVISIBLE);
									viewHolder.llCancle
											.setVisibility(View.INVISIBLE);
									viewHolder.llCancle1
											.setVisibility(View.INVISIBLE);
									viewHolder.llPay
											.setVisibility(View.INVISIBLE);
									((HomeFragmentActivity) context)
											.ChangeStatus(posstion, 40, 2);
								} else {
									MyToast.showToast(context, "确认收货失败！", Toast.LENGTH_SHORT);
								}
							}
						} else {
							MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					public void onFailure(int arg0, Header[] headers,
							byte[] responseBody, Throwable arg3) {
						loadingDialog.cancel();
						MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 支付宝支付业务
	 * 
	 * @param payInfo
	 */
	protected void Alipay(final String payInfo) {
		// PayTask.pay blocks until the payment finishes, so it runs on a new thread. Its result
		// string reaches the UI through mHandlerCommom with SDK_PAY_FLAG. context must be an
		// Activity for the PayTask constructor.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandlerCommom.sendMessage(msg);
				loadingDialog.cancel();
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		// A new thread is started for each payment attempt, and no reference to it is kept.
		payThread.start();
	}
	
	/**
	 * 显示评价弹窗
	 */
	public void showPopwindow(final ViewHolder viewHolder, final int posstion) {
		// The popup views are inflated only while popupWindow is null. The listeners below are
		// attached again on every call so that they capture the current holder and position.
		if (popupWindow == null) {

			viewPop = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popwindow_evaluate, null);

			ratingServe = (RatingBar) viewPop.findViewById(R.id.rating_serve);
			ratingSpeed = (RatingBar) viewPop.findViewById(R.id.rating_speed);
			editRemark = (EditText) viewPop.findViewById(R.id.edit_remark);
			btnSure = (Button) viewPop.findViewById(R.id.btn_sure);
			textServeStatus = (TextView) viewPop
					.findViewById(R.id.text_serve_status);
			textSpeedStatus = (TextView) viewPop
					.findViewById(R.id.text_speed_status);

			popupWindow = new PopupWindow(viewPop,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// A background drawable together with focusable makes a PopupWindow take focus and close
		// on an outside touch or Back; the dismiss listener then undoes the dimming.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集
		popupWindow.setFocusable(true);
		// The activity window is dimmed to half opacity while the popup is open.
		// poponDismissListener restores it to 1 on any dismissal.
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		ratingServe.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Ratings below 1 are raised to 1 both in the local value and on the bar. Because
				// the float is truncated, a 3.5 would record grade 3; dragging to 0 resets the bar
				// and stores grade 1.
				if (rating < 1.0) {
					rating = 1.0f;
					ratingServe.setRating(1.0f);
				}
				switch ((int) rating) {
				case 1:
					ServerGrade = 1;
					textServeStatus.setText("态度恶劣");
					break;

				case 2:
					ServerGrade = 2;
					textServeStatus.setText("较差");
					break;

				case 3:
					ServerGrade = 3;
					textServeStatus.setText("一般");
					break;

				case 4:
					ServerGrade = 4;
					textServeStatus.setText("很热情");
					break;

				case 5:
					ServerGrade = 5;
					textServeStatus.setText("服务卓越");
					break;

				default:
					break;
				}
			}
		});

		ratingSpeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Same clamping and truncation as the service rating, but for delivery speed,
				// stored in SpeedGrade.
				if (rating < 1.0) {
					rating = 1.0f;
					ratingSpeed.setRating(1.0f);
				}
				switch ((int) rating) {
				case 1:
					SpeedGrade = 1;
					textSpeedStatus.setText("严重超时");
					break;

				case 2:
					SpeedGrade = 2;
					textSpeedStatus.setText("有延迟");
					break;

				case 3:
					SpeedGrade = 3;
					textSpeedStatus.setText("一般");
					break;

				case 4:
					SpeedGrade = 4;
					textSpeedStatus.setText("很及时");
					break;

				case 5:
					SpeedGrade = 5;
					textSpeedStatus.setText("配送迅速");
					break;

				default:
					break;
				}

			}
		});
		// The payload takes the grades and remark as they are at the moment of the click. The
		// popup is dismissed right after the post starts, without waiting for the answer.
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("orderId", "" + list.get(posstion).getId());
				map.put("orderType", 2);
				map.put("serviceScore", ServerGrade);
				map.put("deliveryScore", SpeedGrade);
				map.put("content", editRemark.getText().toString());
				RequestParams params = new RequestParams();
				params.put("jsonData", JSONObject.toJSONString(map));
				params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
				params.put("token", UserInfoSingle.getInstance().getTOKEN());
				loadingDialog.show();
				loadingDialog.setContent("提交评价中……");
				HttpUtil.post(HttpUrl.CommentOrder, params,
						new AsyncHttpResponseHandler() {
							public void onSuccess(int arg0, Header[] headers,
									byte[] responseBody) {
								String str = new String(responseBody);
								// Success needs both a non-null result and ERROR equal to "0". Any
								// other answer, including a missing ERROR, shows the system-error
								// toast.
								if (ResponseMessage.JsonToString(str) != null
										&& "0".equals(JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("ERROR"))) {
									// On success the row shows "已评价" and 50 is reported to the
									// host, the code getView labels the same way.
									viewHolder.textOrderStatus.setText("已评价");
									viewHolder.llSure
											.setVisibility(View.INVISIBLE);
									viewHolder.llComment
											.setVisibility(View.INVISIBLE);
									viewHolder.llComment1
											.setVisibility(View.INVISIBLE);
									viewHolder.llCancle
											.setVisibility(View.INVISIBLE);
									viewHolder.llPay
											.setVisibility(View.INVISIBLE);
									((HomeFragmentActivity) context)
											.ChangeStatus(posstion, 50, 2);
								}else{
									MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
								}
								loadingDialog.cancel();
							}

							@Override
							public void onFailure(int arg0,
									org.apache.http.Header[] arg1,
									byte[] arg2, Throwable arg3) {
								loadingDialog.cancel();
								MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
							}
						});
				// Dismissing runs poponDismissListener, which restores the window's full
				// brightness.
				popupWindow.dismiss();
			}
		});
		// Works as a toggle: if the popup is already open, it is closed and dropped so the next
		// call inflates fresh views; otherwise it is shown at the bottom of the screen.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 显示选择付款方式
	 */
	public void showChoosePay(final ViewHolder viewHolder, final int posstion) {
		// Built once and reused like the rating popup, but shown centred. It offers the two
		// payment options, each calling goPay with its own payName.
		if (popupWindowPay == null) {
			viewPopPay = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.dialog_choose_pay_way, null);
			llAlipay = (LinearLayout) viewPopPay.findViewById(R.id.ll_alipay);
			llWxPay = (LinearLayout) viewPopPay.findViewById(R.id.ll_wx_pay);
			popupWindowPay = new PopupWindow(viewPopPay,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindowPay.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集
		popupWindowPay.setFocusable(true);
		backgroundAlpha(0.5f);
		popupWindowPay.setOnDismissListener(new poponDismissListener());
		popupWindowPay.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowPay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		llAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPay(viewHolder, posstion, "alipay");
			}
		});

		llWxPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static WxpayFlag on HomeFragmentActivity is set to 0 before each WeChat
				// payment request.
				HomeFragmentActivity.WxpayFlag = 0;
				goPay(viewHolder, posstion, "wxpay");
			}
		});
		if (popupWindowPay.isShowing()) {
			popupWindowPay.dismiss();
			popupWindowPay = null;
		} else {
			popupWindowPay.showAtLocation(viewPopPay, Gravity.CENTER, 0, 0);
		}
	}

	// 关闭PopupWindow之后调用此方法(使屏幕变亮)
	class poponDismissListener implements PopupWindow.OnDismissListener {

		/**
		 * Used by both popups: on any dismissal the activity window goes back to full opacity.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
	
	/**
	 * 微信广播
	 */
	public void registerBoradcastReceiver() {
		// Only the WxPay_List action is accepted, and only from senders holding
		// HsContant.PayResultPermission.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("WxPay_List");
		// 注册广播：只收本应用（持有签名级权限）发出的支付结果
		context.registerReceiver(receiver, myIntentFilter, HsContant.PayResultPermission, null);
	}

	/**
	 * Must be called once for each construction. Android throws IllegalArgumentException when the
	 * receiver is not registered.
	 */
	public void unregisterBoradcastReceiver() {
		context.unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the code extra is missing it reads as -5, which matches no branch, so nothing
			// is shown. 0 means success and triggers upList, -2 means cancelled and -1 means
			// failure.
			int code = intent.getIntExtra("code", -5);
			if (code == 0) {
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				((HomeFragmentActivity) context).upList();
			} else if (code == -2) {
				Toast.makeText(context, "已取消支付，可前往我的订单查看！",
						Toast.LENGTH_SHORT).show();
			} else if (code == -1) {
				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 设置屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 while a popup is open and 1 after it
		// closes. context must be an Activity.
		WindowManager.LayoutParams lp = ((Activity) context)
				.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

}
