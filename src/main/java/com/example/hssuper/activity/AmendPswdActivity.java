/*
 * Lets a logged-in user set a new password. A click on the confirm button checks that both inputs
 * have at least six characters, then changePswd checks that they match and pass
 * MySmallUtils.isPswd, builds the request and posts it to HttpUrl.ChangePswd. The loading dialog
 * inherited from BaseActivity is shown before the post and cancelled in either callback. When
 * ResponseMessage.JsonToString gives a non-null value for the reply, the cached user data and the
 * stored password are cleared and the screen closes.
 */
package com.example.hssuper.activity;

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
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class AmendPswdActivity extends BaseActivity {

	private EditText editNewPswd;
	private EditText editNewPswd2;
	private TextView textTitle;
	private Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_pswd);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("修改密码");

		initView();
	}

	private void initView() {

		editNewPswd = (EditText) findViewById(R.id.edit_new_pswd);
		editNewPswd2 = (EditText) findViewById(R.id.edit_new_pswd2);
		btnSure = (Button) findViewById(R.id.btn_sure);

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Length is checked on both fields before they are compared, so a short second
				// entry is reported as a length error even when the two entries differ.
				if (editNewPswd.getText().toString().length() < 6
						|| editNewPswd2.getText().toString().length() < 6) {
					MyToast.showToast(getApplicationContext(), "密码长度不能少于6位",
							Toast.LENGTH_SHORT);
				} else {
					changePswd();
				}
			}
		});

	}

	private void changePswd() {
		if (!editNewPswd.getText().toString()
				.equals(editNewPswd2.getText().toString())) {
			MyToast.showToast(getApplicationContext(), "两次密码输入不一致！",
					Toast.LENGTH_SHORT);
		} else {
			if (!MySmallUtils.isPswd(editNewPswd.getText().toString())) {
				MyToast.showToast(AmendPswdActivity.this,
						"密码只能为字母和数字！", Toast.LENGTH_SHORT);
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only the value returned by MD5.GetMD5Code goes into the JSON payload, so the typed
			// text itself is not placed in jsonData.
			map.put("passWord", MD5.GetMD5Code(editNewPswd.getText().toString()));

			RequestParams params = new RequestParams();
			params.put("jsonData", JSONObject.toJSONString(map));
			params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
			// The token is read from UserInfoSingle, so this request relies on the session held
			// there.
			params.put("token", UserInfoSingle.getInstance().getTOKEN());

			loadingDialog.show();
			loadingDialog.setContent("正在修改密码……");

			HttpUtil.post(HttpUrl.ChangePswd, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);
							if (ResponseMessage.JsonToString(str) != null) {
								// The user data in UserInfoSingle and the password saved through
								// SpGetSet are both cleared before the activity finishes.
								UserInfoSingle.getInstance().clear();
								SpGetSet.clearPassword();
								MyToast.showToast(getApplicationContext(),
										"修改密码成功！", Toast.LENGTH_SHORT);
								finish();
							} else {
								MyToast.showToast(getApplicationContext(),
										"修改密码失败！", Toast.LENGTH_SHORT);
							}
							// The dialog is cancelled after both branches, including after
							// finish(), because finish only schedules the close.
							loadingDialog.cancel();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// On a failed request no session state is touched; only the dialog
							// closes and a network hint is shown.
							loadingDialog.cancel();
							MyToast.showToast(getApplicationContext(),
									"请检查网络连接！", Toast.LENGTH_SHORT);
						}
					});
		}
	}

}
