/*
 * Relays a payment result: maps HomeFragmentActivity.WxpayFlag to a broadcast action, sends the
 * intent's errCode under "code", and closes at once.
 */
package com.example.hssuper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.hssuper.R;
import com.example.hssuper.activity.HomeFragmentActivity;

/**
 * 微信支付结果页：微信支付结束后回到本页，结果（errCode：0成功，-1失败，-2取消）按HomeFragmentActivity.WxpayFlag
 * 广播给等待的页面（1确认订单"WxPay"，0订单列表"WxPay_List"，3快递"WxPay_List_Express"，int extra "code"），然后关闭。
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		String action;
		switch (HomeFragmentActivity.WxpayFlag) {
		case 1:
			action = "WxPay";
			break;
		case 3:
			action = "WxPay_List_Express";
			break;
		// Any flag other than 1 or 3, including 0, goes to "WxPay_List".
		default:
			action = "WxPay_List";
			break;
		}
		Intent intent = new Intent(action);
		// -1 is sent when the launching intent has no errCode extra.
		intent.putExtra("code", getIntent().getIntExtra("errCode", -1));
		sendBroadcast(intent);
		finish();
	}
}
