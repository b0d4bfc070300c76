/*
 * Stand-in for the app's backend and for 12306: the old layer's form posts of the passenger page
 * (Passenger12306Activity), POST /api/<action>?<form> with the form as body, answered in lowercase JSON.
 * getpassenger (account): the account's passengers, the same list SeachCompassenger and the new
 * layer's GetPassenger keep. getpassenger12306 and deletepassenger12306 (cookie): 12306's answers
 * (Train12306) for the session's frequent passengers; a failed delete says why in messages.
 */
package com.belmetec.stub.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static com.belmetec.stub.server.OldApi.answer;
import static com.belmetec.stub.server.OldApi.text;

class OldPassengers {

	private final Store store;
	private final Train12306 rail;

	OldPassengers(Store store) {
		this.store = store;
		this.rail = new Train12306(store);
	}

	void addTo(OldApi api) {
		api.add("getpassenger", this::passengers);
		api.add("getpassenger12306", this::passengers12306);
		api.add("deletepassenger12306", this::delete12306);
	}

	/** passengers: id, name, ptype, birthday, height, country, sex, idcard {id, last_name, first_name, idno, expdate} */
	private JSONObject passengers(Element req) throws JSONException {
		String user = text(req, "account");
		if (store.account(user) == null) {
			return answer("1", "用户不存在，请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject p : store.list(store.passengers, user)) {
			JSONObject card = p.getJSONArray("Idcard").getJSONObject(0);
			list.put(new JSONObject().put("id", p.getLong("Id")).put("name", p.getString("Name"))
					.put("ptype", p.optString("P_type", "1")).put("birthday", p.optString("Birthday"))
					.put("height", String.valueOf(p.optInt("Height", 170))).put("country", p.optString("Nationality"))
					.put("sex", p.optString("Sex"))
					.put("idcard", new JSONObject().put("id", card.optString("Idtype")).put("last_name", card.optString("Last_Name"))
							.put("first_name", card.optString("First_Name")).put("idno", card.getString("Idno"))
							.put("expdate", card.optString("EXP_Date"))));
		}
		return answer("0", "").put("passengers", list);
	}

	private JSONObject passengers12306(Element req) throws Exception {
		return old(NewApi.tree(rail.passengers(fields(req))));
	}

	private JSONObject delete12306(Element req) throws Exception {
		ObjectNode out = NewApi.tree(rail.deletePassenger(fields(req)));
		if (out.path("data").has("flag") && !out.path("data").path("flag").asBoolean()) {
			out.putArray("messages").add(out.path("data").path("message").asText());
		}
		return old(out);
	}

	/** The form fields as the JSON request Train12306 reads. */
	private static ObjectNode fields(Element req) {
		ObjectNode node = NewApi.JSON.createObjectNode();
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				node.put(n.getNodeName(), n.getTextContent());
			}
		}
		return node;
	}

	/** 12306's answer with the old layer's Code: the request was handled. */
	private static JSONObject old(ObjectNode answer) throws Exception {
		return new JSONObject(NewApi.JSON.writeValueAsString(answer)).put("Code", "0");
	}
}
