/*
 * Stand-in for the app's backend (and later 12306): the old layer's orders. CreateOrder prices the
 * passengers from the timetable and takes the seats; the state moves by CancelOrder, CloseOrder,
 * ApplyOrder_Tui and ApplyOrder_Change. PayOrder is billing: it hands out a pay page on this server
 * but the order stays unpaid.
 */
package com.belmetec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belmetec.stub.server.OldApi.answer;
import static com.belmetec.stub.server.OldApi.child;
import static com.belmetec.stub.server.OldApi.children;
import static com.belmetec.stub.server.OldApi.text;
import static com.belmetec.stub.server.OldTrips.money;

class OldOrders {

	/** 纸质行程单快递费（旧版每单一件，旧版的下单结果和订单浮窗都标 ¥20） */
	static final double POST_FEE = 20;

	private final Store store;
	private final String baseUrl;

	OldOrders(Store store, String baseUrl) {
		this.store = store;
		this.baseUrl = baseUrl;
	}

	void addTo(OldApi api) {
		api.add("CreateOrder", this::create);
		api.add("SeachOrder", this::search);
		api.add("CancelOrder", this::cancel);
		api.add("CloseOrder", this::close);
		api.add("ApplyOrder_Tui", this::refund);
		api.add("ApplyOrder_Change", this::change);
		api.add("PayOrder", this::pay);
	}

	private static JSONArray wrap(String key, Object value) throws JSONException {
		return new JSONArray().put(new JSONObject().put(key, value));
	}

	/** The order the request names (Username, Orderid), brought up to date; null if there is none. */
	private Store.Order order(Element req) throws JSONException {
		Store.Order o = store.order(text(req, "Username"), text(req, "Orderid"));
		if (o != null) {
			store.refresh(o);
		}
		return o;
	}

	// ---- CreateOrder ----

	private JSONObject create(Element req) throws JSONException {
		String user = text(req, "Username");
		if (store.account(user) == null) {
			return answer("1", "请先登录");
		}
		Element trip = child(child(req, "Trips"), "Trip");
		List<Element> legs = children(child(child(trip, "Plan"), "Legs"), "Leg");
		if (legs.isEmpty()) {
			return answer("1", "行程为空");
		}
		// 先全部检查，再占座
		for (Element leg : legs) {
			Timetable.Service s = store.timetable.byNo(text(leg, "Tripcode"));
			List<Element> people = children(child(leg, "Passagers"), "Passager");
			if (s == null) {
				return answer("1", "班次不存在：" + text(leg, "Tripcode"));
			}
			if (people.isEmpty()) {
				return answer("1", "请选择乘客");
			}
			Timetable.Cabin c = s.cabin(text(people.get(0), "Cabincode"));
			if (c == null) {
				return answer("1", s.no + "没有该舱位");
			}
			if (store.seatsLeft(date(leg), s, c) < seated(people)) {
				return answer("1", s.no + " " + c.name + "余票不足");
			}
		}
		boolean insured = "1".equals(text(req, "Bxnum"));
		double total = 0;
		JSONArray legArray = new JSONArray();
		for (Element leg : legs) {
			Timetable.Service s = store.timetable.byNo(text(leg, "Tripcode"));
			List<Element> people = children(child(leg, "Passagers"), "Passager");
			Timetable.Cabin c = s.cabin(text(people.get(0), "Cabincode"));
			LocalDate date = date(leg);
			JSONArray passengers = new JSONArray();
			double legPrice = 0;
			for (Element p : people) {
				JSONObject item = passenger(s, c, p, insured);
				legPrice += item.getDouble("Price");
				total += item.getDouble("Price") + item.getDouble("BxPrice") + item.getDouble("Fuelfee")
						+ item.getDouble("Airportfee");
				passengers.put(item);
			}
			store.sell(date.toString(), s.no, c.code, seated(people));
			legArray.put(new JSONObject().put("Type", s.mode).put("Tripcode", s.no).put("Tripname", s.carrierName)
					.put("Aircode", s.carrier).put("Scitycode", s.from).put("Ecitycode", s.to)
					.put("From", s.fromStation).put("To", s.toStation)
					.put("Stime", s.start(date).format(Store.TIME)).put("Etime", s.end(date).format(Store.TIME))
					.put("Cabinname", c.name).put("Legprice", money(legPrice)).put("Meal", String.valueOf(s.meal()))
					.put("Passagers", wrap("Passager", passengers)));
		}
		Store.Order o = store.newOrder(user);
		Element link = child(child(req, "Linkusers"), "Linkuser");
		JSONObject first = legArray.getJSONObject(0);
		JSONObject tripJson = new JSONObject().put("Fromcity", text(trip, "Fromcity")).put("Tocity", text(trip, "Tocity"))
				.put("T_Orderid", o.id + "01").put("Date", first.getString("Stime").substring(0, 10))
				.put("Linkusers", wrap("Linkuser", new JSONArray().put(new JSONObject()
						.put("Linkname", text(link, "Linkname")).put("Linktel", text(link, "Linktel")))))
				.put("Send_Type", text(req, "Send_Type"))
				.put("Plan", new JSONArray().put(new JSONObject().put("Starttime", first.getString("Stime"))
						.put("Endtime", legArray.getJSONObject(legArray.length() - 1).getString("Etime"))
						.put("Numberoflegs", legArray.length() - 1).put("Legs", wrap("Leg", legArray))));
		if (insured) {
			tripJson.put("Insurance", new JSONArray().put(new JSONObject().put("Insurance_code", text(req, "Bxid"))
					.put("Insurance_name", OldTrips.INSURANCE_NAME)));
		}
		if ("2".equals(text(req, "Send_Type"))) {
			Element post = child(req, "Postinfo");
			tripJson.put("Postinfo", new JSONArray().put(new JSONObject().put("Post_Linkname", text(post, "Post_Linkname"))
					.put("Post_Linktel", text(post, "Post_Linktel")).put("Address", text(post, "Address"))));
			total += POST_FEE;
		}
		o.json = new JSONObject().put("Orderid", o.id).put("Allprice", money(total))
				.put("CreateTime", LocalDateTime.now().format(Store.TIME))
				.put("Trips", wrap("Trip", new JSONArray().put(tripJson)));
		store.setState(o, Store.UNPAID);
		store.passengerState(o, null, Store.UNPAID);
		if (!text(link, "Linktel").isEmpty()) {
			store.saveContact(user, text(link, "Linkname"), text(link, "Linktel"));
		}
		return answer("OK", "下单成功").put("Orderid", o.id).put("Orderprice", money(total));
	}

