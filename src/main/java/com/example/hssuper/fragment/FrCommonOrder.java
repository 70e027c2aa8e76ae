/*
 * Shows the signed-in user's ordinary orders in a paged pull-to-refresh list, and opens
 * MyOrderDetail with the order id when a row is tapped. prods is the one list shared by the
 * adapter and the fetch. Refresh and UpList clear it and reset pageNo to 1, load-more raises
 * pageNo, and every successful getOrder appends that page's rows. The latest Pager reply is kept
 * so that load-more can compare pageNo with its total page count. Without a token, refresh and
 * load-more open LoginActivity with request code 11 instead, and a result code of 11 from there
 * triggers a fetch.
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
import com.example.hssuper.activity.MyOrderDetail;
import com.example.hssuper.adapter.MyOrderAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.OrderView;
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

public class FrCommonOrder extends BaseFragment implements View.OnClickListener { //普通订单界面，作为一个Fragment

	private MyOrderAdapter adapter;
	private PullAbleListView lvOrder;
	public PullRefreshLoadLayout layout;
	/**
	 * One-based number of the page to request next, kept in step with the pages already appended
	 * to prods.
	 */
	private int pageNo=1;
	/**
	 * This is the same instance handed to the adapter, so it is cleared and appended in place and
	 * never reassigned.
	 */
	private List<OrderView> prods = new ArrayList<>();
	/**
	 * The reply for the most recent page. It is null until one parses, and while null, load-more
	 * only closes the indicator.
	 */
	private Pager<OrderView> pager=null;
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
		// Not cancelable, so the back key cannot dismiss it.
		loadingDialog.setCancelable(false);
		layout.setOnRefreshListener(listener);
		adapter = new MyOrderAdapter(getActivity(),prods);
		lvOrder.setAdapter(adapter); //设置
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes prods directly because the adapter was built over that same
				// list.
				intent.putExtra("id", prods.get(position).getId());
				intent.setClass(getActivity(), MyOrderDetail.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as backing out of login, only shows the login toast.
		// getOrder(0) fetches the current pageNo and does not close the indicator on success.
		if(resultCode==11){
			getOrder(0);
		}else{
			MyToast.showToast(getActivity(), "请登录后在操作！", Toast.LENGTH_SHORT);
		}
	}

	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) { //将数据清空
				if (UserInfoSingle.getInstance().getTOKEN() == null) {
				showActivityResult(LoginActivity.class, 11);
				// No request is made on this path, so the indicator is closed right away.
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}else {
				// Cleared before the request so that page 1 is not appended after the old rows.
				// notifyDataSetChanged keeps the list view in step with the emptied list.
				prods.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				getOrder(1);
			}
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			if (UserInfoSingle.getInstance().getTOKEN() == null) {
				showActivityResult(LoginActivity.class, 11);
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}else{
				// pageNo advances before the bounds check. From page 2 of 3 it becomes 3 and page
				// 3 is fetched. From page 3 of 3 it becomes 4 and the indicator is just closed.
				// Before a first page has arrived there is nothing to go on from.
				if (pager != null) {
					pageNo++;
					if (pager.getTotalPage() >= pageNo) {
						getOrder(1);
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
	 * A flag of 1 means a pull gesture is active and the indicator must be closed on success. A
	 * flag of 0 is for fetches started without one. The failure path closes it whatever the flag.
	 */
	private void getOrder(final int flag) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The page number travels inside jsonData as {"pageNo": n}, while the token and a fixed
		// serialCode go as separate form fields.
		map.put("pageNo", pageNo);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode","QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetOrders, params,
				new AsyncHttpResponseHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							// pager is replaced on every parse, so its total page count stays
							// current. A null parse sets it to null and blocks load-more.
							pager=JSONObject.parseObject(ResponseMessage.JsonToString(str), new TypeReference<Pager<OrderView>>() {});
							// Rows are appended, not replaced, which is why refresh and UpList
							// clear prods first.
							if(pager!=null && pager.getResult()!=null && pager.getResult().size()>0){
								prods.addAll(pager.getResult());
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！",Toast.LENGTH_SHORT);
						}
						// Called on every success, including after the parse-error toast.
						adapter.notifyDataSetChanged();
						if (flag == 1) {
							layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
						}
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
	 * Reloads from page 1 through UpList; posstion and status do not change what is fetched.
	 */
	public void ChangeStatus(int posstion,int status) {
		UpList();
	}

	/**
	 * Does the same reset as a pull-down but uses flag 0, since no gesture is active. It also
	 * skips the token check.
	 */
	public void UpList() {
		prods.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		// Runs with the current token, which may be null here.
		getOrder(0);
	}
}
