/*
 * Shows the first-level store categories under the title 分类, fetched when the host activity is
 * created and again on each pull-down. getClassify posts the store list as JSON, the user token
 * and a fixed serialCode to HttpUrl.GetFirstClassify. A successful reply is unwrapped by
 * ResponseMessage.JsonToString and parsed into StoreFirstCategoryView items. setData then wraps
 * that list in a new ClassifyAdapter, so each refresh replaces the whole list rather than
 * appending to it.
 */
package com.example.hssuper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ClassifyAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.StoreFirstCategoryView;
import com.example.hssuper.myListview.PullAbleListView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class FrClassify extends BaseFragment{
	private TextView textTitle;
	private PullAbleListView lvClassify;
	public PullRefreshLoadLayout layout;
	/**
	 * Reassigned by each successful parse and stays null until the first one arrives.
	 */
	private ArrayList<StoreFirstCategoryView> storeFirstClassifys = null;
	private ClassifyAdapter adapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news_center, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() only returns the inflated layout once onCreateView has finished, so the
		// lookups happen here and not in onCreateView.
		textTitle = (TextView)getView().findViewById(R.id.text_title);
		textTitle.setText("分类");
		init();
		// init must run first, because both reply callbacks of getClassify call
		// layout.refreshFinish.
		getClassify();
	}
	
	private void init() {
		lvClassify = (PullAbleListView) getView().findViewById(
				R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(
				R.id.dateher_layout);
		layout.setOnRefreshListener(listener);
	}

	/**
	 * Pull-down repeats the same fetch. Load-more does nothing because the request carries no page
	 * number.
	 */
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			getClassify();
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			;
		}
	};
	
	private void getClassify() {
		RequestParams params = new RequestParams();
		// The body is the whole store list from BaseInfoSingle, serialized by fastjson.
		params.put("jsonData", JSONObject.toJSONString(BaseInfoSingle.getInstance().getStoreList()));
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		HttpUtil.post(HttpUrl.GetFirstClassify, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				// A null payload, or one that fails to parse, is reported as a parse error.
				if (ResponseMessage.JsonToString(str) != null) {
					try {
						// JsonToString is applied a second time to the same text. A parse
						// exception is caught below and shows the same parse-error toast.
						storeFirstClassifys =  (ArrayList<StoreFirstCategoryView>) JSONObject.parseArray(ResponseMessage.JsonToString(str), 
								StoreFirstCategoryView.class);
						// A null result leaves whatever adapter was set before.
						if (storeFirstClassifys != null) {
							setData();
						}
					} catch (Exception e) {
						MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				
				// Runs after both branches, so the pull indicator closes even when parsing failed.
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);	
				MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	protected void setData() {
        // A new adapter is built rather than calling notifyDataSetChanged, because
        // storeFirstClassifys now refers to a newly parsed list.
        adapter = new ClassifyAdapter(getActivity(), storeFirstClassifys);
		lvClassify.setAdapter(adapter);
	}
}
