/** Part of the backend stand-in: the calls of the app's start. */
package com.example.hssuper.server;

import com.alibaba.fastjson.JSONObject;

public class StartApi extends Api {

	/** The newest version, the oldest one that may still run, and where the update package lies. */
	public Object GetVersion(Req req) {
		JSONObject v = state.db.getJSONObject("version");
		JSONObject out = new JSONObject();
		out.put("newverioncode", v.getInteger("code"));
		out.put("nearMustUpdateVersion", v.getInteger("minCode"));
		out.put("newverion", v.getString("name"));
		out.put("isMustUpdate", v.getBooleanValue("mustUpdate") ? "1" : "0");
		out.put("updateUrl", "{host}/files/" + v.getString("file"));
		out.put("versionNote", v.getString("note"));
		return out;
	}
}
