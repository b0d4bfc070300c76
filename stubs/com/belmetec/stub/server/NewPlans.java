/*
 * Stand-in for the app's backend: the new API's searches, computed from the timetable, the places
 * and the seats left. QueryPlan gives door-to-door plans between two places (direct and one
 * transfer, filtered, sorted and paged), QueryPlanEndorse the same-route trips of a day,
 * SearchNoInfo the route lines for the map, SearchLocation the places matching a word; also the
 * insurance offer and a trip's live state.
 */
package com.belmetec.stub.server;

import com.belmetec.multway.model.GetInsuranceInfoResp;
import com.belmetec.multway.model.QueryPlanEndorseResp;
import com.belmetec.multway.model.QueryPlanResp;
import com.belmetec.multway.model.SearchLocationResp;
import com.belmetec.multway.model.SearchNoInfoResp;
import com.belmetec.multway.model.SearchStateByTripIdResp;
import com.belmetec.multway.model.client.OpenAirInfo;
import com.belmetec.multway.model.client.OpenAirList;
import com.belmetec.multway.model.client.OpenCoaches;
import com.belmetec.multway.model.client.OpenDictionary;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenFlight;
import com.belmetec.multway.model.client.OpenHits;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenLocation;
import com.belmetec.multway.model.client.OpenPageInfo;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSearchHit;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.OpenSeatsTypeAir;
import com.belmetec.multway.model.client.OpenStation;
import com.belmetec.multway.model.client.OpenStatus;
import com.belmetec.multway.model.client.OpenWeather;
import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.belmetec.stub.server.NewApi.fail;
import static com.belmetec.stub.server.NewApi.number;
import static com.belmetec.stub.server.NewApi.ok;
import static com.belmetec.stub.server.NewApi.text;
import static com.belmetec.stub.server.OldTrips.money;

/**
 * Builds the new layer's search answers from the shared Store and its Timetable, and addTo
 * registers six handlers with NewApi. The plan method assembles a plan from services and their
 * days. It prices each leg at the cheapest cabin that store.seatsLeft reports open, and drops the
 * plan when any leg starts before the current clock. A plan's id joins its legs' no@date trip ids
 * with a bar, and decode splits that id back. The plans handler collects direct and one-transfer
 * plans, keeps those the filter accepts, sorts and pages them, and then fills the lookup maps for
 * the page and its recommendations.
 */
class NewPlans {

	/** 新版的方式：飞机、火车、机场大巴、长途汽车；筛选用的位 */
	static final int FLIGHT = 1, TRAIN = 2, COACH = 4;
	static final int BIT_FLIGHT = 0x02, BIT_TRAIN = 0x04, BIT_COACH = 0x10, BOOKABLE = 0x100;
	/** 方案的 seatState：有火车段已无票（可抢票）；航段的 state：到达后在当地过夜 */
	static final int SOLD_OUT = 0x20, NIGHT_STOP = 0x10;
	/** 只要直达却没有直达方案 */
	static final int NO_DIRECT = 1000011;
	static final int PAGE = 5;
	static final String INSURANCE_NAME = OldTrips.INSURANCE_NAME, INSURANCE_CODE = OldTrips.INSURANCE_CODE;

	private final Store store;
	private final Timetable timetable;

	NewPlans(Store store) {
		this.store = store;
		this.timetable = store.timetable;
	}

	void addTo(NewApi api) {
		api.add("QueryPlan", this::plans);
		api.add("QueryPlanEndorse", this::endorse);
		api.add("SearchNoInfo", this::lines);
		api.add("SearchLocation", this::places);
		api.add("GetInsuranceInfo", this::insurance);
		api.add("SearchStateByTripId", this::state);
	}

	/** The new layer's mode of a timetable service. */
	static int mode(Timetable.Service s) {
		return "1".equals(s.mode) ? FLIGHT : "2".equals(s.mode) ? TRAIN : COACH;
	}

	/** no@yyyy-MM-dd: one service on one day. */
	static String tripId(Timetable.Service s, LocalDate date) {
		return s.no + "@" + date;
	}

	/** "2小时15分" */
	static String duration(long minutes) {
		return (minutes >= 60 ? minutes / 60 + "小时" : "") + (minutes % 60 > 0 || minutes < 60 ? minutes % 60 + "分" : "");
	}

