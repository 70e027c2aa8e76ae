/**
 * Stand-in for the shop's backend: a small HTTP server on this machine that answers the app's POSTs. The last path
 * segment names the call (".../TelShopManager/LOGIN"); the form fields are jsonData, serialCode, token and hasLog.
 * Each call is a public method of the same name on one of the Api classes, computed from the in-memory state that
 * stubs/data.json seeds. Replies use the envelope that ResponseMessage.JsonToString unwraps:
 * {"status":"1","message":"...","data":payload}, or status "0" with the message when a call fails.
 * GET /files/NAME serves stubs/files/NAME (pictures, the update package).
 * Runs on its own: ShopServer.main([port]).
 */
package com.example.hssuper.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	private final HttpServer http;
	private final Map<String, Method> calls = new HashMap<String, Method>();
	private final Map<Class<?>, Api> apis = new HashMap<Class<?>, Api>();
	public State state;

	public ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		reset();
		for (Class<?> c : new Class<?>[] { StartApi.class, HomeApi.class, AccountApi.class, WalletApi.class,
				ShopApi.class, OrderApi.class, ExpressApi.class, NewsApi.class }) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) {
					calls.put(m.getName(), m);
				}
			}
		}
		http.createContext("/", this::handle);
		http.start();
	}

	/** Base address for SpGetSet.setHsUrl. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/TelShopManager";
	}

	/** Reloads the seed data, forgetting every change. */
	public synchronized void reset() throws IOException {
		state = new State(new File("stubs/data.json"));
		apis.clear();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = "http://127.0.0.1:" + http.getAddress().getPort();
		if (path.startsWith("/files/")) {
			File f = new File("stubs/files", path.substring(7));
			if (!f.isFile() || path.contains("..")) {
				send(ex, 404, new byte[0]);
			} else {
				send(ex, 200, Files.readAllBytes(f.toPath()));
			}
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		Req req = new Req(form(ex.getRequestBody()));
		JSONObject reply = new JSONObject();
		Method m = calls.get(name);
		try {
			if (m == null) {
				throw new Api.Fail("没有此接口：" + name);
			}
			Object data;
			synchronized (this) {
				data = m.invoke(api(m.getDeclaringClass()), req);
			}
			reply.put("status", "1");
			reply.put("message", "成功");
			reply.put("data", data);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof Api.Fail)) {
				e.getCause().printStackTrace();
			}
			reply.put("status", "0");
			reply.put("message", e.getCause().getMessage());
		} catch (Exception e) {
			reply.put("status", "0");
			reply.put("message", e.getMessage());
		}
		String body = JSON.toJSONString(reply, SerializerFeature.WriteDateUseDateFormat).replace("{host}", host);
		send(ex, 200, body.getBytes("UTF-8"));
	}

	private synchronized Api api(Class<?> c) throws Exception {
		Api a = apis.get(c);
		if (a == null) {
			a = (Api) c.getDeclaredConstructor().newInstance();
			a.state = state;
			apis.put(c, a);
		}
		return a;
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		String s = new String(readAll(in), "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop stand-in server at " + s.url());
	}
}
