/*
 * Stand-in for the app's backend: the new API's orders. They are the old layer's orders (one
 * Store, the same JSON, so both layers list them) with a few more keys: the new layer's leg type,
 * stop codes, deductions and grab details. CreateOrder books the plans QueryPlan gave (the plan
 * id names each service and day), GrabTrainTicket waits for seats, and the state moves by
 * cancel, delete, refund, change and 12306's ticket notice. Payment stays with the old layer's
 * pay page: nothing here marks an order paid.
 */
package com.belmetec.stub.server;

import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.CancelOrderResp;
import com.belmetec.multway.model.CloseOrderResp;
import com.belmetec.multway.model.CreateOrderResp;
import com.belmetec.multway.model.EndorseOrderResp;
import com.belmetec.multway.model.GetTripInfoResp;
import com.belmetec.multway.model.GetTripResp;
import com.belmetec.multway.model.GrabTrainCancelResp;
import com.belmetec.multway.model.GrabTrainTicketResp;
import com.belmetec.multway.model.NotifyTrainResp;
import com.belmetec.multway.model.SearchOrderInfoResp;
import com.belmetec.multway.model.SearchOrderResp;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenCreateOrder;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenModeLeg;
import com.belmetec.multway.model.client.OpenOrder;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripAddress;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripOrder;
import com.belmetec.multway.model.client.TripPassenger;
import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.belmetec.stub.server.NewAccounts.signedIn;
import static com.belmetec.stub.server.NewAccounts.user;
import static com.belmetec.stub.server.NewApi.decimal;
import static com.belmetec.stub.server.NewApi.fail;
import static com.belmetec.stub.server.NewApi.flag;
import static com.belmetec.stub.server.NewApi.number;
import static com.belmetec.stub.server.NewApi.ok;
import static com.belmetec.stub.server.NewApi.text;
import static com.belmetec.stub.server.OldTrips.money;

/**
 * CreateOrder and GrabTrainTicket share create, which turns each planId back into timetable
 * services. It then builds each leg's passengers with their fares and fees and checks the seats
 * left, holding them except for grab and 12306 train legs. Next it adds insurance per passenger
 * and postage, and takes off the first-order discount, the coupon and the wallet cash, giving
 * Allprice, which is floored at 0. Each lookup first passes the order through refresh. For a grab
 * order, refresh marks it failed after CloseTime, or sells seats on the first candidate train with
 * room and moves it to UNPAID. For other orders, refresh defers to Store.refresh and gives wallet
 * money back when an unpaid order times out. Refund and change requests only mark the chosen
 * passengers and the order as waiting, while NotifyTrain moves an UNPAID or TICKETED order to
 * TICKETED once a paid 12306 order matches one of its 12306 legs.
 */
class NewOrders {

	/** 抢票中 */
	static final int GRABBING = 110;
	/** 订单段的类型：平台出票（12306 上由用户自己下单）、邮寄代购、平台代购、抢票 */
	static final int TYPE_12306 = 1, TYPE_POST = 2, TYPE_AGENT = 3, TYPE_GRAB = 4;
	/** 代购服务费（每人每段） */
	static final double SERVICE_FEE = 5;
	/** 抢票服务费（每人） */
	static final double GRAB_FEE = 20;
	/** 纸质行程单快递费（每件），即 app 下单页计费用的地址价格（Address） */
	static final double POST_FEE = 10;

	private final Store store;
	private final NewPlans plans;

	NewOrders(Store store) {
		this.store = store;
		this.plans = new NewPlans(store);
	}

	void addTo(NewApi api) {
		api.add("CreateOrder", signedIn(store, CreateOrderResp::new, (a, req) -> create(a, req, false)));
		api.add("GrabTrainTicket", signedIn(store, GrabTrainTicketResp::new, (a, req) -> create(a, req, true)));
		api.add("SearchOrder", signedIn(store, SearchOrderResp::new, this::search));
		api.add("SearchOrderInfo", signedIn(store, SearchOrderInfoResp::new, this::info));
		api.add("GetTrip", signedIn(store, GetTripResp::new, this::trips));
		api.add("GetTripInfo", signedIn(store, GetTripInfoResp::new, this::tripInfo));
		api.add("CancelOrder", this::cancel);
		api.add("CloseOrder", this::close);
		api.add("GrabTrainCancel", this::cancelGrab);
		api.add("Retreated", this::refund);
		api.add("EndorseOrder", this::change);
		api.add("NotifyTrain", this::ticketed);
	}

	static String stateName(int state) {
		switch (state) {
		case Store.UNPAID: return "待支付";
		case Store.TICKETED: return "已出票";
		case Store.WAIT_REFUND: return "退票中";
		case Store.CANCELED: return "已取消";
		case Store.WAIT_CHANGE: return "改签中";
		case Store.FINISHED: return "已完成";
		case Store.TICKET_FAILED: return "出票失败";
		case Store.SYSTEM_CANCELED: return "超时取消";
		case Store.REFUNDED: return "已退票";
		case GRABBING: return "抢票中";
		default: return "处理中";
		}
	}

	static int payState(int state) {
		return state == Store.TICKETED || state == Store.WAIT_REFUND || state == Store.WAIT_CHANGE
				|| state == Store.FINISHED || state == Store.REFUNDED ? 1 : 0;
	}

	private static JSONArray wrap(String key, Object value) throws JSONException {
		return new JSONArray().put(new JSONObject().put(key, value));
	}

	// ---- CreateOrder / GrabTrainTicket ----

