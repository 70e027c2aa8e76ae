/*
 * Runs the order-confirmation screen. It asks the server for order details for the stores passed
 * in by intent, fills the consignee form and cost summary, and lets the user pick vouchers,
 * delivery options and a payment method. It then submits the order and hands off to Alipay or
 * WeChat Pay. getInfo feeds setInfo, which builds the per-store-type totals in hashShopValue and
 * the deliveryInputs list; the voucher popup, setSendTime, setRemark and pay later read or change
 * these. Payment outcomes arrive through mHandler for Alipay or the WxPay broadcast receiver, and
 * each ends in intent() or finish().
 */
package com.example.hssuper.activity;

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
import android.view.ViewGroup;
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
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * The activity is its own click listener: onClick handles the payment buttons by view id, and the
 * other clickable views by identity.
 */
public class OrderSureActivity extends BaseActivity implements View.OnClickListener {
    private DonotSwipeListview lvOrderSure;
    private Button btnBack;
    private TextView textTitle;
    private TextView textTotalValue,textTotalValue1;
    private EditText userName,userPhone,userAddr;
    private EditText editDong,editCell,editFloor,editNum;
    private TextView textAddrIntro;
    private ImageView imageClose;
    private TextView textRule,textDeliveryRulePop;
    private View viewPopIntro;
    private PopupWindow popwindowIntro;
    private Button btnSure;
    private TextView textChit, textchitValue;
    private TextView textDeliveryFee, textDeliveryRule;
    private ListView lvChit;
    private LinearLayout llChit, llPay;
    public PopupWindow popupWindow,popupWindowDelivery;
    private View viewPop,viewPopDelivery;
    private OrderSureAdapter adapter;

    /**
     * btnPays holds the cash-on-delivery, WeChat and Alipay buttons at indices 0, 1 and 2, and
     * stays null until setInfo creates it. index is the button just clicked and currentTabIndex is
     * the one shown as selected. Both start at 2, so Alipay is selected by default, which matches
     * the initial payTypeCode and payName below.
     */
    private Button[] btnPays;
    private int index = 2;
    private int currentTabIndex = 2;

    private WindowManager windowManager;
    private int weith;

    /**
     * valueTotal is the payable amount shown and submitted, and valueTotal1 is the goods total
     * received from the intent. chitValue is the voucher discount and deliveryValue the sum of
     * delivery fees. All are doubles, so pay rounds the total to two decimals before sending it.
     */
    private Double valueTotal = new Double(0);
    private Double valueTotal1 = new Double(0);
    private Double chitValue = new Double(0);
    private Double deliveryValue = new Double(0);

    private ArrayList<StoreView> shopCarts;
    /**
     * Maps each voucher id to whether the user has ticked it in the voucher popup. It is built
     * only on the first successful voucher fetch, so ticks survive closing and reopening the
     * popup.
     */
    private HashMap<Long, Boolean> hashList = null;
    private FirmOrderView firmOrderView = null;
    /**
     * chitList holds the vouchers that apply to this cart and are offered in the popup;
     * chitListUsed is the subset confirmed with the popup's sure button, and pay submits only that
     * subset.
     */
    private ArrayList<VoucherAssignDetailView> chitList = new ArrayList<VoucherAssignDetailView>();
    private ArrayList<VoucherAssignDetailView> chitListUsed = new ArrayList<VoucherAssignDetailView>();
    private ArrayList<GetChit> chits = null;
    /**
     * Keyed by store type id. After setInfo each entry is that store type's goods subtotal plus
     * its store's delivery fee. It is the base for voucher minimums, voucher caps and the
     * recomputed total.
     */
    private HashMap<Long, Double> hashShopValue = null;
    private HashMap<Long, Double> hashShopDfee = null;
    private ArrayList<StoreDeliveryFeeView> storeLists;
    /**
     * Holds one entry per store in shopCarts, in the same order, and is rebuilt in setInfo.
     * setRemark addresses entries by that position, while setSendTime finds them by store id.
     */
    private ArrayList<OrderDeliveryInput> deliveryInputs = new ArrayList<OrderDeliveryInput>();

    /**
     * p01 marks online payment, and payName then chooses between alipay and wxpay. p02 marks cash
     * on delivery; in that case pay sends p02 as the pay name too.
     */
    private String payTypeCode = "p01";
    private String payName = "alipay";
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string and SDK_CHECK_FLAG
     * the boolean from the account check.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Built in a field initializer from this activity. The app id is supplied later through
     * registerApp, both in onCreate and again just before each WeChat request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    PayReq req;

    private LocationClient mLocClient = null;
    /**
     * Gates the pay button. It is cleared when no store is known or when loading order info fails,
     * and set again at the end of setInfo.
     */
    private boolean isBuy = true;
    private ChitAdapter adapterChit = null;

