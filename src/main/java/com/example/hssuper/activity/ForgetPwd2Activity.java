/*
 * Second recovery step. It keeps the phone number from step one and starts a 60-second countdown
 * on the resend button as soon as it opens. The user can ask for the code again through the same
 * VerifyPhone call. The typed code is only checked for being non-empty, then passed with the
 * number to ForgetPwd3Activity as examCode. TimeCount drives the resend button's label and
 * clickability, and result code 3 from step three is passed back so step one closes too.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 忘记密码界面第二步：输入短信验证码，交给第三步随新密码提交，由服务器校验
 */
public class ForgetPwd2Activity extends BaseActivity{

	private TextView textTitleName;//标题
	
	private EditText editVerifyCode;
	private Button btnNext;
	private Button btnGetVerifyCode;

	
	private Timer timer;
	private TimerTask timerTask;
	private int count = 60;
	private TimeCount time;
	
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd2);
		textTitleName = (TextView) findViewById(R.id.text_title_name);
		textTitleName.setText("找回密码2/3");
		
		// This may be null if the extra is absent. It is forwarded unchanged to the request map
		// here and to step three.
		phoneNum = getIntent().getStringExtra("phoneNum");
		initView();
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView() {
		editVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
		// Runs 60000 ms in 1000 ms ticks. It starts at once because step one has already requested
		// a code before opening this screen.
		time = new TimeCount(60000, 1000);
		time.start();
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//验证码由服务器在重设密码时校验
				if(editVerifyCode.getText().length()>0){
					Intent intent =new Intent(ForgetPwd2Activity.this,ForgetPwd3Activity.class);
					intent.putExtra("phoneNum", phoneNum);
					intent.putExtra("examCode", editVerifyCode.getText().toString());
					startActivityForResult(intent, 0);
				}else {
					MyToast.showToast(getApplicationContext(), "验证码不正确！", Toast.LENGTH_SHORT);
				}
			}
		});
		
		btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown restarts before the request is sent, so the button is locked
				// immediately; onFailure ends it early to allow a retry.
				time.start();
				getVerifyCode();
			}
		});
		
		
	}
	
	
	
	/**
	 * 获取验证码，根据发送的状态改变按钮状态
	 */
	private void getVerifyCode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", phoneNum);
		map.put("isRegister", 0);
		
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map)); 
		//固定值，每次请求这个值都是不变的
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		
		HttpUtil.post(HttpUrl.VerifyPhone, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString=new String(responseBody);
				if(ResponseMessage.JsonToString(responseString)!=null){
					String Error = JSONObject.parseObject(ResponseMessage.JsonToString(responseString)).getString("ERROR");
						if(Error!=null&&Error.equals("-1")){
							MyToast.showToast(getApplicationContext(), "当前账号不存在！", Toast.LENGTH_SHORT);
							loadingDialog.cancel();
						}else {
							String isSuccess = JSONObject.parseObject(ResponseMessage.JsonToString(responseString))
							.getString("isSuccess");
						// Only a missing isSuccess is reported. On success, the running countdown
						// is the only visible feedback.
						if(isSuccess==null){
							MyToast.showToast(getApplicationContext(), "获取验证码失败！", Toast.LENGTH_SHORT);
						}
				}
				
				}else{
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Calling onFinish directly resets the label to 重新获取, makes the button clickable
				// and cancels the countdown, so the user can retry at once.
				time.onFinish();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	
	 class TimeCount extends CountDownTimer {
         public TimeCount(long millisInFuture, long countDownInterval) {
             super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
         }

         @Override
         public void onFinish() {//计时完毕时触发
        	 
        	 // Reached both when the 60 seconds run out and from onFailure; in the latter case the
        	 // cancel below stops the remaining ticks.
        	 btnGetVerifyCode.setText("重新获取");
        	 btnGetVerifyCode.setClickable(true);
        	 time.cancel();
         }

         @Override
         public void onTick(long millisUntilFinished){//计时过程显示
        	 btnGetVerifyCode.setClickable(false);
        	 // Integer division floors the value: with 59,999 ms left the label reads 重新获取(59).
        	 // Clickability is re-disabled on every tick.
        	 btnGetVerifyCode.setText("重新获取("+millisUntilFinished /1000+")");
         }
	 }
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			//重置密码完成后返回结果3，逐级关闭找回密码页面
			if(resultCode==3){
				setResult(3);
				finish();
			}
		}
}