	/**
	 * trips: [{planId, legs: [{no, type, passengers: [{id, cabin, seatType, seatDis}]}]}]. The
	 * passengers are the user's frequent passengers, the contact one of the user's contacts.
	 * A grab order keeps the legs' spare trains (backNo "a|b") and waits until closeTime.
	 */
	private Object create(Store.Account a, JsonNode req, boolean grab) throws JSONException {
		BaseResp failed = grab ? new GrabTrainTicketResp() : new CreateOrderResp();
		JSONObject contact = byId(store.list(store.contacts, a.mobile), req.path("contacts").path("id").asLong(-1));
		if (contact == null) {
			return fail(failed, "请选择联系人");
		}
		List<JSONObject> tripJsons = new ArrayList<>();
		List<Object[]> toSell = new ArrayList<>();
		Map<String, Integer> wanted = new HashMap<>();
		boolean hasFlight = false, hasPlatformTrain = false;
		int passengerCount = 0;
		double fares = 0;
		for (JsonNode trip : req.path("trips")) {
			List<Object[]> services = plans.decode(text(trip, "planId"));
			if (services == null) {
				return fail(failed, "方案已失效，请重新查询");
			}
			JSONArray legArray = new JSONArray();
			for (JsonNode orderLeg : trip.path("legs")) {
				int mode = number(orderLeg, "mode");
				if (mode != NewPlans.FLIGHT && mode != NewPlans.TRAIN && mode != NewPlans.COACH) {
					continue;
				}
				Object[] sd = null;
				for (Object[] candidate : services) {
					if (((Timetable.Service) candidate[0]).no.equals(text(orderLeg, "no"))) {
						sd = candidate;
					}
				}
				if (sd == null) {
					return fail(failed, "方案中没有班次" + text(orderLeg, "no"));
				}
				Timetable.Service s = (Timetable.Service) sd[0];
				LocalDate date = (LocalDate) sd[1];
				int type = grab ? TYPE_GRAB : number(orderLeg, "type");
				if (!grab && s.start(date).isBefore(LocalDateTime.now().plusMinutes(30))) {
					return fail(failed, s.no + "即将出发，已停止售票");
				}
				JSONArray people = new JSONArray();
				String cabin = null;
				int seated = 0;
				for (JsonNode op : orderLeg.path("passengers")) {
					JSONObject p = byId(store.list(store.passengers, a.mobile), op.path("id").asLong(-1));
					Timetable.Cabin c = s.cabin(text(op, "cabin"));
					if (p == null) {
						return fail(failed, "乘客不存在，请重新选择");
					}
					if (c == null) {
						return fail(failed, s.no + "没有该舱位");
					}
					cabin = c.code;
					int pType = "2".equals(p.optString("P_type")) || "3".equals(p.optString("P_type"))
							? Integer.parseInt(p.getString("P_type")) : 1;
					// 婴儿不占座（旧版的规则）
					if (pType != 3) {
						seated++;
					}
					JSONObject item = passenger(s, c, p, pType, type);
					item.put("SeatType", number(op, "seatType")).put("SeatDis", text(op, "seatDis"));
					fares += item.getDouble("Price") + item.getDouble("Fuelfee") + item.getDouble("Airportfee")
							+ item.getDouble("OtherFee");
					people.put(item);
				}
				if (people.length() == 0) {
					return fail(failed, "请选择乘客");
				}
				passengerCount = Math.max(passengerCount, people.length());
				boolean sell = !grab && !(mode == NewPlans.TRAIN && type == TYPE_12306);
				if (sell) {
					String key = date + "|" + s.no + "|" + cabin;
					int total = seated + (wanted.containsKey(key) ? wanted.get(key) : 0);
					wanted.put(key, total);
					if (store.seatsLeft(date, s, s.cabin(cabin)) < total) {
						return fail(failed, s.no + " " + s.cabin(cabin).name + "余票不足");
					}
					toSell.add(new Object[]{date.toString(), s.no, cabin, seated});
				}
				hasFlight |= mode == NewPlans.FLIGHT;
				hasPlatformTrain |= mode == NewPlans.TRAIN && type != TYPE_12306;
				legArray.put(leg(s, date, people, type).put("Sold", sell)
						.put("BackNo", text(orderLeg, "backNo")).put("BackSeat", text(orderLeg, "backSeat")));
			}
			if (legArray.length() == 0) {
				return fail(failed, "行程为空");
			}
			tripJsons.add(trip(legArray));
		}
		if (tripJsons.isEmpty()) {
			return fail(failed, "行程为空");
		}
		// 保险：每位乘客一份
		JsonNode insurance = req.path("insurance");
		boolean insured = number(insurance, "buy") == 1 && NewPlans.INSURANCE_CODE.equals(text(insurance, "id"));
		String firstDay = tripJsons.get(0).getString("Date");
		JSONObject lastTrip = tripJsons.get(tripJsons.size() - 1);
		int insurancePrice = NewPlans.insurancePrice(firstDay, lastTrip.getJSONArray("Plan").getJSONObject(0)
				.getString("Endtime").substring(0, 10));
		double total = fares + (insured ? insurancePrice * passengerCount : 0);
		// 寄送
		JSONObject post = null;
		double postFee = 0;
		if (!grab && number(req.path("delivery"), "flag") == 2) {
			post = byId(store.list(store.addresses, a.mobile), req.path("address").path("id").asLong(-1));
			if (post == null) {
				return fail(failed, "请选择寄送地址");
			}
			String content = text(req.path("delivery"), "content");
			int parcels = hasFlight && hasPlatformTrain && content.contains("1") && (content.contains("3") || content.contains("2")) ? 2 : 1;
			postFee = POST_FEE * parcels;
			total += postFee;
		}
		// 首单立减、钱包、优惠券
		JsonNode coupon = req.path("coupon");
		NewWallet.Wallet wallet = NewWallet.wallet(store, a.mobile);
		double minus = flag(coupon, "isfirst") && NewWallet.isFirstOrder(store, a.mobile)
				&& (hasFlight || hasPlatformTrain) ? NewWallet.FIRST_DISCOUNT : 0;
		String couponCode = text(coupon, "coucode").isEmpty() ? text(coupon, "code") : text(coupon, "coucode");
		OpenCoupon used = couponCode.isEmpty() ? null : NewWallet.usableCoupon(wallet, couponCode, total);
		if (!couponCode.isEmpty() && used == null) {
			return fail(failed, "优惠券不可用");
		}
		double couponPrice = used == null ? 0 : used.getPrice();
		double cash = Math.max(0, decimal(coupon, "money"));
		if (cash > wallet.cash) {
			return fail(failed, "钱包余额不足");
		}
		cash = Math.min(cash, Math.max(0, total - minus - couponPrice));
		double pay = Math.max(0, total - minus - couponPrice - cash);

		Store.Order o = store.newOrder(a.mobile);
		JSONArray trips = new JSONArray();
		for (int i = 0; i < tripJsons.size(); i++) {
			JSONObject t = tripJsons.get(i).put("T_Orderid", o.id + String.format("%02d", i + 1))
					.put("Linkusers", wrap("Linkuser", new JSONArray().put(new JSONObject()
							.put("Linkname", contact.getString("Linkname")).put("Linktel", contact.getString("Linktel")))))
					.put("Send_Type", post == null ? "1" : "2");
			if (insured) {
				t.put("Insurance", new JSONArray().put(new JSONObject().put("Insurance_code", NewPlans.INSURANCE_CODE)
						.put("Insurance_name", NewPlans.INSURANCE_NAME)));
			}
			if (post != null) {
				t.put("Postinfo", new JSONArray().put(new JSONObject().put("Post_Linkname", post.getString("Postname"))
						.put("Post_Linktel", post.getString("Postmobile")).put("Address", post.getString("Province")
								+ post.getString("City") + post.getString("Area") + post.getString("Address"))));
			}
			trips.put(t);
		}
		String now = LocalDateTime.now().format(Store.TIME);
		o.json = new JSONObject().put("Orderid", o.id).put("Allprice", money(pay)).put("CreateTime", now)
				.put("ModifyTime", now).put("Trips", wrap("Trip", trips)).put("TripType", number(req, "tripType"))
				.put("InsurancePrice", insured ? insurancePrice : 0).put("PostFee", postFee)
				.put("MinusPrice", minus).put("CouponPrice", couponPrice).put("MoneyPrice", cash)
				.put("CouponCode", used == null ? "" : used.getCoupCode());
		if (grab) {
			JsonNode firstLeg = req.path("trips").path(0).path("legs").path(0);
			String close = text(firstLeg, "closeTime");
			o.json.put("CloseTime", close.matches("\\d{4}-\\d{2}-\\d{2}.*") ? close
					: tripJsons.get(0).getString("Date") + " 00:00:00");
			store.setState(o, GRABBING);
			store.passengerState(o, null, GRABBING);
		} else {
			store.setState(o, Store.UNPAID);
			store.passengerState(o, null, Store.UNPAID);
			for (Object[] sale : toSell) {
				store.sell((String) sale[0], (String) sale[1], (String) sale[2], (Integer) sale[3]);
			}
		}
		if (cash > 0) {
			NewWallet.record(store, wallet, NewWallet.EXPENSE, cash, "订单 " + o.id + " 抵扣", NewWallet.DONE);
		}
		if (used != null) {
			used.setState(NewWallet.USED);
			used.setUsedTime(now);
		}
		OpenCreateOrder created = new OpenCreateOrder();
		created.setId(o.id);
		created.setCreateTime(now);
		created.setPrice(pay);
		if (grab) {
			GrabTrainTicketResp resp = ok(new GrabTrainTicketResp(), "抢票订单已提交");
			resp.setOrder(created);
			return resp;
		}
		CreateOrderResp resp = ok(new CreateOrderResp(), "下单成功");
		resp.setOrder(created);
		return resp;
	}

