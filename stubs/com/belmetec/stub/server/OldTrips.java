/*
 * Stand-in for the app's backend (and later 12306): the old layer's searches, computed from the
 * timetable and the seats left. City_Line plans door-to-door routes (direct and one transfer),
 * StopToStop lists same-route trips of a day, GetCabinRules gives refund/change rules.
 */
package com.belmetec.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belmetec.stub.server.OldApi.answer;
import static com.belmetec.stub.server.OldApi.child;
import static com.belmetec.stub.server.OldApi.text;

class OldTrips {

	/** 航空意外险，每人每程 */
	static final String INSURANCE_NAME = "航空意外险", INSURANCE_CODE = "BX2016001";
	static final double INSURANCE_PRICE = 30;
	/** 机场建设费，燃油附加费 */
	static final double AIRPORT_FEE = 50, FUEL_FEE = 20, FUEL_FEE_LONG = 30;
	/** 一次中转的最长等待（分钟），最多给出的中转方案数 */
	static final int MAX_WAIT = 360, MAX_TRANSFERS = 10;

	private final Store store;
	private final Timetable timetable;

	OldTrips(Store store) {
		this.store = store;
		this.timetable = store.timetable;
	}

	void addTo(OldApi api) {
		api.add("City_Line", this::cityLine);
		api.add("StopToStop", this::stopToStop);
		api.add("GetCabinRules", this::cabinRules);
	}

