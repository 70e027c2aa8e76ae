/*
 * Shows the login form, checks the phone number and password on the device, and posts them to the
 * login endpoint. initView fills the fields with any saved account and password, and onClick sends
 * taps to the forgot-password screen, the register screen or login(). On success the returned user
 * and token go into the UserInfoSingle singleton and the entered credentials are saved. The
 * activity then closes with result 11. If a child screen returns result 3, this activity also
 * closes.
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
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.User;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 登录 */
	private Button btnLogin;
	/** 账号 */
	private EditText editUserId;
	/** 密码 */
	private EditText editUserPswd;
	/** 忘记密码、注册 */
	private TextView textForgetPswd, textRegister;
	/** 标题 */
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call, because both the title lookup here
		// and initView depend on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		titleName = (TextView) findViewById(R.id.text_title_name);
		titleName.setText("登录");
		initView();
	}

	private void initView() {
		editUserId = (EditText) findViewById(R.id.user_id);
		editUserPswd = (EditText) findViewById(R.id.user_pswd);
		textForgetPswd = (TextView) findViewById(R.id.text_forget_pswd);
		textRegister = (TextView) findViewById(R.id.text_register);
		btnLogin = (Button) findViewById(R.id.btn_login);
		// A field is filled only when SpGetSet returns a saved value; otherwise the layout's empty
		// field stays.
		if (SpGetSet.getUserName() != null) {
			editUserId.setText(SpGetSet.getUserName());
		}
		if (SpGetSet.getPassword() != null) {
			editUserPswd.setText(SpGetSet.getPassword());
		}
		textForgetPswd.setOnClickListener(this);
		textRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that isFastDoubleClick reports as too quick are dropped, so a double tap cannot
		// post the login request twice.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == textForgetPswd) {
				// Both child screens use request code 0, and onActivityResult looks only at the
				// result code, so either screen can close this one.
				showActivityResult(ForgetPwd1Activity.class, 0);
			}
			if (v == textRegister) {
				showActivityResult(Register1Activity.class, 0);
			}
			if (v == btnLogin) {
				login();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 from a child screen ends login too. Any other result leaves this activity
		// open.
		if (resultCode == 3) {
			finish();
		}
	}

	/** 登陆 */
	private void login() {
		String userId = editUserId.getText().toString();
		String userPswd = editUserPswd.getText().toString();
		// Two local checks run before any network call: the account must pass isMobileNO, and a
		// password shorter than 6 characters is rejected.
		if (!MySmallUtils.isMobileNO(userId)) {
			MyToast.showToast(getApplicationContext(), R.string.userId_error,
					Toast.LENGTH_SHORT);
		} else if (userPswd.length() < 6) {
			MyToast.showToast(getApplicationContext(), "密码错误！", Toast.LENGTH_SHORT);
		} else {
			// The password is replaced by its MD5.GetMD5Code value, and only that value goes into
			// the request.
			userPswd = MD5.GetMD5Code(userPswd);
			HashMap<String, Object> loginMap = new HashMap<String, Object>();
			loginMap.put("userName", userId);
			loginMap.put("passWord", userPswd);
			loginMap.put("channelId", SpGetSet.getChannelId());
			loginMap.put("deviceType", "3");
			// communityId is sent only when a community is already selected in BaseInfoSingle.
			if (BaseInfoSingle.getInstance().getCommunity() != null) {
				loginMap.put("communityId", BaseInfoSingle.getInstance()
						.getCommunity().getId());
			}
			RequestParams params = new RequestParams();
			// All login fields travel as one JSON string under jsonData. The token is empty
			// because no session exists yet.
			params.put("jsonData", JSONObject.toJSONString(loginMap));
			params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
			params.put("token", "");
			params.put("hasLog", "1");
			// The dialog stays up until a handled outcome below cancels it.
			loadingDialog.show();
			loadingDialog.setContent("正在登陆……");
			HttpUtil.post(HttpUrl.LOGIN, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);
							// A null result from ResponseMessage.JsonToString counts as a failed
							// login. An ERROR value of "-1" means bad credentials; that path
							// cancels the dialog itself and returns early.
							if (ResponseMessage.JsonToString(str) != null) {
								String Error = JSONObject
										.parseObject(ResponseMessage
												.JsonToString(str))
										.getString("ERROR");
								if (Error != null && Error.equals("-1")) {
									MyToast.showToast(
											getApplicationContext(),
											"用户名或密码错误！", Toast.LENGTH_SHORT);
									loadingDialog.cancel();
									return;
								}
								JSONObject job = JSONObject
										.parseObject(ResponseMessage
												.JsonToString(str));
								if (job != null) {
									// The credentials are saved as typed in the fields, not as the
									// hashed form that was sent.
									SpGetSet.savaPassword(editUserId.getText()
											.toString(), editUserPswd.getText()
											.toString(), true);
									User user = JSONObject.parseObject(
											job.getString("user"), User.class);
									UserInfoSingle.getInstance().setUser(user);
									UserInfoSingle.getInstance().setTOKEN(
											job.getString("token"));
									// Result 11 tells the calling screen that login succeeded.
									setResult(11);
									finish();
								}
							} else {
								MyToast.showToast(getApplicationContext(),
										"登陆失败！", Toast.LENGTH_SHORT);
							}
							loadingDialog.cancel();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							loadingDialog.cancel();
							MyToast.showToast(getApplicationContext(),
									"请检查网络连接！", Toast.LENGTH_SHORT);
						}
					});
		}
	}
}
