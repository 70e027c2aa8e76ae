/*
 * Lets the user send free-text feedback. The button handler rejects blank input, then
 * submitOpinion wraps the text as JSON and posts it with a fixed serialCode and the token held by
 * UserInfoSingle. A loading dialog stays up until the asynchronous reply arrives. Success is
 * judged only by ResponseMessage.JsonToString returning non-null, after which the input box is
 * cleared.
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
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 受理意见反馈的Activity
 */
public class FeedbackActivity extends BaseActivity{
	
	private TextView textTitle;
	private EditText editFeedback;
	private Button btnSure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_feedback);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("意见反馈");
		
		editFeedback = (EditText) findViewById(R.id.edit_feedback);
		
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces or newlines counts as empty and never
				// reaches the server, but the text actually sent is the untrimmed original.
				if(editFeedback.getText().toString().trim().length() > 0) {
					submitOpinion();
				}else {
					MyToast.showToast(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT);
				}
				
			}
		});
	}

	
	/**
	 * 提交意见反馈内容
	 */
	private void submitOpinion() {
		if(editFeedback.getText().toString().length()>0){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("content", editFeedback.getText().toString());
			
			RequestParams params = new RequestParams();
			// The server receives a single jsonData field; fastjson turns the map into text such
			// as {"content":"hello"}.
			params.put("jsonData", JSONObject.toJSONString(map)); 
			params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
			params.put("token", UserInfoSingle.getInstance().getTOKEN());
			
			// The dialog is shown before posting and is cancelled in both onSuccess and onFailure,
			// so every reply path closes it.
			loadingDialog.show();
			loadingDialog.setContent("正在提交……");
			
			HttpUtil.post(HttpUrl.SubmitOpinion, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String responseString=new String(responseBody);
					// A null from JsonToString is treated as a rejected submission; any non-null
					// result counts as success and empties the input box.
					if(ResponseMessage.JsonToString(responseString)!=null){
						MyToast.showToast(getApplicationContext(), "提交成功，谢谢你的意见！", Toast.LENGTH_SHORT);
						editFeedback.setText("");
					}else{
						MyToast.showToast(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT);
					}
					loadingDialog.cancel();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// AsyncHttpResponseHandler reports both connection errors and non-2xx statuses
					// here, so either case shows the network message.
					loadingDialog.cancel();
					MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
				}
			});
		}
	}
}
