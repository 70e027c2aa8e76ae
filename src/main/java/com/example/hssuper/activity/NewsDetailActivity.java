/*
 * News detail screen. It reads orationId from the intent, posts it to fetch an OrationView, and
 * showDetail fills the title, texts, pictures, recommended products and newest comments. Each
 * picture goes either to the top image, if it is the first main picture, or into a new ImageView
 * appended to lLayout at the top image's height. listComment is the same list the adapter holds,
 * so it is cleared and refilled before notifyDataSetChanged. "View all" opens the full comment
 * screen with the same id.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.NewsCommentAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.entity.Oration;
import com.example.hssuper.entity.OrationComment;
import com.example.hssuper.entity.OrationPic;
import com.example.hssuper.entity.OrationProductView;
import com.example.hssuper.entity.OrationView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 资讯详情：图片、用料、做法、功效、推荐商品和最新的几条评论；“查看全部评论”打开评论页
 */
public class NewsDetailActivity extends BaseActivity {
	// 详情页最多显示的评论条数
	private static final int COMMENT_SHOW = 3;
	private TextView textTitle, textMaterial, textWay, textEffect, textBuy,
			textCommentCount, textLookAll;
	private ImageView imageTitle;
	private LinearLayout lLayout;
	private ScrollView scrollNews;
	private ListView lvComment;
	private NewsCommentAdapter adapter;
	private ArrayList<OrationComment> listComment = new ArrayList<OrationComment>();
	private ImageLoader imageLoader = new ImageLoader();
	/**
	 * 0 when the intent has no "orationId" extra; it is still sent as "0".
	 */
	private long orationId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_news_detail);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("资讯详情");
		orationId = getIntent().getLongExtra("orationId", 0);
		initView();
		getDetail();
	}

	private void initView() {
		scrollNews = (ScrollView) findViewById(R.id.scroll_news);
		lLayout = (LinearLayout) findViewById(R.id.lLayout);
		imageTitle = (ImageView) findViewById(R.id.image_title);
		textMaterial = (TextView) findViewById(R.id.text_material);
		textWay = (TextView) findViewById(R.id.text_way);
		textEffect = (TextView) findViewById(R.id.text_effect);
		textBuy = (TextView) findViewById(R.id.text_buy);
		textCommentCount = (TextView) findViewById(R.id.text_comment_count);
		textLookAll = (TextView) findViewById(R.id.text_look_all);
		lvComment = (ListView) findViewById(R.id.lv_comment);
		adapter = new NewsCommentAdapter(NewsDetailActivity.this, listComment);
		lvComment.setAdapter(adapter);
		textLookAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this, NewsCommentActivity.class);
				intent.putExtra("orationId", orationId);
				startActivity(intent);
			}
		});
	}

	private void getDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Converted by concatenation because the map holds strings; for example, 42 is sent as
		// "42".
		map.put("orationId", orationId + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在加载……");
		HttpUtil.post(HttpUrl.GetNewsDetail, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Cancelled before parsing, so the dialog closes on both success paths.
				loadingDialog.cancel();
				String jsonData = ResponseMessage.JsonToString(new String(arg2));
				if (jsonData != null) {
					showDetail(JSONObject.parseObject(jsonData, OrationView.class));
				} else {
					MyToast.showToast(NewsDetailActivity.this, "数据解析错误！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(NewsDetailActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	private void showDetail(OrationView view) {
		Oration oration = view.getOration();
		if (oration != null) {
			textTitle.setText(oration.getName());
			textMaterial.setText(oration.getMaterial());
			textWay.setText(oration.getWay());
			textEffect.setText(oration.getEffect());
		}
		// 主图放在顶部，其余图片按服务器给的顺序接在后面
		if (view.getPicList() != null) {
			// Extra pictures copy the height set in the layout for the top image.
			int height = imageTitle.getLayoutParams().height;
			boolean hasMain = false;
			for (OrationPic pic : view.getPicList()) {
				// Only the first picture with mainPic 1 fills the top image; for example, flags
				// [0, 1, 1] put the second picture on top and append the first and third.
				if (!hasMain && pic.getMainPic() != null && pic.getMainPic() == 1) {
					hasMain = true;
					imageLoader.DisplayImage(pic.getPicAddr(), imageTitle);
				} else {
					ImageView image = new ImageView(this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Placeholder until the loader sets the downloaded picture.
					image.setImageResource(R.drawable.default_img_x);
					lLayout.addView(image, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height));
					imageLoader.DisplayImage(pic.getPicAddr(), image);
				}
			}
		}
		// 推荐商品
		if (view.getProductList() != null && view.getProductList().size() > 0) {
			StringBuilder buy = new StringBuilder("推荐商品：");
			for (OrationProductView product : view.getProductList()) {
				// Entries without a ProductView are skipped, but the header line is still shown
				// when the list is non-empty.
				if (product.getProductView() != null) {
					buy.append("\n").append(product.getProductView().getName())
							.append("  ￥").append(product.getProductView().getPrice());
				}
			}
			textBuy.setText(buy.toString());
			textBuy.setVisibility(View.VISIBLE);
		} else {
			textBuy.setVisibility(View.GONE);
		}
		// 评论按时间倒序返回，这里只显示最新的几条
		listComment.clear();
		// Stays 0 when the server sends no comment list, so the heading then shows zero.
		int count = 0;
		if (view.getCommentList() != null) {
			count = view.getCommentList().size();
			// For example, 7 comments put the first 3 in the list while the heading reads 7; with
			// 2 comments, both are shown.
			listComment.addAll(view.getCommentList().subList(0, Math.min(COMMENT_SHOW, count)));
		}
		textCommentCount.setText("评论（" + count + "）");
		adapter.notifyDataSetChanged();
		// Returns the scroll position to the top once the content is filled in.
		scrollNews.smoothScrollTo(0, 0);
	}
}
