/**
 * Part of the backend stand-in: the calls of the messages and news tabs. Messages (list "messages") are a user's,
 * written by Api.message when an order or a parcel of theirs changes; articles ("orations") have pictures
 * ("orationPics"), recommended products ("orationProducts") and comments ("orationComments", status 1 = approved and
 * listed, 0 = waiting for review).
 */
package com.example.hssuper.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class NewsApi extends Api {

	/** The signed-in user's messages, newest first, one page. */
	public Object GetMessageList(Req req) {
		long userId = user(req).getLongValue("id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : state.list("messages")) {
			JSONObject m = (JSONObject) o;
			if (m.getLongValue("userId") == userId) {
				rows.add(m);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject m : page(newestFirst(rows), req.json())) {
			JSONObject v = new JSONObject();
			for (String k : new String[] { "id", "status", "businessType", "businessNumb", "content", "createTime" }) {
				v.put(k, m.get(k));
			}
			out.add(v);
		}
		return out;
	}

	/** Marks one of the signed-in user's messages read. */
	public Object ChangeMessageStatus(Req req) {
		JSONObject user = user(req);
		JSONObject m = state.find("messages", "id", req.json().getString("messageId"));
		if (m == null || m.getLongValue("userId") != user.getLongValue("id")) {
			throw new Fail("消息不存在");
		}
		m.put("status", 1);
		return m.getLong("id");
	}

	/** Articles, newest first, one page. */
	public Object GetNewsList(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : state.list("orations")) {
			rows.add((JSONObject) o);
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : page(newestFirst(rows), req.json())) {
			out.add(oration(a));
		}
		return out;
	}

	/** One article (OrationView): the article, its pictures in order, its approved comments newest first, its products. */
	public Object GetNewsDetail(Req req) {
		JSONObject a = state.find("orations", "id", req.json().getString("orationId"));
		if (a == null) {
			throw new Fail("资讯不存在");
		}
		JSONObject view = new JSONObject();
		view.put("oration", oration(a));
		List<JSONObject> pics = new ArrayList<JSONObject>();
		for (Object o : state.list("orationPics")) {
			JSONObject p = (JSONObject) o;
			if (p.getLongValue("orationId") == a.getLongValue("id")) {
				pics.add(p);
			}
		}
		Collections.sort(pics, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return Integer.compare(x.getIntValue("sortno"), y.getIntValue("sortno"));
			}
		});
		JSONArray picList = new JSONArray();
		for (JSONObject p : pics) {
			JSONObject v = new JSONObject();
			for (String k : new String[] { "id", "picAddr", "mainPic", "sortno" }) {
				v.put(k, p.get(k));
			}
			picList.add(v);
		}
		view.put("picList", picList);
		JSONArray commentList = new JSONArray();
		for (JSONObject c : comments(a.getLongValue("id"))) {
			commentList.add(comment(c));
		}
		view.put("commentList", commentList);
		JSONArray productList = new JSONArray();
		for (Object o : state.list("orationProducts")) {
			JSONObject p = (JSONObject) o;
			if (p.getLongValue("orationId") == a.getLongValue("id")) {
				JSONObject v = new JSONObject();
				v.put("productView", p.get("productView"));
				productList.add(v);
			}
		}
		view.put("productList", productList);
		return view;
	}

	/** An article's approved comments, newest first, one page. */
	public Object GetCommentList(Req req) {
		JSONObject json = req.json();
		JSONArray out = new JSONArray();
		for (JSONObject c : page(comments(json.getLongValue("orationId")), json)) {
			out.add(comment(c));
		}
		return out;
	}

	/** A comment by the signed-in user, kept for review (status 0) and so not listed until approved. */
	public Object AddComment(Req req) {
		JSONObject user = user(req);
		JSONObject json = req.json();
		if (state.find("orations", "id", json.getString("orationId")) == null) {
			throw new Fail("资讯不存在");
		}
		String content = json.getString("content");
		if (content == null || content.isEmpty()) {
			throw new Fail("评论不能为空");
		}
		JSONObject c = new JSONObject();
		c.put("id", state.nextId("orationComments"));
		c.put("orationId", json.getLongValue("orationId"));
		c.put("userId", user.getLongValue("id"));
		c.put("nickName", user.getString("nickName"));
		c.put("content", content);
		c.put("createTime", format(new Date()));
		c.put("status", 0);
		state.list("orationComments").add(c);
		return c.getLong("id");
	}

	private List<JSONObject> comments(long orationId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : state.list("orationComments")) {
			JSONObject c = (JSONObject) o;
			if (c.getLongValue("orationId") == orationId && c.getIntValue("status") == 1) {
				rows.add(c);
			}
		}
		return newestFirst(rows);
	}

	private JSONObject comment(JSONObject c) {
		JSONObject v = new JSONObject();
		v.put("id", c.get("id"));
		v.put("nickName", c.get("nickName"));
		v.put("content", c.get("content"));
		v.put("createTime", c.get("createTime"));
		JSONObject u = state.find("users", "id", c.get("userId"));
		if (u != null) {
			JSONObject user = new JSONObject();
			user.put("id", u.get("id"));
			user.put("nickName", u.get("nickName"));
			user.put("photoUrl", u.get("photoUrl"));
			v.put("user", user);
		}
		return v;
	}

	private static JSONObject oration(JSONObject a) {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "id", "name", "material", "way", "effect" }) {
			v.put(k, a.get(k));
		}
		return v;
	}

	/** By createTime, then id, newest first. */
	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				int c = String.valueOf(y.getString("createTime")).compareTo(String.valueOf(x.getString("createTime")));
				return c != 0 ? c : Long.compare(y.getLongValue("id"), x.getLongValue("id"));
			}
		});
		return rows;
	}
}
