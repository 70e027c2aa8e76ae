/*
 * Shows express orders as list rows and opens a bottom rating popup when a row's comment area is
 * tapped. getView binds no order data. It only attaches a fresh MyListener, carrying the row's
 * holder and position, to two clickable areas. The popup and its views are adapter fields built on
 * first use and then reused. While the popup is open, the host window is dimmed to half alpha, and
 * poponDismissListener restores it. The context must be an Activity, since backgroundAlpha casts
 * it.
 */
package com.example.hssuper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.TestOrder;
import com.example.hssuper.utils.MySmallUtils;

import java.util.ArrayList;

public class ExpressOrderAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The list is held by reference; getCount reads it unguarded, so it must be non-null.
	 */
	private ArrayList<TestOrder> list = null; // 订单数据
	/**
	 * This field and the view fields below are created together in showPopwindow and shared by
	 * every row. They stay null until the first comment tap.
	 */
	private PopupWindow popupWindow = null;
	private View viewPop;// 弹出框对象
	private RatingBar ratingServe;
	private RatingBar ratingSpeed;
	private EditText editRemark;
	private Button btnSure;
	private TextView textServeStatus;
	private TextView textSpeedStatus;
	
	public ExpressOrderAdapter(Context context, ArrayList<TestOrder> mylist){
		super();
		this.context = context;
		this.list = mylist;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int positon, View view, ViewGroup parent) {
		ViewHolder hodler = null;
		if (view == null) {
			hodler = new ViewHolder();		
			view = LayoutInflater.from(context).inflate(R.layout.item_my_express, null);
			hodler.textOrderNum = (TextView)view.findViewById(R.id.text_order_id);
			hodler.textOrderStatus = (TextView)view.findViewById(R.id.text_order_status);
			hodler.llAgainBuy = (LinearLayout)view.findViewById(R.id.ll_again_buy);
			hodler.llComment = (LinearLayout)view.findViewById(R.id.ll_comment);				
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) view.getTag();
		}
		// A new listener is made on each bind, so a recycled row's click carries the position it
		// shows now, not the one it was inflated for.
		MyListener mlistener=new MyListener(hodler,positon);
		hodler.llAgainBuy.setOnClickListener(mlistener);
		hodler.llComment.setOnClickListener(mlistener);
		return view;
	}

	final class ViewHolder {
		TextView textOrderNum ;//订单号
		TextView textOrderStatus ;//订单状态
		TextView textTime;  
		TextView textPath;  
		LinearLayout llAgainBuy ;//再次购买
		LinearLayout llCancle ;//取消订单
		LinearLayout llComment ;//去评价
	}
	// 监听
	class MyListener implements View.OnClickListener {
		ViewHolder viewHolder;
		int posstion = 0;
		public MyListener(ViewHolder viewHolder,int posstion) {
			this.viewHolder = viewHolder;
			this.posstion=posstion;
		}

		@Override
		public void onClick(View v) {
				// isFastDoubleClick filters rapid repeat taps, and only the comment area opens the
				// popup.
				if(!MySmallUtils.isFastDoubleClick()){
					if(v  ==  viewHolder.llComment){
						showPopwindow(viewHolder,posstion);
					}
				}
			
		}
	}
	/** 初始化评价弹窗 */
	public void showPopwindow(ViewHolder viewHolder,int posstion) {
		// Building only when null means later taps reuse the same rating bars and remark field, so
		// earlier ratings and text are still there.
		if (popupWindow == null) {
			viewPop = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popwindow_evaluate, null);
			ratingServe = (RatingBar)viewPop.findViewById(R.id.rating_serve);
			ratingSpeed = (RatingBar)viewPop.findViewById(R.id.rating_speed);
			editRemark = (EditText)viewPop.findViewById(R.id.edit_remark);
			btnSure = (Button)viewPop.findViewById(R.id.btn_sure);
			textServeStatus = (TextView)viewPop.findViewById(R.id.text_serve_status);
			textSpeedStatus = (TextView)viewPop.findViewById(R.id.text_speed_status);
			// 实例化popupWindow
			popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Setting a background drawable together with focus lets outside taps and the back key
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupwindow弹出窗体可点击
		popupWindow.setFocusable(true);
		// 设置popupwindow弹出时的背景变暗
		backgroundAlpha(0.5f);
		// The dismiss listener is replaced on each call. It restores full alpha whether the popup
		// closes through the button, an outside tap or the back key.
		popupWindow.setOnDismissListener(new poponDismissListener());
		
		/** 防止虚拟软键盘被弹出菜单遮住  */
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED); 
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ratingServe.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating under 1 is pushed back to 1, so a cleared bar shows 态度恶劣. The float is
				// truncated, so 3.5 falls into case 3.
				if(rating<1){
					rating=1;
					ratingServe.setRating(1);
				 }
				   switch ((int)rating) {
				   case 1:
					   	textServeStatus.setText("态度恶劣");
					   break;
				   case 2:
					   	textServeStatus.setText("较差");
					   break;
				   case 3:
					   	textServeStatus.setText("一般");
						   break;
				   case 4:
					   	textServeStatus.setText("很热情");
					   break;
				   case 5:
					   	textServeStatus.setText("服务卓越");
					   break;
				}
			}
		});
        ratingSpeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// This applies the same floor and truncation as the service bar, using the speed
				// labels.
				if(rating<1){
					rating=1;
					ratingSpeed.setRating(1);
				 }
				   switch ((int)rating) {
				   case 1:
					   	textSpeedStatus.setText("严重超时");
					   break;
				   case 2:
					   	textSpeedStatus.setText("有延迟");
					   break;
				   case 3:
					   	textSpeedStatus.setText("一般");
						   break;
				   case 4:
					   	textSpeedStatus.setText("很及时");
					   break;
				   case 5:
					   	textSpeedStatus.setText("配送迅速");
					   break;
				}
			}
		});
        // The confirm button only dismisses the popup, which triggers the alpha restore through
        // the dismiss listener.
        btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 如果pop已经被显示
		if (popupWindow.isShowing()) {
			// 隐藏popwindow
			popupWindow.dismiss();
			// The dim applied above is undone by the dismiss listener. Clearing the field makes
			// the next call rebuild the popup and all its views.
			popupWindow = null;
		} else {
			// 在底部显示
			popupWindow.showAtLocation(viewPop, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Changes the alpha of the whole activity window, not just a backdrop. If the context is not
	 * an Activity, the cast throws ClassCastException.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity)  context).getWindow()
				.getAttributes();

		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity)  context).getWindow().setAttributes(lp);
	}
	/**
	 * Registered on every show, so any way of closing the popup brings the window back to full
	 * opacity.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
}
