/*
 * Shows one voucher's details, read from the serializable "chitDetail" intent extra in onCreate.
 * Views are bound before setInfo fills them, and setInfo runs only when the extra is present;
 * otherwise the layout's default texts stay.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.entity.VoucherAssignDetailView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.MySmallUtils;

public class ChitDetailActivity extends BaseActivity {

	private VoucherAssignDetailView chitDetail = null;

	private TextView textId;
	private TextView textValue;
	private TextView textStatus;
	private TextView textTime;
	private TextView textRemark;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chit_detail);

		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("代金券详情");

		chitDetail = (VoucherAssignDetailView) getIntent().getSerializableExtra("chitDetail");
		
		initView();

		if (chitDetail != null) {
			setInfo();
		}
	}

	private void initView() {

		textId = (TextView) findViewById(R.id.text_id);
		textValue = (TextView) findViewById(R.id.text_value);
		textStatus = (TextView) findViewById(R.id.text_status);
		textTime = (TextView) findViewById(R.id.text_time);
		textRemark = (TextView) findViewById(R.id.text_remark);
	}

	private void setInfo() {
		// Concatenating with "" passes a String to setText, so a numeric voucher number is shown
		// as text rather than taken as a resource id.
		textId.setText(chitDetail.getVoucherNo() + "");
		textValue.setText("￥"
				+ MySmallUtils.df.format(chitDetail.getMoney().doubleValue()));
		// Status codes 1 to 4 map to not started, unused, used and expired; any other value leaves
		// the status text unchanged.
		if (chitDetail.getStatus() == 1) {
			textStatus.setText("未开始");
		}
		if (chitDetail.getStatus() == 2) {
			textStatus.setText("未使用");
		}
		if (chitDetail.getStatus() == 3) {
			textStatus.setText("已使用");
		}
		if (chitDetail.getStatus() == 4) {
			textStatus.setText("已过期");
		}
		
		// The validity period is written only when both dates exist; if either is null the time
		// field keeps its layout text.
		if(chitDetail.getBeginTime() != null && chitDetail.getEndTime() != null) {
			textTime.setText(DateUtil.dateToStr(chitDetail.getBeginTime(),
					null)
					+ "至" + DateUtil.dateToStr(chitDetail.getEndTime(), null));
		}
		textRemark.setText(chitDetail.getRemark());
	}
}
