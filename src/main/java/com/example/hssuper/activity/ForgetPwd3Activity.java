/*
 * Final recovery step. It checks the new password and its repeat on the device, hashes the
 * password with MD5, and posts userName, the hash and the examCode from step two to the ForgetPswd
 * endpoint. A reply that ResponseMessage.JsonToString accepts counts as success. This screen then
 * finishes with result 3, so the two earlier steps close in turn.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class ForgetPwd3Activity extends BaseActivity {
	
	private TextView textTitleName;//标题
	
	private EditText editUserPswd;
	private EditText editUserPswdReplay;
	private Button btnNext;
	
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd3);
		textTitleName = (TextView) findViewById(R.id.text_title_name);
		textTitleName.setText("找回密码3/3");
		phoneNum = getIntent().getStringExtra("phoneNum");
		initView();
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView() {
		editUserPswd = (EditText) findViewById(R.id.user_pswd);
		editUserPswdReplay = (EditText) findViewById(R.id.user_pswd_replay);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editUserPswd.getText().toString().length()< 6 && editUserPswdReplay.getText().toString().length() < 6) {
					MyToast.showToast(ForgetPwd3Activity.this, "密码长度不能少于6位",Toast.LENGTH_SHORT);
				} else if (!editUserPswd.getText().toString().equals(editUserPswdReplay.getText().toString())) {
					MyToast.showToast(ForgetPwd3Activity.this, "两次输出密码不一致",Toast.LENGTH_SHORT);
				} else if(MySmallUtils.isPswd(editUserPswd.getText().toString())){
					// Only the MD5 hash is put into the request; the plain text never leaves this
					// method.
					String password = MD5.GetMD5Code(editUserPswd.getText().toString());
					setPwd(password);
				}else{
					MyToast.showToast(ForgetPwd3Activity.this, "密码只能为字母和数字！",Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * 当用户输入新的密码并提交时，重置用户密码
	 */
	protected void setPwd(final String password) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", phoneNum);
		map.put("passWord", password);
		// examCode is read straight from the launching Intent each time rather than kept in a
		// field like phoneNum.
		map.put("examCode", getIntent().getStringExtra("examCode"));
		
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map)); 
		//固定值，每次请求这个值都是不变的
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		
		loadingDialog.show();
		loadingDialog.setContent("正在重设密码……");
		HttpUtil.post(HttpUrl.ForgetPswd, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString=new String(responseBody);
				if(ResponseMessage.JsonToString(responseString)!=null){
					MyToast.showToast(getApplicationContext(), "修改密码成功！", Toast.LENGTH_SHORT);
					// Result 3 is the value ForgetPwd2Activity and ForgetPwd1Activity check for.
					// Each one sets it again and finishes, closing all three screens.
					setResult(3);
					finish();
				}else{
					MyToast.showToast(getApplicationContext(), "修改密码失败！", Toast.LENGTH_SHORT);
				}
				// This also runs after finish(), so the dialog is closed on both the success and
				// the failure branch.
				loadingDialog.cancel();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==3){
			setResult(3);
			finish();
		}
	}

}