	static long millis(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Key of the seat and flight maps: no_fromStopCode_toStopCode. */
	static String seatKey(Timetable.Service s) {
		return s.no + "_" + Places.stop(s, true).code + "_" + Places.stop(s, false).code;
	}

	// ---- 票价 ----

	/** The fare of a passenger type (1 adult, 2 child, 3 infant); the old layer's rules. */
	static double fare(Timetable.Service s, Timetable.Cabin c, int type) {
		if ("1".equals(s.mode)) {
			double base = Math.max(c.price, s.yprice);
			return type == 2 ? Math.ceil(base * 0.5 / 10) * 10 : type == 3 ? Math.ceil(base * 0.1 / 10) * 10 : c.price;
		}
		return type == 1 ? c.price : type == 2 ? Math.ceil(c.price / 2) : 0;
	}

	/** The cabins of a service on a day; the cheapest with seats left is the default. */
	List<OpenSeat> seats(Timetable.Service s, LocalDate date) {
		List<OpenSeat> list = new ArrayList<>();
		for (int i = 0; i < s.cabins.size(); i++) {
			Timetable.Cabin c = s.cabins.get(i);
			int left = store.seatsLeft(date, s, c);
			OpenSeat seat = new OpenSeat();
			seat.setCode(code(s, c));
			seat.setName(c.name);
			seat.setLevel(i);
			seat.setPrice(c.price);
			seat.setPriceCHD(fare(s, c, 2));
			seat.setPriceINF(fare(s, c, 3));
			seat.setRemain(Math.max(0, left));
			seat.setState(left > 0 ? 1 : 0);
			seat.setDiscount((int) Math.round(c.price * 100 / s.yprice));
			seat.setCabinRules("1".equals(s.mode) ? OldTrips.airRules(s.carrier, c.code).replace("</br>", "\n") : null);
			list.add(seat);
		}
		return list;
	}

	/**
	 * The new layer's code of a cabin: train seats named by a number (1 硬座, 3 硬卧, 4 软卧, 9 商务座)
	 * go as A1, A3, A4, A9 (the order form picks berths for A3 and A4); Service.cabin reads both.
	 */
	static String code(Timetable.Service s, Timetable.Cabin c) {
		return "2".equals(s.mode) && c.code.matches("\\d") ? "A" + c.code : c.code;
	}

	/** Index of the cheapest cabin with seats left; -1 when the service is full. */
	int defaultSeat(Timetable.Service s, LocalDate date) {
		int best = -1;
		for (int i = 0; i < s.cabins.size(); i++) {
			Timetable.Cabin c = s.cabins.get(i);
			if (store.seatsLeft(date, s, c) > 0 && (best < 0 || c.price < s.cabins.get(best).price)) {
				best = i;
			}
		}
		return best;
	}

	/** One leg of a plan; the seat position is the default cabin (the first when full). */
	OpenLeg leg(Timetable.Service s, LocalDate date, int order) {
		Places.Place from = Places.stop(s, true), to = Places.stop(s, false);
		OpenLeg leg = new OpenLeg();
		leg.setMode(mode(s));
		leg.setLegType(1);
		leg.setRouteId(s.no);
		leg.setTripId(tripId(s, date));
		leg.setAgencyId(s.carrier);
		leg.setAgencyName(s.carrierName);
		leg.setStartTime(s.start(date).format(Store.TIME));
		leg.setEndTime(s.end(date).format(Store.TIME));
		leg.setTimespan(s.minutes * 60000L);
		leg.setLegDuration(duration(s.minutes));
		leg.setFrom(Timetable.cityName(s.from));
		leg.setTo(Timetable.cityName(s.to));
		leg.setFromStop(s.fromStation + ("1".equals(s.mode) ? s.fromTerminal : ""));
		leg.setToStop(s.toStation + ("1".equals(s.mode) ? s.toTerminal : ""));
		leg.setFromStopId(from.code);
		leg.setFromStopCode(from.code);
		leg.setToStopId(to.code);
		leg.setToStopCode(to.code);
		leg.setLegOrder(order);
		leg.setNumber(order);
		leg.setSeatPosition(Math.max(0, defaultSeat(s, date)));
		return leg;
	}

	/** A plan of consecutive services (with their days); null when a service has left already. */
	OpenPlan plan(List<Timetable.Service> services, List<LocalDate> dates) {
		List<OpenLeg> legs = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		double price = 0;
		int seatState = 0;
		for (int i = 0; i < services.size(); i++) {
			Timetable.Service s = services.get(i);
			LocalDate date = dates.get(i);
			if (s.start(date).isBefore(LocalDateTime.now())) {
				return null;
			}
			OpenLeg leg = leg(s, date, i + 1);
			int seat = defaultSeat(s, date);
			if (seat < 0) {
				seatState |= SOLD_OUT;
				seat = 0;
			}
			price += s.cabins.get(seat).price;
			if (i + 1 < services.size() && dates.get(i + 1).isAfter(s.end(date).toLocalDate())) {
				leg.setState(NIGHT_STOP);
			}
			if (i > 0) {
				leg.setTransferDetail("在" + Timetable.cityName(s.from) + "换乘，" + s.fromStation + "出发");
			}
			legs.add(leg);
			ids.add(leg.getTripId());
		}
		OpenLeg first = legs.get(0), last = legs.get(legs.size() - 1);
		long minutes = Duration.between(LocalDateTime.parse(first.getStartTime(), Store.TIME),
				LocalDateTime.parse(last.getEndTime(), Store.TIME)).toMinutes();
		OpenPlan plan = new OpenPlan();
		plan.setPlanId(String.join("|", ids));
		plan.setLegs(legs);
		plan.setNumberOfLegs(legs.size());
		plan.setTransferTimes(legs.size() - 1);
		plan.setStartTime(first.getStartTime());
		plan.setEndTime(last.getEndTime());
		plan.setTimespan(minutes * 60000L);
		plan.setDuration(duration(minutes));
		plan.setFrom(first.getFrom());
		plan.setTo(last.getTo());
		plan.setFromStop(first.getFromStop());
		plan.setToStop(last.getToStop());
		plan.setFromStopId(first.getFromStopId());
		plan.setFromStopCode(first.getFromStopCode());
		plan.setToStopId(last.getToStopId());
		plan.setToStopCode(last.getToStopCode());
		plan.setBottomPrice(money(price));
		plan.setToTal((int) Math.round(price));
		plan.setSeatState(seatState);
		// 可订(1)；只一段火车且已售完的可抢票(0x20)；其余不可订(0)
		plan.setState(seatState == 0 ? 1 : legs.size() == 1 && legs.get(0).getMode() == TRAIN ? SOLD_OUT : 0);
		// 越便宜、越快、换乘越少越靠前
		plan.setRank(Math.max(1, 10000 - price - 3 * minutes - 500 * (legs.size() - 1)));
		return plan;
	}

	/** The services and days a plan id names (no@date|...); null when one is unknown. */
	List<Object[]> decode(String planId) {
		List<Object[]> list = new ArrayList<>();
		for (String part : planId.split("\\|")) {
			String[] f = part.split("@");
			Timetable.Service s = f.length == 2 ? timetable.byNo(f[0]) : null;
			if (s == null || !f[1].matches("\\d{4}-\\d{2}-\\d{2}")) {
				return null;
			}
			list.add(new Object[]{s, LocalDate.parse(f[1])});
		}
		return list;
	}

	// ---- QueryPlan ----

	/** The city of a place the app names by id, city, name or position. */
	private static String city(JsonNode loc) {
		String city = Places.cityOf(text(loc, "id"));
		if (city == null) {
			city = Places.cityOf(text(loc, "city"));
		}
		if (city == null) {
			city = Places.cityOf(text(loc, "name"));
		}
		if (city == null && loc.path("lat").asDouble() > 0) {
			city = Places.cityNear(loc.path("lat").asDouble(), loc.path("lon").asDouble());
		}
		return city;
	}

	private Object plans(JsonNode req) {
		String from = city(req.path("departLoc")), to = city(req.path("arrivalLoc"));
		String time = text(req, "searchTime");
		if (from == null || to == null) {
			return status(new QueryPlanResp(), NewApi.FAILED, "暂不支持该地点的行程规划");
		}
		if (from.equals(to)) {
			return status(new QueryPlanResp(), NewApi.FAILED, "出发地和目的地在同一城市");
		}
		if (!time.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return status(new QueryPlanResp(), NewApi.FAILED, "请选择出发日期");
		}
		LocalDate date = LocalDate.parse(time.substring(0, 10));
		JsonNode filter = req.path("searchFilter"), options = req.path("searchOptions");
		int planType = number(options, "planType");
		List<OpenPlan> found = new ArrayList<>();
		boolean direct = false;
		if (planType != 2) {
			for (Timetable.Service s : timetable.between(from, to)) {
				OpenPlan p = plan(Collections.singletonList(s), Collections.singletonList(date));
				if (p != null && accepted(p, filter, options)) {
					found.add(p);
					direct = true;
				}
			}
		}
		if (planType == 1 && !direct) {
			return status(new QueryPlanResp(), NO_DIRECT, Timetable.cityName(from) + "到" + Timetable.cityName(to)
					+ "当天没有合适的直达方案，为您查询中转方案");
		}
		if (planType != 1) {
			for (OpenPlan p : transfers(from, to, date)) {
				if (accepted(p, filter, options)) {
					found.add(p);
				}
			}
		}
		boolean byPrice = "price".equals(text(options, "sortBy"));
		found.sort(byPrice ? Comparator.comparingDouble((OpenPlan p) -> Double.parseDouble(p.getBottomPrice()))
				.thenComparing(OpenPlan::getStartTime) : Comparator.comparing(OpenPlan::getStartTime)
				.thenComparingDouble(p -> Double.parseDouble(p.getBottomPrice())));
		int start = Math.max(0, number(options, "resultFrom"));
		int limit = options.has("resultLimit") && number(options, "resultLimit") > 0 ? number(options, "resultLimit") : PAGE;
		List<OpenPlan> page = new ArrayList<>(found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size())));
		List<OpenPlan> all = new ArrayList<>(page);
		QueryPlanResp resp = new QueryPlanResp();
		if (start == 0 && found.size() > 1) {
			List<OpenPlan> recommends = recommends(found);
			resp.setRecommends(recommends);
			all.addAll(recommends);
		}
		resp.setPlans(page);
		OpenPageInfo pageInfo = new OpenPageInfo();
		pageInfo.setTotal(found.size());
		pageInfo.setFrom(start);
		resp.setPageInfo(pageInfo);
		resp.setSearchId(from + "-" + to + "-" + date);
		resp.setSearchDateTime(LocalDateTime.now().format(Store.TIME));
		resp.setDepLocId(from);
		resp.setDepLocName(text(req.path("departLoc"), "name"));
		resp.setArrLocId(to);
		resp.setArrLocName(text(req.path("arrivalLoc"), "name"));
		resp.setDictionary(dictionary(from, to));
		details(resp, all);
		return status(resp, 0, found.isEmpty() ? "没有找到合适的方案" : "");
	}

	private static QueryPlanResp status(QueryPlanResp resp, int code, String message) {
		OpenStatus status = new OpenStatus();
		status.setCode(code);
		status.setMessage(message);
		resp.setStatus(status);
		resp.setCode(code);
		resp.setMsg(message);
		return resp;
	}

	/** The cheapest (flag 1) and the fastest (flag 2) plans, once each. */
	private static List<OpenPlan> recommends(List<OpenPlan> found) {
		OpenPlan cheapest = Collections.min(found, Comparator.comparingDouble(p -> Double.parseDouble(p.getBottomPrice())));
		OpenPlan fastest = Collections.min(found, Comparator.comparingLong(OpenPlan::getTimespan));
		List<OpenPlan> list = new ArrayList<>();
		list.add(copy(cheapest, 1));
		if (fastest != cheapest) {
			list.add(copy(fastest, 2));
		}
		return list;
	}

	private static OpenPlan copy(OpenPlan plan, int flag) {
		OpenPlan p = NewApi.JSON.convertValue(plan, OpenPlan.class);
		p.setRecommendFlag(flag);
		return p;
	}

	/** One transfer through any other city: enough time to change, at most one night's wait. */
	private List<OpenPlan> transfers(String from, String to, LocalDate date) {
		List<OpenPlan> list = new ArrayList<>();
		for (String[] city : Timetable.CITIES) {
			if (city[0].equals(from) || city[0].equals(to)) {
				continue;
			}
			for (Timetable.Service first : timetable.between(from, city[0])) {
				LocalDateTime arrive = first.end(date);
				for (Timetable.Service second : timetable.between(city[0], to)) {
					int least = "1".equals(second.mode) ? 90 : second.fromStation.equals(first.toStation) ? 20 : 60;
					for (int day = 0; day < 2; day++) {
						LocalDate date2 = arrive.toLocalDate().plusDays(day);
						long wait = Duration.between(arrive, second.start(date2)).toMinutes();
						if (wait >= least && wait <= OldTrips.MAX_WAIT + (day == 1 ? 12 * 60 : 0)) {
							OpenPlan p = plan(List.of(first, second), List.of(date, date2));
							if (p != null) {
								list.add(p);
							}
							break;
						}
					}
				}
			}
		}
		return list;
	}

	/** The filter of the term dialog: modes, departure time, airlines, cabins, train types and seats, tickets. */
	private boolean accepted(OpenPlan plan, JsonNode filter, JsonNode options) {
		int modes = options.has("transferModes") ? number(options, "transferModes") : 0x3FF;
		boolean bookable = (number(options, "bookable") & BOOKABLE) != 0;
		String fromTime = text(filter, "fromTime"), toTime = text(filter, "toTime");
		int dep = Timetable.minutes(plan.getStartTime().substring(11, 16));
		if (fromTime.matches("\\d{1,2}:\\d{2}") && dep < Timetable.minutes(fromTime)) {
			return false;
		}
		if (toTime.matches("\\d{1,2}:\\d{2}") && !toTime.equals(fromTime) && Timetable.minutes(toTime) > 0
				&& dep > Timetable.minutes(toTime)) {
			return false;
		}
		if (bookable && (plan.getSeatState() & SOLD_OUT) != 0) {
			return false;
		}
		for (OpenLeg leg : plan.getLegs()) {
			Timetable.Service s = timetable.byNo(leg.getRouteId());
			int bit = leg.getMode() == FLIGHT ? BIT_FLIGHT : leg.getMode() == TRAIN ? BIT_TRAIN : BIT_COACH;
			if ((modes & bit) == 0) {
				return false;
			}
			if (leg.getMode() == FLIGHT && (!listed(filter.path("aircompanies"), s.carrier)
					|| !anyCabin(filter.path("flightSeats"), s))) {
				return false;
			}
			if (leg.getMode() == TRAIN && (!listed(filter.path("trainTypes"), s.no.substring(0, 1))
					|| !anyCabin(filter.path("trainSeats"), s))) {
				return false;
			}
		}
		return true;
	}

	/** An empty list lets everything through. */
	private static boolean listed(JsonNode list, String code) {
		if (list.size() == 0) {
			return true;
		}
		for (JsonNode item : list) {
			if (item.asText().equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static boolean anyCabin(JsonNode list, Timetable.Service s) {
		for (Timetable.Cabin c : s.cabins) {
			if (listed(list, c.code)) {
				return true;
			}
		}
		return false;
	}

	/** The filter choices for the services between the two cities. */
	private OpenDictionary dictionary(String from, String to) {
		Map<String, String> airlines = new LinkedHashMap<>(), cabins = new LinkedHashMap<>(),
				types = new LinkedHashMap<>(), seats = new LinkedHashMap<>();
		List<Timetable.Service> services = new ArrayList<>(timetable.between(from, to));
		for (Timetable.Service s : timetable.services) {
			if (s.from.equals(from) || s.to.equals(to)) {
				services.add(s);
			}
		}
		for (Timetable.Service s : services) {
			if ("1".equals(s.mode)) {
				airlines.put(s.carrier, s.carrierName);
				for (Timetable.Cabin c : s.cabins) {
					cabins.put(c.code, c.name);
				}
			} else if ("2".equals(s.mode)) {
				types.put(s.no.substring(0, 1), s.carrierName);
				for (Timetable.Cabin c : s.cabins) {
					seats.put(c.code, c.name);
				}
			}
		}
		OpenDictionary d = new OpenDictionary();
		d.setAirCompanies(items(airlines));
		d.setFlightSeats(items(cabins));
		d.setTrainTypes(items(types));
		d.setTrainSeats(items(seats));
		return d;
	}

	private static List<OpenSeatsTypeAir> items(Map<String, String> map) {
		List<OpenSeatsTypeAir> list = new ArrayList<>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			OpenSeatsTypeAir item = new OpenSeatsTypeAir();
			item.setCode(e.getKey());
			item.setName(e.getValue());
			list.add(item);
		}
		return list;
	}

	/** The lookup maps of the legs: seats, flights, coach fares and stop positions. */
	private void details(QueryPlanResp resp, List<OpenPlan> plans) {
		HashMap<String, List<OpenSeat>> flightSeats = new HashMap<>(), trainSeats = new HashMap<>();
		HashMap<String, OpenFlight> flights = new HashMap<>();
		HashMap<String, OpenCoaches> coaches = new HashMap<>();
		HashMap<String, OpenLocation> locations = new HashMap<>();
		for (OpenPlan plan : plans) {
			for (OpenLeg leg : plan.getLegs()) {
				Timetable.Service s = timetable.byNo(leg.getRouteId());
				LocalDate date = LocalDate.parse(leg.getStartTime().substring(0, 10));
				String key = seatKey(s);
				if (leg.getMode() == FLIGHT) {
					flightSeats.put(key, seats(s, date));
					flights.put(key, flight(s));
				} else if (leg.getMode() == TRAIN) {
					trainSeats.put(key, seats(s, date));
				} else {
					OpenCoaches c = new OpenCoaches();
					c.setFullPrice(s.cabins.get(0).price);
					coaches.put(leg.getTripId(), c);
					trainSeats.put(key, seats(s, date));
				}
				locations.put(leg.getFromStopId(), location(Places.stop(s, true)));
				locations.put(leg.getToStopId(), location(Places.stop(s, false)));
			}
		}
		resp.setFlightSeats(flightSeats);
		resp.setTrainSeats(trainSeats);
		resp.setFlights(flights);
		resp.setCoaches(coaches);
		resp.setLocations(locations);
	}

	static OpenFlight flight(Timetable.Service s) {
		OpenFlight f = new OpenFlight();
		f.setAirCompany(s.carrier);
		f.setAirCompanyName(s.carrierName);
		f.setAirline(Timetable.cityName(s.from) + "-" + Timetable.cityName(s.to));
		f.setAirplaneType(airplane(s));
		f.setAirplaneTypeDesc(airplane(s).startsWith("A33") || airplane(s).startsWith("B78") ? "大型机" : "中型机");
		f.setAirportFee((int) OldTrips.AIRPORT_FEE);
		f.setFuelFee((int) OldTrips.fuelFee(s));
		f.setFuelFeeCHD(money(OldTrips.fuelFee(s) / 2));
		f.setFromTerm(s.fromTerminal);
		f.setToTerm(s.toTerminal);
		f.setMeal(s.meal());
		f.setYPrice(s.yprice);
		return f;
	}

	/** The aircraft type: long flights fly wide bodies. */
	static String airplane(Timetable.Service s) {
		String[] types = s.minutes >= 180 ? new String[]{"A330", "B787"} : new String[]{"A320", "B737", "A321"};
		return types[Math.abs(s.no.hashCode()) % types.length];
	}

	static OpenLocation location(Places.Place p) {
		OpenLocation l = new OpenLocation();
		l.setLat(p.lat);
		l.setLon(p.lon);
		return l;
	}

	// ---- QueryPlanEndorse ----

	/**
	 * The trips of the day between the cities of the two stops, in the mode of the old trip:
	 * flights of the airline airCode, or (no airCode) trains. The trip trainNo itself is left out.
	 */
	private Object endorse(JsonNode req) {
		String from = Places.cityOf(text(req, "fromStopCode")), to = Places.cityOf(text(req, "toStopCode"));
		String day = text(req, "fromDate");
		if (from == null || to == null || !day.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return fail(new QueryPlanEndorseResp(), "暂不支持该线路");
		}
		LocalDate date = LocalDate.parse(day.substring(0, 10));
		String airline = text(req, "airCode");
		List<OpenEndorse> list = new ArrayList<>();
		for (Timetable.Service s : timetable.between(from, to)) {
			boolean wanted = airline.isEmpty() ? "2".equals(s.mode) : "1".equals(s.mode) && s.carrier.equals(airline);
			if (wanted && !s.no.equals(text(req, "trainNo")) && !s.start(date).isBefore(LocalDateTime.now())) {
				list.add(endorse(s, date));
			}
		}
		list.sort(Comparator.comparingLong(OpenEndorse::getDepartTime));
		QueryPlanEndorseResp resp = ok(new QueryPlanEndorseResp(), list.isEmpty() ? "当天没有可选的班次" : "");
		resp.setEndorses(list);
		return resp;
	}

	private OpenEndorse endorse(Timetable.Service s, LocalDate date) {
		Places.Place from = Places.stop(s, true), to = Places.stop(s, false);
		OpenEndorse e = new OpenEndorse();
		e.setTrainNo(s.no);
		// 改签页把航班的新航班号读作 airline
		e.setAirline("1".equals(s.mode) ? s.no : null);
		e.setTrainType("2".equals(s.mode) ? s.no.substring(0, 1) : null);
		e.setAircompany(s.carrier);
		e.setAircompanyName(s.carrierName);
		e.setAirplaneType("1".equals(s.mode) ? airplane(s) : null);
		e.setDepartTime(millis(s.start(date)));
		e.setArriveTime(millis(s.end(date)));
		e.setDdays((int) (s.end(date).toLocalDate().toEpochDay() - date.toEpochDay()));
		e.setDuration(s.minutes);
		e.setFromCity(Timetable.cityName(s.from));
		e.setToCity(Timetable.cityName(s.to));
		e.setFromCode(from.code);
		e.setFromId(from.code);
		e.setFromName(s.fromStation);
		e.setToCode(to.code);
		e.setToId(to.code);
		e.setToName(s.toStation);
		e.setEndStation(s.toStation);
		e.setEndStationCode(to.code);
		e.setFromTerm(s.fromTerminal);
		e.setToTerm(s.toTerminal);
		e.setYPrice(s.yprice);
		if ("1".equals(s.mode)) {
			e.setAirportFee((int) OldTrips.AIRPORT_FEE);
			e.setFuelFee((int) OldTrips.fuelFee(s));
			e.setFuelFeeCHD((int) OldTrips.fuelFee(s) / 2);
			e.setMeal(s.meal() ? "有餐食" : "无餐食");
		}
		List<OpenSeat> seats = seats(s, date);
		e.setSeats(seats);
		boolean any = defaultSeat(s, date) >= 0;
		e.setHasTickets(any);
		e.setBookable(any);
		e.setState(any ? 1 : 0);
		return e;
	}

	// ---- SearchNoInfo ----

	/**
	 * For each leg (tripId = the service no, and its two stop codes) the points of its line:
	 * the stops, with one point between them for ground transport. Key tripId-from-to.
	 */
	private Object lines(JsonNode req) {
		HashMap<String, List<OpenStation>> map = new HashMap<>();
		for (JsonNode info : req.path("info")) {
			Places.Place from = Places.stopByCode(text(info, "fromStopId"));
			Places.Place to = Places.stopByCode(text(info, "toStopId"));
			if (from == null || to == null) {
				continue;
			}
			List<OpenStation> points = new ArrayList<>();
			points.add(station(from.lat, from.lon));
			if (number(info, "mode") != FLIGHT) {
				// 地面交通的线路略向一侧弯曲
				points.add(station((from.lat + to.lat) / 2 + (to.lon - from.lon) * 0.05,
						(from.lon + to.lon) / 2 - (to.lat - from.lat) * 0.05));
			}
			points.add(station(to.lat, to.lon));
			map.put(text(info, "tripId") + "-" + from.code + "-" + to.code, points);
		}
		SearchNoInfoResp resp = ok(new SearchNoInfoResp(), "");
		resp.setStation(map);
		return resp;
	}

	private static OpenStation station(double lat, double lon) {
		OpenStation s = new OpenStation();
		s.setLat(lat);
		s.setLon(lon);
		return s;
	}

	// ---- SearchLocation ----

	private Object places(JsonNode req) {
		List<OpenSearchHit> hits = new ArrayList<>();
		for (Places.Place p : Places.search(text(req, "keyWord"))) {
			OpenSearchHit.Source source = new OpenSearchHit.Source();
			source.setName(p.name);
			source.setAdmin(p.admin);
			source.setCity(Places.city(p.city).name);
			source.setCode(p.code);
			source.setLocation(location(p));
			OpenSearchHit hit = new OpenSearchHit();
			hit.setSource(source);
			hits.add(hit);
		}
		OpenHits openHits = new OpenHits();
		openHits.setHits(hits);
		openHits.setTotal(hits.size());
		openHits.setMaxScore(hits.isEmpty() ? null : "1.0");
		SearchLocationResp resp = ok(new SearchLocationResp(), "");
		resp.setHits(openHits);
		resp.setTook(1);
		return resp;
	}

	// ---- GetInsuranceInfo ----

	/** 每人每份；行程超过 3 天，每多 3 天加 10 元 */
	static int insurancePrice(String startDate, String endDate) {
		long days = 1;
		if (startDate.matches("\\d{4}-\\d{2}-\\d{2}") && endDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
			days = Math.max(1, LocalDate.parse(endDate).toEpochDay() - LocalDate.parse(startDate).toEpochDay() + 1);
		}
		return (int) OldTrips.INSURANCE_PRICE + 10 * (int) ((days - 1) / 3);
	}

	private Object insurance(JsonNode req) {
		JsonNode trip = req.path("trip");
		OpenInsurance i = new OpenInsurance();
		i.setId(INSURANCE_CODE);
		i.setName(INSURANCE_NAME);
		i.setFrom(text(trip, "from"));
		i.setTo(text(trip, "to"));
		i.setStartDate(text(trip, "startDate"));
		i.setEndDate(text(trip, "endDate"));
		i.setPrice(insurancePrice(i.getStartDate(), i.getEndDate()));
		i.setRemakes("保险期间：" + i.getStartDate() + " 至 " + i.getEndDate() + "，乘机（乘车）期间\n意外身故、残疾保额：80万元\n"
				+ "意外医疗保额：5万元\n每人" + i.getPrice() + "元");
		GetInsuranceInfoResp resp = ok(new GetInsuranceInfoResp(), "");
		resp.setInsurance(i);
		return resp;
	}

	// ---- SearchStateByTripId ----

	/**
	 * A trip's live state: the day comes from the order's leg; the state follows the clock
	 * (planned, boarding, departed, arrived). The weather is the stand-in's own reading for the day.
	 */
	private Object state(JsonNode req) throws JSONException {
		Timetable.Service s = timetable.byNo(text(req, "tripId"));
		if (s == null) {
			return fail(new SearchStateByTripIdResp(), "没有该班次的动态");
		}
		LocalDate date = LocalDate.now();
		Store.Order o = store.orders.get(text(req, "orderCode"));
		if (o != null) {
			for (JSONObject[] lp : Store.passengers(o)) {
				if (lp[0].getString("Tripcode").equals(s.no)) {
					date = LocalDate.parse(lp[0].getString("Stime").substring(0, 10));
				}
			}
		}
		Places.Place from = Places.stop(s, true), to = Places.stop(s, false);
		OpenAirInfo info = new OpenAirInfo();
		info.setNo(s.no);
		info.setAirCode(s.carrier);
		info.setAirCompany(s.carrierName);
		info.setDate(date.toString());
		info.setFrom(s.fromStation);
		info.setFromCode(from.code);
		info.setTo(s.toStation);
		info.setToCode(to.code);
		info.setZql((80 + Math.abs(s.no.hashCode()) % 19) + "%");
		info.setFromWeather(weather(s.from, date));
		info.setToWeather(weather(s.to, date));
		LocalDateTime now = LocalDateTime.now(), start = s.start(date), end = s.end(date);
		OpenAirList row = new OpenAirList();
		row.setFrom(s.fromStation);
		row.setFromCode(from.code);
		row.setTo(s.toStation);
		row.setToCode(to.code);
		row.setPlanStartTime(start.format(Store.TIME));
		row.setPlanEndTime(end.format(Store.TIME));
		row.setStartTime(row.getPlanStartTime());
		row.setEndTime(row.getPlanEndTime());
		boolean flight = "1".equals(s.mode);
		String[] state;
		if (now.isAfter(end)) {
			state = new String[]{"4", "到达"};
			row.setFactStartTime(row.getPlanStartTime());
			row.setFactEndTime(row.getPlanEndTime());
		} else if (now.isAfter(start)) {
			state = new String[]{"3", flight ? "起飞" : "已发车"};
			row.setFactStartTime(row.getPlanStartTime());
		} else if (now.isAfter(start.minusMinutes(flight ? 40 : 15))) {
			state = new String[]{"2", flight ? "登机" : "检票"};
		} else {
			state = new String[]{"1", "计划"};
		}
		row.setStateId(state[0]);
		row.setState(state[1]);
		int n = Math.abs(s.no.hashCode());
		row.setDjk(flight ? (char) ('A' + n % 8) + "" + (1 + n % 20) : "检票口" + (1 + n % 12));
		row.setZjgt(flight ? String.valueOf(10 + n % 40) : (1 + n % 20) + "站台");
		row.setXlzp(flight ? String.valueOf(1 + n % 25) : null);
		SearchStateByTripIdResp resp = ok(new SearchStateByTripIdResp(), "");
		resp.setAirInfo(info);
		resp.setAirList(new ArrayList<>(Collections.singletonList(row)));
		return resp;
	}

	/** 天气：按城市与日期取的读数 */
	private static OpenWeather weather(String city, LocalDate date) {
		String[][] kinds = {{"00", "晴"}, {"01", "多云"}, {"02", "阴"}, {"07", "小雨"}, {"08", "中雨"}};
		Random r = new Random(city.hashCode() * 31L + date.toEpochDay());
		String[] kind = kinds[r.nextInt(kinds.length)], kind2 = kinds[r.nextInt(kinds.length)];
		int base = 25 - 2 * Math.abs(date.getMonthValue() - 7) - (city.equals("BJS") || city.equals("XIY") ? 6 : 0);
		int low = base - 4 - r.nextInt(4), high = base + 3 + r.nextInt(5);
		int pm = 20 + r.nextInt(120);
		OpenWeather w = new OpenWeather();
		w.setCityName(Timetable.cityName(city));
		w.setDate(date.toString());
		w.setWeatherId(kind[0]);
		w.setWeatherName(kind[1]);
		w.setWeatherId2(kind2[0]);
		w.setWeatherName2(kind2[1]);
		w.setTemperature(low + "~" + high + "℃");
		w.setPm(String.valueOf(pm));
		w.setQuality(pm <= 50 ? "优" : pm <= 100 ? "良" : "轻度污染");
		return w;
	}
}
