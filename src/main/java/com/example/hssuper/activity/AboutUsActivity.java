/*
 * Shows the About Us screen, putting the complaint phone number from BaseInfoSingle into the phone
 * field, or a fallback notice when none has been fetched.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;

public class AboutUsActivity extends BaseActivity{

	private TextView textPhone,textTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_about_us);
		textPhone=(TextView) this.findViewById(R.id.text_phone);
		// Only null triggers the fallback text; an empty string would be shown as is.
		if (BaseInfoSingle.getInstance().getComplaintCall()!=null) {
			textPhone.setText(BaseInfoSingle.getInstance().getComplaintCall());
		}else{
			textPhone.setText("未获取到联系电话");
		}
		textTitle=(TextView) this.findViewById(R.id.text_title_name);
		textTitle.setText("关于我们");
	}
}
