/*
 * First of three password-recovery screens. The user enters a mobile number and must keep the
 * agreement toggle on; the number is then posted to the VerifyPhone endpoint with isRegister 0. If
 * the reply carries no ERROR of "-1" and does carry an isSuccess field, ForgetPwd2Activity is
 * opened for result with the number. Result code 3, set by the last step once the password is
 * reset, travels back through step two to here, so the whole chain finishes together.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 忘记密码第一步，输入手机号并获取验证码
 */
public class ForgetPwd1Activity extends BaseActivity{

	private TextView textTitleName;//标题
	
	private EditText editUserId;
	private Button btnNext;
	
	private LinearLayout llAgree;//注册协议勾选按钮
	private ImageView imageAgree;//注册协议勾选按钮
	/**
	 * Starts true, so the agreement is pre-ticked. initView paints the red or gray icon from this
	 * value, and the llAgree click handler flips the value and the icon together so they stay in
	 * step.
	 */
	private Boolean agree = true;//是否同意注册协议
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd1);
		textTitleName = (TextView) findViewById(R.id.text_title_name);
		textTitleName.setText("找回密码1/3");
		initView();
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView() {
		editUserId = (EditText) findViewById(R.id.user_id);
		btnNext = (Button) findViewById(R.id.btn_next);
		llAgree = (LinearLayout) findViewById(R.id.ll_agree);
		imageAgree = (ImageView) findViewById(R.id.image_agree);
		if(agree){
			imageAgree.setImageResource(R.drawable.useragreement_red);
		}
		else {
			imageAgree.setImageResource(R.drawable.useragreement_gray);
		}
		//下一步
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(agree){
					// Checks run in this order: agreement, then non-empty, then mobile format. A
					// non-empty number that fails isMobileNO makes no request and shows no toast,
					// so the toast only covers empty input.
					if(editUserId.getText().length()>0){
						if(MySmallUtils.isMobileNO(editUserId.getText().toString())){
							VerifyPhone(editUserId.getText().toString());
						}
					}
					else {
						MyToast.showToast(getApplicationContext(), "用户名不合法", Toast.LENGTH_SHORT);
					}
				}else {
					MyToast.showToast(getApplicationContext(), "请阅读并同意用户协议", Toast.LENGTH_SHORT);
				}
			}
		});
		
		//同意协议
		llAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(agree){
					imageAgree.setImageResource(R.drawable.useragreement_gray);
					agree = false;
				}else {
					imageAgree.setImageResource(R.drawable.useragreement_red);
					agree = true;
				}
				
			}
		});
		
		
		//输入框内容改变监听
		editUserId.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs after every edit, so Next is enabled and highlighted only while the whole
				// text passes isMobileNO. Before the first edit, the button keeps whatever state
				// the layout gives it.
				if(MySmallUtils.isMobileNO(editUserId.getText().toString())){
					btnNext.setBackgroundResource(R.drawable.btn_sure_pressd);
					btnNext.setEnabled(true);
				}else {
					btnNext.setBackgroundResource(R.color.gray);
					btnNext.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
	/**
	 * 校验手机号并获取验证码，成功后进入第二步
	 */
	private void VerifyPhone(final String phoneNum) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", phoneNum);
		// This is the same userName/isRegister pair that ForgetPwd2Activity sends when the user
		// asks for the code again.
		map.put("isRegister", 0);
		
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map)); 
		//固定值，每次请求这个值都是不变的
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		
		loadingDialog.show();
		loadingDialog.setContent("手机号码验证中……");
		HttpUtil.post(HttpUrl.VerifyPhone, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString=new String(responseBody);
				if(ResponseMessage.JsonToString(responseString)!=null){
					// ERROR "-1" is the only error value handled, reported as a missing account.
					// This branch cancels the dialog itself because the return skips the shared
					// cancel at the end.
					String Error = JSONObject.parseObject(ResponseMessage.JsonToString(responseString)).getString("ERROR");
						if(Error!=null&&Error.equals("-1")){
							MyToast.showToast(getApplicationContext(), "当前账号不存在！", Toast.LENGTH_SHORT);
							loadingDialog.cancel();
							return;
						}else {
							String isSuccess = JSONObject.parseObject(ResponseMessage.JsonToString(responseString))
							.getString("isSuccess");
					// Only the presence of isSuccess is checked, not its value. phoneNum is final
					// so this callback can pass it on to the next screen.
					if(isSuccess!=null){
						Intent intent =new Intent(ForgetPwd1Activity.this,ForgetPwd2Activity.class);
						intent.putExtra("phoneNum",phoneNum);
						// Request code 0 is used, but onActivityResult ignores the request code
						// and reacts only to resultCode 3.
						startActivityForResult(intent, 0);
					}else{
						MyToast.showToast(getApplicationContext(), "获取验证码失败！", Toast.LENGTH_SHORT);
					}
				}
				
				}else{
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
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
	
	//重置密码完成后返回结果3，逐级关闭找回密码页面
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out of step two, leaves this screen open for
        // another try.
        if (resultCode == 3) {
            setResult(3);
            finish();
        }
    }
}