	private static JSONObject byId(List<JSONObject> list, long id) throws JSONException {
		for (JSONObject item : list) {
			if (item.getLong("Id") == id) {
				return item;
			}
		}
		return null;
	}

	/** A passenger of a leg, in the old layer's shape; agents add a service fee. */
	private static JSONObject passenger(Timetable.Service s, Timetable.Cabin c, JSONObject p, int pType, int type)
			throws JSONException {
		double fuel = 0, airport = 0;
		if ("1".equals(s.mode)) {
			fuel = pType == 1 ? OldTrips.fuelFee(s) : pType == 2 ? OldTrips.fuelFee(s) / 2 : 0;
			airport = pType == 1 ? OldTrips.AIRPORT_FEE : 0;
		}
		// 代购服务费只在邮寄代购时收，抢票每人(婴儿除外)收抢票服务费；下单页、抢票页的估价也这样算
		double other = "2".equals(s.mode) && type == TYPE_POST ? SERVICE_FEE : type == TYPE_GRAB && pType != 3 ? GRAB_FEE : 0;
		JSONObject card = p.getJSONArray("Idcard").getJSONObject(0);
		return new JSONObject().put("P_Type", String.valueOf(pType)).put("Name", p.getString("Name"))
				.put("Id_Type", card.getString("Idtype")).put("Id_No", card.getString("Idno"))
				.put("Country_Code", p.optString("Nationality")).put("Birthday", p.optString("Birthday"))
				.put("Sex", p.optString("Sex")).put("Height", String.valueOf(p.optInt("Height", 170)))
				.put("EXP_Date", card.optString("EXP_Date"))
				.put("Cabincode", c.code).put("Cabinname", c.name).put("Price", money(NewPlans.fare(s, c, pType)))
				.put("BxPrice", "0").put("Fuelfee", money(fuel)).put("Airportfee", money(airport))
				.put("OtherFee", other);
	}

	/** A leg in the old layer's shape, with the new layer's type and stop codes. */
	private static JSONObject leg(Timetable.Service s, LocalDate date, JSONArray people, int type) throws JSONException {
		double legPrice = 0;
		for (int i = 0; i < people.length(); i++) {
			legPrice += people.getJSONObject(i).getDouble("Price");
		}
		return new JSONObject().put("Type", s.mode).put("LegType", type).put("Tripcode", s.no)
				.put("Tripname", s.carrierName).put("Aircode", s.carrier).put("Scitycode", s.from).put("Ecitycode", s.to)
				.put("From", s.fromStation).put("To", s.toStation)
				.put("FromCode", Places.stop(s, true).code).put("ToCode", Places.stop(s, false).code)
				.put("FromTerm", s.fromTerminal).put("ToTerm", s.toTerminal)
				.put("Stime", s.start(date).format(Store.TIME)).put("Etime", s.end(date).format(Store.TIME))
				.put("Cabinname", people.getJSONObject(0).getString("Cabinname")).put("Legprice", money(legPrice))
				.put("Meal", String.valueOf(s.meal())).put("Passagers", wrap("Passager", people));
	}

