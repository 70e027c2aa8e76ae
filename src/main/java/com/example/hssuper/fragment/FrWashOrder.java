/*
 * Shows the signed-in user's laundry orders in a list that loads page by page from the server. A
 * pull-down clears the list and asks for page 1, and a pull-up raises pageNo and asks for the next
 * page while it stays within the last reply's total page count. getOrder posts pageNo and the
 * token, appends each page to prods (the list the adapter shows), and uses its flag to decide
 * whether a success closes the pull layout. With no token, either gesture opens login with request
 * 11, and onActivityResult loads again. Tapping a row opens the order detail for that order's id.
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
import com.example.hssuper.adapter.MyWashOrderAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.LaundryOrderView;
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

/**
 * 干洗订单列表
 */
public class FrWashOrder extends BaseFragment implements View.OnClickListener{
	/**
	 * Built on prods itself, so every change to prods is followed by notifyDataSetChanged.
	 */
	private MyWashOrderAdapter adapter;
	private PullAbleListView lvOrder;
	public PullRefreshLoadLayout layout;//上拉下拉加载布局
	/**
	 * 1-based page number sent in the next request; raised before a load-more, lowered again on
	 * failure, reset to 1 on refresh.
	 */
	private int pageNo=1;
	private List<LaundryOrderView> prods = new ArrayList<LaundryOrderView>();;
	/**
	 * Last parsed reply; while null, load-more only closes the gesture.
	 */
	private Pager<LaundryOrderView> pager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager attaches the view itself.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_wash, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvOrder = (PullAbleListView) getView().findViewById(R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(R.id.dateher_layout);
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCancelable(false);
		layout.setOnRefreshListener(listener);
		adapter = new MyWashOrderAdapter(getActivity(), prods);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            Intent intent = new Intent();
            // position indexes prods directly, the same list the adapter shows.
            intent.putExtra("id", prods.get(position).getId());
        	intent.setClass(getActivity(), MyOrderDetail.class);
        	startActivity(intent);
            }
        });
	}
	/**刷新和加载更多*/
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			// With no token the gesture is closed at once as SUCCEED, so the spinner does not stay
			// while login is open.
			if (UserInfoSingle.getInstance().getTOKEN()==null) {
				showActivityResult(LoginActivity.class, 11);
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}else{
				// Cleared first because getOrder appends; without this, page 1 would be added
				// after the old rows.
				prods.clear();
				adapter.notifyDataSetChanged();
				pageNo=1;
				getOrder(1);
			}
		}
		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			if(UserInfoSingle.getInstance().getTOKEN() == null){
				showActivityResult(LoginActivity.class, 11);
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}else{
				if(pager != null){
					// Example: pageNo 2 and totalPage 3 raises pageNo to 3 and requests it; the
					// next pull makes it 4, which is above 3, so the gesture just ends.
					pageNo++;
					if(pager.getTotalPage() >= pageNo){
						getOrder(1);
					}else{
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
					}
				}else{
					layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
				}
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 11 loads orders after login with flag 0, since no pull gesture is pending. Any
		// other code shows a login prompt.
		if(resultCode==11){
			getOrder(0);
		}else{
			MyToast.showToast(getActivity(), "请登录后在操作！",Toast.LENGTH_SHORT);
		}
	}
	//接口获取干洗订单列表
	private void getOrder(final int flag){
		// The server receives pageNo as a JSON string in jsonData, next to serialCode and the
		// token.
		HashMap<String,Object> maps=new HashMap<String, Object>();
		maps.put("pageNo", pageNo);
		RequestParams params=new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(maps));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetLaundryOrders, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str=new String(responseBody);
				// A null from JsonToString means the reply could not be used and only a toast
				// follows; an empty page still updates pager and its total count.
				if(ResponseMessage.JsonToString(str) != null){
					pager=JSONObject.parseObject(ResponseMessage.JsonToString(str), new TypeReference<Pager<LaundryOrderView>>(){});
					if(pager != null && pager.getResult() != null && pager.getResult().size() > 0){
						prods.addAll(pager.getResult());
					}
				}else{
					MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				adapter.notifyDataSetChanged();
				// Both flags redraw the adapter, but only loads started by a gesture close the
				// layout on success.
				if(flag==1)
				layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
				// the page did not come, so the next load-more asks for it again
				if(pageNo > 1){
					pageNo--;
				}
				adapter.notifyDataSetChanged();
				// Called on failure whatever the flag, so the layout is closed even for flag-0
				// loads.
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
		// The adapter's receiver is unregistered when the fragment is destroyed.
		adapter.unregisterBoradcastReceiver();
	}
	public void ChangeStatus(int posstion,int status){
		 // Any status change reloads the whole list from page one through UpList.
		 UpList();
	}
	/**
	 * Clears the list and requests page one again without a pull gesture, hence flag 0.
	 */
	public void UpList(){
		   prods.clear();
		   adapter.notifyDataSetChanged();
           pageNo=1;
           getOrder(0);
	}
}
