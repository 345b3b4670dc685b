// Stand-in for the game's server, which can't be had here: a small in-memory HTTP server
// that answers the same POST requests (form body "data=<json>", the JSON URL-encoded) the app's
// ResourceManager sends.
package gameserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServer {

	static final File DIR = new File("stubs/gameserver");

	static class Player {
		String imei;
		String name;
		Integer best;
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	// players by appId + "/" + imei
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, String> settings = new HashMap<>();
	private final AtomicInteger adShowCount = new AtomicInteger();

	private GameServer() throws IOException {
		settings.put("ad_index", "0");
		// Port 0 lets the system pick a free port; getUrl reports the chosen one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public static GameServer start() {
		try {
			GameServer gs = new GameServer();
			gs.server.start();
			return gs;
		} catch (IOException e) {
			throw new RuntimeException("can't start the game server", e);
		}
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	public int getAdShowCount() {
		return adShowCount.get();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
			if (body.startsWith("data=")) body = URLDecoder.decode(body.substring(5), StandardCharsets.UTF_8);
			JSONObject req = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
			String answer = answer(ex.getRequestURI().getPath(), req);
			if (answer == null) send(ex, 404, "not found");
			else send(ex, 200, answer);
		} catch (RuntimeException e) {
			// A missing imei or unparsable JSON ends here as a 400.
			send(ex, 400, "bad request: " + e.getMessage());
		} finally {
			ex.close();
		}
	}

	private String answer(String path, JSONObject req) throws IOException {
		int appId = req.getIntValue("appId");
		String imei = req.getString("imei");
		switch (path) {
		case "/acquireUserInfo":
			return userJson(player(appId, imei));
		case "/changeName":
			return userJson(changeName(appId, imei, req.getString("name")));
		case "/submitScore":
			submitScore(appId, imei, req.getIntValue("rankValue"));
			return "success";
		case "/queryRank":
			JSONObject rank = new JSONObject();
			rank.put("rankList", rankList(appId));
			return rank.toJSONString();
		case "/acquireApps":
			JSONObject apps = new JSONObject();
			apps.put("appList", JSON.parseArray(read(new File(DIR, "catalog.json"))));
			return apps.toJSONString();
		case "/downLoadIcon":
			JSONObject icon = new JSONObject();
			File file = new File(DIR, "icons/" + appId + ".png");
			if (file.isFile()) icon.put("byteArr", Files.readAllBytes(file.toPath()));
			return icon.toJSONString();
		case "/adShowStat":
			adShowCount.incrementAndGet();
			return "success";
		case "/acquireConfig":
			String value = settings.get(req.getString("key"));
			return value == null ? "" : value;
		default:
			return null;
		}
	}

	private synchronized Player player(int appId, String imei) {
		if (imei == null || imei.isEmpty()) throw new IllegalArgumentException("no imei");
		String key = appId + "/" + imei;
		Player p = players.get(key);
		if (p == null) {
			p = new Player();
			p.imei = imei;
			// A new player is named by its imei until changeName gives a non-blank name.
			p.name = imei;
			players.put(key, p);
		}
		return p;
	}

	private synchronized Player changeName(int appId, String imei, String name) {
		Player p = player(appId, imei);
		if (name != null && !name.trim().isEmpty()) p.name = name;
		return p;
	}

	private synchronized void submitScore(int appId, String imei, int rankValue) {
		Player p = player(appId, imei);
		if (p.best == null || rankValue > p.best) p.best = rankValue;
	}

	private synchronized JSONArray rankList(int appId) {
		List<Player> ranked = new ArrayList<>();
		for (Map.Entry<String, Player> e : players.entrySet()) {
			if (e.getKey().startsWith(appId + "/") && e.getValue().best != null) ranked.add(e.getValue());
		}
		ranked.sort((a, b) -> b.best - a.best);
		JSONArray list = new JSONArray();
		for (Player p : ranked) {
			JSONObject o = new JSONObject();
			o.put("userId", p.imei);
			o.put("name", p.name);
			o.put("rankValue", p.best);
			list.add(o);
		}
		return list;
	}

	private synchronized String userJson(Player p) {
		JSONObject o = new JSONObject();
		o.put("name", p.name);
		return o.toJSONString();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		// -1 tells HttpServer that no body follows; 0 would mean a chunked body of unknown length.
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
