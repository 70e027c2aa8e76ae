/*
 * Personal-center screen that shows whether a user is signed in and routes taps to login,
 * registration, profile, settings, address, wallet and password screens. Signed-in means both the
 * token and the user held by UserInfoSingle are non-null, and every branch repeats that test.
 * onCreateView inflates the layout, then onActivityCreated binds the header views and calls
 * initView to bind the rest. After that, onResume and onActivityResult redraw the title, the login
 * and register texts and the head photo from the singleton. A red dot appears when the local
 * version number is below the server's.
 */
package com.example.hssuper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.activity.AddrManageActivity;
import com.example.hssuper.activity.AmendPswdActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyWalletActivity;
import com.example.hssuper.activity.Register1Activity;
import com.example.hssuper.activity.SetActivity;
import com.example.hssuper.activity.UserInfoActivity;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.BitmapCut;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;

/**
 * 个人中心界面
 */
public class FrPersonCenter extends BaseFragment implements View.OnClickListener{
	/**标题*/
	private TextView textTitle;
	/**标题右边的图标*/
	private ImageView imageRight;
	/**个人中心头像背景*/
	private RelativeLayout rlHeadBg;
	/**个人中心头像*/
	private ImageView imageHead;
	/**未登录是显示登录*/
	private TextView textLogin;
	/**未登录时显示注册*/
	private TextView textRegister;
	/**未读消息的红点*/
	private ImageView imageSmallRed;
	/**地址管理*/
	private LinearLayout llAddress;
	/**订单*/
	private LinearLayout llMyOrder;
	/**我的钱包*/
	private LinearLayout llMyWallet;
	/**修改密码*/
	private LinearLayout llAmendPswd;
	/**
	 * Loader for the head photo, shared by onActivityResult and onResume; its cache is cleared on
	 * logout in onResume and on result code 99.
	 */
	private ImageLoader imageLoader=new ImageLoader("CIRCLE");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_center, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		textTitle = (TextView) getView().findViewById(R.id.text_title);
		imageSmallRed = (ImageView) getView().findViewById(R.id.image_unread);
		rlHeadBg = (RelativeLayout) getView().findViewById(R.id.rl_head_bg);
		// The view returned by BitmapCut is stored back into rlHeadBg.
		rlHeadBg = (RelativeLayout) BitmapCut.setImageViewHeight(rlHeadBg, rlHeadBg, 29, 54);
		
		// Example: local 3 and server 4 shows the dot; 4 and 4 hides it with INVISIBLE, so it
		// keeps its space in the layout.
		if(SpGetSet.getLocalVersion() < SpGetSet.getServerVersion()){
			imageSmallRed.setVisibility(View.VISIBLE);
		}else{
			imageSmallRed.setVisibility(View.INVISIBLE);
		}
		
