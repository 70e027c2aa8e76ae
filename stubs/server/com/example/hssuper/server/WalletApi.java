/**
 * Part of the backend stand-in: the calls of the wallet, the daily sign-in and the invitation.
 * Vouchers ("vouchers"), sign-ins ("signins") and invitation codes (each user's "invitation", the inviter in
 * "invitedBy") come from the state. "Now" is the real clock, or the state's "now" ("yyyy-MM-dd HH:mm:ss") when set.
 * The rewards that signinRule and invitationInfo promise are granted as vouchers of the first store type.
 */
package com.example.hssuper.server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WalletApi extends Api {

	/** The user's vouchers, each with its status computed now (the app asks with statusFlag "0": all of them). */
	public Object GetUserChit(Req req) {
		JSONObject user = user(req);
		Date now = now();
		JSONArray out = new JSONArray();
		for (Object o : state.list("vouchers")) {
			JSONObject v = (JSONObject) o;
			if (!user.getLong("id").equals(v.getLong("userId"))) {
				continue;
			}
			out.add(voucherView(v, voucherStatus(v, now)));
		}
		return out;
	}

	/** This month: today and one "0"/"1" per day (signed or not), comma-separated, and the rule text. */
	public Object GetSigninInfo(Req req) {
		JSONObject user = user(req);
		Calendar cal = Calendar.getInstance();
		cal.setTime(now());
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String month = new SimpleDateFormat("yyyy-MM-").format(cal.getTime());
		StringBuilder str = new StringBuilder();
		for (int d = 1; d <= days; d++) {
			if (d > 1) {
				str.append(',');
			}
			str.append(signins(user, month + (d < 10 ? "0" : "") + d) > 0 ? "1" : "0");
		}
		JSONObject view = new JSONObject(true);
		view.put("toYear", cal.get(Calendar.YEAR));
		view.put("toMonth", cal.get(Calendar.MONTH) + 1);
		view.put("toDate", cal.get(Calendar.DAY_OF_MONTH));
		view.put("signinStr", str.toString());
		view.put("voucherDesc", state.db.getString("signinRule"));
		return view;
	}

	/** Signs today in; a day signs once ("isSuccess" "0" when already signed). The 7th and 15th day of a month earn a voucher. */
	public Object Signin(Req req) {
		JSONObject user = user(req);
		Date now = now();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
		JSONObject result = new JSONObject();
		if (signins(user, today) > 0) {
			result.put("isSuccess", "0");
			return result;
		}
		JSONObject row = new JSONObject(true);
		row.put("id", state.nextId("signins"));
		row.put("userId", user.getLong("id"));
		row.put("time", format(now));
		state.list("signins").add(row);
		int days = signins(user, today.substring(0, 7));
		if (days == 7 || days == 15) {
			grant(user, days == 7 ? 5 : 10, "签到奖励");
		}
		result.put("isSuccess", "1");
		return result;
	}

	/** The user's sign-ins on the day ("yyyy-MM-dd") or in the month ("yyyy-MM"). */
	private int signins(JSONObject user, String prefix) {
		int n = 0;
		for (Object o : state.list("signins")) {
			JSONObject s = (JSONObject) o;
			if (user.getLong("id").equals(s.getLong("userId")) && s.getString("time").startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	/** A voucher of money yuan for the user, for the first store type, usable from now on without a minimum. */
	private void grant(JSONObject user, int money, String remark) {
		Date now = now();
		long id = state.nextId("vouchers");
		JSONObject v = new JSONObject(true);
		v.put("id", id);
		v.put("userId", user.getLong("id"));
		v.put("voucherNo", "V" + new SimpleDateFormat("yyyy").format(now) + String.format("%04d", id));
		v.put("money", money);
		v.put("limitMoney", 0);
		v.put("voucherType", 0);
		v.put("storeTypeId", state.list("storeTypes").getJSONObject(0).getLong("id"));
		v.put("beginTime", format(now));
		v.put("endTime", "2099-12-31 23:59:59");
		v.put("remark", remark);
		v.put("used", false);
		state.list("vouchers").add(v);
	}

	/** The user's own code, the invitation picture and text, and whether the user entered someone's code. */
	public Object GetInvitation(Req req) {
		JSONObject user = user(req);
		JSONObject info = state.db.getJSONObject("invitationInfo");
		JSONObject view = new JSONObject(true);
		view.put("invitation", user.getString("invitation"));
		view.put("invitationDesc", info.getString("desc"));
		view.put("invitationPic", info.getString("pic"));
		view.put("isInvited", user.get("invitedBy") == null ? 0 : 1);
		return view;
	}

	/** Enters the inviter's code {invitation}: once per user, the code must exist and not be the user's own; both get a voucher. */
	public Object SubmitInvitation(Req req) {
		JSONObject user = user(req);
		String code = req.json().getString("invitation");
		JSONObject inviter = code == null ? null : state.find("users", "invitation", code);
		JSONObject result = new JSONObject();
		result.put("isSuccess", "0");
		if (user.get("invitedBy") != null) {
			result.put("message", "您已经填写过邀请码了");
		} else if (inviter == null) {
			result.put("message", "邀请码不存在");
		} else if (inviter.getLong("id").equals(user.getLong("id"))) {
			result.put("message", "不能填写自己的邀请码");
		} else {
			user.put("invitedBy", inviter.getLong("id"));
			grant(user, 10, "邀请奖励");
			grant(inviter, 10, "邀请奖励");
			result.put("isSuccess", "1");
		}
		return result;
	}
}
