/*
 * Tests the news center. The article list pages ten at a time up to twelve and then reports that
 * there is no more. A tapped article opens NewsDetailActivity, which shows materials, products to
 * buy, the approved comment count and the newest comments. The comments screen lists the approved
 * comments, asks for login before a send, refuses empty text and stores a sent comment for review.
 * The last test checks that a failed load-more asks for the same page again.
 */
package com.example.hssuper.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.ServerTest;
import com.example.hssuper.activity.NewsCommentActivity;
import com.example.hssuper.activity.NewsDetailActivity;
import com.example.hssuper.entity.Oration;
import com.example.hssuper.fragment.FrNewsCenter;

public class NewsTabTest extends ServerTest {

	/** The detail screen of article 12 as the news list opens it, loaded. */
	private NewsDetailActivity openArticle(Intent intent) throws Exception {
		final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// The detail loads asynchronously, so the screen counts as loaded once its title shows the
		// name of article 12.
		waitFor(() -> text(detail, R.id.text_title_name).equals("酸辣土豆丝"));
		return detail;
	}

	@Test
	public void pagedListOpensTheArticleWithItsLatestComments() throws Exception {
		FrNewsCenter tab = openTab(R.id.news_center);
		final ListView list = (ListView) tab.getView().findViewById(R.id.dateher_listview);
		waitFor(() -> list.getCount() == 10);
		assertEquals("酸辣土豆丝", ((Oration) list.getAdapter().getItem(0)).getName());
		pullUp(tab.layout, list);
		waitFor(() -> list.getCount() == 12);
		assertEquals("番茄炒蛋", ((Oration) list.getAdapter().getItem(11)).getName());
		pullUp(tab.layout, list);
		// A third pull finds no more articles, and the list keeps its twelve rows.
		waitFor(() -> "没有更多资讯".equals(toast()));
		assertEquals(12, list.getCount());

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		NewsDetailActivity detail = openArticle(open);
		assertEquals("土豆2个，干辣椒、醋", text(detail, R.id.text_material));
		assertTrue(text(detail, R.id.text_buy).contains("陈醋 420ml  ￥6.8"));
		// four approved comments (one waits for review); the newest three are shown
		assertEquals("评论（4）", text(detail, R.id.text_comment_count));
		ListView latest = (ListView) detail.findViewById(R.id.lv_comment);
		assertEquals(3, latest.getCount());
		assertEquals("今晚就做这个", text(row(latest, 0), R.id.text_content));
	}

	@Test
	public void commentsScreenListsThemAndSendsAComment() throws Exception {
		// The detail can be opened directly with an orationId extra, given as a Long.
		Intent open = new Intent().putExtra("orationId", Long.valueOf(12));
		NewsDetailActivity detail = openArticle(open);
		detail.findViewById(R.id.text_look_all).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewsCommentActivity.class.getName(), all.getComponent().getClassName());
		final NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, all).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.dateher_listview);
		waitFor(() -> list.getCount() == 4);

		EditText edit = (EditText) comments.findViewById(R.id.edit_content);
		View send = comments.findViewById(R.id.image_send);
		edit.setText("好吃");
		send.performClick();
		// The first send, made while logged out, starts login with request code 11 in the low 16
		// bits.
		assertEquals(11, shadowOf(comments).peekNextStartedActivityForResult().requestCode & 0xffff);
		assertTrue(logIn(comments, "13800000000", "abc123").isFinishing());
		edit.setText("");
		send.performClick();
		// Once logged in, an empty comment is refused with a toast.
		assertEquals("评论不能为空！", toast());
		edit.setText("好吃");
		send.performClick();
		waitFor(() -> "评论成功，等待审核……".equals(toast()));
		// The sent comment is stored on the server under id 7.
		assertEquals("好吃", server.state.find("orationComments", "id", 7).getString("content"));

		// kept for review: not listed yet
		final NewsCommentActivity again = Robolectric.buildActivity(NewsCommentActivity.class, all).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.dateher_listview);
		waitFor(() -> list2.getCount() == 4);
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		for (int i = 0; i < 8; i++) { // 12 approved comments: two pages
			JSONObject c = (JSONObject) server.state.find("orationComments", "id", 1).clone();
			// The copies take ids 100 to 107, so they do not clash with the seeded comments.
			c.put("id", 100 + i);
			server.state.list("orationComments").add(c);
		}
		NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class,
				new Intent().putExtra("orationId", Long.valueOf(12))).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.dateher_listview);
		waitFor(() -> list.getCount() == 10);
		server.state.list("orationComments").add("broken"); // the stand-in fails the next call
		pullUp(comments.layout, list);
		waitFor(() -> "数据解析错误！".equals(toast()));
		// The same string entry is removed again by value before the retry.
		server.state.list("orationComments").remove("broken");
		pullUp(comments.layout, list);
		// Reaching twelve rows means the retry fetched page two again; if the failed page had been
		// counted, the next pull would have asked for page three.
		waitFor(() -> list.getCount() == 12);
	}
}