	private static JSONObject trip(JSONArray legs) throws JSONException {
		JSONObject first = legs.getJSONObject(0), last = legs.getJSONObject(legs.length() - 1);
		return new JSONObject().put("Fromcity", Timetable.cityName(first.getString("Scitycode")))
				.put("Tocity", Timetable.cityName(last.getString("Ecitycode")))
				.put("Date", first.getString("Stime").substring(0, 10))
				.put("Plan", new JSONArray().put(new JSONObject().put("Starttime", first.getString("Stime"))
						.put("Endtime", last.getString("Etime")).put("Numberoflegs", legs.length() - 1)
						.put("Legs", wrap("Leg", legs))));
	}

	// ---- 抢票 ----

	/**
	 * A grab order gets its seats once the main train or a spare one (same day) has enough left
	 * for all its passengers; then it waits for payment like any order. Past closeTime it fails.
	 */
	private void refresh(Store.Order o) throws JSONException {
		if (o.state != GRABBING) {
			int before = o.state;
			store.refresh(o);
			if (before == Store.UNPAID && o.state == Store.SYSTEM_CANCELED) {
				giveBack(o);
			}
			return;
		}
		if (LocalDateTime.now().isAfter(LocalDateTime.parse(o.json.getString("CloseTime").substring(0, 19), Store.TIME))) {
			store.setState(o, Store.TICKET_FAILED);
			store.passengerState(o, null, Store.TICKET_FAILED);
			return;
		}
		for (JSONObject t : trips(o)) {
			for (JSONObject leg : legs(t)) {
				JSONArray people = leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
				LocalDate date = LocalDate.parse(leg.getString("Stime").substring(0, 10));
				List<String> candidates = new ArrayList<>();
				candidates.add(leg.getString("Tripcode"));
				for (String no : leg.optString("BackNo").split("\\|")) {
					if (!no.trim().isEmpty()) {
						candidates.add(no.trim());
					}
				}
				String cabin = people.getJSONObject(0).getString("Cabincode");
				int seated = 0;
				for (int i = 0; i < people.length(); i++) {
					if (!"3".equals(people.getJSONObject(i).getString("P_Type"))) {
						seated++;
					}
				}
				for (String no : candidates) {
					Timetable.Service s = store.timetable.byNo(no);
					Timetable.Cabin c = s == null ? null : s.cabin(cabin);
					if (c != null && !s.start(date).isBefore(LocalDateTime.now())
							&& store.seatsLeft(date, s, c) >= seated) {
						store.sell(date.toString(), s.no, c.code, seated);
						JSONObject booked = leg(s, date, people, TYPE_GRAB).put("Sold", true);
						for (String key : new String[]{"Type", "Tripcode", "Tripname", "Aircode", "From", "To", "FromCode",
								"ToCode", "Stime", "Etime", "Sold"}) {
							leg.put(key, booked.get(key));
						}
						o.created = System.currentTimeMillis();
						o.json.put("ModifyTime", LocalDateTime.now().format(Store.TIME));
						store.setState(o, Store.UNPAID);
						store.passengerState(o, null, Store.UNPAID);
						return;
					}
				}
			}
		}
	}

	// ---- 订单读出 ----

