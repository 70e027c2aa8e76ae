/*
 * Shows a news list that loads ten items per page through pull-down refresh and pull-up loading,
 * and opens the detail screen for a tapped item. The refresh listener sets pageIndex and calls
 * getNews. getNews posts the page request, and its callback appends the items to listAll, the list
 * handed to the adapter, then ends the layout's pull animation. The request carries whatever token
 * is held, with no login check.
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
import com.example.hssuper.activity.NewsDetailActivity;
import com.example.hssuper.adapter.NewsAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.Oration;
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

public class FrNewsCenter extends BaseFragment{
	private NewsAdapter adapter;
	private PullAbleListView lvNews;
	private ArrayList<Oration> listAll = new ArrayList<Oration>();
	private int pageIndex = 1;
	private int pageSize = 10;
	private TextView textTitle;
	public PullRefreshLoadLayout layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching to it, so the root keeps the layout
		// params the container gives it.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news_center, container, false);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		textTitle = (TextView) getView().findViewById(R.id.text_title);
		textTitle.setText("资讯中心");
		init();
	}

	private void init(){
		lvNews = (PullAbleListView) getView().findViewById(R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(R.id.dateher_layout);
		layout.setOnRefreshListener(listener);
		adapter = new NewsAdapter(getActivity(),listAll);
		lvNews.setAdapter(adapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
				// The detail screen receives the tapped item's id under orationId. The position
				// indexes listAll directly.
				intent.putExtra("orationId", listAll.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Pull-down clears listAll and restarts at page 1, and pull-up moves to the next page. Both
	 * then call getNews, which appends.
	 */
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
		// 下拉框
		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			listAll.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			getNews();
		}
		// 上拉框
		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			// pageIndex moves forward before the request, and neither an empty page nor onFailure
			// moves it back. So if page 2 fails, the next pull-up asks for page 3.
			pageIndex++;
			getNews();
		}
	};
	
	private void getNews(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageIndex",pageIndex+"");
		map.put("pageSize",pageSize+"");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		// The token is read when the request is built and sent whatever its value.
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		HttpUtil.post(HttpUrl.GetNewsList, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						// A null from JsonToString leads to the parse-error toast. Otherwise the
						// text is parsed as a JSON array of Oration and appended, so two full
						// pages give 20 items.
						if (ResponseMessage.JsonToString(str) != null) {
							ArrayList<Oration> list = (ArrayList<Oration>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(str),
											Oration.class);
							if (list != null && list.size() > 0) {
								listAll.addAll(list);
							} else {
								MyToast.showToast(getActivity(), "没有更多资讯", Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
						}
						// Both success branches end the pull animation and redraw. On failure only
						// the animation ends, so a failed refresh leaves the list empty.
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
						MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}
}
