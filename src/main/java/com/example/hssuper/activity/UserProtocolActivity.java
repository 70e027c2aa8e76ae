/*
 * Shows the user agreement screen: onCreate inflates the user_protocol layout and sets the shared
 * title bar text, and nothing more.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;

//用户协议页面
public class UserProtocolActivity extends BaseActivity{
	private TextView textTitleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol);
		textTitleName=(TextView)findViewById(R.id.text_title_name);
		textTitleName.setText("用户协议");
	}
}
