/*
 * Shows the current month's sign-in calendar and lets the user sign in for today. onCreate binds
 * the views, then getSignInfo posts to the sign-in info endpoint; a parsable reply becomes
 * signinView, and setDate fills the date label, the rule text and the grid from it. A click on the
 * button posts to the sign-in endpoint only when signinView is loaded and today's entry is "0". A
 * reply whose isSuccess is "1" calls getSignInfo again, so listDate, count and the grid are
 * rebuilt from the server.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.DateSignInAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.SigninView;
import com.example.hssuper.myListview.MyGridViewR;
import com.example.hssuper.utils.BitmapCut;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;

public class SignInActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imageTop;
	private TextView textTitle;
	private TextView textDate;
	private TextView textRule;
	private MyGridViewR gridDate;
	private DateSignInAdapter dateAdapter;
	private Button btnSignin;
	
	/**
	 * Stays null until the first reply parses; onClick ignores clicks until then.
	 */
	private SigninView signinView= null;
	/**
	 * One entry per comma-separated item of signinStr, in day order; "1" marks a day signed in,
	 * "0" one not signed in.
	 */
	private ArrayList<String> listDate=new ArrayList<String>();//当月每天详情
	private int count=0;//签到总次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		
		textTitle=(TextView)findViewById(R.id.text_title_name);
		textTitle.setText("签到");
		initView();
		getSignInfo();
	}
	
	private void initView(){
		textDate=(TextView)findViewById(R.id.text_date);
		textRule=(TextView)findViewById(R.id.text_rule);
		gridDate=(MyGridViewR)findViewById(R.id.grid_date);
		btnSignin=(Button)findViewById(R.id.btn_sign_in);
		
		imageTop=(ImageView)findViewById(R.id.image_top);
		imageTop=(ImageView)BitmapCut.setImageViewHeight(imageTop,imageTop,13,36);
		btnSignin.setOnClickListener(SignInActivity.this);
	}
	


	/**
	 * 获取签到信息
	 */
	private void getSignInfo(){
		// The empty map goes out as the JSON object "{}", so the request carries no fields of its
		// own.
		HashMap<String, Object> map=new HashMap<String,Object>();
		RequestParams params=new RequestParams();
		params.put("jsonData",JSONObject.toJSONString(map));
		params.put("serialCode","QRweIZR1Ja72o136SZlUVA==");
		params.put("token",UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetSigninInfo, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str=new String(responseBody);
				// A null from ResponseMessage.JsonToString counts as an unreadable reply;
				// otherwise the same call runs again to get the text to parse.
				if(ResponseMessage.JsonToString(str)!=null){
					try {
						// If parsing throws, the toast shows and the method returns, so the
						// earlier signinView and grid stay as they were.
						signinView=JSONObject.parseObject(ResponseMessage.JsonToString(str),SigninView.class);
					} catch (Exception e) {
						MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
						return;
					}
					
					if(signinView!=null){
						setDate();
					}
				}else{
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	
	/**
	 * 设置数据
	 */
	protected void setDate() {
		String tempDate=new String();
		// Builds the first day of the shown month, e.g. year Y and month M give "Y-M-01"; the
		// lenient parse also accepts a one-digit month.
		tempDate=""+signinView.getToYear()+"-"+signinView.getToMonth()+"-01";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		int tempDay=0;
		try {
			cal.setTime(sdf.parse(tempDate));
			cal.get(Calendar.DAY_OF_WEEK);
			//设置每月1号对应星期
			switch (cal.get(Calendar.DAY_OF_WEEK))
	        {
	           case(1):tempDay=0;break;//	星期日	
	           case(2):tempDay=1;break;//	星期一
	           case(3):tempDay=2;break;//	星期二
	           case(4):tempDay=3;break;//	星期三	
	           case(5):tempDay=4;break;//	星期四
	           case(6):tempDay=5;break;//	星期五
	           case(7):tempDay=6;break;//	星期六	
	        }
		} catch (Exception e) {
			
		}
			
		textDate.setText(""+signinView.getToYear()+"-"+signinView.getToMonth()+"-"+signinView.getToDate());
		String listStr=signinView.getSigninStr();
		String [] list=listStr.split(",");
		// Both resets are needed because setDate runs again after each sign-in; without them the
		// entries would be appended again and counted twice.
		listDate.clear();
		count=0;
		// For "1,0,1", listDate holds three entries and count ends at 2.
		for(int i=0;i<list.length;i++){
			listDate.add(list[i]);
			if("1".equals(list[i])){
				count++;
			}
		}
		// A new adapter is built on every call, with the first-weekday offset for the grid.
		dateAdapter=new DateSignInAdapter(SignInActivity.this,listDate,tempDay);
		gridDate.setAdapter(dateAdapter);
		dateAdapter.notifyDataSetChanged();
		
		// Today's day of month minus one indexes listDate, so day 5 reads entry 4. The button
		// label changes only when that entry is "1".
		if("1".equals(listDate.get(Integer.valueOf(signinView.getToDate())-1))){
			btnSignin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			btnSignin.setText("已签到"+count+"次");
			
		}
		textRule.setText(signinView.getVoucherDesc());
		
	}

	
	@Override
	public void onClick(View v) {
		// Today's entry "0" triggers the sign-in request. Any other value only shows the
		// already-signed-in toast.
		if(v==btnSignin && signinView!=null){
			//今天尚未签到
			if("0".equals(listDate.get(Integer.valueOf(signinView.getToDate())-1))){
				Signin();
			}else{
				MyToast.showToast(getApplicationContext(), "今天已经签到过了！", Toast.LENGTH_SHORT);
			}
		}
		
	}

	/**
	 * 签到
	 */
	private void Signin(){
		HashMap<String, Object> map=new HashMap<String,Object>();
		RequestParams params=new RequestParams();
		params.put("jsonData",JSONObject.toJSONString(map));
		params.put("serialCode","QRweIZR1Ja72o136SZlUVA==");
		params.put("token",UserInfoSingle.getInstance().getTOKEN());
		// The dialog is shown before the post, and each callback cancels it.
		loadingDialog.show();
		loadingDialog.setContent("正在签到……");
		HttpUtil.post(HttpUrl.Signin, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str=new String(responseBody);
				if(ResponseMessage.JsonToString(str)!=null){
					String isSuccess=JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("isSuccess");
					// Only isSuccess "1" counts as success; any other value is reported as already
					// signed in.
					if("1".equals(isSuccess)){
						MyToast.showToast(getApplicationContext(), "签到成功！", Toast.LENGTH_SHORT);
						//再次发送获取签到信息
						getSignInfo();
					}else{
						MyToast.showToast(getApplicationContext(), "今天已经签到过了！", Toast.LENGTH_SHORT);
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
}
