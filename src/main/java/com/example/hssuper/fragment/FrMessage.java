/*
 * Shows the user's messages as a list that loads ten per page through pull-down refresh and
 * pull-up loading, and opens the matching order screen when a message is tapped. The refresh
 * listener sets pageIndex and calls getMessages. Its callback appends the page to listAll, the
 * list handed to the adapter, then ends the layout's pull animation. Tapping a message whose
 * status is 0 also posts a status change for it. With no token, loading opens the login screen
 * instead, and onActivityResult starts the load again.
 */
package com.example.hssuper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyExpressOrderDetail;
import com.example.hssuper.activity.MyOrderDetail;
import com.example.hssuper.adapter.MessageAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.Message;
import com.example.hssuper.myListview.PullAbleListView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class FrMessage extends BaseFragment{
	private MessageAdapter adapter;
	private PullAbleListView lvMessage;
	public PullRefreshLoadLayout layout;
	private TextView textQuantity,textTitle;
	/**
	 * 1-based page number sent to the server. onRefresh resets it to 1 and onLoadMore adds one, so
	 * after a refresh and two pull-ups it is 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Every message loaded so far, across pages. It is handed to the adapter in initView, and each
	 * change made here is followed by notifyDataSetChanged.
	 */
	private ArrayList<Message> listAll = new ArrayList<Message>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes are not applied against a
		// container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_message, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because getView() only returns the
		// inflated view once onCreateView has returned.
		textTitle = (TextView) getView().findViewById(R.id.text_title);
		textTitle.setText("消息");
		initView();
	}
	
	private void initView(){
		lvMessage = (PullAbleListView) getView().findViewById(R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(
				R.id.dateher_layout);
		textQuantity = (TextView) getView().findViewById(R.id.text_quantity);
		layout.setOnRefreshListener(listener);
		adapter = new MessageAdapter(getActivity(),listAll);
		lvMessage.setAdapter(adapter);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The status request is asynchronous, so the detail screen opens at once without
				// waiting for it.
				if (listAll.get(position).getStatus() == 0) {
					ChangeStatus(position);
				}
				// Business type 3 opens the express order detail. Every other type opens the
				// general order detail. Either gets no id extra when the business number is null.
				if (listAll.get(position).getBusinessType() == 3) {
					Intent intent = new Intent();
					if (listAll.get(position).getBusinessNumb() != null) {
						intent.putExtra("id", Long.valueOf(listAll.get(position).getBusinessNumb()));
					}
					intent.setClass(getActivity(), MyExpressOrderDetail.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					if (listAll.get(position).getBusinessNumb() != null) {
						intent.putExtra("id", Long.valueOf(listAll.get(position).getBusinessNumb()));
					}
					intent.setClass(getActivity(), MyOrderDetail.class);
					startActivity(intent);
				}
				
			}
		});
	}
	
	// 更改信息状态
	protected void ChangeStatus(final int position) {
		// The callbacks mark the message tapped, wherever a reload has moved it since.
		final Message message = listAll.get(position);
		// The message id goes inside the JSON under jsonData, with token and serialCode as
		// separate fields, the same shape getMessages uses.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messageId", message.getId() + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		HttpUtil.post(HttpUrl.ChangeMessageStatus, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						// When JsonToString returns null the status is left unchanged, but the
						// list still redraws.
						if (ResponseMessage.JsonToString(str) != null) {
							message.setStatus(1);
						}
						adapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure also sets status 1 locally, so the row shows the new
						// status and a second tap sends no further request.
						message.setStatus(1);
						adapter.notifyDataSetChanged();
						MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}
	
	/**
	 * Adds nothing to the base class. Within this class, loading starts only from the refresh
	 * listener or from onActivityResult.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Pull-down and pull-up only set pageIndex and call getMessages, which appends to listAll.
	 */
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
		// 下拉框
		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			// The list is cleared before the request, and the adapter is told at once.
			listAll.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			 getMessages();
		}
		// 上拉框
		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			// The page number moves forward before the request and is not rolled back on an empty
			// page. A failed page is rolled back, so the next pull-up asks for it again.
			pageIndex++;
			getMessages();
		}
	};
	
	private void getMessages(){
		// A null token stops the load. The login screen is opened with request code 11, and the
		// pull animation is ended as a success so the layout does not stay in its loading state.
		if (UserInfoSingle.getInstance().getTOKEN() == null) {
			// 登录
			showActivityResult(LoginActivity.class, 11);
			layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			// Numbers go into the JSON as strings, e.g. pageIndex "2" and pageSize "10" on the
			// second page.
			map.put("pageIndex", pageIndex + "");
			map.put("pageSize", pageSize + "");
			RequestParams params = new RequestParams();
			params.put("jsonData", JSONObject.toJSONString(map));
			params.put("token", UserInfoSingle.getInstance().getTOKEN());
			params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
			HttpUtil.post(HttpUrl.GetMessageList, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);
							// A null from JsonToString leads to the parse-error toast. Otherwise
							// its text is parsed as a JSON array of Message.
							if (ResponseMessage.JsonToString(str) != null) {
								ArrayList<Message> list = (ArrayList<Message>) JSONObject
										.parseArray(ResponseMessage
												.JsonToString(str),
												Message.class);
								if (list != null && list.size() > 0) {
									listAll.addAll(list);
									// The count shows every message held, not just this page:
									// after pages of 10 and 4 it reads 14条. An empty page leaves
									// the count unchanged, even after a refresh has cleared the
									// list.
									textQuantity.setText(listAll.size() + "条");
								} else {
									MyToast.showToast(getActivity(), "没有更多消息", Toast.LENGTH_SHORT);
								}
							} else {
								MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
							}
							// Runs on every success path, so the pull animation always ends and
							// the list redraws.
							layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// The guard keeps pageIndex at 1 when a refresh fails. No redraw
							// happens here, so a failed refresh leaves the list cleared.
							if (pageIndex > 1) {
								pageIndex--;
							}
							layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
							MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
						}
					});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so the login screen must finish with result code 11 to
		// restart the load. Any other result, from any request this fragment started, shows the
		// log-in prompt.
		if (resultCode == 11) {
			getMessages();
		} else {
			MyToast.showToast(getActivity(), "请登录后在操作！", Toast.LENGTH_SHORT);
		}
	}
}
