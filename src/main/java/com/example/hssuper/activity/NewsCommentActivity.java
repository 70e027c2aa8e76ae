/*
 * Shows the paged comments for the article id passed as the "orationId" extra and lets a logged-in
 * user post a new comment. getComment requests page pageIndex of pageSize items and appends the
 * result to listAll. A pull-down clears the list and resets to page 1, and a pull-up moves to the
 * next page. Posting goes through sentComment only when a token exists and the text is non-empty.
 * A successful post only shows a toast and does not reload the list.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.NewsAllCommentAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.OrationComment;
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

public class NewsCommentActivity extends BaseActivity {
	private TextView textTitle;
	private ImageView sendCommnet;
	private EditText editComment;
	private PullAbleListView lvComment;
	private NewsAllCommentAdapter adapter;
	/**
	 * Accumulates every loaded page; only a pull-down refresh empties it.
	 */
	private ArrayList<OrationComment> listAll=new ArrayList<OrationComment>();
	private Long orationId;
	public PullRefreshLoadLayout layout;
	/**
	 * Pages are 1-based; the first request and every refresh use page 1.
	 */
	private int pageIndex=1;
	private int pageSize=10;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_news_comment);
		textTitle=(TextView) findViewById(R.id.text_title_name);
		textTitle.setText("所有评论");
		// A missing extra gives 0, and that value is still sent with the request.
		orationId=getIntent().getLongExtra("orationId", new Long(0));
		initView();
	}

	private void initView() {
		lvComment=(PullAbleListView) findViewById(R.id.dateher_listview);
		layout=(PullRefreshLoadLayout) findViewById(R.id.dateher_layout);
		editComment=(EditText) findViewById(R.id.edit_content);
		sendCommnet=(ImageView) findViewById(R.id.image_send);
		layout.setOnRefreshListener(listener);
		adapter=new NewsAllCommentAdapter(NewsCommentActivity.this, listAll);
		lvComment.setAdapter(adapter);
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		sendCommnet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoSingle.getInstance().getTOKEN() == null) {
					// Without a token the login screen is started with request code 11 instead of
					// posting.
					showActivityResult(LoginActivity.class, 11);
				} else {
					// Only an empty field is rejected; whitespace-only text still passes.
					if(editComment.getText().toString().length()>0){
						sentComment();
					}else{
						MyToast.showToast(NewsCommentActivity.this, "评论不能为空！", Toast.LENGTH_SHORT);
					}
				}
			}
		});
		getComment();
	}

	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			// The list is emptied and redrawn before the request, so the old comments disappear at
			// once and page 1 is appended to an empty list.
			listAll.clear();
			adapter.notifyDataSetChanged();
			pageIndex=1;
			getComment();
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			// pageIndex is advanced before the request and kept whether the page arrives or is
			// empty; a failed request steps it back, so the next pull asks for the same page.
			pageIndex++;
			getComment();
		}
	};

	private void getComment() {
		// All three values go as strings; page 2 of 10 builds
		// {"pageIndex":"2","pageSize":"10","orationId":"…"}.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		map.put("orationId", orationId + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		// Reading comments sends no token, so it also works for users who are not logged in.
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");

		HttpUtil.post(HttpUrl.GetCommentList, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonData = new String(arg2);
						if(ResponseMessage.JsonToString(jsonData)!=null){
							ArrayList<OrationComment> tempList=(ArrayList<OrationComment>) JSONObject.parseArray(ResponseMessage.JsonToString(jsonData), OrationComment.class);
							if(tempList!=null&&tempList.size()>0){
								listAll.addAll(tempList);
							}else{
								MyToast.showToast(NewsCommentActivity.this,"没有更多评论", Toast.LENGTH_SHORT);
							}
						}else{
							// An unusable response body is rolled back like a network failure, but
							// pageIndex never drops below 1.
							if(pageIndex>1) pageIndex--;
							MyToast.showToast(NewsCommentActivity.this, "数据解析错误！", Toast.LENGTH_SHORT);
						}
						// Runs after every success path so the pull indicator stops and the
						// adapter sees the appended rows.
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
						adapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						if(pageIndex>1) pageIndex--;
						layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
						MyToast.showToast(NewsCommentActivity.this,
								"请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 提交评论
	 */
	private void sentComment() {
		// Here orationId goes into the JSON as a number, while getComment sends it as a string.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("orationId", orationId);
		map.put("content", editComment.getText().toString());
		RequestParams params=new RequestParams();
		params.put("jsonData",JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("正在提交评论……");
		// The edit field and the comment list are left unchanged by both outcomes, so a new
		// comment appears only after a later refresh.
		HttpUtil.post(HttpUrl.AddComment, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonString=new String(arg2);
				if(ResponseMessage.JsonToString(jsonString)!=null){
					MyToast.showToast(getApplicationContext(), "评论成功，等待审核……", Toast.LENGTH_SHORT);
				}else{
					MyToast.showToast(getApplicationContext(), "评论失败！", Toast.LENGTH_SHORT);
				}
				// Closed on both branches, after the result toast has been queued.
				loadingDialog.cancel();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

}
