/*
 * Stand-in for the app's backend (and later 12306): the old request layer, GET /api/<Action>?xml=<XML>
 * and POST /api/<Action> with the XML (after "cmd=" for CreateOrder) as the body, and form posts
 * (k=v&..., read as a Request of those fields). Each action reads the <Request> element and
 * answers a JSON object; actions are added by the classes that implement them.
 */
package com.belmetec.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class OldApi implements HttpHandler {

	public interface Action {
		JSONObject run(Element request) throws Exception;
	}

	private final Map<String, Action> actions = new HashMap<>();
	private final Store store;

	OldApi(Store store) {
		this.store = store;
	}

	public void add(String name, Action action) {
		actions.put(name, action);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/api/".length());
		String xml;
		if ("POST".equals(exchange.getRequestMethod())) {
			xml = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (xml.startsWith("cmd=")) {
				xml = xml.substring(4);
			}
		} else {
			xml = BackendServer.query(exchange).get("xml");
		}
		Action action = actions.get(name);
		int status = 200;
		JSONObject out;
		try {
			if (action == null) {
				status = 404;
				out = answer("404", "未知接口：" + name);
			} else {
				Element request = xml != null && !xml.trim().isEmpty() && !xml.trim().startsWith("<") ? form(xml) : parse(xml);
				synchronized (store) {
					out = action.run(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = new JSONObject();
			try {
				out.put("Code", "500").put("Error", "服务器错误：" + e);
			} catch (JSONException ignored) {
			}
		}
		BackendServer.send(exchange, status, "application/json; charset=utf-8",
				out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** {"Code": code, "Error": error}; Code and Error are always strings. */
	static JSONObject answer(String code, String error) throws JSONException {
		return new JSONObject().put("Code", code).put("Error", error);
	}

	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml == null ? "" : xml.trim()))).getDocumentElement();
	}

	/** A form body (k=v&...) of the old layer's form posts, as a Request element with one child per field. */
	static Element form(String body) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element request = doc.createElement("Request");
		doc.appendChild(request);
		for (String pair : body.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				Element field = doc.createElement(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8));
				field.setTextContent(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				request.appendChild(field);
			}
		}
		return request;
	}

	/** The first child element of that name, or null. */
	static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals(name)) {
					list.add((Element) n);
				}
			}
		}
		return list;
	}

	/** The trimmed text of the child element, "" when it is missing. */
	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}
}
