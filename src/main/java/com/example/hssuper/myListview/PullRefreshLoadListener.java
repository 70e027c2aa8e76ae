/*
 * Answers refresh and load-more events from PullRefreshLoadLayout by waiting two seconds on a
 * Handler and then reporting success to the same layout. Each call creates its own Handler on the
 * calling thread's looper, so the callbacks must come from a thread that has one, such as the main
 * thread.
 */
package com.example.hssuper.myListview;

import android.os.Handler;
import android.os.Message;

/**       
 * 页面名称：下拉刷新、上拉加载的监听类    
 *           延时2秒后通知控件刷新或加载完毕。
 */
public class PullRefreshLoadListener implements PullRefreshLoadLayout.OnRefreshListener { 
    /*
     * 更新
     */
	@Override
	public void onRefresh(final PullRefreshLoadLayout pullToRefreshLayout) {
		// 下拉刷新操作
        new Handler() {
            // Runs on that looper 2000 ms after the request; no data is fetched, and the layout is
            // told the refresh succeeded.
            @Override
            public void handleMessage(Message msg) {
                // 告诉控件刷新完毕
                pullToRefreshLayout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 2000);
	}

    /*
	 * 加载
	 */
	@Override
	public void onLoadMore(final PullRefreshLoadLayout pullToRefreshLayout) {
		 // 加载操作
        new Handler() {
            // Same delay as onRefresh, finishing the load with SUCCEED.
            @Override
            public void handleMessage(Message msg) {
                // 告诉控件加载完毕
                pullToRefreshLayout.loadmoreFinish(PullRefreshLoadLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 2000);
	}

}
