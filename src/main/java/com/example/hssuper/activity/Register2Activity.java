/*
 * Second registration screen: it receives "phoneNum" from step one, shows a code field, and runs a
 * 60-second countdown that keeps the resend button unclickable. Resending posts the same
 * VerifyPhone request as step one; its success path shows nothing, only failures raise toasts.
 * Next does not check the code locally, it forwards it as "examCode" together with the phone
 * number to Register3Activity, and the server checks it at registration. Result code 3 from later
 * steps is passed up and this screen finishes.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class Register2Activity extends BaseActivity {

	private EditText editVerifyCode;
	private Button btnNext, btnGetVerifyCode;
	private TextView textTitleName;
	private String phoneNum;
	private int count = 60;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * One countdown shared by initView, the resend click and the network-failure handler.
	 */
	private TimeCount time; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);

		textTitleName = (TextView) findViewById(R.id.text_title_name);
		textTitleName.setText("注册账号2/4");

		phoneNum = getIntent().getStringExtra("phoneNum");

		initView();
	}

	private void initView() {
		editVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
		// 60000 ms total with a tick each 1000 ms; starting here keeps resend disabled for the
		// first minute on screen.
		time = new TimeCount(60000, 1000); 
		time.start();

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//验证码由服务器在注册时校验
				if(editVerifyCode.getText().length() > 0){
					Intent intent = new Intent(Register2Activity.this, Register3Activity.class);
					intent.putExtra("phoneNum", phoneNum);
					intent.putExtra("examCode", editVerifyCode.getText().toString());
					startActivityForResult(intent, 0);
				}else{
					MyToast.showToast(getApplicationContext(), "验证码错误！", Toast.LENGTH_SHORT);
				}
			}
		});

		btnGetVerifyCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown is restarted before the request goes out, so the button is
				// disabled while the request is pending.
				time.start();
				getVerifyCode();
			}
		});
	}

	private void getVerifyCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", phoneNum);
		map.put("isRegister", 1);
		
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		// Same body and serialCode as the check in step one.
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		
		HttpUtil.post(HttpUrl.VerifyPhone, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseString = new String(responseBody);
						if (ResponseMessage.JsonToString(responseString) != null) {
							String Error = JSONObject.parseObject(
									ResponseMessage.JsonToString(responseString))
									.getString("ERROR");
							// ERROR "-1" yields the already-registered toast; a reply with
							// "isSuccess" present yields no message at all.
							if (Error != null && Error.equals("-1")) {
								MyToast.showToast(getApplicationContext(), "手机号已注册！",
										Toast.LENGTH_SHORT);
							}else{
								String isSuccess = JSONObject.parseObject(
										ResponseMessage.JsonToString(responseString)).getString("isSuccess");
								if(isSuccess == null){
									MyToast.showToast(getApplicationContext(),
											"获取验证码失败！", Toast.LENGTH_SHORT);
								}
							}
						}else{
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
						
						// Calling onFinish directly resets the button text, makes it clickable and
						// cancels the running countdown, so the user can retry at once.
						time.onFinish();
						MyToast.showToast(getApplicationContext(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			setResult(3);
			finish();
		}
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Also reached by manual calls, which is why it cancels the timer itself.
			btnGetVerifyCode.setText("重新获取");
			btnGetVerifyCode.setClickable(true);
			time.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button unclickable; the label uses integer division, e.g. 45500
			// ms remaining shows 45.
			btnGetVerifyCode.setClickable(false);
			btnGetVerifyCode.setText("重新获取("+millisUntilFinished / 1000+")");
		}

	}

}
