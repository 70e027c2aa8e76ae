/*
 * Shows the express list screen: a button opens SendExpressDetailActivity, and a pull-to-refresh
 * list is bound to the adapter. Neither callback loads data: pull-to-refresh reports success after
 * a two-second delay, and load-more reports success at once. The listener uses the layout field,
 * which initView sets before attaching it.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ExpressOrderAdapter;
import com.example.hssuper.entity.TestOrder;
import com.example.hssuper.myListview.PullAbleListView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.myListview.PullRefreshLoadLayout.OnRefreshListener;

import java.util.ArrayList;

public class SendExpressActivity extends BaseActivity{

	private TextView textTitle;
	private Button btnNewExpress;
	private ExpressOrderAdapter adapter;
	private ArrayList<TestOrder> orders=new ArrayList<TestOrder>();
	/**
	 * Set in initView; the listener reads it only when a callback fires, which happens after
	 * setOnRefreshListener.
	 */
	public PullRefreshLoadLayout layout;
	private PullAbleListView lvNews;

	OnRefreshListener listener=new OnRefreshListener() {
		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			// The Handler is bound to the looper of the thread calling onRefresh; its message 0,
			// sent after 2000 ms, ends the refresh with SUCCEED.
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			// Ends load-more immediately with SUCCEED and adds no items.
			layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_express);

		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("我的快递");
		initView();
	}

	private void initView() {
		btnNewExpress = (Button) findViewById(R.id.btn_new_express);

		btnNewExpress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(SendExpressDetailActivity.class, null);
			}
		});


		for (int i = 0; i < 20; i++) {
		}
		lvNews=(PullAbleListView) findViewById(R.id.dateher_listview);
		layout=(PullRefreshLoadLayout) findViewById(R.id.dateher_layout);
		// Attached after layout is found, so the listener never sees a null layout.
		layout.setOnRefreshListener(listener);
		lvNews.setAdapter(adapter);
	}

}
