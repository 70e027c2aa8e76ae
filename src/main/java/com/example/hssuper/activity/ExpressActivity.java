/*
 * Entry screen for express delivery: ExpressOnClick opens the send, query or
 * ExpressQueryValueActivity screen according to the tapped view's id.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.utils.MySmallUtils;

public class ExpressActivity extends BaseActivity {
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);

		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("快递");
	}

	public void ExpressOnClick(View v) {
		// Taps that MySmallUtils.isFastDoubleClick reports as a fast repeat are dropped, so a
		// double tap does not open a screen twice; ids not checked below open nothing.
		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
		// 寄快递
		if (v.getId() == R.id.ll_express1) {
			showActivity(SendExpressDetailActivity.class, null);
		}
		// 查询快递
		if (v.getId() == R.id.ll_express2) {
			showActivity(QueryExpressActivity.class, null);
		}
		if (v.getId() == R.id.ll_express3) {
			showActivity(ExpressQueryValueActivity.class, null);
		}
	}
}
