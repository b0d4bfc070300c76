/*
 * Stand-in for the app's backend (and later 12306): one small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that answers the app's requests from its own state (Store). Tests and
 * the start launcher run it in-process with start(port).
 */
package com.belmetec.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

	public static final int DEFAULT_PORT = 8090;
	/** The app's own versionCode: with it as the newest, there is no update. */
	public static final int APP_VERSION = 28;

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store = new Store();
	private final int newestVersion;

	private BackendServer(int port, int newestVersion) throws IOException {
		this.newestVersion = newestVersion;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		OldApi api = new OldApi(store);
		new OldAccounts(store).addTo(api);
		new OldTrips(store).addTo(api);
		new OldOrders(store, baseUrl()).addTo(api);
		new OldPassengers(store).addTo(api);
		new NewWallet(store, baseUrl()).addTo(api);
		route("/api/", api);
		route("/main/", this::appVersion);
		route("/download/", this::download);
		route("/pay", this::payPage);
		route("/share", this::sharePage);
		NewApi.routes(this);
	}

	public static BackendServer start(int port) {
		return start(port, APP_VERSION);
	}

	/** newestVersion: the versionCode GetAppVersion offers; above the app's 28 it offers an update. */
	public static BackendServer start(int port, int newestVersion) {
		try {
			BackendServer backend = new BackendServer(port, newestVersion);
			backend.server.start();
			return backend;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public Store store() {
		return store;
	}

	/** The stand-in's SMS inbox: the last code issued to the mobile. */
	public String lastSmsCode(String mobile) {
		return store.lastSmsCode(mobile);
	}

	/** For tests only: the order is paid (and ticketed). */
	public boolean markPaid(String orderId) {
		return store.markPaid(orderId);
	}

	/** Later handlers (new API, 12306) come in through here. */
	public void route(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> map = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void text(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * GET /main/GetAppVersion?apptype=1&channel=..&Version=<versionCode>. Plain text: with a newer
	 * version, "<apk url>?remarks=<url-encoded notes>" (the app downloads the text before
	 * "remarks="); else a line the app shows as it is.
	 */
	private void appVersion(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/main/GetAppVersion")) {
			text(exchange, 404, "text/plain", "未知接口");
			return;
		}
		String version = query(exchange).get("Version");
		if (version != null && version.matches("\\d+") && Integer.parseInt(version) < newestVersion) {
			String remarks = "发现新版本（" + newestVersion + "）：\n优化行程规划\n修复已知问题";
			text(exchange, 200, "text/plain", baseUrl() + "download/multway.apk?remarks="
					+ URLEncoder.encode(remarks, StandardCharsets.UTF_8));
		} else {
			text(exchange, 200, "text/plain", "当前已是最新版本");
		}
	}

	/** GET /download/multway.apk: a small zip standing for the newest package. */
	private void download(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(String.valueOf(newestVersion).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		send(exchange, 200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	/** The page PayOrder's Payurl opens. There is no way to pay: the order stays unpaid. */
	private void payPage(HttpExchange exchange) throws IOException {
		String id = query(exchange).get("orderid");
		String price;
		synchronized (store) {
			Store.Order o = store.orders.get(id);
			try {
				price = o == null ? null : o.json.getString("Allprice");
			} catch (JSONException e) {
				price = null;
			}
		}
		String body = price == null ? "<p>订单不存在</p>"
				: "<h3>订单 " + id + "</h3><p>应付金额：¥" + price + "</p><p>支付通道未接通，订单仍为待支付。</p>";
		text(exchange, price == null ? 404 : 200, "text/html", "<html><body>" + body + "</body></html>");
	}

	/** The page a shared trip links to (share?id=<order>&user=<user>). */
	private void sharePage(HttpExchange exchange) throws IOException {
		String id = query(exchange).get("id");
		String trip = null;
		synchronized (store) {
			Store.Order o = store.orders.get(id);
			try {
				if (o != null) {
					JSONObject t = o.json.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0);
					trip = t.getString("Date") + " " + t.getString("Fromcity") + " — " + t.getString("Tocity");
				}
			} catch (JSONException e) {
				trip = null;
			}
		}
		text(exchange, trip == null ? 404 : 200, "text/html",
				"<html><body><h3>多程行程分享</h3><p>" + (trip == null ? "行程不存在" : trip) + "</p></body></html>");
	}
}
