/*
 * Stand-in for the app's backend and for 12306: the new request layer of com.belmetec.multway.api.
 * POST /v2/<Name> and /12306/<Name> with the request model's fields as JSON; the answer is the
 * matching Resp model as JSON (Jackson, the names the app's models read), images as base64 text.
 * Actions are added by the classes that implement them; all work on the one Store.
 */
package com.belmetec.stub.server;

import com.belmetec.multway.model.BaseResp;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NewApi implements HttpHandler {

	public interface Action {
		/** A Resp model, or a JsonNode sent as it is. */
		Object run(JsonNode request) throws Exception;
	}

	/** Business failures carry this code; the app shows the msg. */
	static final int FAILED = 1;

	static final ObjectMapper JSON = new ObjectMapper()
			.setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	private final Map<String, Action> actions = new HashMap<>();
	private final Store store;
	private final String prefix;

	private NewApi(Store store, String prefix) {
		this.store = store;
		this.prefix = prefix;
	}

	/** Adds /v2/ and /12306/ (and the pages they link to) to the backend. */
	static void routes(BackendServer backend) {
		Store store = backend.store();
		NewApi v2 = new NewApi(store, "/v2/");
		new NewAccounts(store).addTo(v2);
		new NewPlans(store).addTo(v2);
		new NewOrders(store).addTo(v2);
		NewWallet wallet = new NewWallet(store, backend.baseUrl());
		wallet.addTo(v2);
		backend.route("/v2/", v2);
		backend.route("/active", wallet::page);
		NewApi rail = new NewApi(store, "/12306/");
		new Train12306(store).addTo(rail);
		backend.route("/12306/", rail);
	}

	void add(String name, Action action) {
		actions.put(name, action);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(prefix.length());
		Action action = actions.get(name);
		int status = 200;
		JsonNode out;
		try {
			if (action == null) {
				status = 404;
				out = JSON.valueToTree(fail(new BaseResp(), "未知接口：" + name));
			} else {
				String body = new String(readAll(exchange), StandardCharsets.UTF_8).trim();
				JsonNode request = body.isEmpty() ? JSON.createObjectNode() : JSON.readTree(body);
				Object answer;
				synchronized (store) {
					answer = action.run(request);
				}
				out = answer instanceof JsonNode ? (JsonNode) answer : JSON.valueToTree(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			ObjectNode error = JSON.createObjectNode();
			error.put("code", 500).put("msg", "服务器错误：" + e);
			out = error;
		}
		BackendServer.send(exchange, status, "application/json; charset=utf-8", JSON.writeValueAsBytes(out));
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = exchange.getRequestBody().read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---- 回答 ----

	static <T extends BaseResp> T ok(T resp, String msg) {
		resp.setCode(0);
		resp.setMsg(msg);
		return resp;
	}

	static <T extends BaseResp> T fail(T resp, String msg) {
		resp.setCode(FAILED);
		resp.setMsg(msg);
		return resp;
	}

	static ObjectNode tree(Object resp) {
		return JSON.valueToTree(resp);
	}

	// ---- 请求里的值 ----

	/** The text of a field, "" when it is missing or null. */
	static String text(JsonNode node, String field) {
		JsonNode value = node.path(field);
		return value.isNull() || value.isMissingNode() ? "" : value.asText();
	}

	static int number(JsonNode node, String field) {
		return node.path(field).asInt();
	}

	static double decimal(JsonNode node, String field) {
		return node.path(field).asDouble();
	}

	static boolean flag(JsonNode node, String field) {
		return node.path(field).asBoolean();
	}
}
