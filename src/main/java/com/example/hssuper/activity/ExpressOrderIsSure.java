/*
 * Shows the fee breakdown for one express order and lets the user pay it by Alipay, WeChat Pay or
 * cash on delivery. onCreate reads the order number from the launching intent and, when it is
 * non-zero, wires the views and posts the number to the server. The parsed ExpressOrderPayView is
 * kept in expressPayInfo, shown by setInfo, and later supplies the order id to each payment
 * request. Tapping the pay row opens a popup with three choices: the two online ones go through
 * goPay to fetch payment parameters, and cash goes through goMoneyPay. Alipay results come back on
 * a worker thread and reach the UI through mHandler; a successful Alipay or cash payment
 * broadcasts a WxPay_List_Express intent and closes the screen.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.ExpressOrderPayView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.apache.http.Header;

public class ExpressOrderIsSure extends BaseActivity {
    private TextView textTitle;
    /**
     * Order number from the launching intent. 0 means the extra was absent, and in that case no
     * views are wired and nothing is requested.
     */
    private Long orderNo;
    private TextView textWeight;
    private TextView textWeightFee;
    private TextView textSupport;
    private TextView textSupportFee;
    private TextView textPack;
    private TextView textPackFee;
    private TextView textTotalFee;
    private TextView textType;
    private LinearLayout llPay;
    private PopupWindow popupWindowPay;
    private LinearLayout llAlipay;
    private LinearLayout llWxPay;
    private LinearLayout llMoney;
    private View viewPopPay;
    /**
     * WeChat pay request, created in initView and filled field by field in goPay from the server
     * response before msgApi sends it.
     */
    PayReq req;
    IWXAPI msgApi = null;
    /**
     * Message code that mHandler treats as an Alipay result, with msg.obj holding the raw result
     * string from PayTask.pay.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code for which mHandler only toasts msg.obj as a check result.
     */
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Set only by a successful parse of the fee response and null until then; the pay row's click
     * listener checks it before opening the payment popup.
     */
    private ExpressOrderPayView expressPayInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_order_is_sure);
        textTitle = (TextView) findViewById(R.id.text_title_name);
        textTitle.setText("快递订单支付");
        // getLongExtra returns the primitive default 0 when the extra is missing, and autoboxing
        // stores it in a Long, hence the compareTo against 0L below.
        orderNo = getIntent().getLongExtra("orderNo",0);

        // Without an order number the screen stays empty: the pay row gets no listener and the fee
        // views are never looked up.
        if(orderNo.compareTo(0L) == 0) {
            MyToast.showToast(ExpressOrderIsSure.this,"订单号为空",Toast.LENGTH_SHORT);
        }else {
            initView();
            getExpressPayInfo();
        }
    }

    /**
     * Must run before getExpressPayInfo, because the response callback writes into the TextViews
     * looked up here, and goPay uses the req and msgApi created here.
     */
    private void initView() {
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // goPay registers again, with the appid returned by the server, before each WeChat request
        // is sent.
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

        textWeight = (TextView) findViewById(R.id.text_weight);
        textWeightFee = (TextView) findViewById(R.id.text_weight_fee);
        textSupport = (TextView) findViewById(R.id.text_support_value);
        textSupportFee = (TextView) findViewById(R.id.text_support_fee);
        textPack = (TextView) findViewById(R.id.text_pack_type);
        textPackFee = (TextView) findViewById(R.id.text_pack_fee);
        textTotalFee = (TextView) findViewById(R.id.text_total_value);
        textType = (TextView) findViewById(R.id.text_type);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        llPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Paying needs the order id from the fee breakdown.
                if(expressPayInfo != null) {
                    showChoosePay();
                }else{
                    MyToast.showToast(getApplicationContext(), "数据有误，返回重新加载该页面！",Toast.LENGTH_SHORT);
                }
            }
        });
    }



    /**
     * Posts the order number as the JSON body together with the serial code and the session token.
     * On success the payload unwrapped by ResponseMessage.JsonToString is parsed into
     * ExpressOrderPayView and displayed.
     */
    private void getExpressPayInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderNo",orderNo);
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token",UserInfoSingle.getInstance().getTOKEN());
        // The loading dialog opened here is cancelled in both callbacks, whatever the outcome.
        loadingDialog.show();
        loadingDialog.setContent("数据加载中……");
        HttpUtil.post(HttpUrl.GetExpressPayInfo, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                // A null payload from ResponseMessage.JsonToString is reported as a parse error,
                // and the views keep their layout defaults.
                if(ResponseMessage.JsonToString(str) != null) {
                    try {
                        expressPayInfo = JSONObject.parseObject(ResponseMessage.JsonToString(str),ExpressOrderPayView.class);
                    }catch (Exception e) {
                        MyToast.showToast(getApplicationContext(), "数据解析错误！",Toast.LENGTH_SHORT);
                    }
                    if(expressPayInfo != null) {
                        setInfo();
                    }
                }else{
                    MyToast.showToast(getApplicationContext(), "数据解析错误！",Toast.LENGTH_SHORT);
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！",Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Weight is shown with a kg suffix, the fee and amount values with a yuan suffix, and package
     * type and goods type as they are.
     */
    protected void setInfo() {
        textWeight.setText(expressPayInfo.getPackageWeight()+" kg");
        textWeightFee.setText(expressPayInfo.getInitFee()+" 元");
        textSupport.setText(expressPayInfo.getInsuredAmount()+" 元");
        textSupportFee.setText(expressPayInfo.getInsuredPrice()+" 元");
        textPack.setText(expressPayInfo.getPackageType());
        textPackFee.setText(expressPayInfo.getPackagePrice()+" 元");
        textType.setText(expressPayInfo.getGoodsType());
        textTotalFee.setText(expressPayInfo.getPayable()+" 元");
    }

    /**
     * The popup view and its three rows are inflated once and reused, but their listeners are set
     * again on every call. If the popup is already showing, the call dismisses it and drops it so
     * that the next call inflates a fresh one; otherwise the popup is shown centred.
     */
    public void showChoosePay() {
        if(popupWindowPay == null) {
            viewPopPay = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_choose_pay_way, null);
            llAlipay = (LinearLayout)viewPopPay.findViewById(R.id.ll_alipay);
            llWxPay = (LinearLayout)viewPopPay.findViewById(R.id.ll_wx_pay);
            llMoney = (LinearLayout)viewPopPay.findViewById(R.id.ll_money_pay);
            popupWindowPay = new PopupWindow(viewPopPay,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        llMoney.setVisibility(View.VISIBLE);
        // On PopupWindow, a background drawable combined with focusable is what lets outside
        // touches and the back key dismiss it.
        popupWindowPay.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPay.setFocusable(true);
        // Dims the activity window to half opacity; poponDismissListener restores full opacity on
        // any dismissal, whichever row was tapped.
        backgroundAlpha(0.5f);
        popupWindowPay.setOnDismissListener(new poponDismissListener());
        popupWindowPay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindowPay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPay("alipay");
                popupWindowPay.dismiss();
            }
        });
        llWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 3 written to the shared static flag matches the orderType that goPay
                // sends for this order.
                HomeFragmentActivity.WxpayFlag = 3;
                goPay("wxpay");
                popupWindowPay.dismiss();
            }
        });
        llMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goMoneyPay("p02");
                popupWindowPay.dismiss();
            }
        });
        if(popupWindowPay.isShowing()) {
            popupWindowPay.dismiss();
            popupWindowPay = null;
        }else{
            popupWindowPay.showAtLocation(viewPopPay,Gravity.CENTER, 0, 0);
        }
    }


    /**
     * @注释：请求服务器生成实际订单交易号
     */
    private void goPay(final String wxpaystr) {
        // Asks the server for payment parameters for this order on the named channel; orderId is
        // sent as a string and orderType is fixed at 3. Unless the response carries ERROR "0", the
        // request fails: a missing ERROR, any other ERROR value, a parse exception or a null
        // payload each cancel the dialog and show a toast.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId",""+ expressPayInfo.getOrderId());
        map.put("orderType", 3);
        map.put("payName", wxpaystr);
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token",UserInfoSingle.getInstance().getTOKEN());
        loadingDialog.show();
        loadingDialog.setContent("获取支付信息……");
        HttpUtil.post(HttpUrl.GetPayStr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                if(ResponseMessage.JsonToString(str) != null) {
                    try{
                        // The payload is parsed again for each field read here and below; a
                        // malformed payload throws into the catch at the end.
                        String flag = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("ERROR");
                        if(flag == null) {
                            loadingDialog.cancel();
                            MyToast.showToast(getApplicationContext(), "获取支付信息！ERROR == null",Toast.LENGTH_SHORT);
                        }else{
                            if(!flag.equals("0")) {
                                loadingDialog.cancel();
                                MyToast.showToast(getApplicationContext(), "获取支付信息失败！",Toast.LENGTH_SHORT);
                            }else{
                                // On the Alipay path with a pay string the dialog stays open
                                // here; the payment thread cancels it after pay returns.
                                if(wxpaystr.equals("alipay")){
                                    String payStr = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("payStr");
                                    if(payStr != null){
                                        Alipay(payStr);
                                    }else{
                                        loadingDialog.cancel();
                                        MyToast.showToast(getApplicationContext(), "获取支付信息失败！",Toast.LENGTH_SHORT);
                                    }
                                }
                                // On the WeChat path a non-empty errcodedes is shown to the user
                                // as it stands. Otherwise all seven signing fields must be
                                // present, or the request counts as failed.
                                if(wxpaystr.equals("wxpay")) {
                                    String errorStr = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("errcodedes");
                                    if(errorStr != null && errorStr.length() > 0) {
                                        loadingDialog.cancel();
                                        MyToast.showToast(getApplicationContext(), errorStr, Toast.LENGTH_SHORT);
                                    }else{
                                        String prepayId = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("prepay_id");
                                        String appid = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("appid");
                                        String mchid = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("mchid");
                                        String packageValue = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("packageValue");
                                        String nonceStr = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("nonceStr");
                                        String timeStamp = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("timeStamp");
                                        String sign = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("sign");
                                        if(sign == null || prepayId == null || nonceStr == null || appid == null || mchid == null || packageValue == null || timeStamp == null){
                                            loadingDialog.cancel();
                                            MyToast.showToast(getApplicationContext(), "获取支付信息失败！",Toast.LENGTH_SHORT);
                                        }else{
                                            // Copies the server-signed values into req; mchid
                                            // becomes partnerId.
                                            req.appId = appid;
                                            req.partnerId = mchid;
                                            req.prepayId = prepayId;
                                            req.packageValue = packageValue;
                                            req.nonceStr = nonceStr;
                                            req.timeStamp = timeStamp;
                                            req.sign = sign;
                                            // Registers the response's appid before sending, so
                                            // the request goes out under the same id that was
                                            // placed in req.appId.
                                            msgApi.registerApp(appid);
                                            msgApi.sendReq(req);
                                            loadingDialog.cancel();
                                            // The activity closes right after handing off to
                                            // WeChat; unlike the Alipay path, no result is awaited
                                            // here.
                                            finish();
                                        }

                                    }
                                }
                            }
                        }
                    }catch(Exception E) {
                        loadingDialog.cancel();
                        MyToast.showToast(getApplicationContext(), "获取支付信息失败！",Toast.LENGTH_SHORT);
                    }
                }else{
                    loadingDialog.cancel();
                    MyToast.showToast(getApplicationContext(), "系统错误！",Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！",Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow. Its result string is passed to
     * mHandler as an SDK_PAY_FLAG message, so the views are handled on the UI thread and not on
     * this worker thread.
     */
    protected void Alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ExpressOrderIsSure.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
                // Closes the loading dialog that goPay left open on the Alipay path, after the
                // result has been posted.
                loadingDialog.cancel();
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it. Here that is the
     * thread constructing the activity, the main thread, so handleMessage can show toasts and call
     * finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string into the result text and the status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On status 9000, broadcasts code 0 and closes the screen. For 8000 or any
                        // other status it only shows a toast, and the screen stays open so the
                        // user can try again.
                        Intent mIntent = new Intent("WxPay_List_Express");
                        mIntent.putExtra("code", 0);
                        sendBroadcast(mIntent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中，请联系客服！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getApplicationContext(), "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getApplicationContext(), "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * @注释：提交货到付款状态给后台
     */
    protected void goMoneyPay(String codpaystr) {
        // Reports cash on delivery by posting the order id under the key orderNo, with orderType 3
        // and payName p02. When ERROR is "0" it shows a toast, broadcasts WxPay_List_Express with
        // code 3 and finishes; any other outcome shows a toast and the screen stays open.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderNo", expressPayInfo.getOrderId());
        map.put("orderType", 3);
        map.put("payName", "p02");
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token",UserInfoSingle.getInstance().getTOKEN());
        loadingDialog.show();
        loadingDialog.setContent("正在更改订单状态……");
        HttpUtil.post(HttpUrl.ExpressMoneyPay, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                if(ResponseMessage.JsonToString(str) != null) {
                    try{
                        String flag = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("ERROR");
                        if(flag == null) {
                            loadingDialog.cancel();
                            MyToast.showToast(getApplicationContext(), "订单状态更改失败！ERROR == null",Toast.LENGTH_SHORT);

                        }else{
                            if(flag.equals("0")) {
                                MyToast.showToast(getApplicationContext(), "订单状态更改成功！",Toast.LENGTH_SHORT);
                                Intent mIntent = new Intent("WxPay_List_Express");
                                mIntent.putExtra("code", 3);
                                sendBroadcast(mIntent);
                                finish();
                            }else{
                                loadingDialog.cancel();
                                MyToast.showToast(getApplicationContext(), "订单状态更改失败！",Toast.LENGTH_SHORT);
                            }
                        }
                    }catch(Exception E) {
                        loadingDialog.cancel();
                        MyToast.showToast(getApplicationContext(), "订单状态更改失败！",Toast.LENGTH_SHORT);
                        // Returns early because the dialog was already cancelled above, so the
                        // final cancel is skipped.
                        return;
                    }
                }else{
                    MyToast.showToast(getApplicationContext(), "系统错误！",Toast.LENGTH_SHORT);
                }
                // Every other path reaches this final cancel, including the null-payload branch,
                // which has no earlier cancel.
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！",Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Sets the alpha of the whole activity window: 0.5 while the pay popup shows and 1 after it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * A new instance is attached on each showChoosePay call; its only job is to undo the dimming.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
