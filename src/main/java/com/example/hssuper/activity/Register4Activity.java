/*
 * Final registration screen: it takes a nickname of one to five characters and posts phone, hashed
 * password, nickname, examCode, community id, channel id and device type to HttpUrl.Register. A
 * reply containing "user" is parsed into a User, stored with the "token" in UserInfoSingle, and
 * the screen finishes with result 3, which each earlier step passes on. Any other reply, or a
 * network failure, keeps the user here with a toast and the dialog cancelled.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class Register4Activity extends BaseActivity {

	private EditText editUserNickname;
	private Button btnDone;
	private TextView textTitleName;
	private String phoneNum;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register4);

		textTitleName = (TextView) findViewById(R.id.text_title_name);
		textTitleName.setText("注册账号4/4");

		phoneNum = getIntent().getStringExtra("phoneNum");
		password = getIntent().getStringExtra("password");

		initView();
	}

	private void initView() {
		editUserNickname = (EditText) findViewById(R.id.user_nickname);
		btnDone = (Button) findViewById(R.id.btn_done);

		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length counts characters in the field: "abcdef" (6) and an empty field are both
				// rejected with the same toast.
				if(editUserNickname.getText().length() > 0 && editUserNickname.getText().length() <= 5){
					register();
				}else{
					MyToast.showToast(Register4Activity.this, "昵称最多5个字！", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void register() {
		// Cancelled on every success and failure path of the handler below.
		loadingDialog.show();
		loadingDialog.setContent("正在注册……");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", phoneNum);
		map.put("passWord", password);
		map.put("nickName", editUserNickname.getText().toString());
		map.put("examCode", getIntent().getStringExtra("examCode"));
		// The community is read from BaseInfoSingle at send time; if getCommunity() returns null,
		// this line throws before any request is made.
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity().getId());
		map.put("channelId", SpGetSet.getChannelId());
		// Sent as the string "3", not a number.
		map.put("deviceType", "3");
		
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		
		HttpUtil.post(HttpUrl.Register, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseString = new String(responseBody);
						if (ResponseMessage.JsonToString(responseString) != null) {
							JSONObject obj = JSONObject.parseObject(ResponseMessage.JsonToString(responseString));
							// Success requires a parsed object that has a non-null "user" field.
							if(obj != null && obj.getString("user") != null){
								User user = JSONObject.parseObject(obj.getString("user"), User.class);
								// User and token are both stored before the result is set, so
								// earlier screens see the session once they close.
								UserInfoSingle.getInstance().setUser(user);
								UserInfoSingle.getInstance().setTOKEN(obj.getString("token"));
								// 3 is the code every earlier registration step checks for.
								setResult(3);
								finish();
							}else{
								MyToast.showToast(getApplicationContext(),
										"注册失败！", Toast.LENGTH_SHORT);
							}
						}else{
							MyToast.showToast(getApplicationContext(),
									"注册失败！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
					}
				});
	}
}