	private static LocalDate date(Element leg) {
		return LocalDate.parse(text(leg, "Stime").substring(0, 10));
	}

	/** Infants sit on a lap and take no seat. */
	private static int seated(List<Element> people) {
		int n = 0;
		for (Element p : people) {
			if (!"3".equals(text(p, "P_Type"))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Flights: children pay half and infants a tenth of the economy fare (of the fare itself when
	 * it is not below economy), rounded up to 10; adults pay the airport fee, children half the
	 * fuel fee. Trains: under 1.2 m free, under 1.5 m half.
	 */
	private static JSONObject passenger(Timetable.Service s, Timetable.Cabin c, Element p, boolean insured)
			throws JSONException {
		String type = text(p, "P_Type");
		String heightText = text(p, "Height");
		int height = heightText.matches("\\d+") ? Integer.parseInt(heightText) : 170;
		double price = c.price, fuel = 0, airport = 0;
		if ("1".equals(s.mode)) {
			double base = c.price < s.yprice ? s.yprice : c.price;
			if ("2".equals(type)) {
				price = Math.ceil(base * 0.5 / 10) * 10;
				fuel = OldTrips.fuelFee(s) / 2;
			} else if ("3".equals(type)) {
				price = Math.ceil(base * 0.1 / 10) * 10;
			} else {
				fuel = OldTrips.fuelFee(s);
				airport = OldTrips.AIRPORT_FEE;
			}
		} else if ("2".equals(s.mode)) {
			price = height < 120 ? 0 : height < 150 ? c.price / 2 : c.price;
		}
		return new JSONObject().put("P_Type", type).put("Name", text(p, "Name")).put("Id_Type", text(p, "Id_Type"))
				.put("Id_No", text(p, "Id_No")).put("Country_Code", text(p, "Country_Code"))
				.put("Birthday", text(p, "Birthday")).put("Sex", text(p, "Sex")).put("Height", String.valueOf(height))
				.put("Cabincode", c.code).put("Cabinname", c.name).put("Price", money(price))
				.put("BxPrice", money(insured ? OldTrips.INSURANCE_PRICE : 0))
				.put("Fuelfee", money(fuel)).put("Airportfee", money(airport));
	}

	// ---- SeachOrder ----

	/** Orderstate 0: orders still open; 1: finished ones (completed, cancelled, failed, refunded). */
	private JSONObject search(Element req) throws JSONException {
		String user = text(req, "Username");
		if (store.account(user) == null) {
			return answer("1", "请先登录");
		}
		boolean finished = "1".equals(text(req, "Orderstate"));
		List<Integer> closed = Arrays.asList(Store.FINISHED, Store.CANCELED, Store.TICKET_FAILED,
				Store.SYSTEM_CANCELED, Store.REFUNDED);
		List<Store.Order> list = new ArrayList<>(store.orders.values());
		JSONArray orders = new JSONArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			Store.Order o = list.get(i);
			if (o.user.equals(user)) {
				store.refresh(o);
				if (closed.contains(o.state) == finished) {
					orders.put(o.json);
				}
			}
		}
		return answer("OK", "").put("Orders", wrap("Order", orders));
	}

	// ---- 取消、删除、退票、改签、支付 ----

	private JSONObject cancel(Element req) throws JSONException {
		Store.Order o = order(req);
		if (o == null) {
			return answer("1", "订单不存在");
		}
		if (o.state != Store.UNPAID) {
			return answer("1", "该订单当前不能取消");
		}
		store.setState(o, Store.CANCELED);
		store.passengerState(o, null, Store.CANCELED);
		store.release(o);
		return answer("OK", "订单已取消");
	}

	private JSONObject close(Element req) throws JSONException {
		Store.Order o = order(req);
		if (o == null) {
			return answer("1", "订单不存在");
		}
		if (o.state != Store.CANCELED && o.state != Store.TICKET_FAILED && o.state != Store.SYSTEM_CANCELED) {
			return answer("1", "该订单当前不能删除");
		}
		store.orders.remove(o.id);
		return answer("OK", "订单已删除");
	}

	/** The passengers named in idnos, all of them on the order and not already waiting on a request. */
	private static List<String> ids(Store.Order o, String idnos) throws JSONException {
		List<String> ids = new ArrayList<>();
		for (String id : idnos.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		List<String> onOrder = new ArrayList<>();
		for (JSONObject[] lp : Store.passengers(o)) {
			String state = lp[1].getString("State");
			if (!state.equals(Store.stateName(Store.WAIT_REFUND)) && !state.equals(Store.stateName(Store.WAIT_CHANGE))) {
				onOrder.add(lp[1].getString("Id_No"));
			}
		}
		return !ids.isEmpty() && onOrder.containsAll(ids) ? ids : null;
	}

	/**
	 * Whether no passenger is left out of a refund or change request. Until then the order stays
	 * ticketed and only the named passengers show the request (the app's order screen keeps them
	 * from being picked again); then the order itself waits on the request.
	 */
	private static boolean allWaiting(Store.Order o) throws JSONException {
		for (JSONObject[] lp : Store.passengers(o)) {
			String state = lp[1].getString("State");
			if (!state.equals(Store.stateName(Store.WAIT_REFUND)) && !state.equals(Store.stateName(Store.WAIT_CHANGE))) {
				return false;
			}
		}
		return true;
	}

	private JSONObject refund(Element req) throws JSONException {
		Store.Order o = order(req);
		if (o == null) {
			return answer("1", "订单不存在");
		}
		if (o.state != Store.TICKETED && o.state != Store.FINISHED) {
			return answer("1", "该订单当前不能退票");
		}
		List<String> ids = ids(o, text(child(child(req, "Trips"), "Trip"), "idnos"));
		if (ids == null) {
			return answer("1", "请选择可退票的乘客");
		}
		store.passengerState(o, ids, Store.WAIT_REFUND);
		if (allWaiting(o)) {
			store.setState(o, Store.WAIT_REFUND);
		}
		return answer("0", "退票申请已提交");
	}

	/** Each Trip names the new trip (Changge_Airno on Change_Day, Change_Cabin) and its passengers. */
	private JSONObject change(Element req) throws JSONException {
		Store.Order o = order(req);
		if (o == null) {
			return answer("1", "订单不存在");
		}
		if (o.state != Store.TICKETED && o.state != Store.FINISHED) {
			return answer("1", "该订单当前不能改签");
		}
		List<Element> trips = children(child(req, "Trips"), "Trip");
		List<String> all = new ArrayList<>();
		for (Element t : trips) {
			Timetable.Service s = store.timetable.byNo(text(t, "Changge_Airno"));
			Timetable.Cabin c = s == null ? null : s.cabin(text(t, "Change_Cabin"));
			List<String> ids = ids(o, text(t, "idnos"));
			if (c == null) {
				return answer("1", "改签的班次或舱位不存在");
			}
			if (ids == null) {
				return answer("1", "请选择可改签的乘客");
			}
			if (store.seatsLeft(LocalDate.parse(text(t, "Change_Day")), s, c) < ids.size()) {
				return answer("1", s.no + " " + c.name + "余票不足");
			}
			all.addAll(ids);
		}
		if (all.isEmpty()) {
			return answer("1", "没有要改签的行程");
		}
		store.passengerState(o, all, Store.WAIT_CHANGE);
		if (allWaiting(o)) {
			store.setState(o, Store.WAIT_CHANGE);
		}
		return answer("0", "改签申请已提交");
	}

	private JSONObject pay(Element req) throws JSONException {
		Store.Order o = order(req);
		if (o == null) {
			return answer("1", "订单不存在");
		}
		if (o.state != Store.UNPAID) {
			return answer("1", o.state == Store.SYSTEM_CANCELED ? "订单已超时取消" : "该订单无需支付");
		}
		return answer("0", "").put("Payurl", baseUrl + "pay?orderid=" + o.id + "&paytype=" + text(req, "Paytype"));
	}
}
