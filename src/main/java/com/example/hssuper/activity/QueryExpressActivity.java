/*
 * Express lookup. The entered number is compared against every page of the user's express orders,
 * which query fetches one page at a time, calling itself for the next page until totalPage is
 * reached. Matches accumulate in list, which QueryAdapter shares by reference. The loading dialog
 * stays up across all pages and closes on the last page, on a parse error or on a failed request.
 * Users without a token are sent to login instead.
 */
package com.example.hssuper.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.ExpressOrderListView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 查快递：输入运单号（或订单号），在当前用户的快递订单（GetExpressOrders，逐页）中查找并显示匹配的订单
 */
public class QueryExpressActivity extends BaseActivity implements OnClickListener {
	private TextView textTitle;
	private EditText editQuery;
	private Button btnQuery;
	private ListView listView;
	private QueryAdapter adapter;
	// 查询结果
	private ArrayList<ExpressOrderListView> list = new ArrayList<ExpressOrderListView>();
	// 正在查询的单号
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_express);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("查快递");
		editQuery = (EditText) findViewById(R.id.edit_query);
		btnQuery = (Button) findViewById(R.id.btn_query);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new QueryAdapter(this, list);
		listView.setAdapter(adapter);
		btnQuery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When MySmallUtils.isFastDoubleClick reports a quick repeat, the tap is dropped.
		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
		if (v == btnQuery) {
			number = editQuery.getText().toString().trim();
			if ("".equals(number)) {
				MyToast.showToast(getApplicationContext(), "请输入运单号", Toast.LENGTH_SHORT);
			} else if (UserInfoSingle.getInstance().getTOKEN() == null) {
				// Opens login with request code 11; this class does not override onActivityResult,
				// so the user taps query again after logging in.
				showActivityResult(LoginActivity.class, 11);
			} else {
				// Clears and redraws the previous results before the first page is requested.
				list.clear();
				adapter.notifyDataSetChanged();
				loadingDialog.show();
				loadingDialog.setContent("查询中……");
				query(1);
			}
		}
	}

	// 查询第pageNo页，收集匹配的订单，直到最后一页
	private void query(final int pageNo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", pageNo);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetExpressOrders, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = ResponseMessage.JsonToString(new String(
								responseBody));
						// A null from JsonToString and an unparsable page both end the search here
						// with the dialog closed.
						JSONObject page = res == null ? null : JSONObject
								.parseObject(res);
						if (page == null) {
							loadingDialog.cancel();
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
							return;
						}
						List<ExpressOrderListView> orders = JSONObject.parseArray(
								page.getString("result"),
								ExpressOrderListView.class);
						if (orders != null) {
							for (ExpressOrderListView order : orders) {
								// A match is either the waybill number or the order number as
								// text; for example, input "1001" matches an order whose orderNo
								// is 1001.
								if (number.equals(order.getExpressNumb())
										|| number.equals(order.getOrderNo() + "")) {
									list.add(order);
								}
							}
						}
						// getIntValue gives 0 when totalPage is missing, so the search stops after
						// this page; with totalPage 3, pages 1, 2 and 3 are requested in turn.
						if (pageNo < page.getIntValue("totalPage")) {
							query(pageNo + 1);
							return;
						}
						// Reached only on the last page, so the list is redrawn once with every
						// match.
						loadingDialog.cancel();
						adapter.notifyDataSetChanged();
						if (list.size() == 0) {
							MyToast.showToast(getApplicationContext(),
									"没有查到该单号的快递", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						// A failure on any page ends the whole search.
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "查询失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Holds the activity's list object, so changing that list and calling notifyDataSetChanged is
	 * enough to update the rows.
	 */
	class QueryAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ExpressOrderListView> list;

		QueryAdapter(Context context, ArrayList<ExpressOrderListView> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; every text is set again below, so a reused row keeps no old data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_query_express, null);
			}
			ExpressOrderListView order = list.get(position);
			// 运单号为空表示物流还没有返回单号
			String numb = order.getExpressNumb();
			((TextView) convertView.findViewById(R.id.text_express_id))
					.setText(numb == null || "".equals(numb) ? "等待物流返回单号中"
							: "运单号：" + numb);
			((TextView) convertView.findViewById(R.id.text_express_company))
					.setText("收件人：" + order.getAddressee() + "  "
							+ order.getReceivAddr());
			((TextView) convertView.findViewById(R.id.text_express_agency))
					.setText("订单号：" + order.getOrderNo());
			return convertView;
		}
	}
}
