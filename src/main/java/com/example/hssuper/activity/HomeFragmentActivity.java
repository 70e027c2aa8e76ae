/*
 * Main screen with five bottom tabs whose fragments share one container. Only the home fragment is
 * added at start; each other fragment is added the first time its tab is chosen and afterwards
 * only hidden or shown, with the added array recording which ones are in the manager.
 * currentTabIndex indexes both the fragments and tabs arrays, so their orders must match. While
 * home is visible, touches also go to its gesture detector, and a result code of 11 refreshes the
 * order list.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.fragment.FrHome;
import com.example.hssuper.fragment.FrMessage;
import com.example.hssuper.fragment.FrNewsCenter;
import com.example.hssuper.fragment.FrOrderIndex;
import com.example.hssuper.fragment.FrPersonCenter;

/**
 * 主界面：底部五个标签（资讯、订单、首页、消息、我的），对应的页面显示在fm_content中。
 * 首页（下标2）先显示，其他页第一次打开时才加入；资讯、消息第一次打开时自动下拉刷新一次。
 */
public class HomeFragmentActivity extends BaseActivity implements View.OnClickListener {
	/** 当前显示的标签：0资讯 1订单 2首页 3消息 4我的 */
	public static int currentTabIndex = 2;
	/** 微信支付发起的页面：0订单列表 1确认订单 3快递 */
	public static int WxpayFlag = 0;

	private FrNewsCenter frNewsCenter;
	private FrOrderIndex frOrderIndex;
	private FrHome frHome;
	private FrMessage frMessage;
	private FrPersonCenter frPersonCenter;
	/**
	 * Same order as tabs: 0 news, 1 orders, 2 home, 3 messages, 4 me.
	 */
	private Fragment[] fragments;
	private View[] tabs;
	/**
	 * Set once a fragment has been added to fm_content, so that each fragment is added only once.
	 */
	private boolean[] added;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		frNewsCenter = new FrNewsCenter();
		frOrderIndex = new FrOrderIndex();
		frHome = new FrHome();
		frMessage = new FrMessage();
		frPersonCenter = new FrPersonCenter();
		fragments = new Fragment[] { frNewsCenter, frOrderIndex, frHome, frMessage, frPersonCenter };
		tabs = new View[] { findViewById(R.id.news_center), findViewById(R.id.order),
				findViewById(R.id.image_home), findViewById(R.id.message), findViewById(R.id.person_center) };
		added = new boolean[fragments.length];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.fm_content, frHome).commit();
		added[2] = true;
		// Reset here because the field is static and may still hold the tab from an earlier
		// instance.
		currentTabIndex = 2;
		tabs[2].setSelected(true);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
	}

	/** 切换到第index个标签 */
	private void showTab(int index) {
		// Tapping the current tab does nothing, so the same fragment is never hidden and shown in
		// one transaction.
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(fragments[currentTabIndex]);
		boolean first = !added[index];
		if (first) {
			trx.add(R.id.fm_content, fragments[index]);
			added[index] = true;
		}
		trx.show(fragments[index]).commit();
		tabs[currentTabIndex].setSelected(false);
		tabs[index].setSelected(true);
		currentTabIndex = index;
		if (index == 1 && UserInfoSingle.getInstance().getTOKEN() != null) {
			// 订单页每次打开时加载当前列表
			getSupportFragmentManager().executePendingTransactions();
			frOrderIndex.Refresh();
		}
		if (first) {
			// 资讯、消息只在下拉时加载，第一次打开时替用户刷新一次
			getSupportFragmentManager().executePendingTransactions();
			if (index == 0) {
				frNewsCenter.layout.autoRefresh();
			} else if (index == 3) {
				frMessage.layout.autoRefresh();
			}
		}
	}

	/** 刷新订单列表当前页（支付完成后） */
	public void upList() {
		frOrderIndex.Refresh();
	}

	/** 修改订单列表中一条订单的状态，kind：2普通 3快递 6洗衣 */
	public void ChangeStatus(int position, int status, int kind) {
		frOrderIndex.ChangeStatus(position, status, kind);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 首页轮播图的滑动、点击靠首页的手势识别，触摸先交给它
		if (currentTabIndex == 2 && frHome.gestureDetector != null) {
			frHome.gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 页面（Fragment）发起的请求由父类转给对应页面
		super.onActivityResult(requestCode, resultCode, data);
		// 订单列表页是嵌套页面，其登录结果不会转到它那里：登录后在此刷新
		if (resultCode == 11 && added[1]) {
			frOrderIndex.Refresh();
		}
	}
}
