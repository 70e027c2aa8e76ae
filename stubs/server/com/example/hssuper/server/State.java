/** Part of the backend stand-in: its in-memory state, seeded from one data file. */
package com.example.hssuper.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class State {

	public final JSONObject db;

	/** token -> user id of the signed-in users */
	public final Map<String, Long> tokens = new HashMap<String, Long>();

	public State(File seed) throws IOException {
		db = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"), Feature.OrderedField);
	}

	public JSONArray list(String key) {
		JSONArray a = db.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			db.put(key, a);
		}
		return a;
	}

	/** The row of list key whose field equals value, or null. */
	public JSONObject find(String key, String field, Object value) {
		for (Object o : list(key)) {
			JSONObject row = (JSONObject) o;
			if (value != null && value.toString().equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	/** A new id for list key: one more than the largest there. */
	public long nextId(String key) {
		long max = 0;
		for (Object o : list(key)) {
			Long id = ((JSONObject) o).getLong("id");
			if (id != null && id > max) {
				max = id;
			}
		}
		return max + 1;
	}
}
