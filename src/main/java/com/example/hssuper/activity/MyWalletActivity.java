/*
 * Lists the user's vouchers in a pull-to-refresh list and opens a detail screen for a tapped
 * voucher. getChit runs once from initView and again on every pull-down. It posts a fixed
 * statusFlag with the user token and replaces chitList in place, then always tells the adapter and
 * the pull layout that loading ended. Pulling up never sends a request and only reports that there
 * is nothing more. The "使用说明" title text opens a popup built on first use and reused after that.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.CouponAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.VoucherAssignDetailView;
import com.example.hssuper.myListview.PullAbleListView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class MyWalletActivity extends BaseActivity {
	private PullAbleListView lvCoupon;
	private CouponAdapter adapter;
	/**
	 * Shared by the adapter and the item click handler, so a list position maps directly to the
	 * voucher passed to the detail screen.
	 */
	private ArrayList<VoucherAssignDetailView> chitList =new ArrayList<VoucherAssignDetailView>();
	public PullRefreshLoadLayout layout;
	private TextView textTitle,textRightTitle;
	private RelativeLayout title;
	private ImageView imageClose;
	private PopupWindow popwindowTop;
	private View viewPop;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wallet);
		title=(RelativeLayout) findViewById(R.id.title);
		textTitle=(TextView) findViewById(R.id.text_title_name);
		textRightTitle=(TextView) findViewById(R.id.text_right);
		textTitle.setText("我的钱包");
		textRightTitle.setText("使用说明");
		textRightTitle.setTextColor(getResources().getColor(R.color.gray));
		textRightTitle.setTextSize(14);
		initView();
	}

	private void initView() {
		lvCoupon=(PullAbleListView) findViewById(R.id.dateher_listview);
		layout=(PullRefreshLoadLayout) findViewById(R.id.dateher_layout);
		layout.setOnRefreshListener(listener);
		adapter=new CouponAdapter(MyWalletActivity.this, chitList);
		lvCoupon.setAdapter(adapter);
		lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(MyWalletActivity.this,ChitDetailActivity.class);
				// The cast requires VoucherAssignDetailView to implement Serializable, otherwise
				// the tap throws ClassCastException.
				intent.putExtra("chitDetail", (Serializable) chitList.get(position));
				startActivity(intent);
			}
		});
		textRightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});
		getChit();
	}
	
	/**
	 * Assigned as a field initializer before onCreate runs; it only touches layout and the list
	 * when a pull happens, by which time initView has set them.
	 */
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			getChit();
		}
		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			MyToast.showToast(getApplicationContext(), "没有更多", Toast.LENGTH_SHORT);
			layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
		}
	};
	
	private void getChit(){
		HashMap<String,Object > map=new HashMap<String, Object>();
		map.put("statusFlag", "0");
		RequestParams params = new RequestParams();
		params.put("jsonData",  JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token",UserInfoSingle.getInstance().getTOKEN());
		
		HttpUtil.post(HttpUrl.GetUserChit, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonData=new String(arg2);
				if(ResponseMessage.JsonToString(jsonData)!=null){
					ArrayList<VoucherAssignDetailView> list=null;
					try {
						list=(ArrayList<VoucherAssignDetailView>) JSONObject.parseArray(ResponseMessage.JsonToString(jsonData), VoucherAssignDetailView.class);
					} catch (Exception e) {
						// a payload that is not a voucher array is reported below as a system error
					}
					// A failed parse keeps the previously shown vouchers instead of clearing them.
					if(list!=null){
						chitList.clear();
						chitList.addAll(list);
					}else{
						MyToast.showToast(getApplicationContext(), "系统错误", Toast.LENGTH_SHORT);
					}
				}else{
					MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				// Run after every success path, including the error toasts, so the list redraws
				// and the pull indicator always stops.
				adapter.notifyDataSetChanged();
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}
		
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Failure also reports SUCCEED to the layout, so the indicator closes the same way
				// as after a successful load.
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	private void showPopwindow(){
		// The popup and its close button are built only on the first call and then reused for
		// later calls.
		if(popwindowTop==null){
			viewPop = (LinearLayout) LayoutInflater.from(MyWalletActivity.this).inflate(R.layout.popwindow_wallet, null);
	    	popwindowTop = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	imageClose=(ImageView) viewPop.findViewById(R.id.image_close);
	    	// A background drawable together with focusable lets a touch outside the popup or the
	    	// back key dismiss it.
	    	popwindowTop.setBackgroundDrawable(new BitmapDrawable());
	    	popwindowTop.setFocusable(true);
		}
    	// Set on every call; setOnClickListener replaces the earlier listener, so only one is ever
    	// attached.
    	imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popwindowTop.isShowing()){
					popwindowTop.dismiss();
				}
			}
		});
    	// The popup is anchored just below the title bar and spans the full width.
    	popwindowTop.showAsDropDown(title);
	}
}
