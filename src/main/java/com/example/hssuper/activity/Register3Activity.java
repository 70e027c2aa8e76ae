/*
 * Third registration screen: it checks that both password fields match and that the text passes
 * MySmallUtils.isPswd, then hashes it with MD5.GetMD5Code. It forwards only the hash, plus the
 * received phone number and examCode, to Register4Activity. Result code 3 from the last step is
 * passed up and this screen finishes.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;

public class Register3Activity extends BaseActivity {

	private EditText editUserPswd,editUserPswdReplay;
	private Button btnNext;
	private TextView textTitleName;
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);

		textTitleName = (TextView) findViewById(R.id.text_title_name);
		textTitleName.setText("注册账号3/4");
		
		phoneNum = getIntent().getStringExtra("phoneNum");

		initView();
	}

	private void initView() {
		editUserPswd = (EditText) findViewById(R.id.user_pswd);
		editUserPswdReplay = (EditText) findViewById(R.id.user_pswd_replay);
		btnNext = (Button) findViewById(R.id.btn_next);

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mismatch is tested before the format rule, so two differing passwords get the
				// mismatch toast even if both are invalid.
				if(!editUserPswd.getText().toString().equals(editUserPswdReplay.getText().toString())){
					MyToast.showToast(Register3Activity.this, "两次输出密码不一致", Toast.LENGTH_SHORT);
				}else if (MySmallUtils.isPswd(editUserPswd.getText().toString())) {
					// The hash made here is what step four sends as "passWord".
					String password = MD5.GetMD5Code(editUserPswd.getText().toString());
					Intent intent = new Intent(Register3Activity.this, Register4Activity.class);
					intent.putExtra("phoneNum", phoneNum);
					intent.putExtra("password", password);
					// The code is read from this screen's starting intent at click time; it is not
					// kept in a field.
					intent.putExtra("examCode", getIntent().getStringExtra("examCode"));
					startActivityForResult(intent, 0);
				}else{
					MyToast.showToast(Register3Activity.this, "密码只能为字母和数字！", Toast.LENGTH_SHORT);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the success result up to Register2Activity.
		if (resultCode == 3) {
			setResult(3);
			finish();
		}
	}
}