    public static int serverSubTime = 0;

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread. Result handling therefore runs on the UI thread, even though Alipay and
     * check post their messages from worker threads.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 goes to the success page. Status 8000 only shows a toast and
                    // leaves this screen open. Any other status shows a toast and closes the
                    // activity.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(OrderSureActivity.this, "\u652f\u4ed8\u6210\u529f",
                                Toast.LENGTH_SHORT).show();
                        intent();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderSureActivity.this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff01",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(OrderSureActivity.this, "\u652f\u4ed8\u5931\u8d25",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(OrderSureActivity.this, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            // Runs for every message, including unknown codes. It closes the loading dialog that
            // pay left open while Alipay was running.
            loadingDialog.cancel();
        }
    };

    /**
     * Reads the WeChat Pay outcome from the int extra "code". Code 0 goes to the success page,
     * while -2 and -1 each show a toast and close the screen. A missing extra yields -5, which,
     * like any other value, is ignored and leaves the screen open.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", -5);
            if (code == 0) {// 支付成功后的处理...
                Toast.makeText(OrderSureActivity.this, "\u652f\u4ed8\u6210\u529f",
                        Toast.LENGTH_SHORT).show();
                intent();
            } else if (code == -2) {
                Toast.makeText(OrderSureActivity.this, "\u5df2\u53d6\u6d88\u652f\u4ed8\uff0c\u53ef\u524d\u5f80\u6211\u7684\u8ba2\u5355\u67e5\u770b\uff01",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (code == -1) {
                Toast.makeText(OrderSureActivity.this, "\u652f\u4ed8\u5931\u8d25",
                        Toast.LENGTH_SHORT).show();
                finish();
            }

        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_order_sure);

        textTitle = (TextView) findViewById(R.id.text_title_name);
        textTitle.setText("\u786e\u8ba4\u8ba2\u5355");

        // shopCarts is the list of stores, each with its product list, chosen on the previous
        // screen. Every later step iterates it, so it must be present in the intent. valueTotal1
        // is the goods total computed by that screen and falls back to 0 when absent.
        shopCarts = (ArrayList<StoreView>) getIntent().getSerializableExtra(
                "ShopCarts");
        valueTotal1 = getIntent().getDoubleExtra("valueTotal", new Double(0));
        this.req = new PayReq();
        // Registers the WeChat API with a fixed app id at startup. pay registers again with the
        // app id returned by the server before it sends a payment request.
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // The receiver must be registered before payment can start, and onDestroy unregisters the
        // same instance. Unregistering a receiver that was never registered throws
        // IllegalArgumentException, so these two calls must stay paired.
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

        llChit.setOnClickListener(this);
        llPay.setOnClickListener(this);
        textDeliveryRule.setOnClickListener(this);
        textAddrIntro.setOnClickListener(this);
        setData();
    }

    /**
     * Attaches a Baidu location listener, then loads order info at once if there is a token, a
     * store map with an entry for HsContant.CvsTypeId, and a current community. If any of these is
     * missing, it disables buying and shows a toast.
     */
    private void setData() {
        mLocClient = new LocationClient(this);
        GetLocationBaidu.getInstance(this, mLocClient);
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation arg0) {
            }

            @Override
            public void onReceiveLocation(BDLocation arg0) {
                String mJinDu = new StringBuilder().append(
                        arg0.getLongitude()).toString();

                String mWeiDu = new StringBuilder().append(
                        arg0.getLatitude()).toString();
                // String.valueOf(Double.MIN_VALUE) is "4.9E-324". A longitude or latitude that
                // prints as that value is treated as having no position fix: the user gets a
                // toast, the dialog closes and the location client stops.
                if (mJinDu != null && !"4.9E-324".equals(mJinDu)
                        && mWeiDu != null && !"4.9E-324".equals(mWeiDu)) {
                    // Each valid fix triggers another order-info request. Every response runs
                    // setInfo again, which resets the delivery inputs.
                    getInfo(mJinDu, mWeiDu);
                } else {
                    MyToast.showToast(OrderSureActivity.this, "\u767e\u5ea6\u5730\u56fe\u83b7\u53d6\u4f4d\u7f6e\u5931\u8d25\uff01\u8bf7\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\uff01", Toast.LENGTH_SHORT);
                    loadingDialog.cancel();
                    mLocClient.stop();
                }

            }
        });

        // All four values must be non-null. getInfo reads the community id and token, so calling
        // it without them would fail.
        if (UserInfoSingle.getInstance().getTOKEN() != null &&
                BaseInfoSingle.getInstance().getHashStore() != null &&
                BaseInfoSingle.getInstance().getHashStore().get(HsContant.CvsTypeId) != null &&
                BaseInfoSingle.getInstance().getCommunity() != null) {
            getInfo("","");
        } else {
            isBuy = false;
            MyToast.showToast(this, "\u9644\u8fd1\u6ca1\u6709\u5546\u94fa\uff0c\u65e0\u6cd5\u8d2d\u4e70\u5546\u54c1\uff01", Toast.LENGTH_SHORT);
        }
        // Shows the goods total from the intent straight away, before any server data arrives. The
        // fee-inclusive total is filled in later by setInfo.
        textTotalValue1.setText("\uffe5" + MySmallUtils.df.format(valueTotal1));
    }

    /**
     * Posts one StoreIdInput per cart store, together with the community id, as fastjson text in
     * the jsonData parameter. The fixed serial code and the user's token go with it to
     * GetFirmorderInfo. A parsed FirmOrderView goes to setInfo. An unreadable body or a network
     * failure clears isBuy, so a later pay click is refused.
     */
    private void getInfo(String mJinDu,String mWeiDu){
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
        map.put("communityId", BaseInfoSingle.getInstance().getCommunity()
                .getId());

        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token", UserInfoSingle.getInstance().getTOKEN());
        // The dialog is shown before the asynchronous post so that it covers the wait. Both
        // callbacks below cancel it.
        loadingDialog.show();
        loadingDialog.setContent("\u6570\u636e\u52a0\u8f7d\u4e2d\u2026\u2026");
        HttpUtil.post(HttpUrl.GetFirmorderInfo, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strMsg = new String(responseBody);
                        if (ResponseMessage.JsonToString(strMsg) != null) {
                            firmOrderView = JSONObject.parseObject(
                                    ResponseMessage.JsonToString(strMsg),
                                    FirmOrderView.class);
                            // A body that parses to null skips setInfo and leaves isBuy unchanged.
                            if (firmOrderView != null) {
                                setInfo(firmOrderView);
                            }
                        } else {
                            isBuy = false;
                            MyToast.showToast(getApplicationContext(), "\u6570\u636e\u89e3\u6790\u9519\u8bef\uff01", Toast.LENGTH_SHORT);
                        }
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        isBuy = false;
                        loadingDialog.cancel();
                        MyToast.showToast(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Fills the form from the server's view and computes the per-store-type values, the delivery
     * fees and the payable total. It clears deliveryInputs, so any delivery time or remark chosen
     * earlier is lost each time it runs.
     */
    private void setInfo(FirmOrderView firmOrderView) {
        userAddr.setText(firmOrderView.getCommunityView().getCity()
                + firmOrderView.getCommunityView().getCommunity());
        userName.setText(firmOrderView.getUserNickName());
        userPhone.setText(firmOrderView.getUserTel());
        // Hands the server's current time to OrderSureAdapter through a static setter. This
        // happens before the adapter is constructed further down.
        OrderSureAdapter.setServerSubTime(firmOrderView.getNow());
        //自动填充地址
        List<UserAddrSqlite> addrSqlites = DataSupport.where("communityId = ?",
                ""+firmOrderView.getCommunityView().getId()).find(UserAddrSqlite.class);
        // Uses the first saved address row for this community. pay writes that row, so a repeat
        // order in the same community starts with the building, unit, floor and number entered
        // last time.
        if (addrSqlites != null && addrSqlites.size()>0){
            editDong.setText(addrSqlites.get(0).getDong());
            editCell.setText(addrSqlites.get(0).getCell());
            editFloor.setText(addrSqlites.get(0).getFloor());
            editNum.setText(addrSqlites.get(0).getNum());
        }

        //现金支付不可用时隐藏货到付款按钮
        if (firmOrderView.getCashStatus() == 1){
            btnPays = new Button[3];
            btnPays[0] = (Button) findViewById(R.id.btn_cod);
            btnPays[1] = (Button) findViewById(R.id.btn_weixin_pay);
            btnPays[2] = (Button) findViewById(R.id.btn_alipay);
            for (int i = 0; i < btnPays.length; i++) {
                btnPays[i].setOnClickListener(this);
            }
            btnPays[currentTabIndex].setSelected(true);
        }else if (firmOrderView.getCashStatus() == 0){
            btnPays = new Button[3];
            btnPays[0] = (Button) findViewById(R.id.btn_cod);
            btnPays[1] = (Button) findViewById(R.id.btn_weixin_pay);
            btnPays[2] = (Button) findViewById(R.id.btn_alipay);
            for (int i = 0; i < btnPays.length; i++) {
                if (i == 0){
                    btnPays[i].setVisibility(View.GONE);
                }
                btnPays[i].setOnClickListener(this);
            }
            currentTabIndex = 2;
            btnPays[currentTabIndex].setSelected(true);
        }

        hashShopValue = new HashMap<Long, Double>();
        // 小计价格
        for (int i = 0; i < shopCarts.size(); i++) {
            Double value = new Double(0);
            if (shopCarts.get(i).getProductList() != null
                    && shopCarts.get(i).getProductList().size() > 0) {
                for (int j = 0; j < shopCarts.get(i).getProductList().size(); j++) {
                    switch (shopCarts.get(i).getProductList().get(j)
                            .getStatus()) {
                        case 3:
                            value = value
                                    + shopCarts.get(i).getProductList()
                                    .get(j).getPrice().doubleValue()
                                    * shopCarts.get(i).getProductList()
                                    .get(j).getQuantity();
                            break;
                        case 4:
                            value = value
                                    + shopCarts.get(i).getProductList()
                                    .get(j).getProprice()
                                    .doubleValue()
                                    * shopCarts.get(i).getProductList()
                                    .get(j).getQuantity();
                            break;
                    }
                }
                // The key is the store type, so two cart stores of the same type share one slot,
                // and the later store's subtotal replaces the earlier one.
                hashShopValue.put(shopCarts.get(i).getStoreTypeId(),
                        value);
            }
        }

        // 配送费
        storeLists = (ArrayList<StoreDeliveryFeeView>) firmOrderView
                .getStoreList();
        // Indexes the server's fee records by store id, so each cart store can find its own fee in
        // the loop further down.
        HashMap<Long, StoreDeliveryFeeView> hashDeliveryFee = new HashMap<Long, StoreDeliveryFeeView>();
        for (int i = 0; i < storeLists.size(); i++) {
            hashDeliveryFee.put(storeLists.get(i).getStoreId(), storeLists.get(i));
        }
        deliveryValue = new Double(0);
        deliveryInputs.clear();
        // Builds one default delivery input per cart store, with type 1 and no delivery time. The
        // fee sum reads storeList at the same position i as the cart, not by id. A null fee adds
        // nothing.
        for (int i = 0; i < shopCarts.size(); i++) {
            OrderDeliveryInput orderDeliveryInput = new OrderDeliveryInput();
            orderDeliveryInput.setDeliveryTime(null);
            orderDeliveryInput.setStoreId(shopCarts.get(i).getId());
            orderDeliveryInput.setType(1);
            deliveryInputs.add(orderDeliveryInput);
            // 计算配送费总和
            if (firmOrderView.getStoreList().get(i).getDeliveryFee() != null) {
                deliveryValue = deliveryValue + firmOrderView.getStoreList().get(i).getDeliveryFee().doubleValue();
            }
        }
        // 配送费加入计算
        for (int i = 0; i < shopCarts.size(); i++) {
            Double douTemp = new Double(0);
            if (hashDeliveryFee.get(shopCarts.get(i).getId()).getDeliveryFee() != null) {
                douTemp = hashShopValue.get(shopCarts.get(i).getStoreTypeId()) + hashDeliveryFee.get(shopCarts.get(i).getId()).getDeliveryFee().doubleValue();
            } else {
                douTemp = hashShopValue.get(shopCarts.get(i).getStoreTypeId());
            }

            hashShopValue.put(shopCarts.get(i).getStoreTypeId(), douTemp);
        }
        adapter = new OrderSureAdapter(this, shopCarts,
                firmOrderView.getStoreList());
        lvOrderSure.setAdapter(adapter);
        textDeliveryFee.setText("\uffe5+" + MySmallUtils.df.format(deliveryValue));
        // The payable total is the intent's goods total plus all fees, for example 58.00 + 6.00 =
        // 64.00. Vouchers are subtracted later, when the voucher popup's sure button recomputes
        // the total.
        valueTotal = valueTotal1 + deliveryValue;
        textTotalValue.setText("\uffe5" + MySmallUtils.df.format(valueTotal));
        // Re-enables buying after a successful load, undoing an earlier failure.
        isBuy = true;
    }

    @Override
    public void onClick(View v) {
        // The payment-button cases update index and the pay codes. For any other view, index keeps
        // its value, so the selection block below does nothing. Choosing cash on delivery keeps
        // the last online payName, but pay does not use it for p02.
        int id = v.getId();
        switch (id) {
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
        // Moves the selected state from the previously chosen payment button to the clicked one.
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
            // storeLists is set only by setInfo. Before order info loads, this always shows the
            // no-rule toast instead of opening the popup.
            if (storeLists == null || storeLists.size() <= 0) {
                MyToast.showToast(this, "\u65e0\u914d\u9001\u8d39\u89c4\u5219\uff01", Toast.LENGTH_SHORT);
            } else {
                showWindowDelivery();
            }
        }
        if (v == llPay) {
            // The checks run in order and stop at the first failure: data loaded, a non-blank
            // consignee name, a mobile number that MySmallUtils.isMobileNO accepts, and a
            // non-blank room number. Building, unit and floor are optional.
            if (!isBuy) {
                MyToast.showToast(this, "\u6ca1\u6709\u5546\u54c1\u6216\u6570\u636e\u9519\u8bef\uff0c\u65e0\u6cd5\u652f\u4ed8\uff01", Toast.LENGTH_SHORT);
            } else if (userName.getText().toString().trim().length() == 0) {
                MyToast.showToast(this, "\u8bf7\u586b\u5199\u6536\u8d27\u4eba\uff01", Toast.LENGTH_SHORT);
            } else if (!MySmallUtils.isMobileNO(userPhone.getText().toString())) {
                MyToast.showToast(this, "\u8bf7\u586b\u5199\u6536\u8d27\u4eba\u624b\u673a\u53f7\u7801\uff01", Toast.LENGTH_SHORT);
            } else if (editNum.getText().toString().trim().length() == 0) {
                MyToast.showToast(this, "\u8bf7\u586b\u5199\u6536\u8d27\u5730\u5740\uff01", Toast.LENGTH_SHORT);
            } else {
                pay();
            }
        }
    }

    /**
     * 获取代金券
     */
    private void getChit() {
        // Requests vouchers for the cart's store ids and store types. The list is kept in a field
        // so that the response handler can filter against the same entries.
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
        loadingDialog.setContent("\u4ee3\u91d1\u5238\u52a0\u8f7d\u4e2d\u2026\u2026");
        HttpUtil.post(HttpUrl.GetChit, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String strMsg = new String(responseBody);
                if (ResponseMessage.JsonToString(strMsg) != null) {
                    ArrayList<VoucherAssignDetailView> chitListss = (ArrayList<VoucherAssignDetailView>) JSONObject
                            .parseArray(
                                    ResponseMessage.JsonToString(strMsg),
                                    VoucherAssignDetailView.class);
                    // Type 0 vouchers match a cart store by store type id, and type 1 vouchers
                    // match by store id. Each voucher is checked against every cart entry, so a
                    // voucher that matches two entries is added twice.
                    chitList.clear();
                    for (int i = 0; i < chitListss.size(); i++) {
                        for (int j = 0; j < chits.size(); j++) {
                            if (chitListss.get(i).getVoucherType() == 0
                                    && chitListss
                                    .get(i)
                                    .getStoreTypeId()
                                    .compareTo(
                                            chits.get(j).getStoreTypeId()) == 0) {
                                chitList.add(chitListss.get(i));
                            }
                            if (chitListss.get(i).getVoucherType() == 1
                                    && chitListss.get(i).getStoreId()
                                    .compareTo(chits.get(j).getId()) == 0) {
                                chitList.add(chitListss.get(i));
                            }
                        }
                    }
                    if (chitList != null && chitList.size() > 0) {
                        // The tick map is built only on the first successful fetch. Later fetches
                        // reuse it and keep earlier ticks.
                        if (hashList == null) {
                            hashList = new HashMap<Long, Boolean>();
                            for (int i = 0; i < chitList.size(); i++) {
                                hashList.put(chitList.get(i).getId(), false);
                            }
                        }
                        showWindow();
                    } else {
                        MyToast.showToast(OrderSureActivity.this, "\u6ca1\u6709\u8be5\u5e97\u94fa\u7c7b\u578b\u7684\u4ee3\u91d1\u5238",
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    MyToast.showToast(OrderSureActivity.this, "\u6570\u636e\u89e3\u6790\u9519\u8bef\uff01", Toast.LENGTH_SHORT);
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 支付
     */
    private void pay() {
        // Builds the order from the form, the cart, the confirmed vouchers and the delivery
        // inputs, saves the address locally, then posts it to SubmitOrder. Without loaded order
        // info it only shows a toast.
        if (firmOrderView != null) {
            SubmitOrderInput submitOrder = new SubmitOrderInput();
            submitOrder.setConsignee(userName.getText().toString());
            // Each address part is set only when non-empty, so blank optional parts stay unset in
            // the order.
            if (editDong.getText().toString().length() > 0){
                submitOrder.setBuilding(editDong.getText().toString());
            }
            if (editCell.getText().toString().length() > 0){
                submitOrder.setUnit(editCell.getText().toString());
            }
            if (editFloor.getText().toString().length() > 0){
                submitOrder.setFloor(editFloor.getText().toString());
            }
            if (editNum.getText().toString().length() > 0){
                submitOrder.setNumb(editNum.getText().toString());
            }
            submitOrder.setCommId(firmOrderView.getCommunityView().getId());
            submitOrder.setMobile(userPhone.getText().toString());
            submitOrder.setPayTypeCode(payTypeCode);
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

            // Uses the same status 3 and 4 filter as the subtotal in setInfo, so the submitted
            // items match the ones that were priced.
            List<ShopCartView> shopCartList = new ArrayList<ShopCartView>();
            for (int i = 0; i < shopCarts.size(); i++) {
                for (int j = 0; j < shopCarts.get(i).getProductList().size(); j++) {
                    if (shopCarts.get(i).getProductList().get(j).getStatus() == 3
                            ||
                            shopCarts.get(i).getProductList().get(j).getStatus() == 4) {
                        ShopCartView shopCart = new ShopCartView();
                        shopCart.setProductId(shopCarts.get(i).getProductList().get(j).getId());
                        shopCart.setQuantity(shopCarts.get(i).getProductList().get(j).getQuantity());
                        shopCart.setStoreTypeId(shopCarts.get(i).getStoreTypeId());
                        shopCartList.add(shopCart);
                    }
                }
            }
            List<OrderPromtionInput> orderPromtionInputs = new ArrayList<OrderPromtionInput>();
            // Each confirmed voucher becomes a promotion input with pay type 2 and the voucher id
            // as a string.
            for (int i = 0; i < chitListUsed.size(); i++) {
                OrderPromtionInput orderPromtionInput = new OrderPromtionInput();
                orderPromtionInput.setPayType(2);
                orderPromtionInput.setPromNo(chitListUsed.get(i).getId()
                        .toString());
                orderPromtionInputs.add(orderPromtionInput);
            }

            submitOrder.setDeliveryInputs(deliveryInputs);
            submitOrder.setOrderPromtionInputs(orderPromtionInputs);
            submitOrder.setShopCartList(shopCartList);
            submitOrder.setStoreList(storeList);
            // BigDecimal.valueOf takes the double's shortest decimal text, and HALF_DOWN rounds an
            // exact tie downward. For example, 12.345 becomes 12.34, while 12.346 becomes 12.35.
            submitOrder.setTotal(BigDecimal.valueOf(valueTotal.doubleValue())
                    .setScale(2, BigDecimal.ROUND_HALF_DOWN));

            RequestParams params = new RequestParams();
            params.put("jsonData", JSONObject.toJSONString(submitOrder));
            params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
            params.put("token", UserInfoSingle.getInstance().getTOKEN());
            //存入数据库，用于自动填充数据
            List<UserAddrSqlite> addrSqlites = DataSupport.where("communityId = ?",
                    ""+firmOrderView.getCommunityView().getId()).find(UserAddrSqlite.class);
            if (addrSqlites != null && addrSqlites.size()>0){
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
                addrSqlite.updateAll("communityId = ?", ""+firmOrderView.getCommunityView().getId());
            }else {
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
            loadingDialog.setContent("\u6b63\u5728\u63d0\u4ea4\u8ba2\u5355\u2026\u2026");
            HttpUtil.post(HttpUrl.SubmitOrder, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            String strMsg = new String(responseBody);
                            if (ResponseMessage.JsonToString(strMsg) != null) {
                                String ERROR = JSONObject.parseObject(ResponseMessage
                                        .JsonToString(strMsg)).getString("ERROR");
                                // A missing ERROR key counts as failure, and "0" means success.
                                // Any other value shows the server's errmsg when it is present.
                                if (ERROR == null) {
                                    loadingDialog.cancel();
                                    MyToast.showToast(
                                            getApplicationContext(), "\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
                                } else {
                                    if (ERROR.equals("0")) {
                                        // Result code 3 is returned to the calling screen. All
                                        // local cart rows are deleted here, before any online
                                        // payment starts, so the cart is empty even if that
                                        // payment is later cancelled or fails.
                                        setResult(3);
                                        DataSupport.deleteAll(ShopCartSqlite.class);
                                        // A total of zero or less, for example when vouchers cover
                                        // everything, needs no online payment, and neither does
                                        // cash on delivery. Both go straight to the success page.
                                        if (valueTotal.compareTo(new Double(0d)) <= 0) {
                                            MyToast.showToast(
                                                    getApplicationContext(),
                                                    "\u751f\u6210\u8ba2\u5355\u6210\u529f\uff01", Toast.LENGTH_SHORT);
                                            intent();
                                        } else if (payTypeCode.equals("p02")) {
                                            MyToast.showToast(
                                                    getApplicationContext(),
                                                    "\u751f\u6210\u8ba2\u5355\u6210\u529f\uff01", Toast.LENGTH_SHORT);
                                            intent();
                                        } else {
                                            // payStr is the order string handed to PayTask. The
                                            // loading dialog stays open until mHandler receives
                                            // the result and cancels it.
                                            if (payName.equals("alipay")) {
                                                /**
                                                 * 获取阿里支付信息
                                                 */
                                                String payInfo = JSONObject
                                                        .parseObject(
                                                                ResponseMessage
                                                                        .JsonToString(strMsg))
                                                        .getString("payStr");
                                                if (payInfo != null) {
                                                    Alipay(payInfo);
                                                } else {
                                                    loadingDialog.cancel();
                                                    MyToast.showToast(
                                                            getApplicationContext(),
                                                            "\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
                                                }
                                            }
                                            if (payName.equals("wxpay")) {
                                                String errcodedes = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).
                                                        getString("errcodedes");
                                                // A non-empty errcodedes is shown to the user
                                                // instead of starting WeChat Pay.
                                                if (errcodedes != null && errcodedes.length() > 0) {
                                                    loadingDialog.cancel();
                                                    MyToast.showToast(getApplicationContext(), errcodedes, Toast.LENGTH_SHORT);
                                                } else {
                                                    /**
                                                     * 微信支付
                                                     */
                                                    String prepayId = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("prepay_id");
                                                    String appid = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("appid");
                                                    String mchid = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("mchid");
                                                    String packageValue = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("packageValue");
                                                    String nonceStr = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("nonceStr");
                                                    String timeStamp = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("timeStamp");
                                                    String sign = JSONObject.parseObject(ResponseMessage.JsonToString(strMsg)).getString("sign");
                                                    // All seven fields must be present to fill the
                                                    // PayReq. The SDK is registered again with the
                                                    // returned appid, and HomeFragmentActivity.WxpayFlag
                                                    // is set to 1, before the request is sent. The
                                                    // receiver listening for the WxPay action then
                                                    // handles codes 0, -2 and -1.
                                                    if (sign != null && prepayId != null && nonceStr != null && appid != null && mchid != null && packageValue != null && timeStamp != null) {
                                                        req.appId = appid;
                                                        req.partnerId = mchid;
                                                        req.prepayId = prepayId;
                                                        req.packageValue = packageValue;
                                                        req.nonceStr = nonceStr;
                                                        req.timeStamp = timeStamp;
                                                        req.sign = sign;
                                                        HomeFragmentActivity.WxpayFlag = 1;
                                                        msgApi.registerApp(appid);
                                                        msgApi.sendReq(req);
                                                    } else {
                                                        loadingDialog.cancel();
                                                        MyToast.showToast(getApplicationContext(), "\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        loadingDialog.cancel();
                                        String e = null;
                                        try {
                                            // Parsing errmsg is guarded, so a body that fails to
                                            // parse falls back to the generic failure toast.
                                            e = JSONObject.parseObject(
                                                    ResponseMessage
                                                            .JsonToString(strMsg))
                                                    .getString("errmsg");
                                        } catch (Exception ex) {

                                        }
                                        if (e != null) {
                                            MyToast.showToast(
                                                    getApplicationContext(), e, Toast.LENGTH_SHORT);
                                        } else {
                                            MyToast.showToast(
                                                    getApplicationContext(), "\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            } else {
                                loadingDialog.cancel();
                                MyToast.showToast(getApplicationContext(), "\u6570\u636e\u89e3\u6790\u9519\u8bef\uff01", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            loadingDialog.cancel();
                            MyToast.showToast(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            MyToast.showToast(getApplicationContext(), "\u6570\u636e\u6709\u8bef\uff0c\u8fd4\u56de\u91cd\u65b0\u52a0\u8f7d\u8be5\u9875\u9762\uff01", Toast.LENGTH_SHORT);
        }

    }

    // 支付宝支付
    protected void Alipay(final String payInfo) {
        // 完整的符合支付宝参数规范的订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderSureActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on its
                // own thread. The raw result string is posted to mHandler as SDK_PAY_FLAG and
                // parsed on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 代金券
     */
    private void showWindow() {
        // 创建一个PopuWidow对象
        adapterChit = new ChitAdapter(OrderSureActivity.this,
                chitList, hashList, hashShopValue);
        // The voucher adapter is rebuilt on every call from the current chitList, hashList and
        // hashShopValue, so it always reflects the latest fetch and ticks. The popup is sized from
        // the screen dimensions.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;// 宽度
        // The popup and its views are created once and then reused. The second constructor call
        // replaces the first, so the window ends up three quarters of the screen in both width and
        // height.
        if (popupWindow == null) {
            viewPop = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.popwindow_chit, null);
            lvChit = (ListView) viewPop.findViewById(R.id.lv_chit);
            btnBack = (Button) viewPop.findViewById(R.id.btn_back);
            btnSure = (Button) viewPop.findViewById(R.id.btn_sure);
            popupWindow = new PopupWindow(viewPop, weith,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = windowManager.getDefaultDisplay().getHeight() * 3 / 4;
            int width = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
            popupWindow = new PopupWindow(viewPop, width, height);
        }
        // 设置背景,点击外边或者回退键，随之消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Dims the activity while the popup is open; the dismiss listener restores full opacity
        // however the popup is closed.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Rebuilds chitListUsed from the ids ticked in hashList, then recomputes the total
                // from scratch as the sum of hashShopValue over the cart stores, goods plus fees.
                // Because it starts from scratch, confirming again never subtracts a voucher
                // twice.
                if (popupWindow.isShowing()) {
                    chitListUsed.clear();
                    for (Long key : hashList.keySet()) {
                        if (hashList.get(key)) {
                            for (int i = 0; i < chitList.size(); i++) {
                                if (chitList.get(i).getId().compareTo(key) == 0) {
                                    chitListUsed.add(chitList.get(i));
                                }
                            }
                        }
                    }
                    if (chitListUsed.size() > 0) {
                        textChit.setText(chitListUsed.size() + "\u5f20");
                    } else {
                        textChit.setText("");
                    }
                    chitValue = 0.0;
                    valueTotal = 0.0;
                    for (int i = 0; i < shopCarts.size(); i++) {
                        valueTotal = valueTotal
                                + hashShopValue.get(shopCarts.get(i)
                                .getStoreTypeId());
                    }
                    // Each voucher is capped at its store type's value. Example: for a store type
                    // worth 35.00, a 50.00 voucher subtracts 35.00, while a 10.00 voucher
                    // subtracts 10.00 and leaves 25.00.
                    for (int i = 0; i < chitListUsed.size(); i++) {
                        if (hashShopValue.get(chitListUsed.get(i).getStoreTypeId())
                                - chitListUsed.get(i).getMoney().doubleValue() < 0) {//已使用代金券大于商铺订单金额
                            chitValue = chitValue + hashShopValue.get(chitListUsed.get(i).getStoreTypeId());
                            valueTotal = valueTotal - hashShopValue.get(chitListUsed.get(i).getStoreTypeId());
                        } else {
                            chitValue = chitValue + chitListUsed.get(i).getMoney().doubleValue();
                            valueTotal = valueTotal - chitListUsed.get(i).getMoney().doubleValue();
                        }
                    }
                    textchitValue.setText("-\uffe5"
                            + MySmallUtils.df.format(chitValue));
                    // Clamps the payable total at zero. An order at zero then skips online payment
                    // after it is submitted.
                    if (valueTotal < 0) {
                        valueTotal = 0.0;
                    }
                    textTotalValue.setText("\uffe5"
                            + MySmallUtils.df.format(valueTotal));
                    popupWindow.dismiss();
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow.isShowing()) {
                    // 关闭窗口
                    popupWindow.dismiss();
                }
            }
        });

        lvChit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A voucher whose store type value is below its limitMoney cannot be ticked. For
                // example, 18.00 against a 20.00 minimum ignores the click.
                if (hashShopValue.get(chitList.get(position).getStoreTypeId()) < chitList
                        .get(position).getLimitMoney().doubleValue()) {
                    return;
                }
                // 同一店铺类型只能选一张代金券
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
        });

        lvChit.setAdapter(adapterChit);
        // If the popup is already showing, the call closes it and drops it, so the next call
        // builds a new one. Otherwise the popup is shown centred.
        if (popupWindow.isShowing()) {
            // 关闭窗口
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // 第一个参数点击那个控件，那么该菜单显示在该控件的位置，第二个参数显示方式
            popupWindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * All three popups share this listener to undo the 0.5 dimming whenever any of them closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }

    /**
     * Shows the server's delivery description in a popup that is created once and reused. It reads
     * firmOrderView, which onClick makes sure is loaded by first checking storeLists.
     */
    private void showWindowDelivery() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;// 宽度
        if (popupWindowDelivery == null) {
            viewPopDelivery = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.popwindow_delivery_rule, null);
            textDeliveryRulePop = (TextView) viewPopDelivery
                    .findViewById(R.id.text_rule);
            popupWindowDelivery = new PopupWindow(viewPopDelivery, weith,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 设置背景,点击外边或者回退键，随之消失
        popupWindowDelivery.setBackgroundDrawable(new BitmapDrawable());
        popupWindowDelivery.setFocusable(true);
        backgroundAlpha(0.5f);
        popupWindowDelivery.setOnDismissListener(new poponDismissListener());
        textDeliveryRulePop.setText(firmOrderView.getDeliveryDesc());

        if (popupWindowDelivery.isShowing()) {
            // 关闭窗口
            popupWindowDelivery.dismiss();
        } else {
            // 第一个参数点击那个控件，那么该菜单显示在该控件的位置，第二个参数显示方式
            popupWindowDelivery.showAtLocation(viewPopDelivery, Gravity.CENTER,
                    0, 0);
        }

    }

    /**
     * 收货地址说明
     */
    private void showPopwindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;// 宽度
        if (popwindowIntro == null) {
            viewPopIntro = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.popwindow_addr_intro, null);
            popwindowIntro = new PopupWindow(viewPopIntro, weith,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageClose = (ImageView) viewPopIntro.findViewById(R.id.image_close);
            // Hidden, so this popup offers no close control of its own.
            imageClose.setVisibility(View.GONE);
            textRule = (TextView) viewPopIntro.findViewById(R.id.text_rule);
        }
        // 设置背景,点击外边或者回退键，随之消失
        popwindowIntro.setBackgroundDrawable(new BitmapDrawable());
        popwindowIntro.setFocusable(true);
        backgroundAlpha(0.5f);
        popwindowIntro.setOnDismissListener(new poponDismissListener());
        textRule.setText(R.string.addr_intro);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popwindowIntro.isShowing()) {
                    // 关闭窗口
                    popwindowIntro.dismiss();

                }
            }
        });
        // 第一个参数点击那个控件，那么该菜单显示在该控件的位置，第二个参数显示方式
        popwindowIntro.showAtLocation(viewPopIntro, Gravity.CENTER, 0, 0);
    }

    /**
     * check是否收到sdk支付
     */
    public void check(View v) {
        // Runs Alipay's account check on a worker thread and posts the boolean as SDK_CHECK_FLAG.
        // The handler shows it in a toast and also cancels the loading dialog.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(OrderSureActivity.this);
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

    /**
     * 跳转到支付成功页面
     */
    private void intent() {
        // Passes the consignee name, the final total, the pay type code and name, and the store
        // names to PaySuccessActivity. It then finishes, so pressing back does not return to this
        // form.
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
        intent.setClass(OrderSureActivity.this,
                PaySuccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind a popup and 1 restores
     * it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * position indexes deliveryInputs, which follows the order of shopCarts. Call this only after
     * setInfo has built the list; an out-of-range position throws.
     */
    public void setRemark(String str, int position) {
        deliveryInputs.get(position).setRemark(str);
    }

    /**
     * Stores the chosen time and delivery type on the entry whose store id matches. It then
     * adjusts the payment buttons for the whole order: sendType 2 hides cash on delivery and moves
     * a cash selection to Alipay with matching codes, while sendType 1 shows cash again only when
     * cash status is 1. It needs btnPays and firmOrderView from setInfo.
     */
    public void setSendTime(String sendTime, int sendType, Long storeId, int sendTypeList) {
        for (int i = 0; i < shopCarts.size(); i++) {
            if (deliveryInputs.get(i).getStoreId().compareTo(storeId) == 0) {
                Date date = DateUtil.strToDate(sendTime, null);
                deliveryInputs.get(i).setDeliveryTime(date);
                deliveryInputs.get(i).setStoreId(storeId);
                deliveryInputs.get(i).setType(sendTypeList);
            }
        }
        if (sendType==2) {
            for (int i = 0; i < btnPays.length; i++) {
                if (i == 0) {
                    btnPays[i].setVisibility(View.GONE);
                    if(currentTabIndex == 0){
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
        if (sendType==1) {
            for (int i = 0; i < btnPays.length; i++) {
                if (firmOrderView.getCashStatus() == 1){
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

    /**
     * Called once from onCreate. onDestroy unregisters the same receiver instance, so the
     * registration and unregistration must stay paired.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("WxPay");
        // 只收本应用（持有签名级权限）发出的支付结果
        registerReceiver(receiver, myIntentFilter, HsContant.PayResultPermission, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the payment-result receiver when the screen is destroyed, so no result is
        // delivered to a finished activity.
        unregisterReceiver(receiver);
    }

}
