/*
 * Shows the user's express orders in a paged pull-to-refresh list; tapping a row opens
 * MyExpressOrderDetail with that row's orderId. prods is the one list the adapter displays, and
 * each successful getOrder appends a page to it. UpList, used by refresh and ChangeStatus, clears
 * the list and starts again at page 1. The last parsed Pager is kept so load-more can stop once
 * pageNo passes its total page count. With no token, refresh and load-more open LoginActivity with
 * request code 11, and a result code of 11 on return fetches the current page.
 */
package com.example.hssuper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyExpressOrderDetail;
import com.example.hssuper.adapter.MyExpressOrderAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.ExpressOrderListView;
import com.example.hssuper.entity.Pager;
import com.example.hssuper.myDialog.LoadingDialog;
import com.example.hssuper.myListview.PullAbleListView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class FrExpressOrder extends BaseFragment implements View.OnClickListener {
	
	private MyExpressOrderAdapter adapter;
	private PullAbleListView lvOrder;
	public PullRefreshLoadLayout layout;
	/**
	 * One-based page number sent with the next request.
	 */
	private int pageNo=1;
	/**
	 * Shared by reference with the adapter, so it is only cleared and appended to, never
	 * reassigned.
	 */
	private List<ExpressOrderListView> prods = new ArrayList<ExpressOrderListView>();
	/**
	 * Holds the latest page reply; stays null until one has parsed.
	 */
	private Pager<ExpressOrderListView> pager=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order_common, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvOrder = (PullAbleListView) getView().findViewById(
				R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(
				R.id.dateher_layout);
		loadingDialog = new LoadingDialog(getActivity());
		// Set not cancelable, so the back key does not close the dialog.
		loadingDialog.setCancelable(false);
		layout.setOnRefreshListener(listener);
		adapter = new MyExpressOrderAdapter(getActivity(),prods);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Rows carry orderId, not id, and position indexes prods because the adapter shows
				// that list.
				intent.putExtra("id", prods.get(position).getOrderId());
				intent.setClass(getActivity(), MyExpressOrderDetail.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 fetches. Otherwise the login toast is shown and nothing is
		// requested. The fetch uses whatever pageNo was last set.
		if(resultCode==11){
			getOrder();
		}else{
			MyToast.showToast(getActivity(), "请登录后在操作！", Toast.LENGTH_SHORT);
		}
	}

	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			if (UserInfoSingle.getInstance().getTOKEN() == null) {
				showActivityResult(LoginActivity.class, 11);
				// No request is sent here, so the indicator has to be closed at once.
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}else {
				// UpList clears the rows and restarts from page 1, and its reply closes the
				// indicator.
				UpList();
			}
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			if (UserInfoSingle.getInstance().getTOKEN() == null) {
				showActivityResult(LoginActivity.class, 11);
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}else{
				// pageNo advances before the check. With totalPage 3 and pageNo 2 it becomes 3 and
				// page 3 is fetched. From 3 it becomes 4 and only the indicator is closed, as it is
				// before a first page has arrived.
				if (pager != null) {
					pageNo++;
					if (pager.getTotalPage() >= pageNo) {
						getOrder();
					} else {
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
					}
				} else {
					layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
				}
			}
		}
	};

	/**
	 * Unlike the ordinary-order fetch, this takes no flag and closes the indicator on both success
	 * and failure, even when no gesture started it.
	 */
	private void getOrder() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// jsonData carries only {"pageNo": n}; the token and a fixed serialCode are sent as their
		// own fields.
		map.put("pageNo", pageNo);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode","QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetExpressOrders, params,
				new AsyncHttpResponseHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							// Every parse replaces pager, so totalPage reflects the latest reply;
							// a null parse makes later load-mores only close the indicator.
							pager = JSONObject.parseObject(
									ResponseMessage.JsonToString(str),
									new TypeReference<Pager<ExpressOrderListView>>() {
									});
							if (pager != null
									&& pager.getResult() != null
									&& pager.getResult().size() > 0) {
								// Appending is why every reload path clears prods before fetching
								// page 1.
								prods.addAll(pager.getResult());
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！",
									Toast.LENGTH_SHORT);
						}
						// The list is redrawn after every reply, including the parse-error case.
						adapter.notifyDataSetChanged();
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showToast(getActivity(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
						// the page did not come, so the next load-more asks for it again
						if (pageNo > 1) {
							pageNo--;
						}
						adapter.notifyDataSetChanged();
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls the adapter's unregisterBoradcastReceiver as the fragment is destroyed.
		adapter.unregisterBoradcastReceiver();
	}

	/**
	 * Ignores its arguments and reloads the list from page 1.
	 */
	public void ChangeStatus(int posstion,int status) {
		UpList();
	}

	/**
	 * Also serves as the pull-down handler once a token is present. Clearing first keeps page 1
	 * from being appended below stale rows.
	 */
	public void UpList() {
		prods.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		getOrder();
	}

}
