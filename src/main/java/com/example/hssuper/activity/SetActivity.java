/*
 * Settings screen. onCreate binds the layout's rows and buttons and sends all their clicks to this
 * activity's onClick, shows the user name from the UserInfoSingle singleton, and shows a badge
 * when the stored server version is higher than the local one. onClick ignores fast repeated taps,
 * then compares the clicked view by reference with each field to open a page, start an update
 * check, log out, or store a different base URL through SpGetSet. The toast tells the user that a
 * URL change needs a restart.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.myselfControl.UpdateManager;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;

/**
 * 设置 页面
 *
 */
public class SetActivity extends BaseActivity implements OnClickListener {
	private TextView textTitle,  textUserId;
	private LinearLayout llUserInfo,llVersionUp,llFeedback,llAboutUs,llUserProtocol;//个人信息，检查版本更新，意见反馈，关于我们，用户协议
	private Button btnExit,btnXu,btnZeng,btnDev,btnUat,btnT5;//退出，开发环境切换
	private ImageView imageUnread;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_set);
		
		textTitle=(TextView)findViewById(R.id.text_title_name);
		textTitle.setText("设置");
		llUserInfo=(LinearLayout)findViewById(R.id.ll_user_info);
		llVersionUp=(LinearLayout)findViewById(R.id.ll_version_up);
		llFeedback=(LinearLayout)findViewById(R.id.ll_feedback);
		llAboutUs=(LinearLayout)findViewById(R.id.ll_about_us);
		llUserProtocol=(LinearLayout)findViewById(R.id.ll_user_protocol);
		textUserId=(TextView)findViewById(R.id.text_user_id);
		imageUnread=(ImageView)findViewById(R.id.image_unread);
		btnExit=(Button)findViewById(R.id.btn_exit);
		llUserInfo.setOnClickListener(this);
		llVersionUp.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llAboutUs.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		llUserProtocol.setOnClickListener(this);
		//开发环境切换
		btnXu=(Button)findViewById(R.id.btn_prd);
		btnZeng=(Button)findViewById(R.id.btn_zeng);
		btnDev=(Button)findViewById(R.id.btn_dev);
		btnUat=(Button)findViewById(R.id.btn_uat);
		btnT5=(Button)findViewById(R.id.btn_t5);
		btnXu.setOnClickListener(this);
		btnZeng.setOnClickListener(this);
		btnDev.setOnClickListener(this);
		btnUat.setOnClickListener(this);
		btnT5.setOnClickListener(this);
		
		//设置基本数据信息
		textUserId.setText(UserInfoSingle.getInstance().getUser().getUserName());

		//设置是否有更新
		if(SpGetSet.getLocalVersion()<SpGetSet.getServerVersion()){
			// The badge shows only when the local version is strictly lower: local 3 and server 4
			// shows it, while 4 and 4 hides it. INVISIBLE keeps the badge's layout space.
			imageUnread.setVisibility(View.VISIBLE);
		}else{
			imageUnread.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// When MySmallUtils reports a repeated tap, the whole handler does nothing for this click.
		if (MySmallUtils.isFastDoubleClick()) {
			// 防连点
		} else {
			// These are separate ifs rather than else-ifs, but each field is a different view, so
			// at most one branch runs per click.
			if(v==llUserInfo){
				showActivity(UserInfoActivity.class, null);
			}
			if(v==llVersionUp){
				// The comparison is made again at click time. When no newer version is stored, the
				// user gets a toast instead of an UpdateManager.
				if(SpGetSet.getLocalVersion()<SpGetSet.getServerVersion()){
					UpdateManager manager = new UpdateManager(SetActivity.this,2);
					manager.checkUpdate();
				}else{
					MyToast.showToast(getApplicationContext(), "已经是最新版本！", Toast.LENGTH_SHORT);
				}
			}
			if(v==llUserProtocol){
				showActivity(UserProtocolActivity.class, null);
			}
			if(v==llFeedback){
				showActivity(FeedbackActivity.class, null);
			}
			if(v==llAboutUs){
				showActivity(AboutUsActivity.class, null);
			}
			if(v==btnExit){
				//清空用户数据
				UserInfoSingle.getInstance().clear();
				// The in-memory user and the stored password are both cleared before finish(), and
				// finish() closes only this activity.
				SpGetSet.clearPassword();
				finish();
			}
			//开发环境切换
			if(v==btnXu){
				// Every environment button writes the same SpGetSet setting, so the last button
				// pressed decides the stored base URL.
				SpGetSet.setHsUrl("http://prd.shop.example/TelShopManager");
				MyToast.showToast(getApplicationContext(), "切换成功，请重启 程序！", Toast.LENGTH_SHORT);
			}
			if(v==btnT5){
				SpGetSet.setHsUrl("http://203.0.113.5/TelShopManager/");
				MyToast.showToast(getApplicationContext(), "切换成功，请重启 程序！", Toast.LENGTH_SHORT);
			}
			if(v==btnZeng){
				SpGetSet.setHsUrl("http://192.168.2.125:8080/TelShopManager");
				MyToast.showToast(getApplicationContext(), "切换成功，请重启 程序！", Toast.LENGTH_SHORT);
			}
			if(v==btnDev){
				SpGetSet.setHsUrl("http://dev.shop.example/TelShopManager");
				MyToast.showToast(getApplicationContext(), "切换成功，请重启 程序！", Toast.LENGTH_SHORT);
			}
			if(v==btnUat){
				SpGetSet.setHsUrl("http://uat.shop.example/TelShopManager");
				MyToast.showToast(getApplicationContext(), "切换成功，请重启 程序！", Toast.LENGTH_SHORT);
			}
		}
	}
}