	static String money(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	static double fuelFee(Timetable.Service s) {
		return s.minutes >= 150 ? FUEL_FEE_LONG : FUEL_FEE;
	}

	/** The cheapest cabin with seats left on that day, or null when the service is full or gone. */
	private Timetable.Cabin bookable(Timetable.Service s, LocalDate date, int notBefore) {
		if (s.dep < notBefore || s.start(date).isBefore(LocalDateTime.now())) {
			return null;
		}
		Timetable.Cabin best = null;
		for (Timetable.Cabin c : s.cabins) {
			if (store.seatsLeft(date, s, c) > 0 && (best == null || c.price < best.price)) {
				best = c;
			}
		}
		return best;
	}

	private static int minutesOf(String hhmm, int otherwise) {
		return hhmm.matches("\\d{1,2}:\\d{2}") ? Timetable.minutes(hhmm) : otherwise;
	}

	// ---- City_Line ----

	private JSONObject cityLine(Element req) throws JSONException {
		Element trip = child(child(req, "Trips"), "Trip");
		String from = timetable.cityCode(text(trip, "Fromcity"));
		String to = timetable.cityCode(text(trip, "Tocity"));
		if (from == null || to == null) {
			return answer("1", "暂不支持该城市的行程规划");
		}
		LocalDate date = LocalDate.parse(text(trip, "Date"));
		int notBefore = minutesOf(text(trip, "Time"), 0);
		JSONArray plans = new JSONArray();
		if (!from.equals(to)) {
			for (Timetable.Service s : timetable.between(from, to)) {
				Timetable.Cabin c = bookable(s, date, notBefore);
				if (c != null) {
					plans.put(plan(leg(s, date, c)));
				}
			}
			for (JSONObject p : transfers(from, to, date, notBefore)) {
				plans.put(p);
			}
		}
		JSONObject insurance = new JSONObject().put("name", INSURANCE_NAME).put("price", money(INSURANCE_PRICE))
				.put("insurance_remake", "保险期间：单程乘机（乘车）期间</br>意外身故、残疾保额：80万元</br>意外医疗保额：5万元</br>每人每程" + money(INSURANCE_PRICE) + "元")
				.put("idNo", INSURANCE_CODE);
		JSONObject result = new JSONObject().put("from", Timetable.cityName(from)).put("to", Timetable.cityName(to))
				.put("date", date.toString()).put("plans", plans).put("insurance", insurance);
		return answer("OK", "").put("trip", result);
	}

	/** One-transfer plans through any other city, shortest first. */
	private List<JSONObject> transfers(String from, String to, LocalDate date, int notBefore) throws JSONException {
		List<Object[]> found = new ArrayList<>();
		for (String[] city : Timetable.CITIES) {
			String via = city[0];
			if (via.equals(from) || via.equals(to)) {
				continue;
			}
			for (Timetable.Service first : timetable.between(from, via)) {
				Timetable.Cabin c1 = bookable(first, date, notBefore);
				if (c1 == null) {
					continue;
				}
				LocalDateTime arrive = first.end(date);
				for (Timetable.Service second : timetable.between(via, to)) {
					// 同站换乘 20 分钟；换站 60 分钟；转乘飞机 90 分钟
					int least = "1".equals(second.mode) ? 90 : second.fromStation.equals(first.toStation) ? 20 : 60;
					for (int day = 0; day < 2; day++) {
						LocalDate date2 = arrive.toLocalDate().plusDays(day);
						long wait = Duration.between(arrive, second.start(date2)).toMinutes();
						Timetable.Cabin c2 = wait >= least && wait <= MAX_WAIT ? bookable(second, date2, 0) : null;
						if (c2 != null) {
							long total = Duration.between(first.start(date), second.end(date2)).toMinutes();
							found.add(new Object[]{total, plan(leg(first, date, c1), leg(second, date2, c2))});
						}
					}
				}
			}
		}
		Collections.sort(found, (a, b) -> Long.compare((Long) a[0], (Long) b[0]));
		List<JSONObject> plans = new ArrayList<>();
		for (int i = 0; i < found.size() && i < MAX_TRANSFERS; i++) {
			plans.add((JSONObject) found.get(i)[1]);
		}
		return plans;
	}

	/** A leg in the lowercase shape CanvasActivity, QueryListDialog and the line views read. */
	private JSONObject leg(Timetable.Service s, LocalDate date, Timetable.Cabin cabin) throws JSONException {
		JSONArray cabins = new JSONArray();
		for (Timetable.Cabin c : s.cabins) {
			cabins.put(new JSONObject().put("cabincode", c.code).put("cabinname", c.name)
					.put("price", money(c.price)).put("seatnum", String.valueOf(store.seatsLeft(date, s, c))));
		}
		JSONObject leg = new JSONObject().put("mode", s.mode).put("no", s.no)
				.put("from", s.fromStation).put("to", s.toStation)
				.put("fromcity", Timetable.cityName(s.from)).put("tocity", Timetable.cityName(s.to))
				.put("scitycode", s.from).put("ecitycode", s.to)
				.put("s_Terminal", s.fromTerminal).put("e_Terminal", s.toTerminal)
				.put("starttime", s.start(date).format(Store.TIME)).put("endtime", s.end(date).format(Store.TIME))
				.put("defaultcabin", cabin.code).put("defaultcabinname", cabin.name)
				.put("defaultprice", money(cabin.price)).put("yprice", money(s.yprice)).put("cabins", cabins);
		if ("1".equals(s.mode)) {
			leg.put("aircode", s.carrier).put("aircomname", s.carrierName)
					.put("fuelfee", money(fuelFee(s))).put("airportfee", money(AIRPORT_FEE));
		}
		return leg;
	}

	private static JSONObject plan(JSONObject... legs) throws JSONException {
		JSONArray array = new JSONArray();
		double price = 0;
		for (JSONObject leg : legs) {
			array.put(leg);
			price += leg.getDouble("defaultprice");
		}
		String start = legs[0].getString("starttime");
		String end = legs[legs.length - 1].getString("endtime");
		long minutes = Duration.between(LocalDateTime.parse(start, Store.TIME), LocalDateTime.parse(end, Store.TIME)).toMinutes();
		// 越便宜、越快、换乘越少越推荐
		long recommend = Math.max(1, 10000 - Math.round(price) - 3 * minutes - 500L * (legs.length - 1));
		return new JSONObject().put("legs", array).put("starttime", start).put("endtime", end)
				.put("total_Duration", minutes).put("transferTimes", legs.length - 1).put("recommend", recommend);
	}

	// ---- StopToStop ----

	/**
	 * Trips of the mode between the two stops on the date, leaving between Stime and Etime. For
	 * flights the stops are city codes and, when given, Aircode keeps to that airline; for trains
	 * they are station names (any station of the same cities).
	 */
	private JSONObject stopToStop(Element req) throws JSONException {
		Element trip = child(req, "Trip");
		String mode = text(trip, "Mode");
		String fromStop = text(trip, "Fromstopid");
		String toStop = text(trip, "Tostopid");
		String from = timetable.cityCode(fromStop);
		String to = timetable.cityCode(toStop);
		if (from == null || to == null) {
			return answer("1", "暂不支持该线路");
		}
		LocalDate date = LocalDate.parse(text(trip, "Date"));
		int earliest = minutesOf(text(trip, "Stime"), 0);
		int latest = minutesOf(text(trip, "Etime"), 24 * 60);
		String airline = text(trip, "Aircode");
		JSONArray list = new JSONArray();
		for (Timetable.Service s : timetable.between(from, to)) {
			boolean sameAirline = !"1".equals(mode) || airline.isEmpty() || s.carrier.equals(airline);
			Timetable.Cabin cabin = bookable(s, date, earliest);
			if (s.mode.equals(mode) && sameAirline && s.dep <= latest && cabin != null) {
				list.put(stopPlan(s, date, cabin));
			}
		}
		boolean train = "2".equals(mode);
		return answer("OK", "").put("Date", date.toString())
				.put("From", train ? fromStop : Timetable.cityName(from)).put("To", train ? toStop : Timetable.cityName(to))
				.put("Plans", new JSONArray().put(new JSONObject().put("Plan", list)));
	}

	/** A trip in the capitalised shape QueryListAdapter and the change screens read. */
	private JSONObject stopPlan(Timetable.Service s, LocalDate date, Timetable.Cabin cabin) throws JSONException {
		JSONArray cabins = new JSONArray();
		for (Timetable.Cabin c : s.cabins) {
			cabins.put(new JSONObject().put("Cabincode", c.code).put("Cabinname", c.name)
					.put("Price", money(c.price)).put("Seatnum", String.valueOf(store.seatsLeft(date, s, c))));
		}
		JSONObject plan = new JSONObject().put("Mode", s.mode).put("No", s.no).put("Aircode", s.carrier)
				.put("Starttime", s.start(date).format(Store.TIME)).put("Endtime", s.end(date).format(Store.TIME))
				.put("From", s.fromStation).put("To", s.toStation).put("Scitycode", s.from).put("Ecitycode", s.to)
				.put("Defaultcabin", cabin.code).put("Defaultcabinname", cabin.name)
				.put("Defaultprice", money(cabin.price)).put("Yprice", money(s.yprice))
				.put("MealFlag", String.valueOf(s.meal())).put("Leg_Duration", String.valueOf(s.minutes))
				.put("Cabins", new JSONArray().put(new JSONObject().put("Cabin", cabins)));
		if ("1".equals(s.mode)) {
			plan.put("aircomname", s.carrierName);
		}
		return plan;
	}

	// ---- GetCabinRules ----

	/** Mode "1": the rules of the airline's cabin; "2": the railway's rules. */
	private JSONObject cabinRules(Element req) throws JSONException {
		String rules;
		if ("1".equals(text(req, "Mode"))) {
			rules = airRules(text(req, "Aircode"), text(req, "Cabincode"));
		} else {
			rules = "退票：开车前8天（含）以上免收退票费；48小时以上不足8天收取票价5%；24小时以上不足48小时收取10%；不足24小时收取20%。"
					+ "</br>改签：开车前48小时以上可改签预售期内其他列车；不足48小时可改签开车前的当日列车，不收改签费。"
					+ "</br>变更到站：开车前48小时以上可办理一次，按新票价多退少补。";
		}
		// 以换行开头：客户端把航班名写在规则前面作标题
		return answer("0", "").put("Cabinrules", "</br>" + rules);
	}

	static String airRules(String airline, String cabin) {
		String name = Timetable.airlineName(airline);
		String[] c = Timetable.find(Timetable.AIR_CABINS, cabin);
		if (name == null || c == null) {
			return "暂无该舱位的退改规则，请联系客服。";
		}
		double factor = Double.parseDouble(c[2]);
		// 舱位越便宜手续费越高；各航空公司略有差别
		int refund = factor >= 1.8 ? 5 : factor >= 1 ? 10 : factor >= 0.8 ? 20 : 30;
		int change = factor >= 1.8 ? 0 : factor >= 1 ? 5 : factor >= 0.8 ? 10 : 20;
		int extra = "CA".equals(airline) ? 0 : "CZ".equals(airline) || "MU".equals(airline) ? 5 : 10;
		refund += extra;
		change += change == 0 ? 0 : extra;
		return name + " " + c[1] + "（" + cabin + "舱）"
				+ "</br>退票：起飞前2小时（含）以前收取票面价" + refund + "%的退票费，起飞前2小时以内及起飞后收取" + (refund + 10) + "%。"
				+ "</br>改期：起飞前2小时（含）以前" + (change == 0 ? "免费" : "收取票面价" + change + "%的改期费")
				+ "，起飞前2小时以内及起飞后收取" + (change + 10) + "%。"
				+ "</br>签转：" + (factor >= 1 ? "允许签转" : "不得签转") + "。";
	}
}