		if(UserInfoSingle.getInstance().getTOKEN() != null && UserInfoSingle.getInstance().getUser() != null){
			// Bare nickname here; onResume runs after onActivityCreated and replaces it with the
			// greeting plus nickname.
			textTitle.setText(UserInfoSingle.getInstance().getUser().getNickName());
		}else{
			textTitle.setText("您好，请登录");
		}
		// Must run here, once getView() is non-null, and before onResume, which reads textLogin,
		// textRegister and imageHead.
		initView();
	}
	/**
	 * Binds the remaining views and routes all of their clicks to onClick.
	 */
	private void initView() {
		textLogin = (TextView) getView().findViewById(R.id.text_login);
		textRegister = (TextView) getView().findViewById(R.id.text_register);
		imageRight = (ImageView) getView().findViewById(R.id.image_right);
		imageHead = (ImageView) getView().findViewById(R.id.image_head);
		llAddress = (LinearLayout) getView().findViewById(R.id.ll_address);
		llMyOrder = (LinearLayout) getView().findViewById(R.id.ll_my_order);
		llMyWallet = (LinearLayout) getView().findViewById(R.id.ll_my_wallet);
		llAmendPswd = (LinearLayout) getView().findViewById(R.id.ll_amend_pswd);
		
		textLogin.setOnClickListener(this);
		textRegister.setOnClickListener(this);
		imageRight.setOnClickListener(this);
		imageHead.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		llMyOrder.setOnClickListener(this);
		llMyWallet.setOnClickListener(this);
		llAmendPswd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A tap that isFastDoubleClick rejects is ignored entirely, with no branch run.
		if(!MySmallUtils.isFastDoubleClick()){
			// The branches are separate ifs, but v is a single view, so at most one of them
			// matches.
			if(v == textLogin){
				// Request code 0 is not checked later; onActivityResult reacts only to the result
				// code.
				showActivityResult(LoginActivity.class, 0);
			}
			if(v == textRegister){
				showActivityResult(Register1Activity.class, 0);
			}
			if(v == imageHead){
				if (UserInfoSingle.getInstance().getTOKEN() != null&&UserInfoSingle.getInstance().getUser() != null) {
					showActivityResult(UserInfoActivity.class, 0);
				} else {
					showActivityResult(LoginActivity.class, 0);
				}
			}
			// No login check; the tap is forwarded to the host activity's view with id order, so
			// the host layout must contain it.
			if(v==llMyOrder){
				// 我的订单即首页的订单标签
				getActivity().findViewById(R.id.order).performClick();
			}
			
			// Settings, address, wallet and password need a signed-in user; otherwise a toast
			// appears and nothing opens.
			if(v == imageRight){
				if (UserInfoSingle.getInstance().getTOKEN() != null&&UserInfoSingle.getInstance().getUser() != null) {
					showActivity(SetActivity.class,null);
				} else {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				}
			}
			if(v==llAddress){
				if (UserInfoSingle.getInstance().getTOKEN() != null&&UserInfoSingle.getInstance().getUser() != null) {
					showActivity(AddrManageActivity.class,null);
				} else {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				}
			}
			if(v==llMyWallet){
				if (UserInfoSingle.getInstance().getTOKEN() != null&&UserInfoSingle.getInstance().getUser() != null) {
					showActivity(MyWalletActivity.class,null);
				} else {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				}
			}
			if(v==llAmendPswd){
				if (UserInfoSingle.getInstance().getTOKEN() != null&&UserInfoSingle.getInstance().getUser() != null) {
					showActivity(AmendPswdActivity.class,null);
				} else {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				}
			}
			
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 11 the header is rebuilt from the singleton, whatever the request code
		// was.
		if(resultCode == 11){
			
			if(UserInfoSingle.getInstance().getTOKEN()!= null&&UserInfoSingle.getInstance().getUser() != null){
				textTitle.setText("您好,"+UserInfoSingle.getInstance().getUser().getNickName());
				textLogin.setText(UserInfoSingle.getInstance().getUser().getNickName());
				// Both texts are hidden once signed in, so the nickname put into textLogin just
				// above is not shown.
				textRegister.setVisibility(View.INVISIBLE);
				textLogin.setVisibility(View.INVISIBLE);
				imageHead.setBackgroundResource(R.drawable.head_icon);
				// Example: photoUrl "" has length 0, so the default head_icon background is kept
				// and nothing is loaded.
				if(UserInfoSingle.getInstance().getUser().getPhotoUrl() != null && UserInfoSingle.getInstance().getUser().getPhotoUrl().length() > 0){
					imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
				}
				else{
					imageHead.setBackgroundResource(R.drawable.head_icon);
				}
			}else{
				// Texts are reset but visibility is left as it is; onResume makes both texts
				// visible again.
				textTitle.setText("您好，请登录");
				textLogin.setText("登陆");
				textRegister.setText("注册|");
			}
			
		}
		
		if(resultCode==99){
			// Clears the loader's cache before the photo is shown again, then repeats the same URL
			// check as the result-11 branch.
			imageLoader.clearCache();
			imageHead.setBackgroundResource(R.drawable.head_icon);
			
			if(UserInfoSingle.getInstance().getUser().getPhotoUrl() != null && UserInfoSingle.getInstance().getUser().getPhotoUrl().length() > 0){
				imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
			}
			else{
				imageHead.setBackgroundResource(R.drawable.head_icon);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this fragment, so a login or logout done elsewhere shows up
		// here.
		if (UserInfoSingle.getInstance().getTOKEN() != null&&UserInfoSingle.getInstance().getUser() != null) {
			textTitle.setText("您好,"+UserInfoSingle.getInstance().getUser().getNickName());
			textRegister.setText(UserInfoSingle.getInstance().getUser().getNickName());
			textLogin.setVisibility(View.INVISIBLE);
			textRegister.setVisibility(View.INVISIBLE);
			// Here the default is set as image content with setImageResource, while
			// onActivityResult sets it as the background.
			imageHead.setImageResource(R.drawable.head_icon);
			if(UserInfoSingle.getInstance().getUser().getPhotoUrl() != null && UserInfoSingle.getInstance().getUser().getPhotoUrl().length() > 0){
				imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
			}
			else{
				imageHead.setImageResource(R.drawable.head_icon);
			}
		} else {
			// When signed out, the cache is cleared, the default head is shown and both the login
			// and register texts become visible again.
			imageLoader.clearCache();
			imageHead.setImageResource(R.drawable.head_icon);
			textRegister.setVisibility(View.VISIBLE);
			textLogin.setVisibility(View.VISIBLE);
			textTitle.setText("您好，请登录");
			textRegister.setText("注册|");
			textLogin.setText("登陆");
		}
	}
}
