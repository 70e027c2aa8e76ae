/*
 * Invitation screen. On create it requests the user's invitation data, fills in the code,
 * description and picture, and greys out the input button if the user was already invited. Sharing
 * sends the code and description through the system chooser. The input button opens a dialog whose
 * OK submits the entered code and, on success, marks the cached InvitationView as invited. Both
 * buttons ignore taps until the first request has filled invitationView.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.InvitationView;
import com.example.hssuper.myDialog.MyEditDialog;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 邀请好友：显示我的邀请码、图片和说明，分享邀请码；未被邀请过的用户可填写一次别人的邀请码
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener{

	private TextView textTitle;
	private ImageView imageTop;
	private TextView textInviteCode;
	private TextView textDesc;
	private Button btnShare;
	private Button btnInput;
	/**
	 * Null until getInvitation succeeds; onClick relies on that to ignore early taps, while
	 * setInfo, isInvited and the submit handler all read it.
	 */
	private InvitationView invitationView = null;
	private ImageLoader imageLoader = new ImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("邀请好友");
		imageTop = (ImageView) findViewById(R.id.image_top);
		textInviteCode = (TextView) findViewById(R.id.text_invite_code);
		textDesc = (TextView) findViewById(R.id.text_rule);
		btnShare = (Button) findViewById(R.id.btn_share_invite_code);
		btnInput = (Button) findViewById(R.id.btn_input_invite_code);
		btnShare.setOnClickListener(this);
		btnInput.setOnClickListener(this);
		getInvitation();
	}

	/**
	 * 获取我的邀请信息
	 */
	private void getInvitation() {
		// The request body is an empty JSON object; the user is identified only by the token
		// parameter.
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetInvitation, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				// A null from JsonToString is treated as an unreadable response and only a toast
				// is shown.
				if (ResponseMessage.JsonToString(str) != null) {
					invitationView = JSONObject.parseObject(ResponseMessage.JsonToString(str), InvitationView.class);
					setInfo();
				} else {
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	private void setInfo() {
		textInviteCode.setText(invitationView.getInvitation());
		textDesc.setText(invitationView.getInvitationDesc());
		imageLoader.DisplayImage(invitationView.getInvitationPic(), imageTop);
		// Greying the button only changes its look; onClick checks isInvited again before opening
		// the dialog.
		if (isInvited()) {
			btnInput.setBackgroundResource(R.drawable.input_invitation_gray);
		}
	}

	// isInvited可能为null，按未被邀请处理
	private boolean isInvited() {
		// The null check comes first because getIsInvited is boxed, and unboxing null would throw.
		return invitationView.getIsInvited() != null && invitationView.getIsInvited() == 1;
	}

	@Override
	public void onClick(View v) {
		// 邀请信息加载前的点击忽略
		if (invitationView == null) {
			return;
		}
		if (v == btnShare) {
			// ACTION_SEND with text/plain lets any sharing app receive the text: the code after
			// the label, a newline, then the description.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
			intent.putExtra(Intent.EXTRA_TEXT, "我的邀请码：" + invitationView.getInvitation() + "\n" + invitationView.getInvitationDesc());
			startActivity(Intent.createChooser(intent, "分享邀请码"));
		}
		if (v == btnInput) {
			if (isInvited()) {
				MyToast.showToast(getApplicationContext(), "您已经填写过邀请码了！", Toast.LENGTH_SHORT);
			} else {
				showInputDialog();
			}
		}
	}

	private void showInputDialog() {
		final MyEditDialog dialog = new MyEditDialog(this, R.style.MyDialog);
		dialog.setDialog(R.layout.dialog_input_invite);
		dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = dialog.editInput.getText().toString().trim();
				// The input was trimmed, so whitespace-only input is rejected here as empty.
				if ("".equals(code)) {
					MyToast.showToast(getApplicationContext(), "请输入邀请码！", Toast.LENGTH_SHORT);
				} else {
					submitInvitation(code, dialog);
				}
			}
		});
		dialog.btn_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 填写邀请人的邀请码
	 */
	private void submitInvitation(String code, final MyEditDialog dialog) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("invitation", code);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		// Shown before the request and cancelled in both the success and failure handlers.
		loadingDialog.show();
		loadingDialog.setContent("正在提交……");
		HttpUtil.post(HttpUrl.SubmitInvitation, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				if (ResponseMessage.JsonToString(str) != null) {
					JSONObject result = JSONObject.parseObject(ResponseMessage.JsonToString(str));
					// Success is the string "1" in isSuccess; any other value shows the server's
					// message and leaves the dialog open for another try.
					if ("1".equals(result.getString("isSuccess"))) {
						MyToast.showToast(getApplicationContext(), "邀请码填写成功！", Toast.LENGTH_SHORT);
						// Updating the cached view makes isInvited true, so later taps show the
						// already-filled toast instead of the dialog.
						invitationView.setIsInvited(1);
						btnInput.setBackgroundResource(R.drawable.input_invitation_gray);
						dialog.dismiss();
					} else {
						MyToast.showToast(getApplicationContext(), result.getString("message"), Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				// Runs after every success branch, including the parse-error one.
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
}
