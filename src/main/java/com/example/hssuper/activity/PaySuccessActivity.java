/*
 * Order confirmation screen filled only from intent extras: receiver name, total formatted with
 * MySmallUtils.df, payment method and the joined shop names. Payment code p02 shows cash on
 * delivery; any other code, including a missing one, shows the order as paid online.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.utils.MySmallUtils;

import java.util.ArrayList;

/**
 * 下单成功页面：收货人、应付金额、支付方式和配送店铺。
 * Extras：nickname、valueTotal（Double）、payTypeCode（p01在线支付，p02货到付款）、payTypeName（alipay/wxpay）、ShopNames
 */
public class PaySuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		String payTypeCode = getIntent().getStringExtra("payTypeCode");
		String payTypeName = getIntent().getStringExtra("payTypeName");
		ArrayList<String> shopNames = getIntent().getStringArrayListExtra("ShopNames");

		TextView textTitle = (TextView) findViewById(R.id.text_title_name);
		TextView textNickname = (TextView) findViewById(R.id.text_nickname);
		TextView textTotal = (TextView) findViewById(R.id.text_total_value);
		TextView textPayWay = (TextView) findViewById(R.id.text_pay_way);
		TextView textShops = (TextView) findViewById(R.id.text_send_shops);

		textNickname.setText(getIntent().getStringExtra("nickname"));
		// Uses 0 when the valueTotal extra is missing.
		textTotal.setText("￥" + MySmallUtils.df.format(getIntent().getDoubleExtra("valueTotal", 0)));
		if ("p02".equals(payTypeCode)) {
			textTitle.setText("下单成功");
			textPayWay.setText("货到付款");
		} else {
			textTitle.setText("支付成功");
			// Any name other than "wxpay", including null, is shown as Alipay.
			textPayWay.setText("wxpay".equals(payTypeName) ? "微信支付" : "支付宝支付");
		}
		StringBuilder shops = new StringBuilder();
		for (int i = 0; shopNames != null && i < shopNames.size(); i++) {
			// Names are joined with "、"; for example, ["A", "B"] gives "A、B", and a missing list
			// leaves the text empty.
			shops.append(i > 0 ? "、" : "").append(shopNames.get(i));
		}
		textShops.setText(shops.toString());
	}
}
