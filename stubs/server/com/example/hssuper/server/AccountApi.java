/**
 * Part of the backend stand-in: the account calls (log in, register, forgotten and changed password, profile,
 * feedback). Users are the "users" rows; passwords are kept as the MD5 the client sends. An uploaded avatar is
 * written under stubs/files/upload/ and served from {host}/files/upload/.
 */
package com.example.hssuper.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

public class AccountApi extends Api {

	private final Random random = new Random();
	/** Avatar uploads since the state was seeded; numbers the files so each upload has its own address. */
	private int uploads;

	/** userName + passWord (MD5): a new token and the user; an unknown user or a wrong password: ERROR -1. */
	public Object LOGIN(Req req) {
		JSONObject in = req.json();
		JSONObject row = state.find("users", "userName", in.getString("userName"));
		if (row == null || !row.getString("password").equals(in.getString("passWord"))) {
			JSONObject out = new JSONObject();
			out.put("ERROR", "-1");
			return out;
		}
		return signIn(row);
	}

	/**
	 * Sends a check code to a phone: isRegister 1 (register) needs a phone not yet used, 0 (forgotten
	 * password) one that is; otherwise ERROR -1. The code goes by SMS only: here the "sms" row of the phone
	 * (phone, code) holds the last one sent. Register and ForgetPswd check the code the user typed (examCode).
	 */
	public Object VerifyPhone(Req req) {
		JSONObject in = req.json();
		boolean exists = state.find("users", "userName", in.getString("userName")) != null;
		JSONObject out = new JSONObject();
		if (exists == (in.getIntValue("isRegister") == 1)) {
			out.put("ERROR", "-1");
		} else {
			JSONObject sms = state.find("sms", "phone", in.getString("userName"));
			if (sms == null) {
				sms = new JSONObject(true);
				sms.put("phone", in.getString("userName"));
				state.list("sms").add(sms);
			}
			sms.put("code", String.format("%06d", random.nextInt(1000000)));
			// the phone's inbox: whoever tries the app by hand reads the code here
			System.out.println("SMS to " + sms.getString("phone") + ": " + sms.getString("code"));
			out.put("isSuccess", "1");
		}
		return out;
	}

	/**
	 * A new user (userName, passWord, nickName, communityId) with an invitation code of its own, signed in at once,
	 * when examCode is the code sent to userName.
	 */
	public Object Register(Req req) {
		JSONObject in = req.json();
		if (state.find("users", "userName", in.getString("userName")) != null) {
			throw new Fail("手机号已注册");
		}
		checkCode(in);
		JSONObject row = new JSONObject(true);
		row.put("id", state.nextId("users"));
		row.put("invitation", String.format("HS%04d", row.getLong("id")));
		row.put("userName", in.getString("userName"));
		row.put("password", in.getString("passWord"));
		row.put("nickName", in.getString("nickName"));
		row.put("communityId", in.getLong("communityId"));
		state.list("users").add(row);
		return signIn(row);
	}

	/** Sets a new password (MD5) for userName, when examCode is the code sent to userName. */
	public Object ForgetPswd(Req req) {
		JSONObject in = req.json();
		JSONObject row = state.find("users", "userName", in.getString("userName"));
		if (row == null) {
			throw new Fail("当前账号不存在");
		}
		checkCode(in);
		row.put("password", in.getString("passWord"));
		return done();
	}

	/** Sets a new password (MD5) for the signed-in user. */
	public Object ChangePswd(Req req) {
		user(req).put("password", req.json().getString("passWord"));
		return done();
	}

	/**
	 * Saves nickName, sex, birthday ("yyyy-MM-dd", "" for none), cityCode (a city of "cities") and, when photo64
	 * (base64 of the picture) comes, the avatar. Answers the user, photoUrl included.
	 */
	public Object UpUserInfo(Req req) throws Exception {
		JSONObject row = user(req);
		JSONObject in = req.json();
		row.put("nickName", in.getString("nickName"));
		row.put("sex", in.getInteger("sex"));
		String birthday = in.getString("birthday");
		if (birthday == null || birthday.isEmpty()) {
			row.remove("birthday");
		} else {
			row.put("birthday", birthday + " 00:00:00");
		}
		JSONObject city = state.find("cities", "code", in.getString("cityCode"));
		if (city != null) {
			row.put("city", city);
		}
		String photo = in.getString("photo64");
		if (photo != null) {
			String name = "avatar" + row.getLong("id") + "_" + (++uploads) + ".png";
			File dir = new File("stubs/files/upload");
			dir.mkdirs();
			Files.write(new File(dir, name).toPath(), Base64.getDecoder().decode(photo));
			row.put("photoUrl", "{host}/files/upload/" + name);
		}
		return view(row);
	}

	/** Keeps the signed-in user's opinion. */
	public Object SubmitOpinion(Req req) {
		JSONObject row = new JSONObject(true);
		row.put("id", state.nextId("opinions"));
		row.put("userId", user(req).getLong("id"));
		row.put("content", req.json().getString("content"));
		row.put("createTime", format(new Date()));
		state.list("opinions").add(row);
		return row;
	}

	/** Refuses unless examCode is the code last sent to userName; a code serves once. */
	private void checkCode(JSONObject in) {
		JSONObject sms = state.find("sms", "phone", in.getString("userName"));
		if (sms == null || !sms.getString("code").equals(in.getString("examCode"))) {
			throw new Fail("验证码错误");
		}
		state.list("sms").remove(sms);
	}

	private JSONObject signIn(JSONObject row) {
		String token = UUID.randomUUID().toString();
		state.tokens.put(token, row.getLong("id"));
		JSONObject out = new JSONObject();
		out.put("user", view(row));
		out.put("token", token);
		return out;
	}

	/** The user as the app sees it: the row without its password. */
	private static JSONObject view(JSONObject row) {
		JSONObject user = new JSONObject(true);
		user.putAll(row);
		user.remove("password");
		if (!user.containsKey("photoUrl")) {
			user.put("photoUrl", "");
		}
		return user;
	}

	private static JSONObject done() {
		JSONObject out = new JSONObject();
		out.put("isSuccess", "1");
		return out;
	}
}