	static List<JSONObject> trips(Store.Order o) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray trips = o.json.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip");
		for (int i = 0; i < trips.length(); i++) {
			list.add(trips.getJSONObject(i));
		}
		return list;
	}

	static List<JSONObject> legs(JSONObject trip) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray legs = trip.getJSONArray("Plan").getJSONObject(0).getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
		for (int i = 0; i < legs.length(); i++) {
			list.add(legs.getJSONObject(i));
		}
		return list;
	}

	/** The new layer's mode of an old-shape leg (coaches are 4). */
	private static int mode(JSONObject leg) throws JSONException {
		String type = leg.getString("Type");
		return "3".equals(type) ? NewPlans.COACH : Integer.parseInt(type);
	}

	private static int insurancePrice(Store.Order o) throws JSONException {
		return o.json.has("InsurancePrice") ? o.json.getInt("InsurancePrice") : (int) OldTrips.INSURANCE_PRICE;
	}

	private TripLeg tripLeg(JSONObject leg, int number) throws JSONException {
		Timetable.Service s = store.timetable.byNo(leg.getString("Tripcode"));
		TripLeg l = new TripLeg();
		l.setMode(mode(leg));
		l.setType(leg.optInt("LegType", 3));
		l.setNo(leg.getString("Tripcode"));
		l.setNumber(number);
		l.setAirCode(leg.optString("Aircode"));
		l.setAirName(leg.optString("Tripname"));
		l.setFrom(leg.getString("From"));
		l.setTo(leg.getString("To"));
		l.setFromCity(Timetable.cityName(leg.getString("Scitycode")));
		l.setToCity(Timetable.cityName(leg.getString("Ecitycode")));
		String fromCode = leg.optString("FromCode", s == null ? "" : Places.stop(s, true).code);
		String toCode = leg.optString("ToCode", s == null ? "" : Places.stop(s, false).code);
		l.setFromCode(fromCode);
		l.setFromStopCode(fromCode);
		l.setToCode(toCode);
		l.setToStopCode(toCode);
		l.setFromTerm(leg.optString("FromTerm", s == null ? "" : s.fromTerminal));
		l.setToTerm(leg.optString("ToTerm", s == null ? "" : s.toTerminal));
		l.setFromTime(leg.getString("Stime"));
		l.setToTime(leg.getString("Etime"));
		l.setMeal("true".equals(leg.optString("Meal")) ? 1 : 0);
		List<TripPassenger> people = new ArrayList<>();
		JSONArray ps = leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.getJSONObject(i);
			TripPassenger t = new TripPassenger();
			t.setName(p.getString("Name"));
			t.setIdNumber(p.getString("Id_No"));
			t.setIdType(p.optString("Id_Type").matches("\\d+") ? Integer.parseInt(p.getString("Id_Type")) : 1);
			t.setPType(Integer.parseInt(p.optString("P_Type", "1").matches("\\d") ? p.getString("P_Type") : "1"));
			t.setBirthday(p.optString("Birthday"));
			t.setSex(p.optString("Sex"));
			t.setCountry(p.optString("Country_Code"));
			t.setExpDate(p.optString("EXP_Date"));
			t.setCabinCode(p.getString("Cabincode"));
			t.setCabinName(p.getString("Cabinname"));
			t.setPrice(p.getDouble("Price"));
			t.setRealPrice((int) Math.round(p.getDouble("Price")));
			t.setAirPortFee((int) p.optDouble("Airportfee", 0));
			t.setFuelFee((int) p.optDouble("Fuelfee", 0));
			t.setOtherFee((int) p.optDouble("OtherFee", 0));
			t.setSeatType(p.optInt("SeatType"));
			t.setSeatDis(p.optString("SeatDis", null));
			t.setState(Integer.parseInt(p.optString("State", "1")));
			people.add(t);
		}
		l.setPassengers(people);
		return l;
	}

	private Trip trip(Store.Order o, JSONObject t) throws JSONException {
		List<TripLeg> legs = new ArrayList<>();
		int price = 0, number = 1;
		for (JSONObject leg : legs(t)) {
			legs.add(tripLeg(leg, number++));
			price += (int) Math.round(leg.getDouble("Legprice"));
		}
		TripLeg first = legs.get(0), last = legs.get(legs.size() - 1);
		Trip trip = new Trip();
		trip.setOrderCode(t.getString("T_Orderid"));
		trip.setParentOrderCode(o.id);
		trip.setOrderState(o.state);
		trip.setFrom(t.getString("Fromcity"));
		trip.setTo(t.getString("Tocity"));
		trip.setFromDate(first.getFromTime().substring(0, 10));
		trip.setFromTime(first.getFromTime());
		trip.setToTime(last.getToTime());
		trip.setDuration(minutes(first.getFromTime(), last.getToTime()));
		trip.setTransferTimes(legs.size() - 1);
		trip.setPrice(price);
		trip.setLegs(legs);
		return trip;
	}

	private static int minutes(String from, String to) {
		return (int) Duration.between(LocalDateTime.parse(from, Store.TIME), LocalDateTime.parse(to, Store.TIME)).toMinutes();
	}

	/** Everything the detail screens show; SearchOrderInfoResp and GetTripInfoResp share it. */
	private void fill(Store.Order o, List<JSONObject> tripJsons, Object target) throws JSONException {
		List<Trip> trips = new ArrayList<>();
		for (JSONObject t : tripJsons) {
			trips.add(trip(o, t));
		}
		JSONObject t0 = tripJsons.get(0);
		JSONObject link = t0.getJSONArray("Linkusers").getJSONObject(0).getJSONArray("Linkuser").getJSONObject(0);
		OpenContacts contact = new OpenContacts();
		contact.setName(link.getString("Linkname"));
		contact.setTel(link.getString("Linktel"));
		List<OpenContacts> contacts = new ArrayList<>();
		contacts.add(contact);
		OpenInsurance insurance = null;
		if (t0.has("Insurance")) {
			insurance = new OpenInsurance();
			insurance.setId(NewPlans.INSURANCE_CODE);
			insurance.setName(NewPlans.INSURANCE_NAME);
			insurance.setPrice(insurancePrice(o));
			Set<String> insured = new LinkedHashSet<>();
			List<TripPassenger> people = new ArrayList<>();
			for (TripLeg leg : trips.get(0).getLegs()) {
				for (TripPassenger p : leg.getPassengers()) {
					if (insured.add(p.getIdNumber())) {
						TripPassenger copy = new TripPassenger();
						copy.setName(p.getName());
						copy.setIdNumber(p.getIdNumber());
						copy.setPrice(insurance.getPrice());
						people.add(copy);
					}
				}
			}
			insurance.setPassengers(people);
		}
		TripAddress address = null;
		if (t0.has("Postinfo")) {
			JSONObject post = t0.getJSONArray("Postinfo").getJSONObject(0);
			address = new TripAddress();
			address.setPostName(post.getString("Post_Linkname"));
			address.setPostTel(post.getString("Post_Linktel"));
			address.setAddress(post.getString("Address"));
			address.setPrice(o.json.has("PostFee") ? POST_FEE : OldOrders.POST_FEE);
			address.setTotalPrice(o.json.optDouble("PostFee", OldOrders.POST_FEE));
			address.setState(payState(o.state) == 1 ? 1 : 0);
		}
		Trip first = trips.get(0), last = trips.get(trips.size() - 1);
		String modify = o.json.optString("ModifyTime", o.json.getString("CreateTime"));
		if (target instanceof SearchOrderInfoResp) {
			SearchOrderInfoResp r = (SearchOrderInfoResp) target;
			r.setOrderCode(o.id);
			r.setOrderState(o.state);
			r.setOrderStateName(stateName(o.state));
			r.setPayState(payState(o.state));
			r.setCreateTime(o.json.getString("CreateTime"));
			r.setModifytime(modify);
			r.setCloseTime(o.json.optString("CloseTime", null));
			r.setFrom(first.getFrom());
			r.setTo(first.getTo());
			r.setFromTime(first.getFromTime());
			r.setToTime(last.getToTime());
			r.setPrice(o.json.getDouble("Allprice"));
			r.setCouponPrice(o.json.optDouble("CouponPrice", 0));
			r.setMinusPrice(o.json.optDouble("MinusPrice", 0));
			r.setMoneyPrice(o.json.optDouble("MoneyPrice", 0));
			r.setContacts(contacts);
			r.setInsurance(insurance);
			r.setPostInfo(address);
			r.setTrips(trips);
		} else {
			GetTripInfoResp r = (GetTripInfoResp) target;
			r.setOrderCode(o.id);
			r.setOrderState(o.state);
			r.setOrderStateName(stateName(o.state));
			r.setPayState(payState(o.state));
			r.setCreateTime(o.json.getString("CreateTime"));
			r.setFrom(first.getFrom());
			r.setTo(first.getTo());
			r.setFromTime(first.getFromTime());
			r.setToTime(last.getToTime());
			r.setPrice(o.json.getDouble("Allprice"));
			r.setCouponPrice(o.json.optDouble("CouponPrice", 0));
			r.setMinusPrice(o.json.optDouble("MinusPrice", 0));
			r.setMoneyPrice(o.json.optDouble("MoneyPrice", 0));
			r.setContacts(contacts);
			r.setInsurance(insurance);
			r.setPostInfo(address);
			r.setTrips(trips);
		}
	}

	/** Modes of the legs, "1,2". */
	private static String modes(List<JSONObject> legs) throws JSONException {
		Set<Integer> set = new LinkedHashSet<>();
		for (JSONObject leg : legs) {
			set.add(mode(leg));
		}
		StringBuilder sb = new StringBuilder();
		for (int m : set) {
			sb.append(sb.length() == 0 ? "" : ",").append(m);
		}
		return sb.toString();
	}

	private static int passengerCount(List<JSONObject> legs) throws JSONException {
		int n = 0;
		for (JSONObject leg : legs) {
			n = Math.max(n, leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager").length());
		}
		return n;
	}

	/** The user's orders, newest first, brought up to date. */
	private List<Store.Order> orders(String user) throws JSONException {
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : store.orders.values()) {
			if (o.user.equals(user)) {
				refresh(o);
				list.add(0, o);
			}
		}
		return list;
	}

	/** Grouped by the month the order was made ("2026年12月"); searchCode limits the period. */
	private Object search(Store.Account a, JsonNode req) throws JSONException {
		String code = text(req, "searchCode");
		LocalDate today = LocalDate.now();
		HashMap<String, List<OpenOrder>> groups = new HashMap<>();
		for (Store.Order o : orders(a.mobile)) {
			LocalDate made = LocalDate.parse(o.json.getString("CreateTime").substring(0, 10));
			boolean inPeriod = "WITHINTHREEMONTHS".equals(code) ? !made.isBefore(today.minusMonths(3))
					: "TOYEAR".equals(code) ? made.getYear() == today.getYear()
					: !"BEFORETOYEAR".equals(code) || made.getYear() < today.getYear();
			if (!inPeriod) {
				continue;
			}
			List<JSONObject> trips = trips(o);
			List<JSONObject> legs = new ArrayList<>();
			for (JSONObject t : trips) {
				legs.addAll(legs(t));
			}
			JSONObject firstLeg = legs.get(0), lastLeg = legs(trips.get(0)).get(legs(trips.get(0)).size() - 1);
			OpenOrder order = new OpenOrder();
			order.setOrderCode(o.id);
			order.setCreateTime(o.json.getString("CreateTime"));
			order.setOrderState(o.state);
			order.setOrderStateName(stateName(o.state));
			order.setPayState(payState(o.state));
			order.setPrice(o.json.getDouble("Allprice"));
			order.setFrom(trips.get(0).getString("Fromcity"));
			order.setTo(trips.get(0).getString("Tocity"));
			order.setFromTime(firstLeg.getString("Stime"));
			order.setToTime(lastLeg.getString("Etime"));
			order.setDuration(minutes(firstLeg.getString("Stime"), lastLeg.getString("Etime")));
			order.setPassengerSize(passengerCount(legs));
			order.setTravelType(trips.size() > 1 ? 2 : 1);
			order.setPlanType(o.state == GRABBING || firstLeg.optInt("LegType") == TYPE_GRAB ? 2 : 1);
			order.setModes(modes(legs));
			order.setTravelName(order.getFrom() + (trips.size() > 1 ? "⇌" : "→") + order.getTo());
			List<OpenModeLeg> modeLegs = new ArrayList<>();
			for (JSONObject leg : legs) {
				OpenModeLeg m = new OpenModeLeg();
				m.setMode(mode(leg));
				m.setRouteId(leg.getString("Tripcode"));
				m.setAirCompany(leg.optString("Aircode"));
				m.setAirCompanyName(leg.optString("Tripname"));
				modeLegs.add(m);
			}
			order.setModeLeg(modeLegs);
			String key = made.getYear() + "年" + made.getMonthValue() + "月";
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<OpenOrder>());
			}
			groups.get(key).add(order);
		}
		SearchOrderResp resp = ok(new SearchOrderResp(), "");
		resp.setOrders(groups);
		return resp;
	}

	private Object info(Store.Account a, JsonNode req) throws JSONException {
		Store.Order o = order(a, req, "code");
		if (o == null) {
			return fail(new SearchOrderInfoResp(), "订单不存在");
		}
		SearchOrderInfoResp resp = ok(new SearchOrderInfoResp(), "");
		fill(o, trips(o), resp);
		return resp;
	}

	/** My trips: each trip of the orders that are booked (or waiting for payment), soonest first. */
	private Object trips(Store.Account a, JsonNode req) throws JSONException {
		List<TripOrder> list = new ArrayList<>();
		for (Store.Order o : orders(a.mobile)) {
			if (o.state != Store.UNPAID && o.state != Store.TICKETED && o.state != Store.WAIT_CHANGE
					&& o.state != Store.FINISHED) {
				continue;
			}
			for (JSONObject t : trips(o)) {
				List<JSONObject> legs = legs(t);
				JSONObject first = legs.get(0), last = legs.get(legs.size() - 1);
				TripOrder trip = new TripOrder();
				trip.setOrderCode(t.getString("T_Orderid"));
				trip.setParentOrderCode(o.id);
				trip.setCreateTime(o.json.getString("CreateTime"));
				trip.setOrderState(o.state);
				trip.setOrderStateName(stateName(o.state));
				trip.setPayState(payState(o.state));
				trip.setFrom(t.getString("Fromcity"));
				trip.setTo(t.getString("Tocity"));
				trip.setStartTime(first.getString("Stime"));
				trip.setFromTime(first.getString("Stime"));
				trip.setToTime(last.getString("Etime"));
				trip.setDuration(minutes(first.getString("Stime"), last.getString("Etime")));
				trip.setModes(modes(legs));
				trip.setPassengerSize(passengerCount(legs));
				trip.setPlanType(1);
				trip.setTravelType(trips(o).size() > 1 ? 2 : 1);
				trip.setTravelName(trip.getFrom() + "→" + trip.getTo());
				double price = 0;
				for (JSONObject leg : legs) {
					price += leg.getDouble("Legprice");
				}
				trip.setPrice(price);
				list.add(trip);
			}
		}
		list.sort((x, y) -> x.getStartTime().compareTo(y.getStartTime()));
		GetTripResp resp = ok(new GetTripResp(), "");
		resp.setOrders(list);
		return resp;
	}

	/** One trip (code) of an order (parentCode). */
	private Object tripInfo(Store.Account a, JsonNode req) throws JSONException {
		Store.Order o = order(a, req, "parentCode");
		if (o == null) {
			return fail(new GetTripInfoResp(), "行程不存在");
		}
		for (JSONObject t : trips(o)) {
			if (t.getString("T_Orderid").equals(text(req, "code"))) {
				List<JSONObject> one = new ArrayList<>();
				one.add(t);
				GetTripInfoResp resp = ok(new GetTripInfoResp(), "");
				fill(o, one, resp);
				return resp;
			}
		}
		return fail(new GetTripInfoResp(), "行程不存在");
	}

	// ---- 取消、删除、退票、改签、出票通知 ----

	private Store.Order order(JsonNode req, String key) throws JSONException {
		return order(user(store, req), req, key);
	}

	/** The account's order named by the request's key, brought up to date; null if there is none. */
	private Store.Order order(Store.Account a, JsonNode req, String key) throws JSONException {
		Store.Order o = a == null ? null : store.order(a.mobile, text(req, key));
		if (o != null) {
			refresh(o);
		}
		return o;
	}

	/** Money and coupon paid into an order go back to the wallet. */
	private void giveBack(Store.Order o) throws JSONException {
		NewWallet.Wallet w = NewWallet.wallet(store, o.user);
		double cash = o.json.optDouble("MoneyPrice", 0);
		if (cash > 0) {
			NewWallet.record(store, w, NewWallet.INCOME, cash, "订单 " + o.id + " 取消退回", NewWallet.DONE);
		}
		String code = o.json.optString("CouponCode");
		for (OpenCoupon c : w.coupons) {
			if (!code.isEmpty() && code.equals(c.getCoupCode()) && c.getState() == NewWallet.USED) {
				c.setState(NewWallet.USABLE);
				c.setUsedTime(null);
			}
		}
	}

	private Object cancel(JsonNode req) throws JSONException {
		Store.Order o = order(req, "code");
		if (o == null) {
			return fail(new CancelOrderResp(), "订单不存在");
		}
		if (o.state != Store.UNPAID) {
			return fail(new CancelOrderResp(), "该订单当前不能取消");
		}
		store.setState(o, Store.CANCELED);
		store.passengerState(o, null, Store.CANCELED);
		store.release(o);
		giveBack(o);
		return ok(new CancelOrderResp(), "订单已取消");
	}

	private Object close(JsonNode req) throws JSONException {
		Store.Order o = order(req, "code");
		if (o == null) {
			return fail(new CloseOrderResp(), "订单不存在");
		}
		if (o.state != Store.CANCELED && o.state != Store.TICKET_FAILED && o.state != Store.SYSTEM_CANCELED
				&& o.state != Store.REFUNDED) {
			return fail(new CloseOrderResp(), "该订单当前不能删除");
		}
		store.orders.remove(o.id);
		return ok(new CloseOrderResp(), "订单已删除");
	}

	private Object cancelGrab(JsonNode req) throws JSONException {
		Store.Order o = order(req, "code");
		if (o == null) {
			return fail(new GrabTrainCancelResp(), "订单不存在");
		}
		if (o.state != GRABBING) {
			return fail(new GrabTrainCancelResp(), "该订单不在抢票中");
		}
		store.setState(o, Store.CANCELED);
		store.passengerState(o, null, Store.CANCELED);
		giveBack(o);
		return ok(new GrabTrainCancelResp(), "已取消抢票");
	}

	/**
	 * The old-shape passenger of a trip (by T_Orderid, or any trip when the id is not one of
	 * them), leg no and document number that can still ask for a refund or change.
	 */
	private static JSONObject booked(Store.Order o, String tripId, String no, String idNo) throws JSONException {
		for (JSONObject t : trips(o)) {
			if (!tripId.isEmpty() && !tripId.equals(t.getString("T_Orderid")) && !tripId.equals(o.id)) {
				continue;
			}
			for (JSONObject leg : legs(t)) {
				if (!leg.getString("Tripcode").equals(no)) {
					continue;
				}
				JSONArray people = leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
				for (int i = 0; i < people.length(); i++) {
					JSONObject p = people.getJSONObject(i);
					String state = p.getString("State");
					if (p.getString("Id_No").equals(idNo) && (state.equals(Store.stateName(Store.TICKETED))
							|| state.equals(Store.stateName(Store.FINISHED)))) {
						return p;
					}
				}
			}
		}
		return null;
	}

	/** trips: [{id (trip order), applyType, applyRemarks, legs: [{no, passengers: [{idNumber}]}]}] */
	private Object refund(JsonNode req) throws JSONException {
		Store.Order o = order(req, "orderid");
		if (o == null) {
			return fail(new BaseResp(), "订单不存在");
		}
		if (o.state != Store.TICKETED && o.state != Store.FINISHED) {
			return fail(new BaseResp(), "该订单当前不能退票");
		}
		List<JSONObject> people = new ArrayList<>();
		String reason = "";
		for (JsonNode trip : req.path("trips")) {
			reason = number(trip, "applyType") + " " + text(trip, "applyRemarks");
			for (JsonNode leg : trip.path("legs")) {
				for (JsonNode p : leg.path("passengers")) {
					JSONObject found = booked(o, text(trip, "id"), text(leg, "no"), text(p, "idNumber"));
					if (found == null) {
						return fail(new BaseResp(), "请选择可退票的乘客");
					}
					people.add(found);
				}
			}
		}
		if (people.isEmpty()) {
			return fail(new BaseResp(), "请选择退票的乘客");
		}
		for (JSONObject p : people) {
			p.put("State", Store.stateName(Store.WAIT_REFUND)).put("RefundReason", reason.trim());
		}
		store.setState(o, Store.WAIT_REFUND);
		return ok(new BaseResp(), "退票申请已提交，审核后退款将原路退回");
	}

	/** trips: [{id, legs: [{oldNo, no, fromDate, passengers: [{idNumber, cabinCode}]}]}] */
	private Object change(JsonNode req) throws JSONException {
		Store.Order o = order(req, "orderid");
		if (o == null) {
			return fail(new EndorseOrderResp(), "订单不存在");
		}
		if (o.state != Store.TICKETED && o.state != Store.FINISHED) {
			return fail(new EndorseOrderResp(), "该订单当前不能改签");
		}
		List<Object[]> changes = new ArrayList<>();
		for (JsonNode trip : req.path("trips")) {
			for (JsonNode leg : trip.path("legs")) {
				Timetable.Service s = store.timetable.byNo(text(leg, "no"));
				String day = text(leg, "fromDate");
				if (s == null || !day.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
					return fail(new EndorseOrderResp(), "改签的班次不存在");
				}
				LocalDate date = LocalDate.parse(day.substring(0, 10));
				String oldNo = text(leg, "oldNo").isEmpty() ? s.no : text(leg, "oldNo");
				int count = 0;
				for (JsonNode p : leg.path("passengers")) {
					JSONObject found = booked(o, text(trip, "id"), oldNo, text(p, "idNumber"));
					Timetable.Cabin c = s.cabin(text(p, "cabinCode").isEmpty() && found != null
							? found.getString("Cabincode") : text(p, "cabinCode"));
					if (found == null) {
						return fail(new EndorseOrderResp(), "请选择可改签的乘客");
					}
					if (c == null) {
						return fail(new EndorseOrderResp(), s.no + "没有该舱位");
					}
					if (store.seatsLeft(date, s, c) < ++count) {
						return fail(new EndorseOrderResp(), s.no + " " + c.name + "余票不足");
					}
					changes.add(new Object[]{found, s.no + " " + s.start(date).format(Store.TIME) + " " + c.code});
				}
			}
		}
		if (changes.isEmpty()) {
			return fail(new EndorseOrderResp(), "请选择改签的乘客");
		}
		for (Object[] change : changes) {
			((JSONObject) change[0]).put("State", Store.stateName(Store.WAIT_CHANGE)).put("ChangeTo", change[1]);
		}
		store.setState(o, Store.WAIT_CHANGE);
		EndorseOrderResp resp = ok(new EndorseOrderResp(), "改签申请已提交，请留意订单状态");
		resp.setOrderId(o.id);
		return resp;
	}

	/**
	 * The platform order whose train leg the user booked on 12306 himself is ticketed once that
	 * 12306 order (orderDTODataList) is paid. orderId names the platform order, or the 12306 order
	 * (its sequence no); then the unpaid order for the same train, day and passengers is meant.
	 * The request carries no account.
	 */
	private Object ticketed(JsonNode req) throws JSONException {
		JsonNode list = req.path("orderDTODataList");
		Train12306.RailOrder rail = store.rail.orders.get(text(list, "sequence_no"));
		if (rail == null || !rail.paid) {
			return fail(new NotifyTrainResp(), "12306 订单尚未支付");
		}
		Store.Order o = store.orders.get(text(req, "orderId"));
		if (o == null && text(req, "orderId").equals(rail.sequenceNo)) {
			for (Store.Order candidate : store.orders.values()) {
				refresh(candidate);
				if (candidate.state == Store.UNPAID && booksOn12306(candidate, rail)) {
					o = candidate;
				}
			}
		}
		if (o == null) {
			return fail(new NotifyTrainResp(), "订单不存在");
		}
		refresh(o);
		if (!booksOn12306(o, rail)) {
			return fail(new NotifyTrainResp(), "12306 订单与本订单的车次或乘客不符");
		}
		if (o.state != Store.UNPAID && o.state != Store.TICKETED) {
			return fail(new NotifyTrainResp(), "该订单当前不能出票");
		}
		store.setState(o, Store.TICKETED);
		store.passengerState(o, null, Store.TICKETED);
		o.json.put("ModifyTime", LocalDateTime.now().format(Store.TIME)).put("Rail12306", rail.sequenceNo);
		return ok(new NotifyTrainResp(), "出票成功");
	}

	/** The order has a 12306 leg for the rail order's train and day, with one of its passengers. */
	private static boolean booksOn12306(Store.Order o, Train12306.RailOrder rail) throws JSONException {
		for (JSONObject t : trips(o)) {
			for (JSONObject leg : legs(t)) {
				if (leg.optInt("LegType") == TYPE_12306 && leg.getString("Tripcode").equals(rail.train)
						&& leg.getString("Stime").startsWith(rail.date)) {
					JSONArray people = leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
					for (int i = 0; i < people.length(); i++) {
						for (String[] ticket : rail.tickets) {
							if (ticket[2].equalsIgnoreCase(people.getJSONObject(i).getString("Id_No"))) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
}
