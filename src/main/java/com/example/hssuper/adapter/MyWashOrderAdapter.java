package com.example.hssuper.adapter;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.example.hssuper.entity.LaundryOrderView;
import com.example.hssuper.entity.StoreView;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyWashOrderAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference. It must be non-null before the list is drawn, because getCount reads its
	 * size directly without a null check.
	 */
	private List<LaundryOrderView> list;
	/**
	 * Shared by every request in this adapter: each request shows it before posting and cancels it
	 * in its callbacks. Because setCancelable(false) is set, the user cannot dismiss it with back
	 * while a request is running.
	 */
	public LoadingDialog loadingDialog=null;
	private LinearLayout llAlipay;
	private LinearLayout llWxPay;
	/**
	 * Each of these three windows is created lazily on its first show. A second call that finds
	 * the window showing dismisses it and sets the field back to null, so the next call rebuilds
	 * it.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindowPay;
	 private PopupWindow popupWindowTime;
	private View viewPop;
	private View viewPopPay;
	private View viewPopTime;

	private RatingBar ratingServe;
	private RatingBar ratingSpeed;
	private EditText editRemark;
	private Button btnSure;
	private TextView textServeStatus;
	private TextView textSpeedStatus;
	/**
	 * Last chosen scores, from 1 to 5, sent with a rating. They start at 5 and are changed only by
	 * the rating listeners, so a later rating sends the values chosen last unless the user moves
	 * the bars.
	 */
	private int ServerGrade=5;
	private int SpeedGrade=5;
	/**
	 * Values of Message.what read by mHandlerCommom. Alipay is the only place in this class that
	 * sends a message, and it uses SDK_PAY_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created in the constructor. goPay registers it again with the app id returned by the server
     * before it sends req.
     */
    IWXAPI msgApi=null;
	
    //下单时间
    private Calendar startCalendar=Calendar.getInstance();
    private Calendar endCalendar=Calendar.getInstance();
    /**
     * Working calendars for showOrderTime, reused and overwritten on every call. start walks
     * today's slots, open walks tomorrow's slots, end marks closing time, and now holds the
     * server's current time.
     */
    private Calendar openCalendar=Calendar.getInstance();
    private Calendar nowCalendar=Calendar.getInstance();
    /**
     * Store hours as "HH:mm" strings copied from the tapped order. showOrderTime appends them to a
     * "yyyy-MM-dd " prefix and parses the result with the pattern "yyyy-MM-dd HH:mm".
     */
    private String openTime=null;
    private String closeTime=null;
    private StoreView storeView=null;
    /**
     * Slot labels for today and tomorrow, rebuilt by every showOrderTime call. listTime is filled
     * from one of the two, depending on which tab is active.
     */
    private List<String> listTimeToday=null;
    private List<String> listTimeTomorrow=null;
    /**
     * True while the today tab is active. The tab listeners reload listTime only when the tab
     * actually changes.
     */
    private Boolean isSelect=true;
    private WindowManager windowManager;
	private ListView lvTime;
	private Button btnToday;
	private Button btnTomorrow;
    private TimeAdapter adapterTime=null;
    /**
     * Backing list handed to TimeAdapter. It is cleared and refilled in place, so the adapter sees
     * the new entries after notifyDataSetChanged.
     */
    private ArrayList<String> listTime=new ArrayList<String>();
    private int weith=0;
    /**
     * Holds the chosen slot text, or null for an immediate pickup. washOrderGet sends this field
     * as pickupTime.
     */
    private String timeString=null;
    /**
     * 1 means immediate pickup and 2 means a chosen time slot. The time list's click handler sets
     * it just before it calls washOrderGet.
     */
    private int pickupType=1;
	
	/**
	 * Creates the shared loading dialog and payment request, registers the WeChat API and
	 * subscribes to payment-result broadcasts. Because of that subscription, the owner must call
	 * unregisterBoradcastReceiver once it is done with the adapter.
	 */
	public MyWashOrderAdapter(Context context,List<LaundryOrderView> prods){
		this.context = context;
		this.list=prods;
		loadingDialog=new LoadingDialog(context);	
		loadingDialog.setCancelable(false);
		req=new PayReq();
		msgApi= WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		registerBoradcastReceiver();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null: getView and the action methods read rows from list by position instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int posstion, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		
		// Only a new row inflates the layout and looks up its views. A recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_laundry_order, null);
			viewHolder.textOrderNum=(TextView)convertView.findViewById(R.id.text_order_id);
			viewHolder.textOrderStatus=(TextView)convertView.findViewById(R.id.text_order_status);
			viewHolder.textCount=(TextView)convertView.findViewById(R.id.text_count);
			viewHolder.textPrice=(TextView)convertView.findViewById(R.id.text_price);
			viewHolder.textTime=(TextView)convertView.findViewById(R.id.text_create_time);
			
			viewHolder.gridview=(GridView)convertView.findViewById(R.id.gridview_order);
			viewHolder.llSure=(LinearLayout)convertView.findViewById(R.id.ll_sure);
			viewHolder.imageMore=(ImageView)convertView.findViewById(R.id.image_more);
			viewHolder.llCancle=(LinearLayout)convertView.findViewById(R.id.ll_cancel);
			viewHolder.llCancle1=(LinearLayout)convertView.findViewById(R.id.ll_cancel1);
			viewHolder.llComment=(LinearLayout)convertView.findViewById(R.id.ll_comment);
			viewHolder.llComment1=(LinearLayout)convertView.findViewById(R.id.ll_comment1);
			viewHolder.textSendTime=(TextView)convertView.findViewById(R.id.text_send_time);
			viewHolder.textSendOrderNum=(TextView)convertView.findViewById(R.id.text_send_order_num);
			viewHolder.llPay=(LinearLayout)convertView.findViewById(R.id.ll_pay_order);
			viewHolder.llOrderGet=(LinearLayout)convertView.findViewById(R.id.ll_order_get);
			viewHolder.llOrderChange=(LinearLayout)convertView.findViewById(R.id.ll_order_change);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every action button starts hidden on each bind, because a recycled row still carries the
		// visibility set for its previous order. The status switch below then shows only what the
		// new status allows.
		viewHolder.llSure.setVisibility(View.INVISIBLE);
		viewHolder.llComment.setVisibility(View.INVISIBLE);
		viewHolder.llComment1.setVisibility(View.INVISIBLE);
		viewHolder.llCancle.setVisibility(View.INVISIBLE);
		viewHolder.llCancle1.setVisibility(View.INVISIBLE);
		viewHolder.llPay.setVisibility(View.INVISIBLE);
		viewHolder.llOrderGet.setVisibility(View.INVISIBLE);
		viewHolder.llOrderChange.setVisibility(View.INVISIBLE);
		
		if(list!=null&&list.size()>0){
			// The first row passes its order's system time to OrderSureAdapter. showOrderTime
			// later builds its time slots from OrderSureAdapter.getCurrentTime.
			if(posstion==0){
				OrderSureAdapter.setServerSubTime(list.get(posstion).getSystemTime());
			}
			// A new grid adapter is created on every bind, so the grid always shows this
			// position's products rather than the products of the row's previous order.
			MyOrderGridAdapter adapter=new MyOrderGridAdapter(context, list.get(posstion).getProds(), 1);
			viewHolder.gridview.setAdapter(adapter);
			viewHolder.textPrice.setText("￥"+list.get(posstion).getTotal());
			viewHolder.textCount.setText(list.get(posstion).getNums()+"");
			viewHolder.textOrderNum.setText(""+list.get(posstion).getOrderNo());
			
			if(list.get(posstion).getCreateTime()!=null){
				viewHolder.textTime.setText(DateUtil.dateToStr((list.get(posstion).getCreateTime()),null));
			}else{
				viewHolder.textTime.setText("");
			}
			
			
			// Without a child order, the row reflects the main order's status (pickup and
			// washing), and both delivery fields show the placeholder text.
			if(list.get(posstion).getChildOrder()==null){
				switch (list.get(posstion).getStatus()) {
				case -10:
					viewHolder.textOrderStatus.setText("已取消");
					break; 
				case -8:
					viewHolder.textOrderStatus.setText("退款成功");
					break;
				case -7:
					viewHolder.textOrderStatus.setText("退款失败");
					break;
				case -5:
					viewHolder.textOrderStatus.setText("退款中");
					break;
				// Status 0 depends on the pay type. "p02" orders are labelled awaiting delivery
				// and offer only llCancle1. Orders with any other pay type are labelled awaiting
				// payment and offer llPay and llCancle.
				case 0:
					if("p02".equals(list.get(posstion).getPayType())){
						viewHolder.textOrderStatus.setText("待配送");
						viewHolder.llPay.setVisibility(View.INVISIBLE);
						viewHolder.llCancle.setVisibility(View.INVISIBLE);
						viewHolder.llCancle1.setVisibility(View.VISIBLE);
						
					}else{
						viewHolder.textOrderStatus.setText("待付款");
						viewHolder.llPay.setVisibility(View.VISIBLE);
						viewHolder.llCancle.setVisibility(View.VISIBLE);
						viewHolder.llCancle1.setVisibility(View.INVISIBLE);
					}
					break;
				case 10:
					viewHolder.textOrderStatus.setText("待配送");
					viewHolder.llCancle.setVisibility(View.INVISIBLE);
					viewHolder.llCancle1.setVisibility(View.VISIBLE);
					break;
				case 15:
					viewHolder.textOrderStatus.setText("已预约");
					viewHolder.llCancle1.setVisibility(View.VISIBLE);
					break;
				case 20:
					viewHolder.textOrderStatus.setText("取件中");
					viewHolder.llSure.setVisibility(View.INVISIBLE);
					break;
				case 30:
					viewHolder.textOrderStatus.setText("取件完成");
					viewHolder.llSure.setVisibility(View.INVISIBLE);
					break;
				case 40:
					// Status 40 is split by operStatus. 1 is labelled washing done and offers
					// llOrderGet to choose a pickup time, 2 is labelled booked, and any other
					// value is labelled washing.
					if(list.get(posstion).getOperStatus()==1){
						viewHolder.textOrderStatus.setText("洗涤完成");
						viewHolder.llOrderGet.setVisibility(View.VISIBLE);
						viewHolder.llComment.setVisibility(View.INVISIBLE);
						viewHolder.llComment1.setVisibility(View.INVISIBLE);
					}else if(list.get(posstion).getOperStatus()==2){
						viewHolder.textOrderStatus.setText("已预约");
						viewHolder.llComment1.setVisibility(View.INVISIBLE);
						viewHolder.llOrderGet.setVisibility(View.INVISIBLE);
						viewHolder.llComment.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.textOrderStatus.setText("洗涤中");
						viewHolder.llOrderGet.setVisibility(View.INVISIBLE);
						viewHolder.llComment.setVisibility(View.INVISIBLE);
						viewHolder.llComment1.setVisibility(View.INVISIBLE);
					}
					break;
				case 50:
					viewHolder.textOrderStatus.setText("已评价");
					break;
				// Statuses not listed show no action button.
				default:
					viewHolder.llSure.setVisibility(View.INVISIBLE);
					viewHolder.llComment.setVisibility(View.INVISIBLE);
					viewHolder.llComment1.setVisibility(View.INVISIBLE);
					viewHolder.llCancle.setVisibility(View.INVISIBLE);
					viewHolder.llCancle1.setVisibility(View.INVISIBLE);
					viewHolder.llPay.setVisibility(View.INVISIBLE);
					break;
				}
				viewHolder.textSendOrderNum.setText("暂无");
				viewHolder.textSendTime.setText("暂无");
			}else if(list.get(posstion).getChildOrder()!=null){
				// With a child order, its status drives the row, and its number and creation time
				// fill the delivery fields. Statuses 0 to 15 offer llOrderChange to pick a new
				// time, 20 and 30 offer llSure to confirm receipt, and 40 offers llComment1 to
				// rate.
				switch (list.get(posstion).getChildOrder().getStatus()) {
				case -10:
					viewHolder.textOrderStatus.setText("已取消");
					break; 
				case -8:
					viewHolder.textOrderStatus.setText("退款成功");
					break;
				case -7:
					viewHolder.textOrderStatus.setText("退款失败");
					break;
				case -5:
					viewHolder.textOrderStatus.setText("退款中");
					break;
				case 0:
					if("p02".equals(list.get(posstion).getPayType())){
						viewHolder.textOrderStatus.setText("预约中");
						viewHolder.llPay.setVisibility(View.INVISIBLE);
						viewHolder.llCancle.setVisibility(View.INVISIBLE);
						viewHolder.llCancle1.setVisibility(View.INVISIBLE);
						viewHolder.llOrderChange.setVisibility(View.VISIBLE);
					}else{
						viewHolder.textOrderStatus.setText("预约中");
						viewHolder.llPay.setVisibility(View.INVISIBLE);
						viewHolder.llCancle.setVisibility(View.INVISIBLE);
						viewHolder.llCancle1.setVisibility(View.INVISIBLE);
						viewHolder.llOrderChange.setVisibility(View.VISIBLE);
					}
					break;
				case 10:
					viewHolder.textOrderStatus.setText("预约中");
					viewHolder.llCancle.setVisibility(View.INVISIBLE);
					viewHolder.llCancle1.setVisibility(View.INVISIBLE);
					viewHolder.llOrderChange.setVisibility(View.VISIBLE);
					break;
				case 15:
					viewHolder.textOrderStatus.setText("已预约");
					viewHolder.llCancle1.setVisibility(View.INVISIBLE);
					viewHolder.llOrderChange.setVisibility(View.VISIBLE);
					break;
				case 20:
					viewHolder.textOrderStatus.setText("配送中");
					viewHolder.llSure.setVisibility(View.VISIBLE);
					break;
				case 30:
					viewHolder.textOrderStatus.setText("已配送");
					viewHolder.llSure.setVisibility(View.VISIBLE);
					break;
				case 40:
					viewHolder.textOrderStatus.setText("完成交易");
					viewHolder.llComment.setVisibility(View.INVISIBLE);
					viewHolder.llComment1.setVisibility(View.VISIBLE);
					break;
				case 50:
					viewHolder.textOrderStatus.setText("已评价");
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
				viewHolder.textSendOrderNum.setText(""+list.get(posstion).getChildOrder().getOrderNo());
				viewHolder.textSendTime.setText(DateUtil.dateToStr((list.get(posstion).getChildOrder().getCreateTime()),null));
			}
		}
		// A new listener per bind captures the holder and position currently shown, so a recycled
		// row acts on its present order and not the one it showed before.
		MyListener listener=new MyListener(viewHolder,posstion);
		viewHolder.llSure.setOnClickListener(listener);
		viewHolder.llCancle.setOnClickListener(listener);
		viewHolder.llCancle1.setOnClickListener(listener);
		viewHolder.llComment.setOnClickListener(listener);
		viewHolder.llComment1.setOnClickListener(listener);
		viewHolder.llPay.setOnClickListener(listener);
		viewHolder.llOrderChange.setOnClickListener(listener);
		viewHolder.llOrderGet.setOnClickListener(listener);
		return convertView;
	}
	
	/**
	 * Cached views of one row, stored as the row's tag. The request callbacks also write to these
	 * views directly after a success, so the row changes without being rebound.
	 */
	final class ViewHolder {
		TextView textOrderNum;
		TextView textOrderStatus;
		TextView textCount;
		TextView textPrice;
		TextView textTime;
		TextView textSendTime;
		TextView textSendOrderNum;
		ImageView imageMore;
		GridView gridview;
		LinearLayout llSure;
		LinearLayout llCancle;
		LinearLayout llCancle1;
		LinearLayout llComment;
		LinearLayout llComment1;
		LinearLayout llPay;
		LinearLayout llOrderChange;
		LinearLayout llOrderGet;
	}
	
	
	/**
	 * Works out which action was tapped by comparing the clicked view with the holder's fields.
	 * One listener instance serves all eight buttons of a row.
	 */
	class MyListener implements android.view.View.OnClickListener{
        ViewHolder viewHolder;
        int posstion=0;
		public MyListener(ViewHolder viewHolder,int posstion) {
			this.viewHolder=viewHolder;
			this.posstion=posstion;
		}

		@Override
		public void onClick(View v) {
			// A tap that MySmallUtils reports as a too-quick repeat is dropped, so a double tap
			// does not open two dialogs or send two requests.
			if(!MySmallUtils.isFastDoubleClick()){
				if(v==viewHolder.llPay){
					showChoosePay(viewHolder,posstion);
				}
				
				if(v==viewHolder.llCancle||v == viewHolder.llCancle1){
					// The reason picked in the dialog is read only when OK is pressed, and
					// cancleOrder sends it as cancelType.
					final MyOrderDialog dialog = new MyOrderDialog(context,R.style.MyDialog);
					dialog.setDialog(R.layout.dialog_my_order);
					dialog.btn_Ok.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancleOrder(viewHolder,posstion,dialog.getReason());
						dialog.dismiss();
							}
						});
					dialog.btn_Close.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
							dialog.dismiss();
							}
						});
					dialog.showDialog();
				}
				
				if(v==viewHolder.llComment || v== viewHolder.llComment1){
					showPopwindow(viewHolder,posstion );
				}
				
				if(v==viewHolder.llSure){
					// Confirming receipt is a two-step action: the OK button of this dialog, not
					// the row button, sends the request.
					final MyOkNoDialog dialog=new MyOkNoDialog(context,R.style.MyDialog);
					dialog.setDialog(R.layout.dialog_ok_no);
					dialog.SetTitle("确认收货");
					dialog.SetString("确认收货后，可评价，欢迎再次购物。");
					dialog.btn_Ok.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmOrder(viewHolder, posstion);
							dialog.dismiss();
						}
					});
					dialog.btn_Close.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					dialog.showDialog();
				}
				// llOrderGet books a time for the main order (mode 0), and llOrderChange changes
				// the child order's time (mode 1). washOrderGet picks the endpoint and the id from
				// this mode.
				if(v==viewHolder.llOrderGet){
					showOrderTime(viewHolder,posstion,0);
				}
				if(v==viewHolder.llOrderChange){
					showOrderTime(viewHolder,posstion,1);
				}
			}
		}
		
	}
	
	/**
	 * 取消订单
	 * @param viewHolder
	 * @param posstion
	 */
	private void cancleOrder(final ViewHolder viewHolder,final int posstion,int reason) {
		
		// Sends the order's id under the key orderNo, together with the reason code. On ERROR "0"
		// the row is relabelled cancelled, its buttons are hidden and the activity is given status
		// -10. Any other ERROR value shows the server's errmsg when there is one.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("orderNo", ""+list.get(posstion).getId());
		map.put("cancelType", reason+"");
		
		RequestParams params=new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		// Every request in this class carries this same fixed serialCode and the token from
		// UserInfoSingle.
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		
		loadingDialog.show();
		loadingDialog.setContent("正在取消订单……");
		HttpUtil.post(HttpUrl.CancelOrders, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response=new String(responseBody);
				if(ResponseMessage.JsonToString(response)!=null){
						// A response that has no ERROR field gets its own toast, and the row is
						// left unchanged.
						String error=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("ERROR");
						if(error == null){
							MyToast.showToast(context, "取消订单！ERROR == null", Toast.LENGTH_SHORT);
						}else{
								if(error.equals("0")){
								viewHolder.textOrderStatus.setText("已取消");
								viewHolder.llSure.setVisibility(View.INVISIBLE);
								viewHolder.llComment.setVisibility(View.INVISIBLE);
								viewHolder.llComment1.setVisibility(View.INVISIBLE);
								viewHolder.llCancle.setVisibility(View.INVISIBLE);
								viewHolder.llCancle1.setVisibility(View.INVISIBLE);
								viewHolder.llPay.setVisibility(View.INVISIBLE);
								((HomeFragmentActivity)context).ChangeStatus(posstion,-10,6);
							}else{
								String errorMessage = null;
							
								try {
									// errmsg is read inside its own try, so a failure to parse it
									// falls back to the generic failure toast.
									errorMessage=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("errmsg");
								} catch (Exception e) {}
							
								if(errorMessage!=null){
									MyToast.showToast(context, errorMessage, Toast.LENGTH_SHORT);
								}else{
									MyToast.showToast(context, "取消订单失败！", Toast.LENGTH_SHORT);
								}
							}
						}
				}else{
					MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
				}
				// Reached after each of the branches above, so the dialog closes whatever the
				// server answered.
				loadingDialog.cancel();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	
	/**
	 * 去支付
	 * @param viewHolder
	 * @param posstion
	 * @param payName
	 */
	private void goPay(final ViewHolder viewHolder, final int posstion,final String payName) {
		
		// Asks the server for payment data for this order, with orderType 2 and the chosen
		// channel, "alipay" or "wxpay". The whole success path sits inside a try, so any parsing
		// error ends in the failure toast with the dialog closed.
		HashMap<String, Object> map=new HashMap<String, Object>();	
		map.put("orderId", ""+list.get(posstion).getId());
		map.put("orderType", 2);
		map.put("payName", payName);
		
		RequestParams params=new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("获取支付信息……");
		HttpUtil.post(HttpUrl.GetPayStr, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response=new String(responseBody);
				if (ResponseMessage.JsonToString(response)!=null) {
					try {
						String error=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("ERROR");
						if(error == null){
							loadingDialog.cancel();
							MyToast.showToast(context, "获取支付信息！ERROR == null", Toast.LENGTH_SHORT);
						}else{
							if (error.equals("0")) {
								// On the Alipay path the dialog stays open here; Alipay's worker
								// thread cancels it after PayTask.pay returns.
								if(payName.equals("alipay")){
									String payInfo=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("payStr");
									if(payInfo != null){
										Alipay(payInfo);
									}else{
										loadingDialog.cancel();
										MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
									}
								}
								if(payName.equals("wxpay")){
									String errcodedes=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("errcodedes");
									// A non-empty errcodedes from the server is shown as it is and
									// stops the WeChat payment before any request is built.
									if(errcodedes!=null && errcodedes.length()>0){
										loadingDialog.cancel();
										MyToast.showToast(context, errcodedes, Toast.LENGTH_SHORT);
									}else{
										String prepayId=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("prepay_id");
										String appid=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("appid");
										String mchid=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("mchid");
										String packageValue=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("packageValue");
										String nonceStr=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("nonceStr");
										String timeStamp=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("timeStamp");
										String sign=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("sign");
										// All seven fields must be present. A single null field
										// ends in the failure toast and sends nothing.
										if(sign!=null&&prepayId!=null&&nonceStr!=null&&appid!=null&&mchid!=null&&packageValue!=null&&timeStamp!=null){
											// The shared req is overwritten field by field, so
											// each payment replaces every value the previous one
											// set.
											req.appId=appid;
											req.partnerId=mchid;
											req.prepayId=prepayId;
											req.packageValue=packageValue;
											req.nonceStr=nonceStr;
											req.timeStamp=timeStamp;
											req.sign=sign;
											msgApi.registerApp(appid);
											// Hands the request to WeChat. Its outcome arrives
											// later as the "WxPay_List" broadcast handled by
											// receiver, not in this callback.
											msgApi.sendReq(req);
											loadingDialog.cancel();
										}else{
											loadingDialog.cancel();
											MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
										}
									}
								}
							}else{
								loadingDialog.cancel();
								MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						loadingDialog.cancel();
						MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
					}
				}else{
					loadingDialog.cancel();
					MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
		
	}
	
	/**
	 * 确认订单
	 * @param viewHolder
	 * @param posstion
	 */
	private void confirmOrder(final ViewHolder viewHolder,final int posstion) {
		
		// Confirms receipt of the child (delivery) order by its id. On ERROR "0" the row shows
		// completed with llComment1 visible so the user can rate next, and the activity is given
		// status 40. This matches what getView shows for a child order at status 40.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("orderId", ""+list.get(posstion).getChildOrder().getId());

		RequestParams params=new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		
		HttpUtil.post(HttpUrl.confirmOrder, params,  new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response=new String(responseBody);
				if (ResponseMessage.JsonToString(response)!= null) {
						String error=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("ERROR");
						if(error == null){
							MyToast.showToast(context, "确认收货！ERROR == null", Toast.LENGTH_SHORT);
						}else{
							if (error.equals("0")) {
								viewHolder.textOrderStatus.setText("完成交易");
								viewHolder.llSure.setVisibility(View.INVISIBLE);
								viewHolder.llComment1.setVisibility(View.VISIBLE);
								viewHolder.llComment.setVisibility(View.INVISIBLE);
								viewHolder.llCancle.setVisibility(View.INVISIBLE);
								viewHolder.llCancle1.setVisibility(View.INVISIBLE);
								viewHolder.llPay.setVisibility(View.INVISIBLE);
								((HomeFragmentActivity)context).ChangeStatus(posstion,40,6);
							} else {
								String errorMessage = null;
								try {
									errorMessage=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("errmsg");
								} catch (Exception e) {}
								if(errorMessage!=null){
									MyToast.showToast(context, errorMessage, Toast.LENGTH_SHORT);
								}else{
									MyToast.showToast(context, "确认收货失败！", Toast.LENGTH_SHORT);
								}
							}
						}
				}else{
					MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
				}
				loadingDialog.cancel();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});	
		
	}
	
	
	
	/**
	 * context must be an Activity for PayTask. The raw result string is wrapped in a SDK_PAY_FLAG
	 * message, so it is handled through mHandlerCommom rather than on the worker thread.
	 */
	protected void Alipay(final String payInfo) {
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
		 // 必须异步调用
		 Thread payThread = new Thread(payRunnable);
		 payThread.start();
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the adapter. Its toasts and its upList call therefore require the adapter to be
	 * constructed on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerCommom= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case SDK_PAY_FLAG: {
				// Only resultStatus decides the toast, and only "9000" refreshes the orders
				// through the activity's upList.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					((HomeFragmentActivity) context).upList();
				} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
				//最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中，请联系客服！", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			 }
			 case SDK_CHECK_FLAG: {
				 Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				 break;
			 }
			 default:
				 break;
			 }
		 }
	};
	
	
    /**
     * Shows the rating popup for one order. The view is inflated once and then reused, and its
     * listeners are set again on every call so that the submit button targets the row tapped last.
     * A call made while the popup is showing dismisses it instead and drops the window.
     */
    public void showPopwindow(final ViewHolder viewHolder,final int posstion ){
    	if (popupWindow == null) {
            viewPop=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.popwindow_evaluate, null);
            ratingServe=(RatingBar)viewPop.findViewById(R.id.rating_serve);
            ratingSpeed=(RatingBar)viewPop.findViewById(R.id.rating_speed);
            editRemark=(EditText)viewPop.findViewById(R.id.edit_remark);
            btnSure=(Button)viewPop.findViewById(R.id.btn_sure);
            textServeStatus=(TextView)viewPop.findViewById(R.id.text_serve_status);
            textSpeedStatus=(TextView)viewPop.findViewById(R.id.text_speed_status);
           
            popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	}   		  	
        //设置空白背景   
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	//点击空白处时，隐藏掉pop窗口  
    	popupWindow.setFocusable(true);
    	//设置pop出现时候时候屏幕阴影  
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        ratingServe.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating below 1 is forced back to 1, so a score of 0 is never sent. Clearing
				// the bar, for example, sets it to 1 and shows the lowest grade's label.
				if(rating < 1){
					rating = 1;
					ratingServe.setRating(1);
				}
				// The float rating is truncated here, so a half star such as 3.5 is stored as 3.
				switch ((int)rating) {
				case 1:
					ServerGrade=1;
					textServeStatus.setText("态度恶劣");
					break;
				case 2:
					ServerGrade=2;
					textServeStatus.setText("较差");
					break;
				case 3:
					ServerGrade=3;
					textServeStatus.setText("一般");
					break;
				case 4:
					ServerGrade=4;
					textServeStatus.setText("很热情");
					break;
				case 5:
					ServerGrade=5;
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
				// Uses the same clamping to 1 and the same truncation as the service bar.
				if(rating < 1){
					rating = 1;
					ratingSpeed.setRating(1);
				}
				switch ((int)rating) {
				case 1:
					SpeedGrade=1;
					textSpeedStatus.setText("严重超时");
					break;
				case 2:
					SpeedGrade=2;
					textSpeedStatus.setText("有延迟");
					break;
				case 3:
					SpeedGrade=3;
					textSpeedStatus.setText("一般");
					break;
				case 4:
					SpeedGrade=4;
					textSpeedStatus.setText("很及时");
					break;
				case 5:
					SpeedGrade=5;
					textSpeedStatus.setText("配送迅速");
					break;
				default:
					break;
				}
			}
		});
               
        btnSure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The request carries the main order's id, orderType 2, both grades and the remark
				// text.
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("orderId", ""+list.get(posstion).getId());
				map.put("orderType", 2);
				map.put("serviceScore", ServerGrade);
				map.put("deliveryScore", SpeedGrade);
				map.put("content", editRemark.getText().toString());
				
				RequestParams params=new RequestParams();
				params.put("jsonData", JSONObject.toJSONString(map));
				params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
				params.put("token", UserInfoSingle.getInstance().getTOKEN());
				loadingDialog.show();
				loadingDialog.setContent("提交评价中……");
				HttpUtil.post(HttpUrl.CommentOrder, params,  new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response=new String(responseBody);
						// Any answer other than ERROR "0", including one with no ERROR field,
						// shows the generic error toast. On success the row becomes rated and the
						// activity is given status 50.
						if (ResponseMessage.JsonToString(response)!= null
								&& "0".equals(JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("ERROR"))) {
								viewHolder.textOrderStatus.setText("已评价");
								viewHolder.llSure.setVisibility(View.INVISIBLE);
								viewHolder.llComment.setVisibility(View.INVISIBLE);
								viewHolder.llComment1.setVisibility(View.INVISIBLE);
								viewHolder.llCancle.setVisibility(View.INVISIBLE);
								viewHolder.llPay.setVisibility(View.INVISIBLE);
								((HomeFragmentActivity)context).ChangeStatus(posstion,50,6);
						}else{
							MyToast.showToast(context, "系统错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						loadingDialog.cancel();
						MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
				// The popup closes as soon as the request is sent, without waiting for the
				// server's answer.
				popupWindow.dismiss();
			}
		});
    	// A second call made while the popup is up closes it and drops the window, so the next
    	// call builds a new one with fresh listeners.
    	if (popupWindow.isShowing()) {
    		popupWindow.dismiss();
    		popupWindow=null;
		}else{
			popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);
		}
	}
    
    /*************************************支付方式***********************************************************/
    
    PayReq req=null;
    /**
     * Shows the centred payment-channel popup. Both channel rows call goPay for the tapped order,
     * and the WeChat row also resets the static WxpayFlag first.
     */
    public void showChoosePay(final ViewHolder viewHolder,final int posstion){
    	if (popupWindowPay == null) {
            viewPopPay=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_choose_pay_way, null);
            llAlipay=(LinearLayout)viewPopPay.findViewById(R.id.ll_alipay);
            llWxPay=(LinearLayout)viewPopPay.findViewById(R.id.ll_wx_pay);
           
            popupWindowPay = new PopupWindow(viewPopPay, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	}   		  	
        //设置空白背景   
    	popupWindowPay.setBackgroundDrawable(new BitmapDrawable());
    	//点击空白处时，隐藏掉pop窗口  
    	popupWindowPay.setFocusable(true);
    	//设置pop出现时候时候屏幕阴影  
        backgroundAlpha(0.5f);
        popupWindowPay.setOnDismissListener(new poponDismissListener());
        popupWindowPay.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindowPay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
               
        llAlipay.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPay(viewHolder, posstion,"alipay");
			}
		});
        
        llWxPay.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeFragmentActivity.WxpayFlag=0;
				goPay(viewHolder, posstion,"wxpay");
			}
		});
    	if (popupWindowPay.isShowing()) {
    		popupWindowPay.dismiss();
    		popupWindowPay=null;
		}else{
			popupWindowPay.showAtLocation(viewPopPay, Gravity.CENTER, 0,0);
		}
	}
    
    /**
     * Called once from the constructor. The action matches the broadcast that receiver handles,
     * and the permission argument limits who may deliver it.
     */
    public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("WxPay_List");
		//注册广播：只收本应用（持有签名级权限）发出的支付结果
		context.registerReceiver(receiver, myIntentFilter, HsContant.PayResultPermission, null);
	 } 
    
    /**
     * Must pair with the constructor's registration. Android throws IllegalArgumentException if
     * this is called for a receiver that is not registered, so calling it twice fails.
     */
    public void unregisterBoradcastReceiver(){
		context.unregisterReceiver(receiver);
	}
    
    /**
     * Reads the "code" extra with a default of -5, so an intent without it shows no toast. Code 0
     * is success and also refreshes the list through the activity, -2 is a cancel, and -1 is a
     * failure.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int code=intent.getIntExtra("code", -5);
			if(code==0){
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				((HomeFragmentActivity)context).upList();
			}else if(code==-2){
				Toast.makeText(context, "已取消支付，可前往我的订单查看！", Toast.LENGTH_SHORT).show();
			}else if(code==-1){
				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
    
    /*************************************其它方法***********************************************************/
    
    public void backgroundAlpha(float bgAlpha)  
    {  
        // Dims or restores the whole activity window through its alpha. The popups set it to 0.5
        // when shown, and poponDismissListener puts it back to 1.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();  
        lp.alpha = bgAlpha; //0.0-1.0  
        ((Activity) context).getWindow().setAttributes(lp);  
    }   
      
      
    /**
     * Attached to every popup, so the dimming is undone however a popup closes, including a tap
     * outside the focusable window.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{  

        //在dismiss中恢复透明度  
        @Override
        public void onDismiss(){  
             backgroundAlpha(1f);
        }
        
    }
    
	/**
	 * @param orderOrFind  取件 0   预约 ：1
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void showOrderTime(final ViewHolder viewHolder,final int posstion,int orderOrFind) {
		/** 
         * 控制下单时间  
         * 1 获取服务器时间   
         * 2 获取营业时间    
         * 3 对比服务器时间和营业时间 ，当前时间早于营业时间，则以开始营业时间为起点 ，反之则以当前时间为起点
         * 4 从起点 ~ 终点(打烊时间)的 时间片，将以半小时为单位的时间片 添加到list中，次日同理
         */
		String nowTime=OrderSureAdapter.getCurrentTime();
		// Builds today's and tomorrow's half-hour pickup slots from the server time and the tapped
		// order's store hours, then opens the time popup. The current-time string must start with
		// "yyyy-MM-dd HH:mm". Its first 11 characters, the date plus a space, become the prefix
		// for parsing openTime and closeTime as today's times.
		openTime=list.get(posstion).getOpenTime();
		closeTime=list.get(posstion).getCloseTime();
		
		nowCalendar.setTime(DateUtil.strToDate(nowTime.substring(0,16),"yyyy-MM-dd HH:mm"));
		nowTime=nowTime.substring(0,11);
		openCalendar.setTime(DateUtil.strToDate(nowTime+openTime,"yyyy-MM-dd HH:mm"));
		// Slots start at the opening time if the store has not opened yet, and otherwise at the
		// current time. The "HH:mm" texts compare in time order when both are zero-padded, for
		// example "08:00" is greater than "07:45".
		if(openTime.compareTo(OrderSureAdapter.getCurrentTime().substring(11, 16))>0){
			startCalendar.setTime(DateUtil.strToDate(nowTime+openTime,"yyyy-MM-dd HH:mm"));
		}else{
			startCalendar.setTime(DateUtil.strToDate(OrderSureAdapter.getCurrentTime(),null ));
			startCalendar.set(Calendar.SECOND, 0);
		}
		
		endCalendar.setTime(DateUtil.strToDate(nowTime+closeTime,"yyyy-MM-dd HH:mm"));
		
		// Rounds the start up to a half-hour boundary: minutes 0 and 30 stay, 1 to 29 become :30,
		// and 31 to 59 become the next hour at :00. For example, 09:10 becomes 09:30 and 09:45
		// becomes 10:00.
		int minute=startCalendar.get(Calendar.MINUTE);
		if(minute!=0 && minute<30){
			startCalendar.set(Calendar.MINUTE, 30);
		}else if(minute>30){
			startCalendar.set(Calendar.MINUTE, 0);
			startCalendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		
		
		listTimeToday=new ArrayList<String>();
		// The immediate-pickup label is offered only when the current time lies within today's
		// opening hours, with both ends included.
		if(nowCalendar.getTime().getTime()>=openCalendar.getTime().getTime()&&nowCalendar.getTime().getTime()<=endCalendar.getTime().getTime()){
			listTimeToday.add("马上取件");
		}
		
		// Adds a slot every 30 minutes while before closing, so the closing time itself is never
		// offered. A start of 09:30 with a close of 20:00 yields 09:30 through 19:30, which is 21
		// slots.
		while (startCalendar.before(endCalendar)) {
			listTimeToday.add(DateUtil.dateToStr(startCalendar.getTime(), null));
			startCalendar.add(Calendar.MINUTE, 30);
		}
		
		listTimeTomorrow=new ArrayList<String>();
		// Tomorrow starts from the opening time rather than the current time, and the end is moved
		// forward one day as well.
		openCalendar.setTime(DateUtil.strToDate(nowTime+openTime,"yyyy-MM-dd HH:mm"));
		openCalendar.add(Calendar.DATE, 1);
		endCalendar.add(Calendar.DATE, 1);
		
		int minute1=openCalendar.get(Calendar.MINUTE);
		if(minute1!=0 && minute1<30){
			openCalendar.set(Calendar.MINUTE, 30);
		}else if(minute1>30){
			openCalendar.set(Calendar.MINUTE, 0);
			openCalendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		
		// The do-while adds at least the opening slot, even when opening is not before closing.
		// With hours of 08:00 to 20:00, tomorrow gets 08:00 through 19:30, which is 24 slots.
		do {
			listTimeTomorrow.add(DateUtil.dateToStr(openCalendar.getTime(), null));
			openCalendar.add(Calendar.MINUTE, 30);
		} while (openCalendar.before(endCalendar));
		showPopwindow(posstion,orderOrFind);	
	}
	
	
	/**
	 * Shows the time popup, sized to two thirds of the screen in each direction and always opening
	 * on the today tab. A new TimeAdapter is attached on every call, but over the same listTime,
	 * which is refilled in place.
	 */
	public void showPopwindow(final int posstion,final int orderOrFind ){  
    	if (popupWindowTime == null) {
            viewPopTime=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.popwindow_time, null);  
            btnToday=(Button)viewPopTime.findViewById(R.id.btn_today);
            btnTomorrow=(Button)viewPopTime.findViewById(R.id.btn_tomorrow);
            lvTime=(ListView)viewPopTime.findViewById(R.id.lv_time);
            
            windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Integer arithmetic sizes the popup: a 1080 by 1920 display gives a 720 by 1280
            // popup.
            int height=windowManager.getDefaultDisplay().getHeight()*2/3;
            int width=windowManager.getDefaultDisplay().getWidth()*2/3;
            popupWindowTime = new PopupWindow(viewPopTime, width, height);
    	}   		  	
 
            adapterTime=new TimeAdapter(context, listTime,1);
            lvTime.setAdapter(adapterTime);
            listTime.clear();
            listTime.addAll(listTimeToday);
            adapterTime.notifyDataSetChanged();
            
            isSelect=true;
            btnToday.setSelected(isSelect);
            btnTomorrow.setSelected(!isSelect);
            
            btnToday.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list reloads only when the other tab was active, so tapping the current
					// tab again only reselects it.
					if(!isSelect){
						if(listTime!=null){
							listTime.clear();
							listTime.addAll(listTimeToday);
						}
						adapterTime.notifyDataSetChanged();
					}
					isSelect=true;
					btnToday.setSelected(isSelect);
					btnTomorrow.setSelected(!isSelect);
				}
			});
            btnTomorrow.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSelect){
						if(listTime!=null){
							listTime.clear();
							listTime.addAll(listTimeTomorrow);
						}
						adapterTime.notifyDataSetChanged();
					}
					isSelect=false;
					btnToday.setSelected(isSelect);
					btnTomorrow.setSelected(!isSelect);
				}
			});
        
        //设置空白背景   
    	popupWindowTime.setBackgroundDrawable(new BitmapDrawable());
    	//点击空白处时，隐藏掉pop窗口  
    	popupWindowTime.setFocusable(true);
    	//设置pop出现时候时候屏幕阴影  
        backgroundAlpha(0.5f);
        popupWindowTime.setOnDismissListener(new poponDismissListener());
        
        lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries longer than 10 characters are formatted slot times and are sent as a
				// scheduled pickup, type 2. The 4-character immediate label sends type 1 with no
				// time.
				if(listTime.get(position).length()>10){
					timeString=listTime.get(position);
					pickupType=2;
				}else{
					timeString=null;
					pickupType=1;
				}
				
				washOrderGet(timeString,posstion,orderOrFind);
				
				// After a choice the window is dismissed and dropped, so the next call builds a
				// new one.
				if (popupWindowTime.isShowing()) {
				
					popupWindowTime.dismiss();
					popupWindowTime=null;
				}
			}
		});

    	if (popupWindowTime.isShowing()) {
    		popupWindowTime.dismiss();
    		popupWindowTime=null;
		}else{
			popupWindowTime.showAtLocation(viewPopTime, Gravity.CENTER, 0, 0);
		}
	}
	
	
	/**
	 * 洗衣取件
	 * @param pickupTime
	 * @param position
	 */
	protected void washOrderGet(String pickupTime,final int position,int orderOrFind) {
		
		// Mode 0 books a pickup for the main order through SubmitLaundryOrder. Mode 1 changes the
		// child order's time through ChangeLaundryRECOrder, using the child's id. pickupType and
		// pickupTime come from the pickupType and timeString fields, which the time list's click
		// handler sets just before this call.
		HashMap<String, String> map=new HashMap<String, String>();
		// url stays empty unless orderOrFind is 0 or 1.
		String url=new String();
		if(orderOrFind==0){
			url = HttpUrl.SubmitLaundryOrder ;
			map.put("orderId", ""+list.get(position).getId());
		}
		if(orderOrFind==1){
			url = HttpUrl.ChangeLaundryRECOrder ;
			map.put("orderId", ""+list.get(position).getChildOrder().getId());
		}
		map.put("pickupType",pickupType+"" );
		// For an immediate pickup timeString is null, and by default fastjson leaves null map
		// values out of the JSON, so no pickupTime key is sent.
		map.put("pickupTime",timeString);
		
		RequestParams params=new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token",UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("请稍等……");
		
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response=new String(responseBody);
				if(ResponseMessage.JsonToString(response)!=null){
					String error=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("ERROR");
					// A missing ERROR returns early after its own cancel, so the common cancel at
					// the end is skipped.
					if(error==null){
						loadingDialog.cancel();
						MyToast.showToast(context, "预约失败！", Toast.LENGTH_SHORT);
						return;
					}else if(error.equals("0")){
						// On success the activity is given status 50 for this position.
						MyToast.showToast(context, "预约成功！", Toast.LENGTH_SHORT);
						((HomeFragmentActivity)context).ChangeStatus(position,50,6);
					}else{
						String errorMessage = null;
						try {
							errorMessage=JSONObject.parseObject(ResponseMessage.JsonToString(response)).getString("errmsg");
						} catch (Exception e) {}
						if(errorMessage!=null){
							MyToast.showToast(context, errorMessage, Toast.LENGTH_SHORT);
						}else{
							MyToast.showToast(context, "预约失败！", Toast.LENGTH_SHORT);
						}
					}
				}else{
					MyToast.showToast(context, "数据解析错误！", Toast.LENGTH_SHORT);
				}
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(context, "预约失败！", Toast.LENGTH_SHORT);
			}
		});
		
	}
	
}
